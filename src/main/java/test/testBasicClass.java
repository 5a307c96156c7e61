package test;

import protein.Protein;

/**
 * This is the basic class for checking the results of protein identification algorithms.
 *
 */
public class testBasicClass {

	/**
	 * Given the reported proteins and the ground truth proteins, examine the results and identify the correct ones in the reported set.
	 * @param reportedProteins
	 * @param groundTruthProteins
	 * @return
	 */
	public static int testTheQualityOfResults(Protein[] reportedProteins, String[] groundTruthProteins){
		// Counts matching pairs. A reported protein matching several prefixes, or reported twice,
		// counts once per match.
		int counter=0;
		for(int i=0;i<reportedProteins.length;i++){
			Protein p=reportedProteins[i];
			for(int j=0;j<groundTruthProteins.length;j++){
				if(p.getName().startsWith(groundTruthProteins[j]))
					counter++;
			}
		}
		System.out.println("Number of true proteins found:"+counter);
		return counter;
	}
}
