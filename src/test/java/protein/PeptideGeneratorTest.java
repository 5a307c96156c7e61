/*
 * Checks trypsin digestion, first with a made-up mass table whose digits count each residue, then
 * with the real monoisotopic and average tables. Also checks Protein.getMass. The digest helper
 * sorts the masses so the expectations do not depend on the order getPeptideMasses returns them.
 */
package protein;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;

import java.util.Arrays;

import org.junit.Test;

public class PeptideGeneratorTest {

	/**
	 * Index 0 of a hand-made table is the water slot, so leaving it at 0 makes each mass the
	 * residues alone.
	 */
	static double[] digest(String sequence, double[] massTable, int maxMissedCleavages) {
		PeptideGenerator pg = new PeptideGenerator();
		pg.setMassTable(massTable);
		pg.setMaxMissedCleavages(maxMissedCleavages);
		pg.setDigest(1);
		double[] masses = pg.getPeptideMasses(new Protein("T", sequence.getBytes()));
		Arrays.sort(masses);
		return masses;
	}

	@Test
	public void trypsinCutsAfterKOrRButNotBeforePUpToTheMissedCleavages() {
		// masses that spell out a peptide's composition: G 1, K 10, P 100, R 1000, water 0
		double[] table = new double[128];
		table['G'] = 1;
		table['K'] = 10;
		table['P'] = 100;
		table['R'] = 1000;
		// GKPGR | GK | GR
		assertArrayEquals(new double[] {11, 1001, 1112}, digest("GKPGRGKGR", table, 0), 0);
		// One missed cleavage adds GKPGRGK (1112 + 11 = 1123) and GKGR (11 + 1001 = 1012).
		assertArrayEquals(new double[] {11, 1001, 1012, 1112, 1123}, digest("GKPGRGKGR", table, 1), 0);
		// Two missed cleavages add the whole sequence, 1112 + 11 + 1001 = 2124.
		assertArrayEquals(new double[] {11, 1001, 1012, 1112, 1123, 2124}, digest("GKPGRGKGR", table, 2), 0);
	}

	@Test
	public void peptideMassesAreResiduesPlusWaterOfEitherTable() {
		// bradykinin, one peptide since R is followed by P: 1059.5614 monoisotopic, 1060.22 average
		assertEquals(1059.5614, digest("RPPGFSPFR", PeptideGenerator.getMasses(true), 1)[0], 0.0005);
		assertEquals(1060.22, digest("RPPGFSPFR", PeptideGenerator.getMasses(false), 1)[0], 0.01);
		// GR: 57.021464 + 156.101111 + 18.010565; GGK: 2 * 57.021464 + 128.094963 + 18.010565; GGKGR
		assertArrayEquals(new double[] {231.13314, 260.148456, 473.271031},
				digest("GGKGR", PeptideGenerator.getMasses(true), 1), 0.000001);
	}

	@Test
	public void proteinMassIsItsAverageResiduesPlusWater() {
		// glycylglycine, 2 * 57.0519 + 18.01528
		assertEquals(132.11908, new Protein("GG", "GG".getBytes()).getMass(), 0.000001);
	}
}
