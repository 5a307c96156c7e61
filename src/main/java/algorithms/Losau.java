package algorithms;

import java.util.ArrayList;
import java.util.Hashtable;
import java.util.Random;

import protein.Protein;

import weka.core.Utils;

/**
 * Chooses a set of proteins whose matched experimental peaks together score highest. Each pass
 * tries to add, replace or drop one protein at a time, and the search stops after a full pass with
 * no accepted move.
 */
public class Losau extends BasicAlgSingleScan {

	public Losau(
		String database,
		String digest,
		int maximalMC,
		String massType,
		double massTolerance,
		String massToleranceType,
		String MZorMass,
		ArrayList mz,
		ArrayList intensity)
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
	 * Field initializers run after the super constructor returns, so mzValues is already set here,
	 * and the counter size and L are fixed from it. accumulatedMaskCounter[p] counts the selected
	 * proteins whose peak list holds peak p. r is the number of non-zero entries and N the sum of
	 * the selected proteins' theoretical peptide counts.
	 */
	int [] accumulatedMaskCounter =new int [this.mzValues.length];
	double r;
	double N;
	double pl;
	double L=this.mzValues.length;
	/**
	 * weight is subtracted from a gainful add and added to a gainful drop. Swaps are never
	 * weighted.
	 */
	double weight=0; 
	double  weight_dk=0.9; 

