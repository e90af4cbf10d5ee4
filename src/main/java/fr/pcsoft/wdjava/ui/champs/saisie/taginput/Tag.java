package fr.pcsoft.wdjava.ui.champs.saisie.taginput;

/**
 * Jeton tenu par le TagManager : c'est un Tag2 (texte interne, texte affiché, verrouillage, couleurs,
 * données associées).
 */
public class Tag extends Tag2
{
	public Tag()
	{
		super();
	}

	public Tag(String texteInterne, boolean verrouille)
	{
		super(texteInterne, verrouille);
	}

	public Tag(String texteInterne, String texteAffiche, boolean verrouille)
	{
		super(texteInterne, texteAffiche, verrouille);
	}

	public Tag(Tag2 modele)
	{
		super(modele);
	}
}
