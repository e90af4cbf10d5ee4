/*
 * Exposes one record's value of a repeated-zone attribute as a UI element, addressed by a
 * zero-based index. Reads and writes go to the attribute's data model at index + 1. A missing
 * value falls back to the attribute's default value, and writes pass through the attribute's
 * setRecordValue rather than touching the record directly.
 */
package fr.pcsoft.wdjava.ui.champs.repeatedzone;

import fr.pcsoft.wdjava.core.WDObjet;
import fr.pcsoft.wdjava.core.application.HFContextListener;
import fr.pcsoft.wdjava.core.io.LocalizedMessages;
import fr.pcsoft.wdjava.ui.UIElement;

public class IndexedAttributeElement extends UIElement
{
	final WDAttributZR owner;
	private int index = 0;
	private final static String[] encodedStrings = {decrypt(toXorChars("")), decrypt(toXorChars("")),};

	@Override
	public WDObjet getValeur()
	{
		// The model is read at index + 1, so index 0 maps to model entry 1; the cast expects that
		// entry to be an ItemRecord.
		WDObjet objet = ((ItemRecord) owner.dataModel.get(index + 1)).getAttributeValue(owner.getIndiceAttribut());

		return objet == null ? owner.getValeurDefautAttribut() : objet;
	}

	public IndexedAttributeElement(WDAttributZR attribut, int n)
	{
		owner = attribut;
		index = n;
	}

	@Override
	public String getNomType()
	{
		return LocalizedMessages.formatMessage(encodedStrings[0], new String[0]);
	}

	@Override
	public String getName()
	{
		// The name is the attribute name, then '[', then the index, then the second stored string;
		// for index 3 it begins with the attribute name followed by [3.
		return new StringBuffer().append(owner.getName()).append('[').append(index).append(encodedStrings[1]).toString();
	}

	@Override
	public void setValeur(WDObjet objet)
	{
		owner.setRecordValue((ItemRecord) owner.dataModel.get(index + 1), objet);
	}

	@Override
	public HFContextListener getElementProjet()
	{
		return owner.getElementProjet();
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
					c ^= 86;
					break;
				case 1:
					c ^= 28;
					break;
				case 2:
					c ^= 66;
					break;
				case 3:
					c ^= 88;
					break;
				default:
					c ^= 78;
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
			chars[0]^=78;
		return chars;
	}

}
