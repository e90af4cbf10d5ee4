package fr.pcsoft.wdjava.ui.champs.time.scheduler;

import fr.pcsoft.wdjava.core.types.WDChaineU;
import fr.pcsoft.wdjava.ui.cadre.WDCadreFactory;
import fr.pcsoft.wdjava.ui.champs.libelle.WDLibelle;

/**
 * Builds a fixed title label in an appointment view's internal window. The constructor records the
 * view, and initialiserObjet sets name, checksum, position, size, anchoring, border and font on
 * the WDLibelle base, then ends initialisation. Unlike the sibling labels, its caption is set to a
 * literal empty string rather than taken from the string table.
 */
class PlanningTitleLabel extends WDLibelle {

	/**
	 * Three entries, read by position in initialiserObjet: [0] checksum, [1] font name and [2]
	 * name.
	 */
	private final static String[] encodedStrings = {
			decryptString( stringToChars( "")),
			decryptString( stringToChars( "")),
			decryptString( stringToChars( "")),

	};
	final GWDFIFI_WinDevVueRDV rdv;

	PlanningTitleLabel(GWDFIFI_WinDevVueRDV vueRDV) {
		super();
		rdv = vueRDV;
	}

	/**
	 * Empty override, so activerEcoute in initialiserObjet has no effect here.
	 */
	@Override
	public void activerEcoute() {
	}

	@Override
	public void initialiserObjet() {
		super.initialiserObjet();
		// Needs rdv to return its internal window already, so this runs only once the owning view
		// exists.
		super.setFenetre(rdv.getWDFenetreInterneThis());
		super.setQuid(2684697483085671016L);
		super.setChecksum(encodedStrings[0]);
		super.setNom(encodedStrings[2]);
		super.setType(3);
		super.setTypeSaisie(0);
		super.setMasqueSaisie(new WDChaineU(""));
		super.setLibelle("");
		super.setNote("");
		super.setEtatInitial(0);
		super.setPositionInitiale(2, 0);
		super.setTailleInitiale(171, 33);
		super.setPlan(0);
		super.setCadrageHorizontal(0);
		super.setCadrageVertical(1);
		super.setTailleMin(0, 0);
		super.setTailleMax(134217727, 134217727);
		super.setVisibleInitial(true);
		super.setAltitude(1);
		super.setAncrageInitial(8, 1000, 1000, 1000, 1000, 0);
		super.setEllipse(32768);
		super.setPresenceLibelle(true);
		super.setStyleLibelle(16777215, -1, creerPolice_GEN(encodedStrings[1], -11.0d, 1), 3, 0, 0);
		super.setCadreExterieur(WDCadreFactory.creerCadre_GEN(1, 0, 0, -1, 4.0d, 4.0d));
		activerEcoute();
		// Must remain the final call, after every setter and activerEcoute.
		super.terminerInitialisation();
	}

	// XOR-decodes the characters with a rolling five-value key.
	private static String decryptString(char[] chars) {
		int length = chars.length;
		for(int i = 0; length > i; i++) {
			char c = chars[i];
			int keyIndex = i % 5;
			chars[i] = (char) (c ^ (keyIndex != 0 ? keyIndex != 1 ? keyIndex != 2 ? keyIndex != 3 ? 'h' : 'O' : '\u001c' : '_' : '8'));
		}
		return new String(chars).intern();
	}

	/**
	 * A single-character input is XORed with the value decryptString uses at key position four;
	 * input of any other length comes back unchanged.
	 */
	private static char[] stringToChars(String sValue) {
		char[] charArray = sValue.toCharArray();
		if( charArray.length == 1) {
			charArray[0] = (char) (charArray[0] ^ 'h');
		}
		return charArray;
	}
}
