/*
 * Generates ten sets of simulated data. Each run picks ten random database proteins with mass
 * between 30000 and 100000, digests them with at most one missed cleavage, and keeps peptide
 * masses from 800 to 4500. The simulator then writes the ground-truth, mixture-peak and
 * single-peak files for that run, and the search tests read these names back.
 */
package test;

import java.util.ArrayList;

import protein.Protein;

import simulation.BasicSimulator;

public class testSimulator
{
    //test whether the various simulation data files can be generated
    public static void main(String[] args)
    {
        String m_database = "uniprot_sprot.fasta";

        int numRandomData = 10;
        for (int r = 0; r < numRandomData; r++)
        {
            System.out.println("=========The " + r
                    + "th random run============");

            // randomly select proteins as ground truth
            // from database
            int numProteins = 10;
            BasicSimulator simulator = new BasicSimulator();
            
            double minMW=30000;
            double maxMW=100000;

            Protein[] result = simulator.randomSelectGroundTruthProteins(numProteins, m_database
                    ,minMW,maxMW);

            for(int i=0;i<result.length;i++)
            {
                // A name shorter than six characters makes substring throw, and nothing here
                // catches it, so main ends.
                System.out.println(result[i].getName().substring(0,6)+",the MW (molecular mass or weight):"+result[i].getMass());
            }

            // digest ground truth proteins to generate peptides
            double minMass=800;
            double maxMass=4500;
            int maximalMC = 1;
            String massType = "Monoisotopic";

            ArrayList[] digestionResult = simulator.digestGroundTruthProteins(result, maximalMC
                    , massType,minMass,maxMass);
            
             // Prints the size of each list returned by digestion, one line per list, to show what
             // digestion produced.
             for(int i=0;i<digestionResult.length;i++)
            {                
                System.out.println(digestionResult[i].size());
            }

            // Passed unchanged to generateSimulatedPeaks, together with the same mass range used
            // for digestion.
            double sequenceCoverage = 0.3;

            //for test the subtraction and SPA method
            double massDeviation = 0.02;
            String mtype = "Da";
            double combDistance = 0.01;
            double noisyLevel = 0.5;
            
            String subDirectory= "simulation_data\\";

            // Run r's file names start with r, matching the names testLosau, testSPA and
            // testSubtraction build for run r.
            String groundTruthFileName = subDirectory + r + "_ground_truth.txt";
            String mixturePeaksFilename = subDirectory + r + "_simulated_mixture_peaks.txt";
            String singlePeaksFileName = subDirectory + r + "_simulated_single_peaks.txt";

           
            simulator.generateSimulatedPeaks(result, digestionResult,
                sequenceCoverage, massDeviation, combDistance, minMass,
                maxMass, noisyLevel, groundTruthFileName,
                mixturePeaksFilename, singlePeaksFileName);
        }
    }
}
