/*
 * Runs BasicSimulator's three steps in order on a twelve-protein database: picking ground-truth
 * proteins in a mass window, digesting them into peptide masses in a peak window, and writing
 * simulated peaks and the truth to files. The output of each step feeds the next. Each stage's
 * result is checked against the window, the distinct names, TestDatabase.theoreticalMasses and the
 * file contents.
 */
package simulation;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import java.io.File;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;
import java.util.Random;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

import algorithms.TestDatabase;
import protein.Protein;

public class BasicSimulatorTest {
	@Rule
	public TemporaryFolder folder = new TemporaryFolder();

	@Test
	public void simulatesAMixtureOfProteinsFromTheMassWindow() throws Exception {
		// six proteins of about 11 kDa, outside the window, and six of about 55 kDa
		Random random = new Random(3);
		String[] sequences = new String[12];
		for (int i = 0; i < sequences.length; i++) {
			// Only the 500-residue proteins can reach the 30000 to 100000 window used below, and
			// there are more of them than the four picked.
			sequences[i] = TestDatabase.randomSequence(random, i % 2 == 0 ? 100 : 500);
		}
		String database = TestDatabase.write(folder.getRoot(), sequences);
		BasicSimulator simulator = new BasicSimulator();

		Protein[] truth = simulator.randomSelectGroundTruthProteins(4, database, 30000, 100000);
		HashSet<String> names = new HashSet<String>();
		for (int i = 0; i < truth.length; i++) {
			assertTrue(truth[i].getMass() >= 30000 && truth[i].getMass() <= 100000);
			names.add(truth[i].getName());
		}
		// Four distinct names mean no protein was drawn twice.
		assertEquals(4, names.size());

		ArrayList[] digested = simulator.digestGroundTruthProteins(truth, 1, "Monoisotopic", 800, 4500);
		for (int i = 0; i < truth.length; i++) {
			int inWindow = 0;
			// theoreticalMasses digests with one missed cleavage, the same as the 1 passed to
			// digestGroundTruthProteins, so the two counts are comparable.
			for (double mass : TestDatabase.theoreticalMasses(new String(truth[i].getBytes()))) {
				if (mass >= 800 && mass <= 4500)
					inWindow++;
			}
			assertEquals(inWindow, digested[i].size());
			for (Object mass : digested[i]) {
				assertTrue((Double) mass >= 800 && (Double) mass <= 4500);
			}
		}

		File gt = new File(folder.getRoot(), "gt.txt");
		File mixture = new File(folder.getRoot(), "mixture.txt");
		File single = new File(folder.getRoot(), "single.txt");
		ArrayList peaks = simulator.generateSimulatedPeaks(truth, digested, 0.3, 0.02, 0.01, 800, 4500, 0.5,
				gt.getPath(), mixture.getPath(), single.getPath());
		List<String> gtLines = Files.readAllLines(gt.toPath());
		for (int i = 0; i < truth.length; i++) {
			// The truth file should hold one accession per line, in the order of the truth array.
			assertEquals(truth[i].getName().substring(0, 6), gtLines.get(i));
		}
		List<String> mixtureLines = Files.readAllLines(mixture.toPath());
		assertEquals(peaks.size(), mixtureLines.size());
		for (int i = 1; i < mixtureLines.size(); i++) {
			// Strictly ascending lines mean the mixture is sorted and no two peaks share a value.
			assertTrue(Double.parseDouble(mixtureLines.get(i - 1)) < Double.parseDouble(mixtureLines.get(i)));
		}
		// The single file should have one line per truth protein.
		assertEquals(truth.length, Files.readAllLines(single.toPath()).size());
	}
}