	/**
	 * theta is passed on to filterKProteins. The result is [2][k]: row 0 holds every selected
	 * protein, and row 1 holds the same protein or null where the filter rejected it.
	 */
	public Protein[][] clusteringProcess(int initialHitThreshold, double dk, int theta)
		throws Exception
	{
		
		//setting the discount factor of weight
		weight_dk=dk;
		
		//generate connection matrix
		buildConnectionMatrix(initialHitThreshold);

		//Initialize k proteins to form k clusters.
		int TotalProteins=proteinSeq.length;
		// InitializeProteins needs at least two proteins.
		ArrayList selectedProteinSet=InitializeProteins(TotalProteins);
		
		//update the accumulatedMaskCounter and r accordingly
		computeAccumulatedMaskCounter(selectedProteinSet);
		// r and N must match the counter before the search starts, because every later move
		// updates all three incrementally instead of recounting.
		r=computeNonZeroEntries(accumulatedMaskCounter);
		N=computeTotalThNum(selectedProteinSet);

		//get the loading probability
		int maxIndex = Utils.maxIndex(mzValues);
		int minIndex = Utils.minIndex(mzValues);
		double massRange = mzValues[maxIndex] - mzValues[minIndex];

		// pl is the chance that one theoretical peptide lands within tolerance of a peak: the
		// window width divided by the observed m/z range. For example, 0.5 Da over a range of 2000
		// gives 0.0005. Any type other than "Da" takes the second branch. At least two distinct
		// m/z values are needed, or the range is zero.
		if (m_massToleranceType.equals("Da")) {
			pl=2*m_massTolerance/massRange;
		} else {
			pl=2*m_massTolerance/(1000.0*massRange);//ppm
		}

		int [] indicator=new int[TotalProteins];

		//initialize indicator
		for(int i=0;i<indicator.length;i++)
			indicator[i]=0;

		//mark the selected protein. If a protein is marked by 1, it is a selected protein.
		for(int i=0;i<selectedProteinSet.size();i++){
			indicator[((Integer)selectedProteinSet.get(i)).intValue()]=1;
		}

		double orginalValue;
		boolean hasSwap=true;
		int iteration=0;
		int swap=0;

		//while there is swap operation in current iteration
		while(hasSwap){

			hasSwap=false;
			iteration++;
			System.out.println(iteration);
			// After pass one, weight decays by dk each pass. Ending pass one with 4 proteins and
			// dk 0.9 gives 3.6, then 3.24, so later passes accept adds more readily and drops less
			// readily.
			if(iteration!=1)
				weight *=weight_dk;
			
			//test if any non selected protein can replace a selected protein
			for(int i=0;i<TotalProteins;i++){

				// During pass one, weight tracks the current set size and is reset before every
				// protein. orginalValue is recomputed for every i because accepted moves change N
				// and r.
				if(iteration==1){
					//the weight is assigned first, so that it can make a proper
					//trade-off between none selected protein and a selected protein
					weight=selectedProteinSet.size();
				}
				//the objective value of the combination of proteins in current Cluster Set
				orginalValue=getObjectiveValue(N,r);

				//if ith protein is a not selected protein
				if(indicator[i]==0){
					// j=-1 tries adding protein i, and j>=0 tries replacing the j-th selected
					// protein. Starting tmp at -MAX means the j=-1 candidate is always recorded,
					// so tmpPos never stays -2. Only a strictly positive best gain is applied.
					double tmp=-java.lang.Double.MAX_VALUE;
					double cur=0;

					//if tmpPos is -1, it means the use a non selected protein can expand the size of cluster
					//if tmpPos is not -1, it means the ith protein can excel a selected protein in position tmpPos,
					int tmpPos=-2;

					//Compare the selected protein sets
					for(int j=-1;j<selectedProteinSet.size();j++){
						cur=getChangedObjectValue(orginalValue,selectedProteinSet,j,i);

						//tracking the most informative protein
						if(tmp<cur){
							tmp=cur;
							tmpPos=j;
						}
					}//for(int j=-1;j<selectedProteinSet.size();j++)

					//if the ith protein get a higher score, then swap these two proteins
					if(tmp>0){
						//there is a swap in this iteration
						hasSwap=true;
						//update N and r
						updateN_and_r(selectedProteinSet,tmpPos,i);
						//indicate that the ith protein is a selected protein
						indicator[i]=1;
						
//						 if it needs to add a protein into clustering protein set
						if(tmpPos==-1){
							selectedProteinSet.add(new Integer(i));
						}
//						if it needs to swap a protein in the clustering protein set 
						else{
							//mark that the removed protein becomes a none selected protein
							indicator[((Integer)selectedProteinSet.get(tmpPos)).intValue()]=0;

							//add ith protein into the cluster set
							selectedProteinSet.set(tmpPos,new Integer(i));
						}

						swap++;
						System.out.println(orginalValue);
						System.out.println("Current Protein Number:"+selectedProteinSet.size());
						System.out.println("weight:"+weight);
					}
				}//end of if(indicator[i]==0){

				//if ith protein is a selected protein
				else{
					//get index number of i , and delete it
					int selectedIndex=-1;

					// indicator[i]==1 guarantees that i is in the list, so selectedIndex is always
					// found.
					for(int j=0;j<selectedProteinSet.size();j++){
						int current=((Integer)selectedProteinSet.get(j)).intValue();
						if(current==i){
							selectedIndex=j;
							break;
						}
					}

					//if it is better not to use the selected proteins in the cluster set
					double tmp=getChangedObjectValue(orginalValue,selectedProteinSet,selectedIndex,-1);
					// A drop is applied only when its weighted gain is positive, and it may leave
					// the set empty.
					if(tmp>0){
						hasSwap=true;
						updateN_and_r(selectedProteinSet,selectedIndex,-1);
						indicator[i]=0;
						// remove(int) removes by position, not by Integer value.
						selectedProteinSet.remove(selectedIndex);
						selectedProteinSet.trimToSize();
						swap++;
						System.out.println(orginalValue);
						System.out.println("Current Protein Number:"+selectedProteinSet.size());
						System.out.println("weight:"+weight);
					}
				}//end of else if(indicator[i]==0){
			}//end of for(int i=0;i<TotalProteins;i++){
		}//end of while(hasSwap)

		//cluster process ending.
		
		
		//generate the result that store all the proteins in the clusters.
		int k=selectedProteinSet.size();

		//if there are k proteins in the set, then it will return k clusters of proteins.
		//each cluster has a significance proteins and several potential paralogs or orthologs
		Protein [][] result =new Protein[2][k];

		//filtering proteins
		int [] filtered=filterKProteins(selectedProteinSet,theta);

		//output the result
		for(int i=0;i<k;i++){
			result[0][i]=proteinSeq[((Integer)selectedProteinSet.get(i)).intValue()];
		 	if(filtered[i]==-1)
				result[1][i]=null;
			else
				result[1][i]=proteinSeq[((Integer)selectedProteinSet.get(i)).intValue()];
		}

		return result;

	}//clusteringProcess



