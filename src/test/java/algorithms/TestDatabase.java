package algorithms;

import java.io.File;
import java.io.FileWriter;
import java.io.IOException;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Random;

import protein.PeptideGenerator;
import protein.Protein;
import simulation.BasicSimulator;

/**
 * Small FASTA databases and peak lists for the tests.
 */
public class TestDatabase {

	/** A random sequence of the twenty amino acids, from the given generator. */
	public static String randomSequence(Random random, int length) {
		String residues = "GASPVTCLINDQKEMHFRYW";
		StringBuilder sb = new StringBuilder();
		for (int i = 0; i < length; i++) {
			sb.append(residues.charAt(random.nextInt(residues.length())));
		}
		return sb.toString();
	}

	/** Writes the sequences as db.fasta in dir, the i-th named P0000i, and returns its path. */
	public static String write(File dir, String[] sequences) throws IOException {
		File fasta = new File(dir, "db.fasta");
		FileWriter out = new FileWriter(fasta);
		for (int i = 0; i < sequences.length; i++) {
			out.write(">P" + (10000 + i) + "|SYN" + i + " synthetic protein\n" + sequences[i] + "\n");
		}
		out.close();
		return fasta.getPath();
	}

	/** The monoisotopic masses of the tryptic peptides of the sequence, up to one missed cleavage. */
	public static double[] theoreticalMasses(String sequence) {
		PeptideGenerator pg = new PeptideGenerator();
		pg.setMaxMissedCleavages(1);
		pg.setMassTable(PeptideGenerator.getMasses(true));
		pg.setDigest(1);
		return pg.getPeptideMasses(new Protein("T", sequence.getBytes()));
	}

	/** The ascending monoisotopic peptide masses in 800-4500 of the sequences, as the simulator digests them. */
	public static ArrayList peaks(String... sequences) {
		Protein[] proteins = new Protein[sequences.length];
		for (int i = 0; i < sequences.length; i++) {
			proteins[i] = new Protein("T" + i, sequences[i].getBytes());
		}
		ArrayList[] digested = new BasicSimulator().digestGroundTruthProteins(proteins, 1, "Monoisotopic", 800, 4500);
		ArrayList peaks = new ArrayList();
		for (int i = 0; i < digested.length; i++) {
			peaks.addAll(digested[i]);
		}
		Collections.sort(peaks);
		return peaks;
	}
}
