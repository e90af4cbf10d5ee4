/*
 * Holds the stroke settings of a map line (two ARGB colours, a pixel width, a pattern code and a
 * dashed flag) and turns the pattern code into a Google Maps stroke pattern. The copy constructor
 * duplicates all five fields, and the default constructor sets two blues, a 2 dp width and pattern
 * code 0. createPattern builds Dash, Dot and Gap items whose lengths are three times the current
 * width, so the width must be set before it is called.
 */
package fr.pcsoft.wdjava.geo.map;

import com.google.android.gms.maps.model.Dash;
import com.google.android.gms.maps.model.Dot;
import com.google.android.gms.maps.model.Gap;
import com.google.android.gms.maps.model.PatternItem;

import fr.pcsoft.wdjava.core.debug.AssertChecks;
import fr.pcsoft.wdjava.ui.utils.ScreenUnits;

import java.util.Arrays;
import java.util.List;

//=============================================================
/**
 *  Gestion réduite d'un motif de ligne pointillée
 */
public class DashPattern 
//=============================================================
{
	/**
	 * Message passed to the assertion when createPattern meets a pattern code it does not handle;
	 * it is built once, at class load, by decode.
	 */
	private static final String 	cPCI = decode(prepareChars("")); 

	// Variables membres
	int						patternType;
	int						primaryColor;
	int						secondaryColor;
	int						width;
	boolean					dashed;

	// Constructeurs
	//-------------------------------------------------------------
	/**
	 * Constructeur par recopie
	 */
	//-------------------------------------------------------------
	public DashPattern( DashPattern pDashPattern )
	//-------------------------------------------------------------
	{
		primaryColor	= pDashPattern.primaryColor;
		secondaryColor 	= pDashPattern.secondaryColor;
		width			= pDashPattern.width;
		patternType		= pDashPattern.patternType;
		dashed			= pDashPattern.dashed;
	}

	// Constructeurs
	//-------------------------------------------------------------
	/**
	 * Constructeur par défaut
	 */
	//-------------------------------------------------------------
	public DashPattern()
	//-------------------------------------------------------------
	{
		// Same RGB as secondaryColor but with alpha 0x23, so the primary colour is mostly
		// transparent while the secondary one is opaque.
		primaryColor	= 0x231a73e8;
		secondaryColor	= 0xff1a73e8;
		width			= ScreenUnits.DP_2;
		patternType		= 0;
		dashed			= false;
	}
	//-------------------------------------------------------------
	/**
	 *  Crée le motif de la ligne d'après la largeur courante
	 */
	//-------------------------------------------------------------
	List<PatternItem> createPattern()
	//-------------------------------------------------------------
	{
		List<PatternItem> p = null;
		// Code 1 gives a null list, which the Maps API draws as a solid line. Codes 2 to 4 scale
		// with the width: a width of 6 gives 18-pixel dashes and gaps. Any other code triggers the
		// assertion and returns null.
		switch(patternType) {
			case 1:
				p = null;
				break;
			case 2:
				p = Arrays.asList(new Dash(width*3),new Gap(width*3));
				break;
			case 3:
				p = Arrays.asList(new Dot(),new Gap(width*3));
				break;
			case 4:
				p = Arrays.asList(new Dash(width*3),new Gap(width*3),new Dot(),new Gap(width*3));
				break;
			default:AssertChecks.assertAlways(cPCI);
		}
		return p;
	}
	public final void reset() {
		
	}
	/**
	 * Each character is XOR-ed with one of five values chosen by its index modulo 5, in place, and
	 * the resulting string is interned so equal messages share one instance.
	 */
	private static String decode(char[] s){
		int keyLen = s.length;
		char key,decoded;
		for(int i=0;i<keyLen;i++) {
			key = s[i];
			switch(i%5) {
				case 0:decoded = (char)(100^key);break;
				case 1:decoded = (char)(36^key);break;
				case 2:decoded = (char)(116^key);break;
				case 3:decoded = (char)(15^key);break;
				default:decoded = (char)(67^key);
			}
			s[i] = decoded;
		}
		return new String(s).intern();
	}
	private static char[] prepareChars(String s) {
		char[] cs = s.toCharArray();
		// A one-character array is XOR-ed with 67 here, on top of the index-0 value that decode
		// applies afterwards.
		if(cs.length==1)
			cs[0]^=67;//masque supplémentaire des chaînes de moins de deux caractères
		return cs;
	}

	
}
