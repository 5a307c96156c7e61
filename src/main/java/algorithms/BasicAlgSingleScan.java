/*
 * Converts the spectrum's m/z and intensity lists into arrays, then reads every protein from a
 * FASTA database and digests it into theoretical peptide masses. Proteins whose matched
 * experimental peaks reach a threshold are kept. For each one it stores the protein, its
 * theoretical peptide count and the indices of its matched peaks in three parallel arrays, which
 * subclasses read once buildConnectionMatrix has run.
 */
package algorithms;

import java.io.File;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.Vector;

import protein.FastaLoader;
import protein.PeptideGenerator;
import protein.Protein;

/**
 * This class contains basic method that will be used by all protein identification algorithm for Single-MS data
 * 
 *
 */

public class BasicAlgSingleScan extends BasicAlg {


	public double[] mzValues;
	public double[] intensityValues;
	
	Protein[] proteinSeq;
	double[] proteinThNumPeptides;
	ArrayList[] proteinExpPeaks;
	
	
	public BasicAlgSingleScan(String database, String digest, int maximalMC,
							  String massType, double massTolerance, String massToleranceType,
							  String MZorMass, ArrayList mz, ArrayList intensity){
		super(database, digest, maximalMC, massType, massTolerance, massToleranceType, MZorMass);
		this.mzValues = new double[mz.size()];
		for (int i = 0; i < mzValues.length; i++) {
			mzValues[i] = (Double) mz.get(i) ;
		}
		// When no intensities are given, intensityValues stays null.
		if (intensity.size() > 0) {
			intensityValues = new double [intensity.size()];
			for (int i = 0; i < intensityValues.length; i++) {
				intensityValues[i] = (Double) intensity.get(i) ;
			}
		}
	}
	
	public void buildConnectionMatrix(int initialHitThreshold) {
		Vector proteinSeqTmp = new Vector();
		Vector proteinThNumPeptidesTmp = new Vector();
		Vector proteinExpPeaksTmp = new Vector();
		
		FastaLoader loader = null;
		try {
			File fastaFile = new File(m_database);
			loader = new FastaLoader(fastaFile);
		} catch (Exception x) {
			// Without the database there is nothing to match, so a load failure ends the search.
			throw new RuntimeException("Cannot read the database " + m_database, x);
		}
		Iterator it = loader.iterator();
		// create peptide generator
		PeptideGenerator pg = new PeptideGenerator();
		// select peptide generator parameters
		pg.setMaxMissedCleavages(this.m_maximalMC);
		// select type of mass
		double[] massTab = PeptideGenerator.getMasses(true);
		// Only the exact string "Avarage" selects the getMasses(false) table; any other value
		// keeps getMasses(true).
		if (m_massType.equals("Avarage")) {
			massTab = PeptideGenerator.getMasses(false);
		}
		pg.setMassTable(massTab);

		// cleavage enzyme
		pg.setDigest(1);
		int numProteinCandidates = 0;
		
		while (it.hasNext()) {
			Protein p = (Protein)it.next();
			double[] massesTh = pg.getPeptideMasses(p);
			ArrayList[] tpep =  findMathedPeptideMasses(mzValues,massesTh);
			int r = tpep[0].size();
			// For example, with a threshold of 3, a protein matching experimental peaks 0, 4 and 7
			// is kept with the list [0, 4, 7].
			if (r >= initialHitThreshold) {
				proteinSeqTmp.add(p);
				// Stores the count of all theoretical masses of the protein, not only the matched
				// ones.
				proteinThNumPeptidesTmp.add(new Integer(massesTh.length));
				ArrayList al = new ArrayList();
				for (int i = 0; i < r; i++) {
					int expPos = (Integer) tpep[0].get(i);
					al.add(Integer.valueOf(expPos));
				}
				proteinExpPeaksTmp.add(al);	
				numProteinCandidates++;
			}
		}
		
		// Copying the Vectors in the same order keeps index i pointing at the same protein in all
		// three arrays.
		this.proteinSeq = new Protein[numProteinCandidates];
		this.proteinThNumPeptides= new double[numProteinCandidates];
		this.proteinExpPeaks = new ArrayList[numProteinCandidates];
		
		for (int i = 0; i < numProteinCandidates; i++) {
			proteinSeq[i] = (Protein)proteinSeqTmp.get(i);
			proteinThNumPeptides[i] = ((Integer) proteinThNumPeptidesTmp.get(i)).doubleValue();
			proteinExpPeaks[i] = (ArrayList) proteinExpPeaksTmp.get(i);
		}
	}
	
	public double intersection(ArrayList first, ArrayList second) {
		double common = 0.0;
		int s1 = first.size();
		int s2 = second.size();
		int c1 = 0;
		int c2 = 0;
		// Merges like sorted lists, so the count is correct only when both lists are ascending;
		// for example, [1,3,5] and [3,4,5] give 2.
		while ((c1 < s1) && (c2 < s2)) {
			int num1 = (Integer)(first.get(c1));
			int num2 = (Integer)(second.get(c2));
			if (num1 == num2) {
				common += 1.0;
				c1++;
				c2++;
			}
			if (num1 < num2) {
				c1++;
			}
			if (num1 > num2) {
				c2++;
			}
		}
		return common;
	}

}