	/**
	 * Recounts from zero, so it can be called on any set.
	 */
	public void computeAccumulatedMaskCounter(ArrayList selectedProteinSet){

		//initialize the accumulatedMaskCounter
		for(int i=0;i<accumulatedMaskCounter.length;i++){
			accumulatedMaskCounter[i]=0;
		}

		for(int i=0;i<selectedProteinSet.size();i++){
			ArrayList al=proteinExpPeaks[((Integer)selectedProteinSet.get(i)).intValue()];
			for(int j=0;j<al.size();j++){
				int expPos=((Integer)al.get(j)).intValue();
				accumulatedMaskCounter[expPos]++;
			}
		}

	}//computeAccumulatedMaskCounter

	public double computeNonZeroEntries(int [] accumulatedMaskCounter){
		double r=0;

		for(int i=0;i<accumulatedMaskCounter.length;i++){
			if(accumulatedMaskCounter[i]!=0)
				r++;
		}

		return r;
	}
	

	public double computeTotalThNum(ArrayList selectedProteinSet){
		double N=0;

		for (int i=0;i<selectedProteinSet.size();i++){
			N +=proteinThNumPeptides[((Integer)selectedProteinSet.get(i)).intValue()];
		}

		return N;
	}


	/**
	 * Picks two distinct random indices, using the Hashtable only as a set. With one protein the
	 * retry loop never ends, and with none nextInt throws.
	 */
	public ArrayList InitializeProteins(int TotalProteins){
		//We assume that there are at least 2 clusters in a result
		int k=2;

		ArrayList selectedProteinSet=new ArrayList();

		Hashtable ht=new Hashtable();

		for (int i=0;i<k;i++){
			Random r=new Random();
			int pos=r.nextInt(TotalProteins);

			Integer entry=(Integer)ht.get(new Integer(pos));
			while(entry!=null){
				pos=r.nextInt(TotalProteins);
				entry=(Integer)ht.get(new Integer(pos));
			}

			//put <pos, pos> in the Hashtable to indicate that
			//the protein in position pos is selected as a significant protein
			ht.put(new Integer(pos),new Integer(pos));
			selectedProteinSet.add(new Integer(pos));
		}
		return selectedProteinSet;
	}

	/*
	 * We need a quick evaluation method to accelerate the clustering process
	 */
	public double getChangedObjectValue(double originalValue, ArrayList selectedProteinSet,
	int selectedIndex,int nonSelectedProtein){

		// Evaluates a move without changing the counter. The arguments (-1, i) mean add, (j, -1)
		// mean drop and (j, i) mean swap. updateN_and_r must count increased and decreased the
		// same way, or the applied r and N will differ from the ones evaluated here.
		double N1=0;
		double N2=0;
		double decreased=0; //r1
		double increased=0;	//r2

		/*
		 * selectedIndex==-1 && nonSelectedProtein==-1 is impossible, so we don't
		 * consider it.
		 */

		//if it selectedIndex==-1 then we need to expand the size of cluster
		if(selectedIndex==-1){
			ArrayList a2=proteinExpPeaks[nonSelectedProtein];
			N1=0;
			N2=proteinThNumPeptides[nonSelectedProtein];
			int s2=a2.size();
			decreased=0; //r1
			increased=0;	//r2

			for(int i=0;i<s2;i++){
				int index2=((Integer)a2.get(i)).intValue();
				if(accumulatedMaskCounter[index2]==0)
					increased++;
			}
		}

		//if nonSelectedProtein=-1, then we don't need to expand the size of cluster,
		//the only thing we need to do is deleting any selected protein.
		//in this case, accumulatedMaskCounter cannot be changed.
		if(nonSelectedProtein==-1){
			ArrayList a1=proteinExpPeaks[((Integer)selectedProteinSet.get(selectedIndex)).intValue()];
			N1=proteinThNumPeptides[((Integer)selectedProteinSet.get(selectedIndex)).intValue()];
			N2=0;
			int s1=a1.size();
			decreased=0; //r1
			for (int i =0;i<s1;i++){
				int index1=((Integer)a1.get(i)).intValue();

				//a protein can become the new active protein only
				//if it can make the position that cannot match any observed score match some peptide.

				//In this case, since initially it is a accumulatedMaskCounter[index1] !=0 in linear programming
				//when it is removed from the active protein set, accumulatedMaskCounter[index1]==0
					if(accumulatedMaskCounter[index1]-1==0)
						decreased++;
			}
			increased=0;	//r2

		}

		//if we need to both delete one protein and expand the size of cluster
		if(selectedIndex!=-1&&nonSelectedProtein!=-1){
			ArrayList a1=proteinExpPeaks[((Integer)selectedProteinSet.get(selectedIndex)).intValue()];
			ArrayList a2=proteinExpPeaks[nonSelectedProtein];
			N1=proteinThNumPeptides[((Integer)selectedProteinSet.get(selectedIndex)).intValue()];
			N2=proteinThNumPeptides[nonSelectedProtein];
			int s1=a1.size();
			int s2=a2.size();
			decreased=0; //r1
			for (int i =0;i<s1;i++){
				int index1=((Integer)a1.get(i)).intValue();

				//a protein can become the new active protein only
				//if it can make the position that cannot match any observed score match some peptide.

				//In this case, since initially it is a accumulatedMaskCounter[index1] !=0 in linear programming
				//when it is removed from the active protein set, accumulatedMaskCounter[index1]==0, unless the incoming protein matches it too
					if(accumulatedMaskCounter[index1]-1==0&&!a2.contains(a1.get(i)))
						decreased++;
			}
			increased=0;	//r2
			for (int i =0;i<s2;i++){
				int index2=((Integer)a2.get(i)).intValue();
					if(accumulatedMaskCounter[index2]==0)
						increased++;
			}

		}

		double new_r= r+increased-decreased;
		double new_N=N+N2-N1;

		double newValue=getObjectiveValue(new_N,new_r);
		double delta=newValue-originalValue;

		// Weight only reshapes gains that are already positive. A gainful add loses weight and may
		// fall to zero or below, while a gainful drop gains weight. Losses and swaps pass through
		// unchanged.
		if(selectedIndex==-1&&delta>0)
			delta-=weight;
		if(nonSelectedProtein==-1&&delta>0)
			delta+=weight;

		return delta;

	}


