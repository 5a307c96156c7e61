package algorithms;

import java.util.ArrayList;

import weka.core.Utils;

/**
 * This class contains matrices computation methods that are not dependent on the type of scan (single/multiple MS).
 * 
 */
public class BasicAlg {
	String m_database;
	String m_digest;
	int m_maximalMC;
	String m_massType;
	double m_massTolerance;
	String m_massToleranceType;
	String m_MZorMass;

	public BasicAlg(String database, String digest, int maximalMC,
					String massType, double massTolerance, String massToleranceType,
					String MZorMass){
		m_database = database;
		m_digest = digest;
		m_maximalMC = maximalMC;
		m_massType = massType;
		m_massTolerance = massTolerance;
		m_massToleranceType = massToleranceType;
		m_MZorMass = MZorMass;
	}

	/**
	 * Calculates the difference between experimental and theoretical mass value.
	 * The difference is absolute (Da) or relative (ppm) according to tolerance type.
	 *
	 * @param expMass experimental mass
	 * @param thMass  theoretical mass
	 * @param massToleranceType tolerance type, "Da" or relative otherwise
	 */
	public static double calculateMassDiff(double expMass, double thMass, String massToleranceType) {
		if("Da".equals(massToleranceType))
			return(Math.abs(expMass - thMass));
		// This is the relative difference in ppm. exp 1000.01 against th 1000 gives 10.
		return(Math.abs((expMass - thMass)/thMass) * 1000000);
	}	

	/**
	 * This method accepts two vectors. First one represents experimental values
	 * and second is theoretical.
	 * 
	 * @param massesExp the experimental masses
	 * @param massesTh the list of theoretical masses
	 * @return matched peptides masses. It contains two lists. The first one contains indices of masses from
	 * the experimental spectra and the second one contains lists of indices of associated theoretical masses
	 */
	public ArrayList[] findMathedPeptideMasses(double[] massesExp, double[] massesTh) {
		ArrayList[] matchedPeptidesMasses = new ArrayList[2];
		matchedPeptidesMasses[0] = new ArrayList();
		matchedPeptidesMasses[1] = new ArrayList();

		// Utils.sort returns indices in ascending value order and leaves the arrays as they are,
		// so the stored matches are indices into the caller's arrays.
		int[] exp = Utils.sort(massesExp);
		int[] th = Utils.sort(massesTh);

		// proceed (like merge list) through both vectors
		int counterExp = 0, counterTh = 0;
		while(counterExp < exp.length && counterTh < th.length) {
			// check mass difference between two current mass peaks
			if(calculateMassDiff(massesExp[exp[counterExp]],
					massesTh[th[counterTh]], m_massToleranceType) <= m_massTolerance) {
				// adds a matched peak
				// add experimental
				matchedPeptidesMasses[0].add(new Integer(exp[counterExp]));
				// add theoretical
				ArrayList al = new ArrayList();
				// search all possible peaks in window
				int itr = counterTh;
				// Sorted order lets this scan stop at the first theoretical mass out of tolerance.
				// counterTh is not moved, so the next experimental mass may match the same
				// theoretical masses again.
				while(itr < th.length && 
						calculateMassDiff(massesExp[exp[counterExp]],
								massesTh[th[itr]], m_massToleranceType) <= m_massTolerance) {
					al.add(new Integer(th[itr]));
					itr++;
				}
				matchedPeptidesMasses[1].add(al);
				counterExp++;
			}
			else if(massesExp[exp[counterExp]] < massesTh[th[counterTh]]) {
				counterExp++;
			}
			else {
				counterTh++;
			}
		}
		return(matchedPeptidesMasses);
	}

	public double PiumsScore(double[] sub_massesExp, double[] massesTh) {
		// With fewer than two peaks the mass range is zero, so no score is computed.
		if (sub_massesExp.length < 2) {
			return 0.0;
		}
		double score = 0.0;
		ArrayList[] tpep = findMathedPeptideMasses(sub_massesExp, massesTh);		
		double r = tpep[0].size();
		// calculate Piums score 
		double N = massesTh.length;
		double L = sub_massesExp.length;

		int maxIndex = Utils.maxIndex(sub_massesExp);
		int minIndex = Utils.minIndex(sub_massesExp);
		double massRange = sub_massesExp[maxIndex] - sub_massesExp[minIndex];

		// This is the chance that a random mass falls within plus or minus the tolerance over the
		// peak range. 0.5 Da over 1000 gives 0.001.
		double pl = 2.0 * m_massTolerance / massRange; 

		// Only the exact string "ppm" is scaled here. 10 ppm over a 1000 range gives 2 * 10 / 1000
		// / 1000 = 2e-5.
		if (m_massToleranceType.equals("ppm")) {
			pl = pl / 1000.0;
		}

		// Q = (1 - pl)^N
		double Q = Math.pow(1.0 - pl, N);
		// P = 1 - Q
		double P = 1 - Q;
		// log of the binomial coefficient C(L, r)
		double log_L_r = 0.0;
		// C(L, r) equals C(L, L-r), so the shorter loop is used. L=5 and r=2 sum log(5/2) +
		// log(4/1) = log 10.
		double newr = Math.min(r, L-r);
		for (int i = 0; i < newr; i++) {
			log_L_r += Math.log(L - i) - Math.log(newr - i);
		}
		// compute PIUMS score
		score = -r * Math.log(P) - (L - r) * Math.log(Q) - log_L_r;
		return score;
	}

	public double score(double[] massesExp, double[] massesTh) {
		return PiumsScore(massesExp,massesTh);
	}
}
