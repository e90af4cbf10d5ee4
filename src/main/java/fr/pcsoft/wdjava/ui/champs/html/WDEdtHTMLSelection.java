/*
 * Builds a read-only snapshot of an HTML editor selection from the JSON text the editor sends
 * back. fromString reads each key with the lenient opt getters, so a missing key leaves 0 or an
 * empty string, and it hands the nested style and each fragment to their own fromJson methods.
 * getProp turns the fields into WLangage values one property at a time. setValeur takes the fields
 * of another selection, while reset and release define the empty and the released states.
 */
package fr.pcsoft.wdjava.ui.champs.html;

import fr.pcsoft.wdjava.core.EWDPropriete;
import fr.pcsoft.wdjava.core.WDObjet;
import fr.pcsoft.wdjava.core.allocation.ObjetFactory;
import fr.pcsoft.wdjava.core.poo.WDObjectBase;
import fr.pcsoft.wdjava.core.types.WDChaine;
import fr.pcsoft.wdjava.core.types.WDChaineA;
import fr.pcsoft.wdjava.core.types.WDEntier4;
import fr.pcsoft.wdjava.core.utils.StringUtils;

import java.nio.charset.StandardCharsets;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Sélection d'un champ éditeur HTML, lue dans la description JSON renvoyée par l'éditeur : type, texte, HTML,
 * style, début/fin, URL du lien et fragments sélectionnés.
 */
public class WDEdtHTMLSelection extends WDObjectBase
{
	// Clés de la description JSON de la sélection
	private static final String JSON_TYPE = "type";
	private static final String JSON_TEXTE = "texte";
	private static final String JSON_HTML = "html";
	private static final String JSON_STYLE = "style";
	private static final String JSON_DEBUT = "debut";
	private static final String JSON_FIN = "fin";
	private static final String JSON_URL = "url";
	private static final String JSON_FRAGMENTS = "fragments";

	public final static EWDPropriete[] properties = { EWDPropriete.PROP_TYPE, EWDPropriete.PROP_TEXTE, EWDPropriete.PROP_HTML,
			EWDPropriete.PROP_STYLE, EWDPropriete.PROP_DEBUT, EWDPropriete.PROP_FIN, EWDPropriete.PROP_URL,
			EWDPropriete.PROP_FRAGMENT };

	public static final ObjetFactory<WDEdtHTMLSelection> CREATOR = new WDEdtHTMLSelectionAllocator();

	private int type;
	private String texte;
	private String html;
	private WDEdtHTMLStyle style;
	private int debut;
	private int fin;
	private String url;
	private HtmlFragmentList fragments;

	public WDEdtHTMLSelection()
	{
		reset();
	}

	/**
	 * Sélection décrite par le texte JSON donné (sélection vide si le texte n'est pas lisible).
	 */
	static WDEdtHTMLSelection parse(String json)
	{
		// Only delegates to fromString, so both entry points behave the same.
		return fromString(json);
	}

	static WDEdtHTMLSelection fromString(String texteJSON)
	{
		final WDEdtHTMLSelection selection = new WDEdtHTMLSelection();
		// Empty text skips parsing and returns the selection in its reset state: type 0, empty
		// strings, no style, empty fragment list.
		if (StringUtils.isEmpty(texteJSON))
		{
			return selection;
		}
		try
		{
			// Malformed JSON throws here and lands in the catch below. Keys that are absent or of
			// another type fall back to optInt's 0 or optString's empty string.
			final JSONObject json = new JSONObject(texteJSON);
			selection.type = json.optInt(JSON_TYPE);
			selection.texte = json.optString(JSON_TEXTE);
			selection.html = json.optString(JSON_HTML);
			// When the style key is absent, optJSONObject gives null, and that null is passed on
			// to WDEdtHTMLStyle.fromJson.
			selection.style = WDEdtHTMLStyle.fromJson(json.optJSONObject(JSON_STYLE));
			selection.debut = json.optInt(JSON_DEBUT);
			selection.fin = json.optInt(JSON_FIN);
			selection.url = json.optString(JSON_URL);
			final JSONArray tab = json.optJSONArray(JSON_FRAGMENTS);
			if (tab != null)
			{
				for (int i = 0; i < tab.length(); i++)
				{
					// Fragments are appended to the list that reset created in the constructor. An
					// entry that is not an object reaches WDEdtHTMLFragment.fromJson as null.
					selection.fragments.getList().add(WDEdtHTMLFragment.fromJson(tab.optJSONObject(i)));
				}
			}
		}
		catch (JSONException e)
		{
			// Resetting drops every field already filled before the failure, so a parse error
			// never yields a half-filled selection.
			selection.reset();
		}
		return selection;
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
			case PROP_TYPE:
				return new WDEntier4(type);
			case PROP_TEXTE:
				return new WDChaine(texte);
			case PROP_HTML:
				// HTML is returned as a string tagged with the UTF-8 charset name, whereas the
				// plain text is returned as a WDChaine.
				return new WDChaineA(html, StandardCharsets.UTF_8.name());
			case PROP_STYLE:
				// With no parsed style (none in the JSON, or after a reset), a new empty style is
				// returned instead of null.
				return style != null ? style : new WDEdtHTMLStyle();
			case PROP_DEBUT:
				return new WDEntier4(debut);
			case PROP_FIN:
				return new WDEntier4(fin);
			case PROP_URL:
				return new WDChaine(url);
			case PROP_FRAGMENT:
				return fragments;
			default:
				return super.getProp(prop);
		}
	}

	@Override
	public void setValeur(WDObjet valeur)
	{
		final WDEdtHTMLSelection selection = valeur.checkType(WDEdtHTMLSelection.class);
		if (selection != null)
		{
			type = selection.type;
			texte = selection.texte;
			html = selection.html;
			style = selection.style;
			debut = selection.debut;
			fin = selection.fin;
			url = selection.url;
			// All fields are assigned by reference, so this selection and the source share the
			// same style and fragment list objects.
			fragments = selection.fragments;
		}
		else
		{
			super.setValeur(valeur);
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
		reset();
	}

	private void reset()
	{
		type = 0;
		texte = "";
		html = "";
		style = null;
		debut = 0;
		fin = 0;
		url = "";
		// A new list on every reset, so fragments from an earlier parse are never carried over.
		fragments = new HtmlFragmentList();
	}

	@Override
	public void release()
	{
		// Unlike reset, this leaves the strings null and releases the fragment list before
		// dropping it.
		texte = null;
		html = null;
		style = null;
		url = null;
		if (fragments != null)
		{
			fragments.release();
			fragments = null;
		}
	}

	@Override
	protected int getIdType()
	{
		return 2100;
	}
}