	/**
	 * The score is -log(C(L,r) * P^r * Q^(L-r)), the negative log binomial probability that r of L
	 * peaks are hit. P is the chance that at least one of N peptides hits a given peak. A higher
	 * score means the match is less likely by chance.
	 */
	public double getObjectiveValue(double N_num,double r_num){

		double score=0;

		double Q=java.lang.Math.pow ( 1-pl,N_num);
		double P=1-java.lang.Math.pow( (1-pl),N_num);

		double log_L_r=0;
		// Uses C(L,r)=C(L,L-r) to shorten the loop. For L=5 and r=2, the sum is
		// log(5/2)+log(4/1)=log 10.
		double newr=java.lang.Math.min(r_num,L-r_num);

		//log of the binomial coefficient C(L, r)
		for (int i =0;i<newr;i++){
			log_L_r+=Math.log(L-i)-Math.log(newr-i);
		}


		score =-r_num*java.lang.Math.log( P );
		score -=(L-r_num)*java.lang.Math.log( Q );
		score -=log_L_r;

		return score;
	}


	/**
	 * Applies the move evaluated by getChangedObjectValue, counting from the counter's state
	 * before each change.
	 */
	public void updateN_and_r(ArrayList selectedProteinSet,int selectedIndex,int nonSelectedProtein){
		double N1=0;
		double N2=0;
		double decreased=0; //r1
		double increased=0;	//r2


		//if selectedIndex==-1 then we need to expand the size of cluster
		if(selectedIndex==-1){
			ArrayList a2=proteinExpPeaks[nonSelectedProtein];
			N1=0;
			N2=proteinThNumPeptides[nonSelectedProtein];
			int s2=a2.size();
			decreased=0; //r1
			increased=0;	//r2

			for(int i=0;i<s2;i++){
				int index2=((Integer)a2.get(i)).intValue();
				if(accumulatedMaskCounter[index2]==0)
					increased++;
				accumulatedMaskCounter[index2]++;
			}
		}

		//if nonSelectedProtein=-1, then we don't need to expand the size of cluster,
		//the only thing we need to do is deleting any selected protein.
		if(nonSelectedProtein==-1){
			ArrayList a1=proteinExpPeaks[((Integer)selectedProteinSet.get(selectedIndex)).intValue()];
			N1=proteinThNumPeptides[((Integer)selectedProteinSet.get(selectedIndex)).intValue()];
			N2=0;
			int s1=a1.size();
			decreased=0; //r1
			for (int i =0;i<s1;i++){
				int index1=((Integer)a1.get(i)).intValue();

				//a protein can become the new active protein only
				//if it can make the position that cannot match any observed score match some peptide.

				//In this case, since initially it is a accumulatedMaskCounter[index1] !=0 in linear programming
				//when it is removed from the active protein set, accumulatedMaskCounter[index1]==0
					if(accumulatedMaskCounter[index1]-1==0)
						decreased++;
				accumulatedMaskCounter[index1]--;
			}
			increased=0;	//r2

		}

		//if we need to both delete one protein and expand the size of cluster
		if(selectedIndex!=-1&&nonSelectedProtein!=-1){
			ArrayList a1=proteinExpPeaks[((Integer)selectedProteinSet.get(selectedIndex)).intValue()];
			ArrayList a2=proteinExpPeaks[nonSelectedProtein];
			N1=proteinThNumPeptides[((Integer)selectedProteinSet.get(selectedIndex)).intValue()];
			N2=proteinThNumPeptides[nonSelectedProtein];
			int s1=a1.size();
			int s2=a2.size();
			decreased=0; //r1
			for (int i =0;i<s1;i++){
				int index1=((Integer)a1.get(i)).intValue();

				//a protein can become the new active protein only
				//if it can make the position that cannot match any observed score match some peptide.

				//In this case, since initially it is a accumulatedMaskCounter[index1] !=0 in linear programming
				//when it is removed from the active protein set, accumulatedMaskCounter[index1]==0, unless the incoming protein matches it too
					if(accumulatedMaskCounter[index1]-1==0&&!a2.contains(a1.get(i)))
						decreased++;
			}
			increased=0;	//r2
			for (int i =0;i<s2;i++){
				int index2=((Integer)a2.get(i)).intValue();
					if(accumulatedMaskCounter[index2]==0)
						increased++;
			}

			//update the accumulatedMaskCounter
			for (int i =0;i<s1;i++){
				int index1=((Integer)a1.get(i)).intValue();
				accumulatedMaskCounter[index1]--;
			}

			for (int i =0;i<s2;i++){
				int index2=((Integer)a2.get(i)).intValue();
				accumulatedMaskCounter[index2]++;
			}
		}

		r= r+increased-decreased;
		N=N+N2-N1;
	}

