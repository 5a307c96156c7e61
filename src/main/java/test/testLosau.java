/*
 * Runs the Losau clustering search over ten simulated mass lists and scores the proteins it
 * reports against the known ground truth, both before and after the algorithm's own filtering
 * step. Each run r reads r_ground_truth.txt for the true protein names and
 * r_simulated_mixture_peaks.txt for one mass per line. It then builds a Losau instance from the
 * fixed search settings and calls clusteringProcess. Row 0 of the returned array is scored as the
 * unfiltered list, and the non-null entries of row 1 are scored as the filtered list. Per-run true
 * positives, report size, precision, recall and F1 go to two result files, and their averages over
 * all runs are printed and appended to the same files.
 */
package test;

import algorithms.Losau;

import java.io.BufferedReader;
import java.io.BufferedWriter;
import java.io.File;
import java.io.FileReader;
import java.io.FileWriter;
import java.util.ArrayList;

import protein.Protein;

public class testLosau extends testBasicClass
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

        int initialHitThreshold =5;
        int numGroundTruthProteins = 10;
        // Recall below divides by this fixed 10, not by the number of lines read from the
        // ground-truth file, so a truth file with a different count changes what recall means.
        int numReportedProteins = numGroundTruthProteins;
        //this parameter could be 1 (
        // if neighbors only maps to #1 precursor),
        //could be 2( if neighbors may map to #1 precursor and #2 precursor)
        int theta = 2;
        double dk = 0.9;

        // Relative folder, with a backslash separator, that must hold the files testSimulator
        // writes; both result files are created here too.
        String subDirectory= "simulation_data\\";

        // Runs 0 to 9 are read, so files 0_ through 9_ must all exist. A missing one throws, and
        // the outer catch then stops every later run and skips the averages.
        int numRandomData = 10;
        // Running totals across runs; they hold sums until they are divided by numRandomData at
        // the end.
        double identifiedProteins_before=0;
        double reported_before=0;

        double identifiedProteins_after=0;
        double reported_after=0;

        File outputfile_before = new File(subDirectory
                + "Losau_Result(no filtering).txt");
        File outputfile_after = new File(subDirectory
                + "Losau_Result(after filtering).txt");
        // Both writers are opened before the first run, so each file is overwritten at start and
        // gets one CSV line per completed run, followed by the average lines.
        try (BufferedWriter out_before = new BufferedWriter(new FileWriter(
                    outputfile_before));
            BufferedWriter out_after = new BufferedWriter(new FileWriter(
                    outputfile_after)))
        {


            // Sums of per-run scores, so the printed averages are means of each run's precision,
            // recall and F1, not scores computed from pooled counts.
            double avg_precision_before=0;
            double avg_recall_before=0;
            double avg_F1_before=0;

            double avg_precision_after=0;
            double avg_recall_after=0;
            double avg_F1_after=0;

            for (int r = 0; r < numRandomData; r++)
            {
                System.out.println("=========The " + r
                        + "th random run============");
                String groundTruthProteins = subDirectory + r + "_ground_truth.txt";
                String simulationPeaks = subDirectory + r + "_simulated_mixture_peaks.txt";
                // Only masses are read, so this list is handed to Losau empty as the intensity
                // argument.
                ArrayList mz = new ArrayList();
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
                BufferedReader peaks = new BufferedReader(new FileReader(inputfilePeaks));
                while ((tuple = peaks.readLine()) != null)
                {
                    // Each line must parse as a double. A blank or non-numeric line throws
                    // NumberFormatException, which the outer catch turns into the end of all
                    // remaining runs.
                    mz.add(new Double(tuple));
                }
                peaks.close();

                Losau alg = new Losau(m_database, m_digest,
                        m_maximalMC, m_massType, m_massTolerance,
                        m_massToleranceType, m_MZorMass, mz, intensity);

                // Row 0 holds the unfiltered proteins. Row 1 is read at the same indices, with
                // null marking a protein the filtering dropped, so row 1 must be at least as long
                // as row 0.
                Protein[][] result = alg.clusteringProcess(initialHitThreshold,
                        dk, theta);

                //count how many results after filtering, and new array
                //only contain results after filtering
                int counter=0;
                System.out.println("====reported proteins before filtering:"+
                        result[0].length+"====");
                for(int i=0;i<result[0].length;i++)
                {
                    // Prints the first six characters of each name; a name shorter than six
                    // characters throws and ends the whole loop.
                    System.out.println(result[0][i].getName().substring(0, 6));

                    // This first pass only counts survivors, so res can be sized exactly before
                    // the second pass fills it in the same order.
                    if(result[1][i]!=null)
                    {
                        counter++;
                    }
                }
                System.out.println("====reported proteins after filtering:"+
                        counter+"====");
                Protein[]  res= new Protein[counter];
                int index=0;
                for(int i=0;i<result[0].length;i++)
                {
                    if(result[1][i]!=null)
                    {
                        System.out.println(result[1][i].getName().substring(0, 6));
                        res[index]=result[1][i];
                        index++;
                    }
                }

                System.out.println("====ground-truth proteins====");
                // Copies the raw lines, blank ones included, as the names testTheQualityOfResults
                // compares the reported proteins against.
                String[] truth = new String[gtNames.size()];
                for (int i = 0; i < truth.length; i++)
                {
                    truth[i] = (String) gtNames.get(i);
                    System.out.println(truth[i]);
                }


                // The returned count is used as the true positives for the unfiltered list; the
                // same call scores the filtered array next.
                int numFoundThisTime_before = testTheQualityOfResults(result[0], truth);
                identifiedProteins_before += numFoundThisTime_before;

                reported_before+=result[0].length;

                int numFoundThisTime_after = testTheQualityOfResults(res, truth);
                identifiedProteins_after += numFoundThisTime_after;

                reported_after+=res.length;

                // If nothing was reported, precision is 0, as 0 / 0.0 would give NaN.
                double Precision_before=result[0].length==0?0:numFoundThisTime_before/(double)result[0].length;
                // Recall needs no zero guard because its denominator is the constant 10.
                double Recall_before=numFoundThisTime_before/(double)numReportedProteins;
                double F1_before=0;
                // F1 stays 0 when either score is 0, which also avoids 0/0 when both are 0.
                if(Precision_before!=0&&Recall_before!=0)
                {
                    // Example: 7 hits among 12 reported give precision 7/12 ≈ 0.583 and recall
                    // 7/10 = 0.7, so F1 = 2·0.583·0.7/1.283 ≈ 0.636.
                    F1_before=2*Precision_before*Recall_before/(Precision_before+ Recall_before);
                }


                // An empty filtered list gives 0 here, just as an empty unfiltered list does
                // above.
                double Precision_after=res.length==0?0:numFoundThisTime_after/(double)res.length;
                double Recall_after=numFoundThisTime_after/(double)numReportedProteins;

                double F1_after=0;
                if(Precision_after!=0&&Recall_after!=0)
                {
                    F1_after=2*Precision_after*Recall_after/(Precision_after+ Recall_after);
                }

                avg_precision_before+=Precision_before;
                avg_recall_before+=Recall_before;
                avg_F1_before+=F1_before;

                avg_precision_after+=Precision_after;
                avg_recall_after+=Recall_after;
                avg_F1_after+=F1_after;

                // Line format is true positives, reported count, precision, recall and F1,
                // separated by commas.
                out_before.write(numFoundThisTime_before + "," +result[0].length+","
                        +Precision_before+"," +Recall_before+ ","+F1_before+  "\n");
                out_after.write(numFoundThisTime_after + "," + res.length+","
                        +Precision_after+"," +Recall_after+ ","+F1_after+  "\n");
            }
            // Averages divide by numRandomData, so they assume all ten runs finished; an exception
            // in any run skips this whole block.
            System.out.println("========Average performance before filtering===");
            System.out.println("Average True Positives:"
                    + identifiedProteins_before / numRandomData);
            System.out.println("Average Reported Proteins:"
                    + reported_before/numRandomData);
            System.out.println("Average Precision:"
                    + avg_precision_before/numRandomData);
            System.out.println("Average Recall:"
                    + avg_recall_before/numRandomData);
            System.out.println("Average F1:"
                    + avg_F1_before/numRandomData);

            System.out.println("========Average performance after filtering===");
            System.out.println("Average True Positives:"
                    + identifiedProteins_after / numRandomData);
            System.out.println("Average Reported Proteins:"
                    + reported_after/numRandomData);
            System.out.println("Average Precision:"
                    + avg_precision_after/numRandomData);
            System.out.println("Average Recall:"
                    + avg_recall_after/numRandomData);
            System.out.println("Average F1:"
                    + avg_F1_after/numRandomData);


            // The same averages are appended to each file after its per-run lines.
            out_before.write("Average True Positives:"
                    + identifiedProteins_before / numRandomData+"\n");
            out_before.write("Average Reported Proteins:"
                    + reported_before/numRandomData+"\n");
            out_before.write("Average Precision:"
                    + avg_precision_before/numRandomData+"\n");
            out_before.write("Average Recall:"
                    + avg_recall_before/numRandomData+"\n");
            out_before.write("Average F1:"
                    + avg_F1_before/numRandomData+"\n");


            out_after.write("Average True Positives:"
                    + identifiedProteins_after / numRandomData+"\n");
            out_after.write("Average Reported Proteins:"
                    + reported_after/numRandomData+"\n");
            out_after.write("Average Precision:"
                    + avg_precision_after/numRandomData+"\n");
            out_after.write("Average Recall:"
                    + avg_recall_after/numRandomData+"\n");
            out_after.write("Average F1:"
                    + avg_F1_after/numRandomData+"\n");

            out_before.close();
            out_after.close();
        }
        catch (Exception e)
        {
            e.printStackTrace();
        }

    }
}
