/*
 * Runs the Subtraction search over ten simulated mass lists and counts how many of its reported
 * proteins appear in each run's ground truth. Run r reads the truth names and masses that
 * testSimulator wrote for r, builds a Subtraction instance from fixed search settings, and
 * requests numReportedProteins proteins. The hit count from testTheQualityOfResults is written per
 * run to Subtraction_Result.txt. After the loop, the mean count and a single hit ratio are printed
 * and appended to that file.
 */
package test;

import algorithms.Subtraction;

import java.io.BufferedReader;
import java.io.BufferedWriter;
import java.io.File;
import java.io.FileReader;
import java.io.FileWriter;
import java.util.ArrayList;

import protein.Protein;

public class testSubtraction extends testBasicClass
{
    public static void main(String[] args)
    {
        String m_database = "uniprot_sprot.fasta";
        String m_digest = "Trypsin";
        int m_maximalMC = 1;
        String m_massType = "Monoisotopic";
        double m_massTolerance = 0.02;
        String m_massToleranceType = "Da";
        //experimental error
        String m_MZorMass = "Mass";

        int numGroundTruthProteins = 10;
        // Sets how many proteins proteinSearch must report and serves as the per-run denominator
        // of the final ratio.
        int numReportedProteins = numGroundTruthProteins;
        String subDirectory= "simulation_data\\";

        int numRandomData = 10;
        int identifiedProteins=0;
        File outputfile = new File(subDirectory
                + "Subtraction_Result.txt");
        try (BufferedWriter out = new BufferedWriter(new FileWriter(
                    outputfile)))
        {
            for (int r = 0; r < numRandomData; r++)
            {
                System.out.println("=========The " + r
                        + "th random run============");
                String groundTruthProteins = subDirectory + r + "_ground_truth.txt";
                String simulationPeaks = subDirectory + r + "_simulated_mixture_peaks.txt";
                ArrayList mz = new ArrayList();
                // Left empty, since the peaks file carries only masses; Subtraction receives it as
                // the intensity list.
                ArrayList intensity = new ArrayList();

                ArrayList gtNames = new ArrayList();

                File inputfileGroundTruth = new File(groundTruthProteins);
                BufferedReader gt = new BufferedReader(new FileReader(
                        inputfileGroundTruth));
                String tuple = "";
                while ((tuple = gt.readLine()) != null)
                {
                    gtNames.add(tuple);
                }
                gt.close();

                File inputfilePeaks = new File(simulationPeaks);
                BufferedReader peaks = new BufferedReader(new FileReader(
                        inputfilePeaks));
                while ((tuple = peaks.readLine()) != null)
                {
                    // Each peaks line must parse as a double. Otherwise the outer catch ends all
                    // remaining runs.
                    mz.add(new Double(tuple));
                }
                peaks.close();

                Subtraction alg = new Subtraction(m_database, m_digest,
                        m_maximalMC, m_massType, m_massTolerance,
                        m_massToleranceType, m_MZorMass, mz, intensity
                        );

                // Asks for exactly numReportedProteins proteins, which is what lets the final
                // ratio stand for precision as well as recall.
                Protein[] result = alg.proteinSearch(numReportedProteins);

                System.out.println("====reported proteins====");
                for (int i = 0; i < result.length; i++)
                {
                    // Names must have at least six characters, or substring throws and the outer
                    // catch ends every remaining run.
                    System.out.println(result[i].getName().substring(0, 6));
                }

                System.out.println("====ground-truth proteins====");
                String[] truth = new String[gtNames.size()];
                for (int i = 0; i < truth.length; i++)
                {
                    truth[i] = (String) gtNames.get(i);
                    System.out.println(truth[i]);
                }

                // The count is used as this run's true positives, written on its own line, and
                // added to the total.
                int numFoundThisTime = testTheQualityOfResults(result, truth);
                out.write(numFoundThisTime + "\n");
                identifiedProteins += numFoundThisTime;
            }
            System.out.println("Average Identifications:"
                    + (double) identifiedProteins / numRandomData);
            // Example: 58 hits over 10 runs of 10 give 58/100 = 0.58. With equal report and truth
            // sizes, precision, recall and F1 all equal this value.
            System.out.println("Average F1/Recall/Precision:"
                    + identifiedProteins/((double)numRandomData * numReportedProteins) + "\n");

            out.write("Average Identifications:"
                    + (double)identifiedProteins / numRandomData+ "\n");
            out.write("Average F1/Recall/Precision:"
                    + identifiedProteins/((double)numRandomData * numReportedProteins) + "\n");

            out.close();
        }
        catch (Exception e)
        {
            e.printStackTrace();
        }
    }

}