	/**
	 * A selected protein is rejected once theta other proteins beat its own score, each scored
	 * only on the peaks it shares with that protein. With theta of 1 or less, the first stronger
	 * competitor is enough. Returns, per position in selectedProteinSet, the protein index or -1.
	 */
	public int[] filterKProteins(ArrayList selectedProteinSet,int theta){
		double [] score=new double[selectedProteinSet.size()];
		boolean [] significant =new boolean [selectedProteinSet.size()];

		//compare the score of a protein with its competitor
		for(int i=0;i<selectedProteinSet.size();i++){
			significant[i]=true;
			int counter=0;
			ArrayList al=proteinExpPeaks[((Integer)selectedProteinSet.get(i)).intValue()];
			double c_r=al.size();
			double c_N=proteinThNumPeptides[((Integer)selectedProteinSet.get(i)).intValue()];
			score[i]=getObjectiveValue(c_N,c_r);

			for(int j=0;j<proteinExpPeaks.length;j++){
				if(j!=((Integer)selectedProteinSet.get(i)).intValue()){
					ArrayList n_al=proteinExpPeaks[j];
					double n_r=intersection(al,n_al);
					double n_N=proteinThNumPeptides[j];
					double n_score=getObjectiveValue(n_N,n_r);

					if(n_score>score[i]){
						counter++;
						if(counter>=theta){
							significant[i]=false;
							break;
						}
					}

				}
			}

		}

		//filtering out the not significant proteins
			int [] res =new int [selectedProteinSet.size()];

			for(int i=0;i<selectedProteinSet.size();i++){
				res[i]=-1;
				if(significant[i]){
					res[i]=((Integer)selectedProteinSet.get(i)).intValue();
				}
			}

		return res;
	}



}
