/*
 * Checks FastaLoader on a three-entry file. The first entry spans lines with spaces and a blank
 * line, and the last entry has a header but no sequence. The file is read twice to show each
 * iterator starts again at the top, and a missing path must fail in the constructor.
 */
package protein;

import static org.junit.Assert.assertEquals;

import java.io.File;
import java.io.FileNotFoundException;
import java.nio.file.Files;
import java.util.Iterator;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

public class FastaLoaderTest {
	@Rule
	public TemporaryFolder folder = new TemporaryFolder();

	@Test
	public void readsMultiLineEntriesInTheSameOrderOnEveryPass() throws Exception {
		File fasta = folder.newFile("db.fasta");
		Files.writeString(fasta.toPath(),
				">P11111|A_SYN first protein\nGAS\n K R\n\n>P22222|B_SYN second\nMW\n>P33333|C_SYN\n");
		FastaLoader loader = new FastaLoader(fasta);
		for (int pass = 0; pass < 2; pass++) {
			Iterator it = loader.iterator();
			Protein p = (Protein) it.next();
			assertEquals("P11111|A_SYN first protein", p.getHeader());
			assertEquals("GASKR", new String(p.getBytes()));
			p = (Protein) it.next();
			// getName keeps only the first word, dropping " second".
			assertEquals("P22222|B_SYN", p.getName());
			assertEquals("MW", new String(p.getBytes()));
			p = (Protein) it.next();
			assertEquals("P33333|C_SYN", p.getHeader());
			// A header with no sequence lines before the end of file still gives a Protein, with
			// an empty sequence.
			assertEquals(0, p.getBytes().length);
			assertEquals(false, it.hasNext());
		}
	}

	@Test(expected = FileNotFoundException.class)
	public void aMissingFileCannotBeLoaded() throws Exception {
		// isFile is false for a path that does not exist, so the constructor throws before
		// anything is read.
		new FastaLoader(new File(folder.getRoot(), "missing.fasta"));
	}
}
