/*
 * Checks that Losau's and Losak's incremental updates of N, r and the objective agree with
 * recomputing them from scratch. Also checks that filterKProteins drops a protein once theta
 * competitors outscore it. Each test writes its matrix straight into the algorithm's fields and
 * sets pl by hand, so no database is searched. It then seeds accumulatedMaskCounter, r and N
 * before comparing the predicted change with the value after updateN_and_r.
 */
package algorithms;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;

import java.util.ArrayList;
import java.util.Arrays;

import org.junit.Test;

/**
 * The rules of Losau and Losak on a hand-made connection matrix of six peaks and four proteins.
 */
public class LocalSearchRulesTest {

	static ArrayList list(Integer... values) {
		return new ArrayList(Arrays.asList(values));
	}

	/**
	 * The arrays are assigned, not copied, so the same PEAKS and TH_NUM objects reach both
	 * algorithms.
	 */
	static void fillMatrix(BasicAlgSingleScan alg, ArrayList[] expPeaks, double[] thNum) {
		alg.proteinExpPeaks = expPeaks;
		alg.proteinThNumPeptides = thNum;
	}

	/**
	 * Gives one mass for each peak index 0 to 5 used in the matrices.
	 */
	static ArrayList sixPeaks() {
		return new ArrayList(Arrays.asList(1000.0, 1100.0, 1200.0, 1300.0, 1400.0, 1500.0));
	}

	// p0 and p3 share peak 0, p0 and p1 share peak 1
	static final ArrayList[] PEAKS = {list(0, 1), list(1, 2, 3), list(4, 5), list(0, 3)};
	/**
	 * TH_NUM[i] is the theoretical peptide count of protein i, read by computeTotalThNum to give
	 * N.
	 */
	static final double[] TH_NUM = {10, 12, 8, 9};

	@Test
	public void losauMovesChangeNAndRAsTheyWereEvaluated() {
		Losau alg = new Losau("db.fasta", "Trypsin", 1, "Monoisotopic", 0.02, "Da", "Mass", sixPeaks(), new ArrayList());
		fillMatrix(alg, PEAKS, TH_NUM);
		alg.pl = 0.05;
		ArrayList set = list(0, 1);
		// r and N are computed from scratch once, before any move, so each later check tests only
		// the incremental update.
		alg.computeAccumulatedMaskCounter(set);
		alg.r = alg.computeNonZeroEntries(alg.accumulatedMaskCounter);
		alg.N = alg.computeTotalThNum(set);
		// add p2, swap p0 for p3, drop p1
		int[][] moves = {{-1, 2}, {0, 3}, {1, -1}};
		for (int m = 0; m < moves.length; m++) {
			// The objective is read before updateN_and_r, because that call changes N and r in
			// place.
			double before = alg.getObjectiveValue(alg.N, alg.r);
			double delta = alg.getChangedObjectValue(before, set, moves[m][0], moves[m][1]);
			// The update runs before the set is edited and takes the same arguments as
			// getChangedObjectValue.
			alg.updateN_and_r(set, moves[m][0], moves[m][1]);
			if (moves[m][0] == -1)
				set.add(moves[m][1]);
			else if (moves[m][1] == -1)
				set.remove(moves[m][0]);
			else
				set.set(moves[m][0], moves[m][1]);
			assertEquals(delta, alg.getObjectiveValue(alg.N, alg.r) - before, 1e-9);
			assertEquals(alg.computeNonZeroEntries(alg.accumulatedMaskCounter), alg.r, 0);
			assertEquals(alg.computeTotalThNum(set), alg.N, 0);
		}
	}

	@Test
	public void losakSwapChangesNAndRAsItWasEvaluated() {
		Losak alg = new Losak("db.fasta", "Trypsin", 1, "Monoisotopic", 0.02, "Da", "Mass", sixPeaks(), new ArrayList());
		fillMatrix(alg, PEAKS, TH_NUM);
		alg.pl = 0.05;
		// Losak holds the set as a fixed-size int array, so its only move here is a swap written
		// into position 0.
		int[] set = {0, 1};
		alg.computeAccumulatedMaskCounter(set);
		alg.r = alg.computeNonZeroEntries(alg.accumulatedMaskCounter);
		alg.N = alg.computeTotalThNum(set);
		double before = alg.getObjectiveValue(alg.N, alg.r);
		double delta = alg.getChangedObjectValue(before, set, 0, 3);
		alg.updateN_and_r(set, 0, 3);
		set[0] = 3;
		assertEquals(delta, alg.getObjectiveValue(alg.N, alg.r) - before, 1e-9);
		assertEquals(alg.computeNonZeroEntries(alg.accumulatedMaskCounter), alg.r, 0);
		assertEquals(alg.computeTotalThNum(set), alg.N, 0);
	}

	@Test
	public void filterDropsAProteinOnceThetaCompetitorsOutscoreItOnItsPeaks() {
		// p1 matches p0's peaks with fewer theoretical peptides and so outscores it; p2 does not
		ArrayList[] peaks = {list(0, 1, 2), list(0, 1, 2), list(0, 1, 2)};
		double[] thNum = {20, 5, 40};
		Losak losak = new Losak("db.fasta", "Trypsin", 1, "Monoisotopic", 0.02, "Da", "Mass", sixPeaks(), new ArrayList());
		fillMatrix(losak, peaks, thNum);
		losak.pl = 0.01;
		// With theta 1, the single competitor p1 is enough to replace p0 with -1. With theta 2 it
		// is not, since p2 does not outscore p0, and both stay.
		assertArrayEquals(new int[] {-1, 1}, losak.filterKProteins(new int[] {0, 1}, 1));
		assertArrayEquals(new int[] {0, 1}, losak.filterKProteins(new int[] {0, 1}, 2));
		Losau losau = new Losau("db.fasta", "Trypsin", 1, "Monoisotopic", 0.02, "Da", "Mass", sixPeaks(), new ArrayList());
		fillMatrix(losau, peaks, thNum);
		losau.pl = 0.01;
		// Losau's filter takes an ArrayList but should give the same arrays as Losak's.
		assertArrayEquals(new int[] {-1, 1}, losau.filterKProteins(list(0, 1), 1));
		assertArrayEquals(new int[] {0, 1}, losau.filterKProteins(list(0, 1), 2));
	}
}
