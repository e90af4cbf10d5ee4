/*
 * Infinite gauge built as a sub-object of the owner window. initialiserObjet sets its identity,
 * geometry, anchoring, label style and outer frame, then ends initialization. The calls run from
 * the base initialization through terminerInitialisation. activerEcoute is called in between but
 * left empty, so no listeners are registered.
 */
package fr.pcsoft.wdjava.ui.champs.repeatedzone;

import fr.pcsoft.wdjava.ui.cadre.WDCadreFactory;
import fr.pcsoft.wdjava.ui.champs.jauge.WDJaugeInfinie;

class SupplementGaugeElement extends WDJaugeInfinie
{
	private static final String[] stringConstants = {decrypt(toXorChars("")), decrypt(toXorChars("")), decrypt(toXorChars("")),};
	final GWDFIFI_AjoutElemSuppl_WM owner;

	SupplementGaugeElement(GWDFIFI_AjoutElemSuppl_WM supplementEditor)
	{
		owner = supplementEditor;
	}

	@Override
	protected int getTypeJauge()
	{
		return 1;
	}

	@Override
	public void initialiserObjet()
	{
		super.initialiserObjet();
		// The internal window is taken from the owner right after base initialization, before any
		// other property is set.
		super.setFenetreInterne(owner.getWDFenetreInterneThis());

		super.setQuid(2668867505007045991L);
		super.setChecksum(stringConstants[1]);

		// Sous objet de la fenêtre :
		super.setNom(stringConstants[0]);
		super.setType(113);
		super.setLibelle("");
		super.setNote("");
		super.setEtatInitial(0);

		// Initial position is 142,11 and size is 48 by 48; a minimum of 0 and a maximum of
		// Integer.MAX_VALUE leave the size unbounded.
		super.setPositionInitiale(142, 11);
		super.setTailleInitiale(48, 48);
		super.setPlan(0);
		super.setTailleMin(0, 0);
		super.setTailleMax(Integer.MAX_VALUE, Integer.MAX_VALUE);
		super.setVisibleInitial(true);

		super.setAltitude(1);

		super.setAncrageInitial(5, 1000, 1000, 500, 500, 0);

		super.setPresenceLibelle(false);
		super.setStyleLibelle(0, creerPolice_GEN(stringConstants[2], -11d, 0), -1, 0, 0);

		super.setCadreExterieur(WDCadreFactory.creerCadre_GEN(1, -251658240, -218103808, -1, 4.0d, 4.0d));

		activerEcoute();

		super.terminerInitialisation();
	}

	/**
	 * Left empty, so the call made in initialiserObjet registers nothing.
	 */
	@Override
	public void activerEcoute()
	{
	}

	// Décode une chaîne chiffrée par XOR
	private static String decrypt(char[] chars)
	{
		int length = chars.length;
		for (int i = 0;length > i;i++)
		{
			char c = chars[i];
			switch (i%5)
			{
				case 0:
					c ^= 31;
					break;
				case 1:
					c ^= 123;
					break;
				case 2:
					c ^= 74;
					break;
				case 3:
					c ^= 76;
					break;
				default:
					c ^= 68;
			}
			chars[i] = c;
		}
		return new String(chars).intern();
	}

	// Prépare les caractères d'une chaîne chiffrée
	private static char[] toXorChars(String s)
	{
		char[] chars = s.toCharArray();
		if (chars.length==1)
			chars[0]^=68;
		return chars;
	}
}
