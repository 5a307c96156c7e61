/*
 * Ranks each protein in the FASTA database by how well its theoretical peptide masses score
 * against the observed mzValues, keeping the best numReportedProteins. Proteins stream from the
 * loader one at a time, are digested by one reused PeptideGenerator, scored with the inherited
 * score method, and held in two parallel arrays acting as a fixed-size top list.
 */
package algorithms;

import java.io.File;
import java.util.ArrayList;
import java.util.Iterator;

import protein.FastaLoader;
import protein.PeptideGenerator;
import protein.Protein;

import weka.core.Utils;

public class SPA extends BasicAlgSingleScan {

	public SPA(String database,
		String digest,
		int maximalMC,
		String massType,
		double massTolerance,
		String massToleranceType,
		String MZorMass,
		ArrayList mz,
		ArrayList intensity
		){

		super(database,
		digest,
		maximalMC,
		massType,
		massTolerance,
		massToleranceType,
		MZorMass,
		mz,
		intensity);

	}

	public Protein[] proteinSearch(int numReportedProteins){

		// initialize the proteins
       FastaLoader loader = null;
       try {
           File fastaFile = new File(m_database);
           loader = new FastaLoader(fastaFile);
       }
       catch (Exception x) {
           x.printStackTrace(System.err);
           // A database that cannot be opened yields null rather than an array, so callers must
           // check for it.
           return null;
       }
       Iterator it = loader.iterator();

       // initialize the peptide generator
       PeptideGenerator pg = new PeptideGenerator();
       pg.setMaxMissedCleavages(m_maximalMC);
       double[] massTab = PeptideGenerator.getMasses(true);
       if (m_massType.equals("Avarage"))
           massTab = PeptideGenerator.getMasses(false);
       pg.setMassTable(massTab);
       pg.setDigest(1);

       int proteinCounter=0;
       Protein[] bestProtein =new Protein[numReportedProteins];
       double[] bestScore =new double[numReportedProteins];

       for(int i=0;i<numReportedProteins;i++){
    	   bestScore[i] = -java.lang.Double.MAX_VALUE;
    	   bestProtein[i]=null;
       }

       while(it.hasNext()){
      	 proteinCounter++;
           Protein p = (Protein)it.next();
           double[] massesTh = pg.getPeptideMasses(p);

			double score = score(mzValues, massesTh);

			// The lowest-scoring slot is replaced; slots start at -MAX_VALUE so empty ones fill
			// first, ties keep the earlier protein, and the result is unordered, with nulls if
			// there are too few proteins.
			int pIndex=Utils.minIndex(bestScore);
			if(score > bestScore[pIndex]){
				if (bestProtein[pIndex] == null) {
					bestProtein[pIndex]=new Protein(p.getHeader(),p.getBytes());
                       }
				else{
                       bestProtein[pIndex].setHeader(p.getHeader());
                       bestProtein[pIndex].setBytes(p.getBytes());
				}

             	 bestScore[pIndex] = score;
         }
       }
       return bestProtein;

	}
}
