package algorithms;

import java.util.ArrayList;
import java.util.Hashtable;
import java.util.Random;

import protein.Protein;

import weka.core.Utils;

/**
 * This is the implementation of stochastic search algorithm for protein inference.
 * 
 * The primary idea of this algorithm is to choose proteins that maximize some
 * performance function f (let's assume function f is a performance for finding
 * an optimal set of proteins). We need to find optimal set of proteins to
 * find one optimal solution with maximal performance value of a function (any of
 * existing equivalent solutions). There may exist more than one solution to the
 * given problem.
 * 
 * As we can't test each candidate set we need to use some efficient evaluation.
 * Stochastic search algorithm is based on random change of one chosen element
 * from one chosen set (current consecutive optimal candidate solution). If this
 * operation results in better value of function f, then according to hill-climbing
 * algorithm we chose a new solution. This is done until we can't change anything
 * in the current solution by manipulating a single protein in a single set.
 */

public class Losak extends BasicAlgSingleScan {
	
	public Losak(String database, String digest, int maximalMC,
                 String massType, double massTolerance, String massToleranceType,
                 String MZorMass, ArrayList mz, ArrayList intensity){
		super(database, digest, maximalMC, massType, massTolerance, massToleranceType, MZorMass, mz, intensity);		
	}
	
	/**
	 * Field initializers run after the superclass constructor, so mzValues is already filled here.
	 * Each entry counts the selected proteins that match that peak.
	 */
	int[] accumulatedMaskCounter = new int[this.mzValues.length]; 
	double r;
	double N;

	double pl;
	double L = this.mzValues.length;

	/**
	 * Hill climbing over sets of k candidates: an unselected protein is swapped in whenever its
	 * best replacement raises the objective. Row 0 of the result holds the final set. Row 1 holds
	 * the same set, with null for proteins that filterKProteins drops. Needs 1 <= k <= candidate
	 * count.
	 */
	public Protein[][] clusteringProcess( int k, int initialHitThreshold, int theta) {
		this.buildConnectionMatrix(initialHitThreshold);
		
		int TotalProteins = proteinSeq.length;	
		//Initialize k proteins
		int[] selectedProteinSet = InitializeProteins(k, TotalProteins);
		//compute accumulatedMaskCounter
		computeAccumulatedMaskCounter(selectedProteinSet);
		
		//compute nonzero entries r
		r = computeNonZeroEntries(accumulatedMaskCounter);
		//compute total theorical number
		N = computeTotalThNum(selectedProteinSet);
		
		// pl uses the full peak range. getObjectiveValue reads pl, so it must be set before the
		// search.
		int maxIndex = Utils.maxIndex(this.mzValues);
		int minIndex = Utils.minIndex(this.mzValues);
		double massRange = this.mzValues[maxIndex] - this.mzValues[minIndex];

		// calculate constant pl
		if (m_massToleranceType.equals("Da")) {
			pl = 2.0 * m_massTolerance / massRange; 
		} else {
			pl = 2.0 * m_massTolerance / (1000.0 * massRange);
		}
		
		// Marks the selected proteins so that only unselected ones are tried as replacements.
		int[] indicator = new int[TotalProteins];
		for (int i = 0; i < indicator.length; i++) {
			indicator[i] = 0;
		}
		for (int i = 0; i < selectedProteinSet.length;i++) {
			indicator[selectedProteinSet[i]] = 1;
		}
		//objective value -Piums = -r * Math.log(P) - (L - r) * Math.log(Q) - log_L_r
		
		boolean hasSwap = true;
		int iteration = 0;
		int swap = 0;
		while (hasSwap) {
			hasSwap = false;
			iteration++;System.out.println(iteration);
			for (int i = 0; i < TotalProteins; i++) {
				if (indicator[i] != 0) {
					// if P_i already in the set
					continue;
				}
				// Recomputed for each i because an earlier swap may have changed r and N.
				double orginalValue = getObjectiveValue(N, r);
				
				//compute the biggest changed for given i
				double tmp = -Double.MAX_VALUE;
				int tmpPos = -1;
				for (int j = 0; j < k; j++) {
					double cur = getChangedObjectValue(orginalValue,selectedProteinSet,j,i);
					if (tmp < cur) {
						tmp = cur;
						tmpPos = j;
					}
				}
				//if the biggest changed increases the orginal objective function Value
				//			replace jth protein in K proteins set by ith protein;
				//			update accumulatedMaskCounter;
				//			update r and N;
				//			set hasSwap flag;
				if (tmp > 0) {
					hasSwap = true;
					// Must run before selectedProteinSet[tmpPos] is overwritten, since it reads
					// the outgoing protein.
					updateN_and_r(selectedProteinSet,tmpPos,i);
					indicator[i] = 1;
					indicator[selectedProteinSet[tmpPos]] = 0;
					selectedProteinSet[tmpPos] = i;
					swap++;
					System.out.println(orginalValue);
				}
			}
		}
		//filter the K proteins
		Protein[][] result = new Protein [2][k];
		int[] filtered = filterKProteins(selectedProteinSet, theta);
		for (int i = 0; i < k; i++) {
			result[0][i] = this.proteinSeq[selectedProteinSet[i]];
			if (filtered[i] == -1) {
				result[1][i] = null;
			} else {
				result[1][i] = this.proteinSeq[selectedProteinSet[i]];
			}
		}
		return result;	
	}
	
