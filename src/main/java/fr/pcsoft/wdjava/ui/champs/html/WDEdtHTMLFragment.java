/*
 * Holds one piece of HTML editor content as a read-only value: start and end positions, plain text
 * and HTML source, filled from JSON by fromJson. Properties are read through getProp. The HTML
 * node is built from the HTML source on first request and then cached. Each listed property
 * rejects writes with an error, and reading the object as a single value is also an error. Copying
 * through setValeur or getClone gives the copy its own clone of the cached node.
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
import fr.pcsoft.wdjava.core.types.WDChaineA;
import fr.pcsoft.wdjava.core.types.WDEntier4;
import fr.pcsoft.wdjava.core.utils.StringUtils;
import fr.pcsoft.wdjava.html.WDHTMLNoeud;

import java.nio.charset.StandardCharsets;

import org.json.JSONException;
import org.json.JSONObject;

@ClassAlias(name = "")
public class WDEdtHTMLFragment extends WDObjectBase
{
	/**
	 * JSON member names used by fromJson; each is produced by decrypt in the static block.
	 */
	private static final String	jsonKeyHtml;
	private static final String	jsonKeyDebut;
	private static final String	jsonKeyTexte;
	private static final String	jsonKeyFin;
	
	/**
	 * Message keys: index 0 for read-only property errors, 1 for the value-read error, 2 for the
	 * type name.
	 */
	private static final String messages[];
	private int					debut;
	private int					fin;
	private String				texte;
	private String				html;
	private WDHTMLNoeud			htmlNoeud;
	/**
	 * getListeProprietes reports properties in this order.
	 */
	public final static EWDPropriete []	properties					= {
			EWDPropriete.PROP_DEBUT,
			EWDPropriete.PROP_FIN,
			EWDPropriete.PROP_TEXTE,
			EWDPropriete.PROP_HTML,
			EWDPropriete.PROP_HTMLNOEUD
		};
	
	public static final ObjetFactory<WDEdtHTMLFragment> CREATOR = 
			new WDEdtHTMLFragmentAllocator();
	/**
	 * A null object yields a fragment in its reset state. Missing members fall back to the
	 * org.json defaults: 0 for positions and an empty string for text and HTML. So texte and html
	 * are non-null here, while the constructor leaves them null.
	 */
	static WDEdtHTMLFragment fromJson(JSONObject json) throws JSONException
	{
		WDEdtHTMLFragment fragment = new WDEdtHTMLFragment();
		if (json!=null)
		{
			fragment.debut = json.optInt(jsonKeyDebut);
			fragment.fin = json.optInt(jsonKeyFin);
			fragment.texte = json.optString(jsonKeyTexte);
			fragment.html = json.optString(jsonKeyHtml);
		}
		return fragment;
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
			case PROP_DEBUT:
				return new WDEntier4(this.debut);
			case PROP_FIN:
				return new WDEntier4(this.fin);
			case PROP_TEXTE:
				return new WDChaine(this.texte);
			case PROP_HTML:
				// HTML is returned as a string tagged with UTF-8, unlike texte, which is a plain
				// WDChaine.
				return new WDChaineA(this.html, StandardCharsets.UTF_8.name());
			case PROP_HTMLNOEUD:
			{
				// Built on first request and cached. With a null or empty html the node stays
				// empty.
				if (this.htmlNoeud==null)
				{
					this.htmlNoeud = new WDHTMLNoeud();
					if (!StringUtils.isEmpty(this.html))
					{
						this.htmlNoeud.setProp(EWDPropriete.PROP_HTMLEXTERNE, this.html);
					}
				}
				return this.htmlNoeud;
			}
			default:
				return super.getProp(prop);
		}
	}
	public void setProp(EWDPropriete self, WDObjet valeur)
	{
		switch (self)
		{
			case PROP_DEBUT:
			case PROP_FIN:
			case PROP_TEXTE:
			case PROP_HTML:
			case PROP_HTMLNOEUD:
			{
				// All five properties are read-only; the error message names the property.
				WDErreurManager.raiseError(LocalizedMessages.getMessage(messages[0], self.getNom()));
			}
			break;
			default:
				super.setProp(self, valeur);
		}
	}
	@Override
	public WDObjet getValeur()
	{
		// Reading the fragment as a single value raises an error; null is returned only if
		// raiseError returns.
		WDErreurManager.raiseError(LocalizedMessages.getMessage(messages[1], getNomType()));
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
		// When checkType gives no fragment, the assignment is left to the base class.
		WDEdtHTMLFragment value = valeur.checkType(WDEdtHTMLFragment.class);
		if (value!=null)
		{
			this.debut = value.debut;
			this.fin = value.fin;
			this.texte = value.texte;
			this.html  = value.html;			
			// The node is copied through getClone instead of sharing the source's reference.
			this.htmlNoeud = value.htmlNoeud!=null ? (WDHTMLNoeud) value.htmlNoeud.getClone() : null;
		}
		else
		{
			super.setValeur(valeur);
		}
	}
	/**
	 * Shared by the constructor and razVariable: positions go back to 0 and every reference to
	 * null.
	 */
	private void reset()
	{
		this.debut = 0;
		this.fin = 0;
		this.texte = null;
		this.html  = null;
		this.htmlNoeud = null;
	}
	/**
	 * Drops the references only; debut and fin keep their values.
	 */
	public void release()
	{
		this.texte = null;
		this.html  = null;
		this.htmlNoeud = null;
	}
	public WDObjet getClone()
	{
		// After the base clone, the node is cloned separately, so the two fragments never hold the
		// same node reference.
		WDEdtHTMLFragment clone = (WDEdtHTMLFragment) super.getClone();
		clone.htmlNoeud = this.htmlNoeud!=null ? (WDHTMLNoeud) this.htmlNoeud.getClone() : null;
		return clone;
	}
	@Override
	protected int getIdType()
	{
		// Fixed type identifier; WDEdtHTMLStyle uses 2101.
		return 2102;
	}
	public WDEdtHTMLFragment()
	{
		this.reset();
	}
	@Override
	public String getNomType()
	{
		// The type name comes from message key 2, formatted with no arguments.
		return LocalizedMessages.formatMessage(messages[2], new String[0]);
	}
	// Reverses the rotating XOR applied to the constant strings
	private static String decrypt(char[] data)
	{
		int i = 0;
		int size = data.length;
		// The XOR constant for each char is picked by its index modulo 5; for example, index 7
		// uses the index-2 constant 0x1c.
		for (i=0; size>i;i++)
		{
			char val = data[i];
			switch (i % 5)
			{
				case 0:
				{
					val ^= 0x1a;
					break;
				}
				case 1:
				{
					val ^= 0x55;
					break;
				}
				case 2:
				{
					val ^= 0x1c;
					break;
				}
				case 3:
				{
					val ^= 0x66;
					break;
				}
				default:
				{
					val ^= 0x1c;
					break;
				}
			}
			data[i] = val;
		}
		return new String(data).intern();
	}
	private static char[] toKeyChars(String key)
	{
		// A one-char input gets 0x1c here and 0x1a in decrypt, so it becomes c ^ 0x1c ^ 0x1a.
		char []data = key.toCharArray();
		if (data.length==1)
		{
			data[0] ^= 0x1c;
		}
		return data;
	}
	static
	{
		jsonKeyHtml = decrypt(toKeyChars(""));
		
		jsonKeyDebut = decrypt(toKeyChars(""));
		
		jsonKeyTexte = decrypt(toKeyChars(""));
		
		jsonKeyFin = decrypt(toKeyChars(""));
		
		messages = new String[]{
			"", //$NON-NLS-1$
			"", //$NON-NLS-1$
			"" //$NON-NLS-1$
		};
		// Each entry is replaced in place by its decrypt output, so the array holds the decoded
		// keys once the class is loaded.
		for (int i=0;i<messages.length;i++)
		{
			messages[i] = decrypt(toKeyChars(messages[i]));
		}
	}
}
