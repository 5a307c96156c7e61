package simulation;

import java.io.BufferedWriter;
import java.io.File;
import java.io.FileWriter;
import java.util.ArrayList;
import java.util.Hashtable;
import java.util.Iterator;
import java.util.Random;

import protein.FastaLoader;
import protein.PeptideGenerator;
import protein.Protein;

import weka.core.Utils;

/**
 * This is a basic class for generating simulated peaks.
 *
 */
public class BasicSimulator {
	
	/**
	 * Return a set of ground-truth proteins from the sequence database.
	 * @param numProteins
	 * @param m_database
	 * @param minMW
	 * @param maxMW
	 * @return
	 */
	public Protein[] randomSelectGroundTruthProteins(int numProteins,
			String m_database, double minMW, double maxMW){
		// Slots are filled in database order, not in the order positions are drawn.
		Protein[] result=new Protein[numProteins];
        
		FastaLoader loader = null;
	    try {
	    	File fastaFile=new File(m_database);
	      loader = new FastaLoader(fastaFile);

	    }catch (Exception x) {
	      x.printStackTrace(System.err);
	      // A database that cannot be opened gives null instead of an array.
	      return null;
	    }
		// Positions count from 0 in iteration order. The second pass below relies on the loader
		// yielding entries in that same order each time.
		Iterator it = loader.iterator();
	    
	    //mark the entries whose molecular weight is outside the given range
	    int proteinCounter = 0;
	    Hashtable prohibitedPos=new Hashtable();
	    
	    while (it.hasNext()) {
	      Protein p = (Protein) it.next();
	      


	
	      double MW=p.getMass();
	      if((MW<minMW)||(MW>maxMW)){
    	  	// Key and value are both the entry position; only the key's presence is checked.
    	  	prohibitedPos.put(new Integer(proteinCounter), new Integer(proteinCounter));
          }

	      proteinCounter++;
	  }
	    System.out.println("The numner of prohibited entries is:"+prohibitedPos.size());

	    //randomly select certain number of proteins as ground truth
	    Hashtable ht=new Hashtable();
	    // numProteins must not exceed the number of entries inside the mass range, or the redraw
	    // loop can never finish. An empty database makes nextInt(0) throw.
	    for(int i=0;i<numProteins;i++){
	    	Random r=new java.util.Random();
	    	int pos=r.nextInt(proteinCounter);
	    	Integer entry=(Integer)ht.get((new Integer(pos)));
	    	Integer pEntry=(Integer)prohibitedPos.get((new Integer(pos)));
	    	// Redraw until the position is neither already chosen nor outside the mass range, so
	    	// all chosen positions are distinct.
	    	while((entry!=null)||(pEntry!=null)){
	    		pos=r.nextInt(proteinCounter);	
	    		entry=(Integer)ht.get((new Integer(pos)));	
	    		pEntry=(Integer)prohibitedPos.get((new Integer(pos)));
	    	}
	    	ht.put(new Integer(pos), new Integer(pos));
	    }
	    // Second pass over the database copies each entry whose position was chosen.
	    Iterator newit = loader.iterator();
	    int index=0;
	    int numFound=0;
	    while (newit.hasNext()) {
	    	Protein p = (Protein) newit.next();
	    	
	    	  if(ht.get(new Integer(index))!=null){
	    		  	result[numFound]=new Protein(p.getHeader(), p.getBytes());
	    			numFound++;
	    	  }
	    	  index++;
	    	
	    	 
	    }
		return result;
	}

	/**
	 * Digest the ground-truth proteins to generate the theoretical parent masses for the proteins.
	 * @param groundTruthProteins
	 * @param maximalMC
	 * @param massType
	 * @param minMass
	 * @param maxMass
	 * @return
	 */
	public ArrayList[] digestGroundTruthProteins(Protein[] groundTruthProteins,int maximalMC,String massType,double minMass, double maxMass){
		int numProteins=groundTruthProteins.length;
		// Entry i holds the peptide masses of groundTruthProteins[i].
		ArrayList[] digestionResult=new ArrayList[numProteins]; 
		for(int i=0;i<numProteins;i++){
			digestionResult[i]=new ArrayList();
		}
		PeptideGenerator pg=new PeptideGenerator();
        pg.setMaxMissedCleavages(maximalMC);
        // Monoisotopic masses by default. Only the exact string "Avarage" switches to the other
        // table.
        double[] massTab = PeptideGenerator.getMasses(true);
        if(massType.equals("Avarage")){
            massTab = PeptideGenerator.getMasses(false);
        }
        pg.setMassTable(massTab);
        pg.setDigest(1);
        for(int i=0;i<numProteins;i++){
        	double[] massesTh = pg.getPeptideMasses(groundTruthProteins[i]);
        	int size=massesTh.length;
        	for(int j=0;j<size;j++){
        		// Both bounds are inclusive; peptides outside [minMass, maxMass] are dropped.
        		if((massesTh[j]<minMass)||(massesTh[j]>maxMass)){
        			
        		}else{
	        			digestionResult[i].add(new Double(massesTh[j]));
        		}
        	}
        }

        return digestionResult;
	}

