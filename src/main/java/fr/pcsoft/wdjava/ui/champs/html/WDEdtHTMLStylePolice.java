/*
 * Holds the font of an HTML editor style: its name and its size. fromJson reads both from the
 * style's JSON object, and getProp exposes them as a WLangage string and a real. A null object or
 * a missing key leaves the same defaults ("" and 0) that the field initialisers and razVariable
 * set.
 */
package fr.pcsoft.wdjava.ui.champs.html;

import fr.pcsoft.wdjava.core.EWDPropriete;
import fr.pcsoft.wdjava.core.WDObjet;
import fr.pcsoft.wdjava.core.allocation.ObjetFactory;
import fr.pcsoft.wdjava.core.poo.WDObjectBase;
import fr.pcsoft.wdjava.core.types.WDChaine;
import fr.pcsoft.wdjava.core.types.WDReel;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Police d'un style d'éditeur HTML (nom et taille), lue dans la description JSON du style.
 */
public class WDEdtHTMLStylePolice extends WDObjectBase
{
	// Clés de la description JSON de la police
	private static final String JSON_NOM = "nom";
	private static final String JSON_TAILLE = "taille";

	public final static EWDPropriete[] properties = { EWDPropriete.PROP_NOM, EWDPropriete.PROP_TAILLE };

	public static final ObjetFactory<WDEdtHTMLStylePolice> CREATOR = new StylePoliceAllocator();

	private String nom = "";
	private double taille = 0;

	/**
	 * A null object returns a font with the default empty name and size 0.
	 */
	static WDEdtHTMLStylePolice fromJson(JSONObject json) throws JSONException
	{
		final WDEdtHTMLStylePolice police = new WDEdtHTMLStylePolice();
		if (json != null)
		{
			police.nom = json.optString(JSON_NOM);
			// A size that is missing, or that optDouble cannot read as a number, becomes 0.
			police.taille = json.optDouble(JSON_TAILLE, 0);
		}
		return police;
	}

	@Override
	public EWDPropriete[] getListeProprietes()
	{
		return properties;
	}

	@Override
	public WDObjet getProp(EWDPropriete prop)
	{
		switch (prop)
		{
			case PROP_NOM:
				return new WDChaine(nom);
			case PROP_TAILLE:
				// The size is kept as a double, so fractional sizes such as 10.5 survive as a
				// real.
				return new WDReel(taille);
			default:
				return super.getProp(prop);
		}
	}

	@Override
	public boolean isEvaluable()
	{
		return false;
	}

	@Override
	public void razVariable()
	{
		nom = "";
		taille = 0;
	}

	@Override
	protected int getIdType()
	{
		return 2103;
	}
}
