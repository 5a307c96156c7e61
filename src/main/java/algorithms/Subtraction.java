package algorithms;

import java.util.ArrayList;
import java.util.Hashtable;

import protein.Protein;

public class Subtraction extends BasicAlgSingleScan {
 public Subtraction(
     String database,
     String digest,
		int maximalMC,
		String massType,
		double massTolerance,
		String massToleranceType,
		String MZorMass,
		ArrayList mz,
		ArrayList intensity
		)
 {
   super(	database,
			digest,
			maximalMC,
			massType,
			massTolerance,
			massToleranceType,
			MZorMass,
			mz,
			intensity);
 }

 /**
  * Greedy search: each round picks the unselected protein that scores best on the peaks not yet
  * explained, then removes the peaks it matches. numReportedProteins must not exceed the number of
  * proteins, or no candidate is left and currentSelIndex stays -1.
  */
 public Protein[] proteinSearch(int numReportedProteins){

	 /*
	  * Prepare the connection matrix
	  */
	 int initialHitThreshold=1;
	 buildConnectionMatrix(initialHitThreshold);


	 /*
	  * Do repeatitively search for the bestProtein and delete the matched peptides.
	  */
		Protein[] result =new Protein[numReportedProteins];

		//a list used to store the peptide index that has not been "explained"
		ArrayList remained=new ArrayList();
		for(int i=0;i<mzValues.length;i++){
			remained.add(new Integer(i));
		}

		//store the selected proteins
		Hashtable htSelected =new Hashtable(); //key: index of protein, value: index of protein

		double massRange=0;

		for (int i=0;i<numReportedProteins;i++){
			System.out.println(remained.size());
			result[i]=null;
			double bestScore =-java.lang.Double.MAX_VALUE;
			int currentSelIndex=-1;

			int index;
			double max=-java.lang.Double.MAX_VALUE;
			double min=java.lang.Double.MAX_VALUE;

				// Range and L come only from the remaining peaks. The range can never grow, so pl
				// never falls from one round to the next. With fewer than two distinct peaks left the
				// range of the round before is kept.
				for(int j=0;j<remained.size();j++){
					index=((Integer)remained.get(j)).intValue();
					if(mzValues[index]>max)
						max=mzValues[index];
					if(mzValues[index]<min)
						min=mzValues[index];
				}
				if(max>min)
					massRange=max-min;

			double L=remained.size();

			double pl=0;
			if (m_massToleranceType.equals("Da")) {
				pl=2*m_massTolerance/massRange;
			} else {
				pl=2*m_massTolerance/(1000.0*massRange);//ppm
			}

			//check every protein that hasn't been selected
			for(int j=0;j<proteinSeq.length;j++){

				Integer indicator=(Integer) htSelected.get(new Integer(j));

				//if it is not a selected protein
				if(indicator==null){
					double N=proteinThNumPeptides[j];
					double r=intersection(remained,proteinExpPeaks[j]);
					double score=score(L,N,r,pl);

						if(score>bestScore){
							bestScore=score;
							currentSelIndex=j;
						}
					}
				}

				htSelected.put(new Integer(currentSelIndex),new Integer(currentSelIndex));
				result[i]=new Protein(proteinSeq[currentSelIndex].getHeader(),proteinSeq[currentSelIndex].getBytes());


				/* After find the most significant protein, delete all the matched peaks.
				 * So that the process of finding next protein will take the most informative
				 * peptide into consideration.
				 */
				ArrayList al=proteinExpPeaks[currentSelIndex];
				Hashtable ht=new Hashtable();
				for(int j=0;j<al.size();j++){
					int pos=((Integer)al.get(j)).intValue();
					ht.put(new Integer(pos),new Integer(pos));
				}

				// Walks backward so removals do not shift the indices still to be visited. The
				// Hashtable serves as a set of the matched positions.
				for(int j=remained.size()-1;j>=0;j--){
					index=((Integer)remained.get(j)).intValue();
					if(ht.get(new Integer(index))!=null)
						remained.remove(j);
				}
				remained.trimToSize();

			}

	 // end of the repeatition process

		return result;
 }


 /**
  * Uses the same formula as Losau.getObjectiveValue, with L and pl passed in per round.
  */
 public double score(double L, double N, double r, double pl){
		double score=0;

		double Q=java.lang.Math.pow ( 1-pl,N);
		double P=1-java.lang.Math.pow( (1-pl),N);

		double log_L_r=0;
		double newr=java.lang.Math.min(r,L-r);

		//log of the binomial coefficient C(L, r)
		for (int i =0;i<newr;i++){
			log_L_r+=Math.log(L-i)-Math.log(newr-i);
		}


		score =-r*java.lang.Math.log( P );
		score -=(L-r)*java.lang.Math.log( Q );
		score -=log_L_r;

		return score;
	}
}
