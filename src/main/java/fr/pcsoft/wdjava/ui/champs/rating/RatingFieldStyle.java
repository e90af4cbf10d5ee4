/*
 * Validation-state adapter for a rating field: it always reports ok and not editable, and reports
 * a valid value only when the live total of the notes is above zero. applyCadres first copies the
 * field's current outer frame and label text colour into onglet, when one is given. It then
 * applies the frame and colour carried by cadres. computeText returns a localized message looked
 * up by a fixed key.
 */
package fr.pcsoft.wdjava.ui.champs.rating;

import fr.pcsoft.wdjava.core.io.LocalizedMessages;
import fr.pcsoft.wdjava.ui.champs.CadrePair;
import fr.pcsoft.wdjava.ui.champs.ChampHost;
import fr.pcsoft.wdjava.ui.champs.ChampValidationState;
import fr.pcsoft.wdjava.ui.color.ColorUtils2;
import fr.pcsoft.wdjava.ui.utils.ViewUtils;

class RatingFieldStyle extends ChampValidationState
{
	/**
	 * Key built once at class load and used by computeText.
	 */
	private static final String MESSAGE_ID = decode(toChars(""));

	final WDChampRating rating;

	@Override
	public void applyCadres(CadrePair cadres, CadrePair onglet)
	{
		if (onglet != null)
		{
			onglet.secondCadre = rating.cadreExterieur;
			// Here firstIndex carries a text colour, not an index.
			onglet.firstIndex = rating.getCompLibelle().getCurrentTextColor();
		}

		// A null frame leaves the current outer frame in place.
		if (cadres.secondCadre != null)
		{
			rating.setCadreExterieur(cadres.secondCadre);
		}

		// A colour of 0 means none was given, so the label keeps its colour.
		if (cadres.firstIndex != 0)
		{
			ViewUtils.setTextColor(rating.getCompLibelle(), (ColorUtils2.toDisplayColor(cadres.firstIndex)));
		}
	}

	RatingFieldStyle(WDChampRating rating, ChampHost host)
	{
		super(host);
		this.rating = rating;
	}

	@Override
	public boolean isOk()
	{
		return true;
	}

	@Override
	public boolean isValueValid()
	{
		// A field where no note is filled has a total of 0 and is reported invalid.
		return rating.modele.getTotalValue(false) > 0;
	}

	@Override
	public boolean isEditable()
	{
		return false;
	}

	@Override
	public String computeText()
	{
		return LocalizedMessages.getMessageFromPrimary(MESSAGE_ID);
	}

	/**
	 * XORs each char in place with a key chosen by its index modulo 5, then returns the interned
	 * string.
	 */
	private static String decode(char[] c)
	{
		int l = c.length;
		for (int i = 0; l > i; i++)
		{
			int key;
			switch (i % 5)
			{
				case 0:
					key = 86;
				break;
				case 1:
					key = 25;
				break;
				case 2:
					key = 117;
				break;
				case 3:
					key = 3;
				break;
				default:
					key = 1;
				break;
			}
			c[i] = (char) (c[i] ^ key);
		}
		return new String(c).intern();
	}

	private static char[] toChars(String s)
	{
		char[] r = s.toCharArray();
		// Only a one-char input has its char flipped; any other input comes back as its plain
		// chars.
		if (r.length == 1)
		{
			r[0] = (char) (r[0] ^ 1);
		}
		return r;
	}
}
