/*
 * Builds a fresh 2x2 matrix M before each test, then drives the Mat* functions by matrix name, so
 * every matrix lives in runtime state keyed by its name and is shared across calls. A calculation
 * writes its result to a target name given as its last argument, and the result is read back
 * element by element or as separated text. The failing calls shown return False or 0 instead of
 * throwing, and MatErreur on the matrix gives the code.
 */
package fr.pcsoft.wdjava.api;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.Application;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

/**
 * Matrices (Mat* functions): named matrices of reals, rows and columns from 1, growing when written; then the
 * calculations and the error codes of MatErreur.
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class WDAPIMatriceTest
{
	private static final double EPSILON = 1e-9;

	@Before
	public void setUp() throws Exception
	{
		RuntimeSupport.start();
		// M = | 4 7 |
		//     | 2 6 |
		assertTrue(WDAPIMatrice.matCree("M").getBoolean());
		// Arguments are name, value, row, column: this writes 4 at row 1, column 1.
		WDAPIMatrice.matEcrit("M", 4, 1, 1);
		WDAPIMatrice.matEcrit("M", 7, 1, 2);
		WDAPIMatrice.matEcrit("M", 2, 2, 1);
		WDAPIMatrice.matEcrit("M", 6, 2, 2);
	}

	@Test
	public void writeAndRead()
	{
		assertTrue(WDAPIMatrice.matExiste("M").getBoolean());
		assertEquals(2, WDAPIMatrice.matNbLigne("M").getInt());
		assertEquals(2, WDAPIMatrice.matNbColonne("M").getInt());
		assertEquals(7.0, WDAPIMatrice.matLit("M", 1, 2).getDouble(), EPSILON);
		assertEquals("4;7", WDAPIMatrice.matLitLigne("M", 1, ";").getString());
		assertEquals("7;6", WDAPIMatrice.matLitColonne("M", 2, ";").getString());

		// writing beyond the dimensions makes the matrix grow; the new elements are 0
		WDAPIMatrice.matEcrit("M", 1, 3, 3);
		// The row count follows the highest row written.
		assertEquals(3, WDAPIMatrice.matNbLigne("M").getInt());
		assertEquals(0.0, WDAPIMatrice.matLit("M", 3, 1).getDouble(), EPSILON);
		WDAPIMatrice.matSupprime("M");
		assertFalse(WDAPIMatrice.matExiste("M").getBoolean());
	}

	@Test
	public void calculations()
	{
		// The determinant is 4*6 - 7*2 = 10, which is non-zero, so the inverse exists.
		assertEquals(10.0, WDAPIMatrice.matDeterminant("M").getDouble(), EPSILON);
		assertTrue(WDAPIMatrice.matInverse("M", "I").getBoolean());
		// The inverse is 1/10 times | 6 -7 | over | -2 4 |, which gives 0.6 and -0.7 in row 1.
		assertEquals(0.6, WDAPIMatrice.matLit("I", 1, 1).getDouble(), EPSILON);
		assertEquals(-0.7, WDAPIMatrice.matLit("I", 1, 2).getDouble(), EPSILON);
		// M x M^-1 = identity
		assertTrue(WDAPIMatrice.matMultiplie("M", "I", "P").getBoolean());
		assertEquals(1.0, WDAPIMatrice.matLit("P", 2, 2).getDouble(), EPSILON);
		assertEquals(0.0, WDAPIMatrice.matLit("P", 1, 2).getDouble(), EPSILON);

		assertTrue(WDAPIMatrice.matTranspose("M", "T").getBoolean());
		assertEquals(2.0, WDAPIMatrice.matLit("T", 1, 2).getDouble(), EPSILON);
		assertTrue(WDAPIMatrice.matAdditionne("M", "T", "S").getBoolean());
		assertEquals(9.0, WDAPIMatrice.matLit("S", 1, 2).getDouble(), EPSILON);
		WDAPIMatrice.matReelMultiplie("S", 2);
		WDAPIMatrice.matReelAdditionne("S", 1);
		// S(2,1) = 2 + 7 = 9, doubled to 18, then plus 1 gives 19; adding before multiplying would
		// give 20.
		assertEquals(19.0, WDAPIMatrice.matLit("S", 2, 1).getDouble(), EPSILON);
		assertTrue(WDAPIMatrice.matCopie("S", "C").getBoolean());
		assertEquals(19.0, WDAPIMatrice.matLit("C", 2, 1).getDouble(), EPSILON);
	}

	@Test
	public void inverseReadAsText()
	{
		WDAPIMatrice.matCree("A");
		WDAPIMatrice.matEcrit("A", 3, 1, 1);
		WDAPIMatrice.matEcrit("A", 1, 1, 2);
		WDAPIMatrice.matEcrit("A", 5, 2, 1);
		WDAPIMatrice.matEcrit("A", 2, 2, 2);
		// det(A) = 3*2 - 1*5 = 1, so the inverse has whole values, which print without decimals.
		assertTrue(WDAPIMatrice.matInverse("A", "AI").getBoolean());
		assertEquals("2;-1", WDAPIMatrice.matLitLigne("AI", 1, ";").getString());
		assertEquals("-5;3", WDAPIMatrice.matLitLigne("AI", 2, ";").getString());
		assertEquals("2;-5", WDAPIMatrice.matLitColonne("AI", 1, ";").getString());
	}

	@Test
	public void errors()
	{
		// rows and columns start at 1
		assertFalse(WDAPIMatrice.matEcrit("M", 1, 0, 1).getBoolean());
		// Code 2 means the position lies outside the matrix.
		assertEquals(2, WDAPIMatrice.matErreur("M").getInt());
		// read outside the matrix
		assertEquals(0.0, WDAPIMatrice.matLit("M", 5, 1).getDouble(), EPSILON);
		assertEquals(2, WDAPIMatrice.matErreur("M").getInt());
		// the next operation resets the error
		WDAPIMatrice.matLit("M", 1, 1);
		assertEquals(0, WDAPIMatrice.matErreur("M").getInt());

		// a singular matrix has no inverse; dimensions must match to add
		WDAPIMatrice.matCree("Z");
		WDAPIMatrice.matRemplit("Z", 1, 2, 2);
		assertFalse(WDAPIMatrice.matInverse("Z", "ZI").getBoolean());
		// Code 4: filled with 1 everywhere, Z is singular, so it has no inverse.
		assertEquals(4, WDAPIMatrice.matErreur("Z").getInt());
		WDAPIMatrice.matRemplit("Z", 1, 2, 3);
		assertFalse(WDAPIMatrice.matAdditionne("M", "Z", "R").getBoolean());
		// Code 3 is kept on M, the first operand, because Z's dimensions now differ from M's.
		assertEquals(3, WDAPIMatrice.matErreur("M").getInt());

		// unknown matrix
		assertFalse(WDAPIMatrice.matExiste("Inconnue").getBoolean());
		// Code 1 means no matrix has that name.
		assertEquals(1, WDAPIMatrice.matErreur("Inconnue").getInt());
	}
}
