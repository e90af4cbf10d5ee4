package fr.pcsoft.wdjava.ui.champs.saisie;

import fr.pcsoft.wdjava.ui.champs.saisie.taginput.Tag;
import fr.pcsoft.wdjava.ui.champs.saisie.taginput.Tag2;
import fr.pcsoft.wdjava.ui.champs.saisie.taginput.TagException;
import fr.pcsoft.wdjava.ui.champs.saisie.taginput.TagManager;

/**
 * Jetons d'un champ de saisie : liste des jetons saisis, tenue par un TagManager.
 */
public class TagInputModel
{
	private final TagManager	jetons;

	TagInputModel(TagManager jetons)
	{
		this.jetons = jetons;
	}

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
	 * @return le nombre de jetons
	 */
	public final int getCount()
	{
		return jetons.getCount();
	}

	/**
	 * Insère un jeton à une position (à partir de 0).
	 *
	 * @return la position du jeton inséré
	 */
	public final int insert(int indice, String valeur, String texte) throws TagException
	{
		return jetons.addTag(indice, valeur, texte);
	}

	public final int insert(int indice, Tag2 jeton) throws TagException
	{
		return jetons.insertTag(indice, new Tag(jeton));
	}

	/**
	 * Ajoute un jeton à la fin de la liste.
	 *
	 * @return la position du jeton ajouté
	 */
	public final int add(String valeur, String texte) throws TagException
	{
		return jetons.addTag(valeur, texte);
	}

	public final int add(Tag2 jeton) throws TagException
	{
		return jetons.addTag(new Tag(jeton));
	}

	/**
	 * Supprime le jeton de cette position (à partir de 0).
	 */
	public final void removeAt(int indice) throws TagException
	{
		jetons.removeTagAt(indice);
	}

	/**
	 * Supprime le jeton de cette valeur.
	 */
	public final void remove(String valeur) throws TagException
	{
		jetons.removeTagByValue(valeur);
	}

	public final void clear()
	{
		jetons.removeAllTags();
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
