/*
 * Tests BasicAlg's scoring helpers and SPA's list intersection on small inputs built by hand or by
 * TestDatabase. Each test builds its own algorithm object with trypsin, one missed cleavage,
 * monoisotopic masses and a tolerance of 0.02 Da or 10 ppm. No test here reads the named database.
 */
package algorithms;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Random;

import org.junit.Test;

public class BasicAlgTest {

	@Test
	public void scoreIsHigherForTheProteinThatThePeaksMatchInDaAndPpm() {
		// The fixed seed makes both 400-residue sequences, and so the expected order of the two
		// scores, the same on every run.
		Random random = new Random(1);
		String present = TestDatabase.randomSequence(random, 400);
		String absent = TestDatabase.randomSequence(random, 400);
		ArrayList peaks = TestDatabase.peaks(present);
		double[] exp = new double[peaks.size()];
		for (int i = 0; i < exp.length; i++) {
			exp[i] = (Double) peaks.get(i);
		}
		BasicAlg da = new BasicAlg("db.fasta", "Trypsin", 1, "Monoisotopic", 0.02, "Da", "Mass");
		assertTrue(da.score(exp, TestDatabase.theoreticalMasses(present)) > da.score(exp, TestDatabase.theoreticalMasses(absent)));
		BasicAlg ppm = new BasicAlg("db.fasta", "Trypsin", 1, "Monoisotopic", 10, "ppm", "Mass");
		assertTrue(ppm.score(exp, TestDatabase.theoreticalMasses(present)) > ppm.score(exp, TestDatabase.theoreticalMasses(absent)));
	}

	@Test
	public void massDifferenceIsAbsoluteInDaAndRelativeInPpm() {
		// 1000 minus 999.99 is 0.01 in Da. 1000.01 against 1000 is also 0.01, but 0.01 / 1000 *
		// 1e6 gives 10 ppm.
		assertEquals(0.01, BasicAlg.calculateMassDiff(999.99, 1000, "Da"), 1e-9);
		assertEquals(10, BasicAlg.calculateMassDiff(1000.01, 1000, "ppm"), 1e-6);
	}

	@Test
	public void matchesGiveTheCallersIndicesAndEveryTheoreticalMassWithinTolerance() {
		BasicAlg alg = new BasicAlg("db.fasta", "Trypsin", 1, "Monoisotopic", 0.02, "Da", "Mass");
		// Within 0.02 Da, 1000.01 and 999.995 both lie near experimental mass 1000 at index 1, and
		// 5000 and 2000.5 match nothing. So matched[0] should hold only index 1, and matched[1]
		// one list with theoretical indices 2 then 0.
		ArrayList[] matched = alg.findMathedPeptideMasses(new double[] {2000, 1000, 3000},
				new double[] {1000.01, 5000, 999.995, 2000.5});
		assertEquals(Arrays.asList(1), matched[0]);
		assertEquals(Arrays.asList(Arrays.asList(2, 0)), matched[1]);
	}

	@Test
	public void piumsScoreIsZeroWithFewerThanTwoPeaks() {
		BasicAlg alg = new BasicAlg("db.fasta", "Trypsin", 1, "Monoisotopic", 0.02, "Da", "Mass");
		assertEquals(0.0, alg.PiumsScore(new double[] {1000}, new double[] {1000, 2000}), 0);
	}

	@Test
	public void intersectionCountsTheCommonValuesOfTwoAscendingLists() {
		// The values 3 and 5 are in both ascending lists, so the count is 2.
		SPA alg = new SPA("db.fasta", "Trypsin", 1, "Monoisotopic", 0.02, "Da", "Mass", new ArrayList(), new ArrayList());
		assertEquals(2, alg.intersection(new ArrayList(Arrays.asList(1, 3, 5, 7)),
				new ArrayList(Arrays.asList(3, 4, 5, 8))), 0);
	}
}
