/*
 * Builds an image control for the owning GWDFIFI_WinDevVueRDV_EXPRESS window and sets all of its
 * starting properties in one pass inside initialiserObjet. The constructor only stores the window.
 * initialiserObjet reads it later to attach the control. The name, checksum and font argument come
 * from a static array that is decoded once, when the class loads.
 */
package fr.pcsoft.wdjava.ui.champs.time.scheduler;

import fr.pcsoft.wdjava.ui.cadre.WDCadreFactory;
import fr.pcsoft.wdjava.ui.champs.image.WDChampImage;

class ExpressImageOne extends WDChampImage{

	@Override
	public void initialiserObjet(){
		super.initialiserObjet();
		super.setFenetre(express .getWDFenetreInterneThis());
		super.setQuid(2684697483085867624L);
		super.setChecksum(strings[1]);
		super.setNom(strings[0]);
		super.setType(30001);
		super.setLibelle("");
		super.setMenuContextuelSysteme();
		super.setNote("");
		super.setNavigable(false);
		super.setEtatInitial(0);
		super.setPositionInitiale(206, 3);
		super.setTailleInitiale(16, 16);
		super.setValeurInitiale("");
		super.setPlan(0);
		super.setTailleMin(0, 0);
		super.setTailleMax(134217727, 134217727);
		super.setVisibleInitial(true);
		super.setAltitude(4);
		super.setAncrageInitial(1, 0, 1000, 1000, 1000, 0);
		super.setTransparence(1);
		super.setParamImage(6, 0, false, 100);
		super.setSymetrie(0);
		super.setZoneClicage(true);
		super.setPCodeMultitouch(false);
		super.setChargementEnTacheDeFond(false);
		super.setOrientationExif(false);
		super.setParamAnimation(1, 1, false, 10, true, false);
		super.setAnimationInitiale(false);
		super.setPresenceLibelle(false);
		super.setStyleLibelle(0, creerPolice_GEN( strings[2], -11.0, 0), -1, 0, 0);
		super.setCadreExterieur(WDCadreFactory.creerCadre_GEN( 1, 0, 0, -1, 4.0, 4.0));
		// activerEcoute is overridden below with an empty body, so this call registers nothing.
		activerEcoute();
		super.terminerInitialisation();
	}

	ExpressImageOne(GWDFIFI_WinDevVueRDV_EXPRESS express){
		super();
		this.express = express;
	}

	/**
	 * Each char is XORed in place with a mask chosen by its index modulo 5, so indices 0, 5 and 10
	 * share one mask. The caller's array is overwritten, and the result is interned.
	 */
	private static String decodeText(char[] chars) {
	   int length = chars.length;
	   for (int i = 0; length > i; i++) {
	      char c = chars[i];
	      int mod = i % 5;
	      int v; //mask
	      if (mod != 0) {
	         if (mod != 1) {
	            if (mod != 2) {
	               if (mod != 3) v = 92;
	               else v = 0xb;
	            } else {
	               v = 0x3c;
	            }
	         } else {
	            v = 0x37;
	         }
	      } else {
	         v = 29;
	      }
	      chars[i] = (char) (c ^ v);
	   }
	   return new String(chars).intern();
	}

	/**
	 * Only a one-character literal gets this extra XOR, which uses the same value as the index-4
	 * mask. decodeText then XORs that char again with its index-0 mask.
	 */
	private static char[] toXorChars(String str) {
	   char[] chars = str.toCharArray();
	   if (chars.length == 1) {
	      chars[0] ^= 0x5c;
	   }
	   return chars;
	}
	@Override
	public void activerEcoute(){
	}

	/**
	 * Built once during class initialisation. Entry 0 is the name, entry 1 is the checksum and
	 * entry 2 is the font argument in initialiserObjet.
	 */
	private static final String[] strings = new String[]{
		decodeText(toXorChars("")),
		decodeText(toXorChars("")),
		decodeText(toXorChars("")),
	};
	final GWDFIFI_WinDevVueRDV_EXPRESS express;	
}