	/**
	 * Given the ground-truth proteins, or the theoretical parent mass values,
	 * generate simulated peaks according to a set of parameters.
	 * @param groundTruthProteins
	 * @param digestionResult
	 * @param sequenceCoverage
	 * @param massDeviation
	 * @param combDistance
	 * @param minMass
	 * @param maxMass
	 * @param noiseLevel
	 * @param groundTruthFileName
	 * @param mixturePeaksFilename
	 * @param singlePeaksFileName
	 * @return
	 */
	public ArrayList generateSimulatedPeaks(Protein[] groundTruthProteins,
			ArrayList[] digestionResult,
			double sequenceCoverage,
			double massDeviation,
			double combDistance,
			double minMass, 
			double maxMass,
			double noiseLevel,
			String groundTruthFileName, String mixturePeaksFilename, String singlePeaksFileName){
		ArrayList peaks=new ArrayList();
		int size=digestionResult.length;
		String[] singleProteinPeaks=new String[size];
		
		//use the sequence coverage to selection certain percentage of peaks and add the Gaussian error (massDeviation)
    	Random r=new java.util.Random();
    	Random dev=new java.util.Random();
    	for(int i=0;i<size;i++){
    		singleProteinPeaks[i]="";
    		// The peptide is kept when a draw in [0, size) is at most threshold, so the keep
    		// chance is (threshold+1)/size. For example, 10 peptides with coverage 0.5 give
    		// threshold 5 and a chance of 6/10. Coverage 1.0 keeps every peptide.
    		int threshold=(int)(digestionResult[i].size()*sequenceCoverage);
    		for(int j=0;j<digestionResult[i].size();j++){
    			int rnum=r.nextInt(digestionResult[i].size());
    			if(rnum<=threshold){
            		double originalValue=((Double)digestionResult[i].get(j)).doubleValue();
            		
            		// Gaussian error with standard deviation massDeviation.
            		double delta=massDeviation*dev.nextGaussian();
            		
            		peaks.add(new Double(originalValue+delta));
            		// Each protein's line is comma-separated with a trailing comma and holds the
            		// uncombined values.
            		singleProteinPeaks[i]=singleProteinPeaks[i]+(originalValue+delta)+",";
            	}
    		}
    		
        	
    	}
    	
    	//generate noisy peaks based on the size of real peaks
    	double x=peaks.size();
    	// Sets the noise share of all peaks to noiseLevel. For example, 90 real peaks at 0.1 give
    	// 90*0.1/0.9 = 10 noisy peaks out of 100. noiseLevel must be below 1.
    	int numNoisyPeaks=(int)((x*noiseLevel)/(1-noiseLevel));
    	
    	Random noise=new Random();
    	//noisy peaks randomly distributed among the given mass range
    	for(int i=0;i<numNoisyPeaks;i++){
    		// Uniform in [minMass, maxMass).
    		double nmz=(maxMass-minMass)*noise.nextDouble()+minMass;
    		peaks.add(new Double(nmz));
    	}
    	double[] mzValues=new double[peaks.size()];
    	for(int i=0;i<peaks.size();i++){
    		mzValues[i]=((Double)peaks.get(i)).doubleValue();
    	}
    	
    	// Returns indices in ascending order of value; mzValues itself keeps its order.
    	int[] pos=Utils.sort(mzValues);
    	
    	//combine the peak values according to the combDistance
    	peaks.clear();
    	// At least one peak is required here, otherwise pos[0] throws.
    	peaks.add(new Double(mzValues[pos[0]]));
    	for(int i=1;i<pos.length;i++){
    		// Each gap is measured to the previous sorted value, not to the last kept one. With
    		// combDistance 0.1, the values 100.0, 100.08 and 100.16 leave only 100.0.
    		if(mzValues[pos[i]]-mzValues[pos[i-1]]>combDistance){
        		peaks.add(new Double(mzValues[pos[i]]));

    		}
    	}
    	
    	//write the ground-truth names, the mixture peaks and the peaks of each protein
		  File outputfileGroundTruth =    
			     new File(groundTruthFileName);  
		  File outputfileMxturePeaks =    
			     new File(mixturePeaksFilename);  
		  File outputfileSinglePeaks =    
			     new File(singlePeaksFileName);  
    	try(BufferedWriter gt=new BufferedWriter(new FileWriter(outputfileGroundTruth));
		  BufferedWriter mixture=new BufferedWriter(new FileWriter(outputfileMxturePeaks));
		  BufferedWriter single=new BufferedWriter(new FileWriter(outputfileSinglePeaks))){

		  for(int i=0;i<groundTruthProteins.length;i++){
			  // Only the first six characters of the name are written. The tests match reported
			  // names against these prefixes. Names shorter than six characters throw.
			  gt.write(groundTruthProteins[i].getName().substring(0, 6)+"\n");
		  }
		  gt.close();
		  for(int i=0;i<peaks.size();i++){
			  mixture.write(((Double)peaks.get(i)).toString()+"\n");
		  }
		  mixture.close();
		
		  for(int i=0;i<singleProteinPeaks.length;i++){
			  single.write(singleProteinPeaks[i]+"\n");
		  }
		  single.close();
	     
	    }catch(Exception e){
          // A failed write leaves the later files unwritten, but the combined peaks are still
          // returned.
          e.printStackTrace();
    	}
		return peaks;
	}
	


}
