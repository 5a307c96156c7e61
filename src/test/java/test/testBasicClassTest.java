/*
 * Checks that testTheQualityOfResults counts one match per reported protein whose name starts with
 * a given prefix, so the duplicated P12345 counts twice.
 */
package test;

import static org.junit.Assert.assertEquals;

import org.junit.Test;

import protein.Protein;

public class testBasicClassTest {

	@Test
	public void countsOneMatchForEachReportedProteinAndPrefix() {
		Protein[] reported = {new Protein("P12345|A_SYN", new byte[0]), new Protein("Q99999|B_SYN", new byte[0]),
				new Protein("P12345|A_SYN", new byte[0])};
		// The two P12345 entries match and O00000 matches nothing, giving 2. Adding Q99999 as a
		// prefix gives 3.
		assertEquals(2, testBasicClass.testTheQualityOfResults(reported, new String[] {"P12345", "O00000"}));
		assertEquals(3, testBasicClass.testTheQualityOfResults(reported, new String[] {"P12345", "Q99999"}));
	}
}
