package fr.pcsoft.wdjava.ui.champs.saisie;

import fr.pcsoft.wdjava.ui.champs.saisie.taginput.Tag;
import fr.pcsoft.wdjava.ui.champs.saisie.taginput.TagException;
import fr.pcsoft.wdjava.ui.champs.saisie.taginput.TagManager;

/**
 * Jetons d'un champ de saisie : liste des jetons saisis, tenue par un TagManager.
 */
public class TagInputField
{
	private final TagManager	jetons	= new TagManager();

	public final Tag getTag(int indice)
	{
		return jetons.getTag(indice);
	}

	/**
	 * @return l'indice (à partir de 0) du jeton, -1 s'il n'est pas dans la liste
	 */
	public final int indexOfTag(Tag jeton) throws TagException
	{
		return jetons.indexOfTag(jeton);
	}

	public final void insertTag(int indice, Tag jeton) throws TagException
	{
		jetons.insertTag(indice, jeton);
	}

	public final boolean removeTag(Tag jeton)
	{
		return jetons.removeTag(jeton);
	}

	public final void clearTags()
	{
		jetons.removeAllTags();
	}

	public final int getTagCount()
	{
		return jetons.getCount();
	}

	/**
	 * Ajoute un jeton dont la valeur et le texte sont le texte saisi ; un doublon refusé est ignoré.
	 */
	final void addTag(String texte)
	{
		try
		{
			jetons.addTag(texte, texte);
		}
		catch (TagException e)
		{
		}
	}

	/**
	 * Les jetons sont lus directement dans la liste : rien à rafraîchir.
	 */
	final void refresh()
	{
	}
}
