package protein;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileReader;
import java.io.IOException;
import java.io.UncheckedIOException;
import java.util.Iterator;
import java.util.NoSuchElementException;

/**
 * Reads the proteins of a FASTA file one at a time, so that a database of any size can be walked.
 */
public class FastaLoader {
	File m_file;

	/**
	 * @throws FileNotFoundException if the file cannot be read
	 */
	public FastaLoader(File file) throws FileNotFoundException {
		if (!file.isFile() || !file.canRead())
			throw new FileNotFoundException("Cannot read " + file.getPath());
		m_file = file;
	}

	/**
	 * Gives one Protein per '>' entry, in file order, starting again at the top of the file on
	 * every call. The sequence lines are joined and their white space dropped.
	 */
	public Iterator<Protein> iterator(){
		final BufferedReader in;
		try {
			in = new BufferedReader(new FileReader(m_file));
		} catch (FileNotFoundException x) {
			throw new UncheckedIOException(x);
		}
		return new Iterator<Protein>() {
			// the title line of the next entry, or null at the end of the file
			String header = readLine(in, true);

			public boolean hasNext(){
				return header != null;
			}

			public Protein next(){
				if (header == null)
					throw new NoSuchElementException();
				StringBuilder seq = new StringBuilder();
				String line;
				while ((line = readLine(in, false)) != null && !line.startsWith(">")) {
					seq.append(line.replaceAll("\\s", ""));
				}
				Protein p = new Protein(header.substring(1), seq.toString().getBytes());
				header = line;
				return p;
			}
		};
	}

	/**
	 * Reads the next line, or with skipToHeader the next line that starts with '>'. Closes the
	 * file at its end.
	 */
	static String readLine(BufferedReader in, boolean skipToHeader){
		try {
			String line = in.readLine();
			while (skipToHeader && line != null && !line.startsWith(">"))
				line = in.readLine();
			if (line == null)
				in.close();
			return line;
		} catch (IOException x) {
			throw new UncheckedIOException(x);
		}
	}
}
