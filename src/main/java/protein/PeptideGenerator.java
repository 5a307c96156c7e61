package protein;

import java.util.ArrayList;

/**
 * In-silico digestion of a protein into the neutral masses of its peptides.
 */
public class PeptideGenerator {
	/**
	 * The slot of the mass table that holds the mass of water; the other slots are looked up by
	 * the amino-acid letter, and letters outside the twenty standard ones weigh nothing.
	 */
	public static final int WATER = 0;

	double[] m_massTable;
	int m_maxMissedCleavages = 0;

	/**
	 * Residue masses of the twenty standard amino acids, monoisotopic if monoisotopic is true and
	 * average otherwise, with water at WATER.
	 */
	public static double[] getMasses(boolean monoisotopic){
		String letters = "GASPVTCLINDQKEMHFRYW";
		double[] mono = {57.021464, 71.037114, 87.032028, 97.052764, 99.068414, 101.047679,
				103.009185, 113.084064, 113.084064, 114.042927, 115.026943, 128.058578, 128.094963,
				129.042593, 131.040485, 137.058912, 147.068414, 156.101111, 163.063329, 186.079313};
		double[] avg = {57.0519, 71.0788, 87.0782, 97.1167, 99.1326, 101.1051, 103.1388, 113.1594,
				113.1594, 114.1038, 115.0886, 128.1307, 128.1741, 129.1155, 131.1926, 137.1411,
				147.1766, 156.1875, 163.1760, 186.2132};
		double[] massTab = new double[128];
		for (int i = 0; i < letters.length(); i++) {
			massTab[letters.charAt(i)] = monoisotopic ? mono[i] : avg[i];
		}
		massTab[WATER] = monoisotopic ? 18.010565 : 18.01528;
		return massTab;
	}

	public void setMassTable(double[] massTable){
		m_massTable = massTable;
	}

	public void setMaxMissedCleavages(int maxMissedCleavages){
		m_maxMissedCleavages = maxMissedCleavages;
	}

	/**
	 * 1 is trypsin, the only digest there is.
	 */
	public void setDigest(int digest){
		if (digest != 1)
			throw new IllegalArgumentException("Unknown digest: " + digest);
	}

	/**
	 * Cuts after K or R, but not before P, and returns the mass of every peptide with 0 up to the
	 * maximal number of missed cleavages: its residues plus one water.
	 */
	public double[] getPeptideMasses(Protein p){
		byte[] seq = p.getBytes();
		// ends holds the end (exclusive) of each fragment between two cleavage sites
		ArrayList ends = new ArrayList();
		for (int i = 0; i < seq.length; i++) {
			if (i == seq.length - 1 || ((seq[i] == 'K' || seq[i] == 'R') && seq[i + 1] != 'P'))
				ends.add(Integer.valueOf(i + 1));
		}
		// prefix[i] is the mass of the first i residues
		double[] prefix = new double[seq.length + 1];
		for (int i = 0; i < seq.length; i++) {
			prefix[i + 1] = prefix[i] + m_massTable[seq[i]];
		}
		ArrayList masses = new ArrayList();
		for (int s = 0; s < ends.size(); s++) {
			int start = (s == 0) ? 0 : ((Integer) ends.get(s - 1)).intValue();
			for (int e = s; e < ends.size() && e <= s + m_maxMissedCleavages; e++) {
				int end = ((Integer) ends.get(e)).intValue();
				masses.add(Double.valueOf(prefix[end] - prefix[start] + m_massTable[WATER]));
			}
		}
		double[] result = new double[masses.size()];
		for (int i = 0; i < result.length; i++) {
			result[i] = ((Double) masses.get(i)).doubleValue();
		}
		return result;
	}
}
