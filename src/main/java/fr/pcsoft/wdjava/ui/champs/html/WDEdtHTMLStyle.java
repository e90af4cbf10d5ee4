/*
 * Holds an HTML editor style as a read-only value made of a name and a police object, built from
 * JSON by fromJson. The police part is parsed by WDEdtHTMLStylePolice.fromJson. Both properties
 * reject writes with an error, and reading the style as a single value is an error too. Unlike a
 * fragment, copying through setValeur shares the police object by reference.
 */
package fr.pcsoft.wdjava.ui.champs.html;

import fr.pcsoft.wdjava.core.EWDPropriete;
import fr.pcsoft.wdjava.core.WDObjet;
import fr.pcsoft.wdjava.core.allocation.ObjetFactory;
import fr.pcsoft.wdjava.core.annotations.ClassAlias;
import fr.pcsoft.wdjava.core.erreur.WDErreurManager;
import fr.pcsoft.wdjava.core.poo.WDObjectBase;
import fr.pcsoft.wdjava.core.io.LocalizedMessages;
import fr.pcsoft.wdjava.core.types.WDChaine;

import org.json.JSONException;
import org.json.JSONObject;

@ClassAlias(name = "_edtHTMLStyle")
public class WDEdtHTMLStyle extends WDObjectBase
{
	/**
	 * JSON member names read by fromJson, set once by decrypt in the static block.
	 */
	private static final String	jsonKeyPolice;
	private static final String	jsonKeyNom;
	/**
	 * Message keys: 0 for the value-read error, 1 for the type name, 2 for read-only property
	 * errors. This order differs from WDEdtHTMLFragment.
	 */
	private static final String[] messages;

	private String				nom;
	private WDEdtHTMLStylePolice	police;

	/**
	 * getListeProprietes reports police before nom.
	 */
	public final static EWDPropriete[]	properties	= { EWDPropriete.PROP_POLICE, EWDPropriete.PROP_NOM };
	public static final ObjetFactory<WDEdtHTMLStyle> CREATOR = 
			new WDEdtHTMLStyleAllocator();
	
	/**
	 * A null object gives a style with an empty nom and no police. A missing nom member becomes an
	 * empty string, and a missing police member passes null to WDEdtHTMLStylePolice.fromJson.
	 */
	static WDEdtHTMLStyle fromJson(JSONObject json) throws JSONException
	{
		WDEdtHTMLStyle style = new WDEdtHTMLStyle();
		if (json!=null)
		{
			try
			{
				style.nom = json.optString(jsonKeyNom);
				style.police = WDEdtHTMLStylePolice.fromJson(json.optJSONObject(jsonKeyPolice));
			}
			catch (JSONException e)
			{
				throw e;
			}
		}
		return style;
	}
	@Override
	public EWDPropriete[] getListeProprietes()
	{
		return properties;
	}
	public WDObjet getProp(EWDPropriete prop)
	{
		switch (prop)
		{
			case PROP_POLICE:
				// Without a stored police, each call returns a new empty one that is not kept, so
				// changes made to it are not retained.
				return this.police!=null ? this.police : new WDEdtHTMLStylePolice();
			case PROP_NOM:
				return new WDChaine(this.nom);
			default:
				return super.getProp(prop);
		}
	}
	public void setProp(EWDPropriete self, WDObjet valeur)
	{
		switch (self)
		{
			case PROP_POLICE:
			case PROP_NOM:
			{
				// Both properties are read-only; the message names the property.
				WDErreurManager.raiseError(LocalizedMessages.getMessage(messages[2], self.getNom()));
			}
			break;
			default:
				super.setProp(self, valeur);
		}
	}
	@Override
	public WDObjet getValeur()
	{
		// Reading the style as a single value raises an error; null is returned only if raiseError
		// returns.
		WDErreurManager.raiseError(LocalizedMessages.getMessage(messages[0], getNomType()));
		return null;
	}
	public boolean isEvaluable()
	{
		return false;
	}
	@Override
	public void razVariable()
	{
		this.reset();
	}
	public void setValeur(WDObjet valeur)
	{
		WDEdtHTMLStyle value = valeur.checkType(WDEdtHTMLStyle.class);
		if (value!=null)
		{
			this.nom = value.nom;
			// The police object is shared with the source, not copied.
			this.police = value.police;
		}
		else
		{
			super.setValeur(valeur);
		}
	}
	private void reset()
	{
		// nom starts as an empty string here, while release sets it to null; getProp wraps
		// whichever value is present.
		this.nom = "";
		this.police = null;
	}
	public void release()
	{
		this.nom = null;
		this.police = null;
	}
	@Override
	protected int getIdType()
	{
		// Fixed type identifier; WDEdtHTMLFragment uses 2102.
		return 2101;
	}
	public WDEdtHTMLStyle()
	{
		this.reset();
	}
	
	@Override
	public String getNomType()
	{
		// The type name comes from message key 1, formatted with no arguments.
		return LocalizedMessages.formatMessage(messages[1], new String[0]);
	}
	// Reverses the rotating XOR applied to the constant strings
	private static String decrypt(char[] data)
	{
		int i = 0;
		int size = data.length;
		// The XOR constant for each char is picked by its index modulo 5, so the five constants
		// repeat along the array.
		for (i=0; size>i;i++)
		{
			char val = data[i];
			switch (i % 5)
			{
				case 0:
				{
					val ^= 0x44;
					break;
				}
				case 1:
				{
					val ^= 0x2c;
					break;
				}
				case 2:
				{
					val ^= 0x1f;
					break;
				}
				case 3:
				{
					val ^= 0x72;
					break;
				}
				default:
				{
					val ^= 0x6a;
					break;
				}
			}
			data[i] = val;
		}
		return new String(data).intern();
	}
	private static char[] toKeyChars(String key)
	{
		char []data = key.toCharArray();
		// A one-char input gets 0x6a here and 0x44 in decrypt, so it becomes c ^ 0x6a ^ 0x44.
		if (data.length==1)
		{
			data[0] ^= 0x6a;
		}
		return data;
	}
	static
	{
		jsonKeyPolice = decrypt(toKeyChars(""));
		
		jsonKeyNom = decrypt(toKeyChars(""));
		
		messages = new String[]{
			"", //$NON-NLS-1$
			"", //$NON-NLS-1$
			"" //$NON-NLS-1$
		};
		// Each message key is overwritten in place with its decrypt output.
		for (int i=0;i<messages.length;i++)
		{
			messages[i] = decrypt(toKeyChars(messages[i]));
		}
	}
}
