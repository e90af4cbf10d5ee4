/*
 * Barcode value for the WLanguage layer: holds the decoded text, the barcode type and the content
 * type, exposed as properties. getProp and setProp map PROP_CONTENU and PROP_VALEUR to the same
 * text and pass other properties to the base class, opCopie copies all three fields from another
 * barcode, and razVariable resets them to 0, 0 and the empty string.
 */
package fr.pcsoft.wdjava.media;

import fr.pcsoft.wdjava.core.EWDPropriete;
import fr.pcsoft.wdjava.core.WDObjet;
import fr.pcsoft.wdjava.core.poo.WDObjectBase;
import fr.pcsoft.wdjava.core.types.WDChaine;
import fr.pcsoft.wdjava.core.types.WDEntier4;

/**
 * Type CodeBarres : le contenu d'un code-barres, son type (constante WL : 23 = QR Code...) et le type de son contenu.
 * Une instance vide (type 0, contenu "") est renvoyée quand la lecture échoue.
 */
public class WDCodeBarres extends WDObjectBase
{
	private int typeCodeBarres = 0;
	private int typeContenu = 0;
	private String contenu = "";

	public WDCodeBarres()
	{
		super();
	}

	/**
	 * The content type is not a parameter here and stays 0 until set through PROP_TYPECONTENU.
	 */
	public WDCodeBarres(int typeCodeBarres, String contenu)
	{
		super();
		this.typeCodeBarres = typeCodeBarres;
		// A null content is stored as "", like the empty default.
		this.contenu = contenu != null ? contenu : "";
	}

	/**
	 * @return le contenu (texte) du code-barres
	 */
	public String getContenu()
	{
		return contenu;
	}

	/**
	 * @return le contenu (texte) du code-barres
	 */
	public String getContent()
	{
		return getContenu();
	}

	@Override
	protected int getTypeCode()
	{
		return 111;
	}

	@Override
	public String getNomType()
	{
		return "CodeBarres";
	}

	@Override
	public String getString()
	{
		return contenu;
	}

	@Override
	public WDObjet getProp(final EWDPropriete propriete)
	{
		switch (propriete)
		{
			case PROP_CONTENU:
			case PROP_VALEUR:
				// Each read builds a new WDChaine, so changing the returned object leaves this
				// barcode unchanged.
				return new WDChaine(contenu);
			case PROP_TYPECODEBARRES:
				return new WDEntier4(typeCodeBarres);
			case PROP_TYPECONTENU:
				return new WDEntier4(typeContenu);
			default:
				return super.getProp(propriete);
		}
	}

	@Override
	public void setProp(final EWDPropriete propriete, final WDObjet valeur)
	{
		switch (propriete)
		{
			case PROP_CONTENU:
			case PROP_VALEUR:
				contenu = valeur.getString();
				break;
			case PROP_TYPECODEBARRES:
				typeCodeBarres = valeur.getInt();
				break;
			case PROP_TYPECONTENU:
				typeContenu = valeur.getInt();
				break;
			default:
				super.setProp(propriete, valeur);
				break;
		}
	}

	@Override
	public void opCopie(final WDObjet source)
	{
		final WDCodeBarres code = source.checkType(WDCodeBarres.class);
		// When checkType returns null the source is not taken as a barcode, and the copy is left
		// to the base class.
		if (code == null)
		{
			super.opCopie(source);
			return;
		}
		typeCodeBarres = code.typeCodeBarres;
		typeContenu = code.typeContenu;
		contenu = code.contenu;
	}

	@Override
	public void razVariable()
	{
		typeCodeBarres = 0;
		typeContenu = 0;
		contenu = "";
	}
}
