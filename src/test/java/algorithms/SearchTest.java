/*
 * Runs SPA, Subtraction, Losau and Losak end to end on a FASTA file written to a temporary folder.
 * Each test checks the reported accessions against the proteins the peaks were made from. Results
 * are compared as sets of six-character name prefixes, so their order does not matter.
 */
package algorithms;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Random;
import java.util.TreeSet;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

import protein.Protein;

/**
 * SPA, Subtraction, Losau and Losak on peaks made from three proteins of a small random database.
 */
public class SearchTest {
	@Rule
	public TemporaryFolder folder = new TemporaryFolder();

	/**
	 * These are the names TestDatabase.write gives sequences 3, 11 and 20, the ones makeDatabase
	 * takes peaks from.
	 */
	static final TreeSet<String> TRUTH = new TreeSet<String>(Arrays.asList("P10003", "P10011", "P10020"));

	String database;
	ArrayList peaks;

	void makeDatabase() throws Exception {
		// Seed 42 makes the thirty proteins, each 200 to 599 residues long, the same on every run.
		// Each test needs its own call because the folder rule gives every test a fresh directory.
		Random random = new Random(42);
		String[] sequences = new String[30];
		for (int i = 0; i < sequences.length; i++) {
			sequences[i] = TestDatabase.randomSequence(random, 200 + random.nextInt(400));
		}
		database = TestDatabase.write(folder.getRoot(), sequences);
		peaks = TestDatabase.peaks(sequences[3], sequences[11], sequences[20]);
	}

	static TreeSet<String> names(Protein[] proteins) {
		TreeSet<String> names = new TreeSet<String>();
		for (int i = 0; i < proteins.length; i++) {
			// The first six characters of a name such as P10003|SYN3 are the accession. A name
			// shorter than six characters would throw here.
			names.add(proteins[i].getName().substring(0, 6));
		}
		return names;
	}

	@Test
	public void spaReportsTheProteinsOfTheMixture() throws Exception {
		makeDatabase();
		SPA alg = new SPA(database, "Trypsin", 1, "Monoisotopic", 0.02, "Da", "Mass", peaks, new ArrayList());
		// Asks for exactly as many proteins as the mixture holds.
		assertEquals(TRUTH, names(alg.proteinSearch(3)));
	}

	@Test
	public void subtractionReportsTheProteinsOfTheMixture() throws Exception {
		makeDatabase();
		Subtraction alg = new Subtraction(database, "Trypsin", 1, "Monoisotopic", 0.02, "Da", "Mass", peaks, new ArrayList());
		assertEquals(TRUTH, names(alg.proteinSearch(3)));
		// asked for more proteins than explain the peaks, it goes on past the round that leaves none
		Protein[] more = alg.proteinSearch(5);
		// The first three of the five picks should still be the true proteins.
		assertEquals(TRUTH, names(Arrays.copyOf(more, 3)));
		// Five distinct prefixes mean the extra rounds pick new proteins rather than repeats.
		assertEquals(5, names(more).size());
	}

	@Test
	public void subtractionTakesTheExplainedPeaksOutBeforeTheNextPick() throws Exception {
		Random random = new Random(7);
		String a = TestDatabase.randomSequence(random, 600);
		// shares two thirds of a's peptides, more than c has
		String sharing = a.substring(0, 400) + TestDatabase.randomSequence(random, 200);
		String c = TestDatabase.randomSequence(random, 150);
		database = TestDatabase.write(folder.getRoot(), new String[] {a, sharing, c});
		// Only a and c make peaks, and sharing is a decoy that overlaps a.
		peaks = TestDatabase.peaks(a, c);
		SPA spa = new SPA(database, "Trypsin", 1, "Monoisotopic", 0.02, "Da", "Mass", peaks, new ArrayList());
		// SPA is expected to rank sharing (P10001) above c because it matches more peaks.
		assertEquals(new TreeSet<String>(Arrays.asList("P10000", "P10001")), names(spa.proteinSearch(2)));
		Subtraction alg = new Subtraction(database, "Trypsin", 1, "Monoisotopic", 0.02, "Da", "Mass", peaks, new ArrayList());
		// Subtraction is expected to pick c (P10002) second, once a's peaks no longer count for
		// sharing.
		assertEquals(new TreeSet<String>(Arrays.asList("P10000", "P10002")), names(alg.proteinSearch(2)));
	}

	@Test
	public void losauReportsTheProteinsOfTheMixture() throws Exception {
		makeDatabase();
		Losau alg = new Losau(database, "Trypsin", 1, "Monoisotopic", 0.02, "Da", "Mass", peaks, new ArrayList());
		Protein[][] result = alg.clusteringProcess(1, 0.9, 2);
		assertEquals(TRUTH, names(result[0]));
		// Protein does not override equals, so this needs the very same Protein objects in the
		// same order in both rows.
		assertArrayEquals(result[0], result[1]);
	}

	@Test
	public void losakReportsTheProteinsOfTheMixture() throws Exception {
		makeDatabase();
		Losak alg = new Losak(database, "Trypsin", 1, "Monoisotopic", 0.02, "Da", "Mass", peaks, new ArrayList());
		Protein[][] result = alg.clusteringProcess(3, 1, 2);
		assertEquals(TRUTH, names(result[0]));
		// As with Losau, both rows must hold the same objects in the same order.
		assertArrayEquals(result[0], result[1]);
	}
}
