package protein;

/**
 * One entry of a protein sequence database.
 */
public class Protein {
	String m_header;
	byte[] m_bytes;

	/**
	 * @param header the FASTA title line without its '>'
	 * @param bytes the one-letter amino-acid sequence
	 */
	public Protein(String header, byte[] bytes){
		m_header = header;
		m_bytes = bytes;
	}

	public String getHeader(){
		return m_header;
	}

	public byte[] getBytes(){
		return m_bytes;
	}

	public void setHeader(String header){
		m_header = header;
	}

	public void setBytes(byte[] bytes){
		m_bytes = bytes;
	}

	/**
	 * The first word of the header. For an accession-first header its first six characters are
	 * the accession.
	 */
	public String getName(){
		return m_header.trim().split("\\s+", 2)[0];
	}

	/**
	 * The molecular weight in Da: the average masses of the residues plus one water.
	 */
	public double getMass(){
		double[] massTab = PeptideGenerator.getMasses(false);
		double mass = massTab[PeptideGenerator.WATER];
		for (int i = 0; i < m_bytes.length; i++) {
			mass += massTab[m_bytes[i]];
		}
		return mass;
	}
}