	public void computeAccumulatedMaskCounter(int[] selectedProteinSet) {
		for (int i = 0; i < accumulatedMaskCounter.length; i++) {
			accumulatedMaskCounter[i] = 0;
		}
		for (int i = 0; i < selectedProteinSet.length; i++) {
			ArrayList al = this.proteinExpPeaks[selectedProteinSet[i]];
			for (int j = 0; j < al.size(); j++) {
				int expPos = (Integer) al.get(j);
				accumulatedMaskCounter[expPos]++;
			}
		}
	}
	
	public double computeNonZeroEntries(int[] accumulatedMaskCounter) {
		double r = 0;
		for (int i = 0; i < accumulatedMaskCounter.length; i++) {
			if(accumulatedMaskCounter[i] == 0) {
				continue;
			} else {
				r++;
			}
		}
		return r;
	}
	
	public double computeTotalThNum(int[] selectedProteinSet) {
		double N = 0;
		for (int i = 0; i < selectedProteinSet.length; i++) {
			N += this.proteinThNumPeptides[selectedProteinSet[i]];
		}
		return N;
	}
	
	/**
	 * Draws k distinct indices by rejection. With k above TotalProteins this never ends, and
	 * TotalProteins 0 makes nextInt throw.
	 */
	public int[] InitializeProteins(int k,int TotalProteins) {
		int[] selectedProteinSet=new int[k];
		Hashtable ht=new Hashtable();
		Random r;
		for (int i=0; i< k; i++) {
			r=new Random();
			int pos=r.nextInt(TotalProteins);
			Integer entry=(Integer)ht.get(new Integer(pos));
			while(entry!=null) {
				pos=r.nextInt(TotalProteins);
				entry=(Integer)ht.get(new Integer(pos));
			}
			ht.put(new Integer(pos),new Integer(pos));
			selectedProteinSet[i]=pos;
		}
		return selectedProteinSet;	
	}
	
	/**
	 * Returns the change in the objective for replacing slot selectedIndex with
	 * nonSelectedProtein, read from the counters without changing them. A counter of 1 means the
	 * outgoing protein alone covers the peak, which stays covered if the incoming protein matches
	 * it too. A counter of 0 means the incoming protein newly covers it.
	 */
	public double getChangedObjectValue(double originalValue,int[] selectedProteinSet,int selectedIndex,int nonSelectedProtein) {
		ArrayList a1 = proteinExpPeaks[selectedProteinSet[selectedIndex]];
		ArrayList a2 = proteinExpPeaks[nonSelectedProtein];
		double N1 = this.proteinThNumPeptides[selectedProteinSet[selectedIndex]];
		double N2 = this.proteinThNumPeptides[nonSelectedProtein];
		int s1 = a1.size();
		int s2 = a2.size();
		int decreased = 0;
		for (int i = 0; i < s1; i++) {
			int index1 = (Integer)(a1.get(i));
			if ((accumulatedMaskCounter[index1] - 1) == 0 && !a2.contains(a1.get(i))) {
				decreased++;
			}
		}
		int increased = 0;
		for (int i = 0; i < s2; i++) {
			int index2 = (Integer)(a2.get(i));
			if ((accumulatedMaskCounter[index2]) == 0) {
				increased++;
			}
		}
		double new_r = r + increased - decreased;
		double new_N = N + N2 - N1;
		double newValue = getObjectiveValue(new_N,new_r);
		double delta = newValue - originalValue;
		return delta;
	}	
			
