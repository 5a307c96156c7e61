/*
 * Runs the Losak identifier on each of several simulated data sets stored as numbered files in one
 * directory and scores its reported proteins against that run's ground-truth list. Each run reads
 * a ground-truth name file and a peak file, calls clusteringProcess once, then scores both the
 * unfiltered and the filtered protein lists. Per-run precision, recall and F1 go to two CSV-style
 * result files. Averages over all runs are printed and appended to the same files.
 */
package test;

import algorithms.Losak;

import java.io.BufferedReader;
import java.io.BufferedWriter;
import java.io.File;
import java.io.FileReader;
import java.io.FileWriter;
import java.util.ArrayList;

import protein.Protein;

/**
 * This class is used for testing the performance of the Losak protein identification algorithm.
 * 
 *
 */
public class testLosak extends testBasicClass{
	/**
	 * Testing the performance of the Losak algorithm with simulation data.
	 * @param args
	 */
	public static void main(String[] args) {
		
		//parameters are specified here
        
		String m_database = "uniprot_sprot.fasta";
        String m_digest = "Trypsin";
        int m_maximalMC = 1;
        String m_massType = "Monoisotopic";
        double m_massTolerance = 0.02;
        String m_massToleranceType = "Da";
        String m_MZorMass="Mass";
        int initialHitThreshold=5;
        
        // The reported-protein count passed to Losak is set equal to the ground-truth count, and
        // it is also the recall denominator below.
        int numGroundTruthProteins=10;
        int numReportedProteins=numGroundTruthProteins;
        int theta=2;
        // File names are built by plain concatenation, so this prefix must end with a separator.
        // FileWriter does not create a missing directory, so opening the writers then fails.
        String subDirectory="simulation_data\\";
        int numRandomData=10;
        
        // Kept as doubles so the final division by numRandomData is not integer division: 37 found
        // over 10 runs gives 3.7.
        double identifiedProteins_before=0;
        double reported_before=0;
        
        double identifiedProteins_after=0;
        double reported_after=0;
        
        	File outputfile_before =    
   			     new File(subDirectory+"Losak_Result(no filtering).txt");  
        	File outputfile_after =    
      			     new File(subDirectory+"Losak_Result(after filtering).txt");  
        // Both writers share one try block, so any exception in any run skips all later runs and
        // the averages, and only prints a stack trace.
        try(BufferedWriter out_before=new BufferedWriter(new FileWriter(outputfile_before));
           	BufferedWriter out_after=new BufferedWriter(new FileWriter(outputfile_after))){
           	
           	double avg_precision_before=0;
    		double avg_recall_before=0;
    		double avg_F1_before=0;
    		
    		double avg_precision_after=0;
    		double avg_recall_after=0;
    		double avg_F1_after=0;
    		
        	for(int r=0;r<numRandomData;r++){
        		System.out.println("=========The "+r+"th random run============");
            	
            	// Run r reads files prefixed by its index, for example "0_ground_truth.txt" and
            	// "0_simulated_mixture_peaks.txt" for r = 0.
            	String groundTruthProteins=subDirectory+r+"_ground_truth.txt";
            	String simulationPeaks=subDirectory+r+"_simulated_mixture_peaks.txt";
            	
        		ArrayList mz=new ArrayList();
            	// No intensities are read, so an empty list is passed to Losak.
            	ArrayList intensity=new ArrayList();
            	
            	ArrayList gtNames=new ArrayList();
            	
            	//read ground truth proteins
      		  	File inputfileGroundTruth =    
      			     new File(groundTruthProteins);  
      			  BufferedReader gt=new BufferedReader(new FileReader(inputfileGroundTruth));
      			  String tuple="";
      			  // Each line is kept as one ground-truth name, which is later matched as a name
      			  // prefix.
      			  while((tuple=gt.readLine())!=null){
      				  gtNames.add(tuple);
      			  }
      			  gt.close();
      			  
      			File inputfilePeaks =    
     			     new File(simulationPeaks);  
     			BufferedReader peaks=new BufferedReader(new FileReader(inputfilePeaks));
     			while((tuple=peaks.readLine())!=null){
     				// Each line must parse as a double. A blank or non-numeric line throws
     				// NumberFormatException and ends every remaining run.
     				mz.add(new Double(tuple));
     			}
     			peaks.close();
            	
            	//Losak algorithm
            	Losak alg=new Losak(m_database,m_digest,m_maximalMC,m_massType,
            			m_massTolerance,m_massToleranceType,m_MZorMass,mz,intensity);		
            	
            	// result[0] is the unfiltered list and result[1] is read in parallel with it,
            	// where a null entry marks a protein that was filtered out.
            	Protein[][] result=alg.clusteringProcess(numReportedProteins,initialHitThreshold,theta);
            	
            	int counter=0;
            	System.out.println("====reported proteins before filtering:"+result[0].length+"====");
            	for(int i=0;i<result[0].length;i++){
            		// substring(0, 6) throws StringIndexOutOfBoundsException for a protein name
            		// shorter than six characters.
            		System.out.println(result[0][i].getName().substring(0, 6));
            		if(result[1][i]!=null){
            			counter++;
            		}
            	}
            	System.out.println("====reported proteins after filtering:"+counter+"====");
            	// The first pass counts the non-null filtered entries so this array can be sized
            	// exactly before the second pass copies them in order.
            	Protein[] res=new Protein[counter];
            	int index=0;
            	
            	for(int i=0;i<result[0].length;i++){
            		if(result[1][i]!=null){
            			System.out.println(result[1][i].getName().substring(0, 6));
            			res[index]=result[1][i];
            			index++;
            		}
            	}
            	System.out.println("====ground-truth proteins====");
            	String[] truth=new String[gtNames.size()];
            	for(int i=0;i<truth.length;i++){
            		truth[i]=(String)gtNames.get(i);
            		System.out.println(truth[i]);
            	}
            	
            	// A hit is counted for each reported protein whose name starts with a ground-truth
            	// string.
            	int numFoundThisTime_before=testTheQualityOfResults(result[0],truth);
    			identifiedProteins_before+=numFoundThisTime_before;
    			reported_before+=result[0].length;
    			
    			int numFoundThisTime_after=testTheQualityOfResults(res,truth);
    			identifiedProteins_after+=numFoundThisTime_after;
    			reported_after+=res.length;
    			
    			// With nothing reported precision is 0, as 0.0/0.0 would give NaN.
    			double Precision_before=result[0].length==0?0:((double)numFoundThisTime_before)/(double)(result[0].length);
    			// Example: 7 hits with numReportedProteins = 10 gives recall 0.7.
    			double Recall_before=((double)numFoundThisTime_before)/(double)numReportedProteins;
    			double F1_before=0;
    			// F1 stays 0 when either term is 0, which avoids 0/0. Example: precision 0.5 and
    			// recall 0.7 give 2*0.35/1.2 ≈ 0.583.
    			if((Precision_before!=0)&&(Recall_before!=0)){
    				F1_before=(2*Precision_before*Recall_before)/(Precision_before+Recall_before);
    			}
    			
    			double Precision_after=res.length==0?0:((double)numFoundThisTime_after)/(double)(res.length);
    			double Recall_after=((double)numFoundThisTime_after)/(double)numReportedProteins;
    			double F1_after=0;
    			if((Precision_after!=0)&&(Recall_after!=0)){
    				F1_after=(2*Precision_after*Recall_after)/(Precision_after+Recall_after);
    			}

    			// Per-run scores are summed here and divided by numRandomData only at the end, so
    			// every run has equal weight.
    			avg_precision_before+=Precision_before;
    			avg_recall_before+=Recall_before;
    			avg_F1_before+=F1_before;
    			
    			avg_precision_after+=Precision_after;
    			avg_recall_after+=Recall_after;
    			avg_F1_after+=F1_after;
    			
    			// One row per run in the form hits,reported,precision,recall,F1.
    			out_before.write(numFoundThisTime_before+","+result[0].length+","+Precision_before+","+Recall_before+","+F1_before+"\n");
        		
    			out_after.write(numFoundThisTime_after+","+res.length+","+Precision_after+","+Recall_after+","+F1_after+"\n");
        	}
    		System.out.println("========Average performance before filtering===");
    		// True positives and reported counts are averaged from their own totals, while
    		// precision, recall and F1 are averages of the per-run values.
    		System.out.println("Average True Positives:"+(identifiedProteins_before/numRandomData));
			System.out.println("Average Reported Proteins:"+(reported_before/numRandomData));
    		System.out.println("Average Precision:"+(avg_precision_before/numRandomData));
    		System.out.println("Average Recall:"+(avg_recall_before/numRandomData));
    		System.out.println("Average F1:"+(avg_F1_before/numRandomData));
    		
    		System.out.println("========Average performance after filtering===");
    		System.out.println("Average True Positives:"+(identifiedProteins_after/numRandomData));
			System.out.println("Average Reported Proteins:"+(reported_after/numRandomData));
    		System.out.println("Average Precision:"+(avg_precision_after/numRandomData));
    		System.out.println("Average Recall:"+(avg_recall_after/numRandomData));
    		System.out.println("Average F1:"+(avg_F1_after/numRandomData));
    		
    		
    		// The summary lines are appended after the per-run rows in the same file, so a reader
    		// of these files must stop parsing rows at the first line that starts with "Average".
    		out_before.write("Average True Positives:"+(identifiedProteins_before/numRandomData)+"\n");
			out_before.write("Average Reported Proteins:"+(reported_before/numRandomData)+"\n");
    		out_before.write("Average Precision:"+(avg_precision_before/numRandomData)+"\n");
    		out_before.write("Average Recall:"+(avg_recall_before/numRandomData)+"\n");
    		out_before.write("Average F1:"+(avg_F1_before/numRandomData)+"\n");
    		
    		
    		out_after.write("Average True Positives:"+(identifiedProteins_after/numRandomData)+"\n");
			out_after.write("Average Reported Proteins:"+(reported_after/numRandomData)+"\n");
    		out_after.write("Average Precision:"+(avg_precision_after/numRandomData)+"\n");
    		out_after.write("Average Recall:"+(avg_recall_after/numRandomData)+"\n");
    		out_after.write("Average F1:"+(avg_F1_after/numRandomData)+"\n");
    		
    		out_before.close();
    		out_after.close();
    		
        } catch (Exception e){
			e.printStackTrace();
		}       
        

	}

}