	/**
	 * Uses the same counts as getChangedObjectValue, then applies them to r, N and the counters,
	 * so both methods must stay in step.
	 */
	public void updateN_and_r(int[] selectedProteinSet,int selectedIndex,int nonSelectedProtein) {
		ArrayList a1 = proteinExpPeaks[selectedProteinSet[selectedIndex]];
		ArrayList a2 = proteinExpPeaks[nonSelectedProtein];
		double N1 = this.proteinThNumPeptides[selectedProteinSet[selectedIndex]];
		double N2 = this.proteinThNumPeptides[nonSelectedProtein];
		int s1 = a1.size();
		int s2 = a2.size();
		int decreased = 0;
		for (int i = 0; i < s1; i++) {
			int index1 = (Integer)(a1.get(i));
			if ((accumulatedMaskCounter[index1] - 1) == 0 && !a2.contains(a1.get(i))) {
				decreased++;
			}
		}
		int increased = 0;
		for (int i = 0; i < s2; i++) {
			int index2 = (Integer)(a2.get(i));
			if ((accumulatedMaskCounter[index2]) == 0) {
				increased++;
			}
		}
		r = r + increased - decreased;
		N = N + N2 - N1;
		for (int i = 0; i < s1; i++) {
			int index1 = (Integer)(a1.get(i));
			accumulatedMaskCounter[index1] = accumulatedMaskCounter[index1] - 1;  
		}
		for (int i = 0; i < s2; i++) {
			int index2 = (Integer)(a2.get(i));
			accumulatedMaskCounter[index2] = accumulatedMaskCounter[index2] + 1; 
		}
	}
	
	/**
	 * Same formula as PiumsScore, with pl and L taken from the fields.
	 */
	public double getObjectiveValue(double N_num, double r_num) {
		double score = 0.0;
		// Q = (1 - pl)^N
		double Q = Math.pow(1.0 - pl, N_num);
		// P = 1 - Q
		double P = 1 - Q;
		// log of the binomial coefficient C(L, r)
		double log_L_r = 0.0;
		double newr = Math.min(r_num, L - r_num);
		for (int i = 0; i < newr; i++) {
			log_L_r += Math.log(L - i) - Math.log(newr -i);
		}
		// compute PIUMS score
		score = - r_num * Math.log(P) - (L - r_num) * Math.log(Q) - log_L_r;
		return score;
	}

	/**
	 * Marks a selected protein -1 when at least topk other candidates score higher on just the
	 * peaks it matched. With topk 1, a single such candidate drops it.
	 */
	public int[] filterKProteins(int[] selectedProteinSet, int topk) {
		double[] score = new double [selectedProteinSet.length];
		boolean[] significant = new boolean[selectedProteinSet.length];
		for (int i = 0; i < selectedProteinSet.length; i++) {
			int counter = 0;
			significant[i] = true;
			ArrayList al = proteinExpPeaks[selectedProteinSet[i]];
			double c_r = al.size();
			double c_N = this.proteinThNumPeptides[selectedProteinSet[i]];
			score[i] = getObjectiveValue(c_N,c_r);

			for (int j = 0; j < this.proteinExpPeaks.length; j++) {
				if (j == selectedProteinSet[i]) {
					continue;
				}
				ArrayList n_al = proteinExpPeaks[j]; 
				double n_r = intersection(al, n_al);
				double n_N = this.proteinThNumPeptides[j];
				double n_score = getObjectiveValue(n_N,n_r);
				if (n_score > score[i]) {
					if (++counter >= topk) {
						significant[i] = false;
						break;
					}		
				}
			}
		}
		int[] res = new int[selectedProteinSet.length];
		for (int i = 0; i < selectedProteinSet.length; i++) {
			res[i] = -1;
			if(significant[i]) {
				res[i] = selectedProteinSet[i];
			}
		}
		return res;
	}
}
