package fr.pcsoft.wdjava.api;

import fr.pcsoft.wdjava.core.WDObjet;
import fr.pcsoft.wdjava.ui.champs.Champ;
import fr.pcsoft.wdjava.ui.champs.ChampVisitor;
import fr.pcsoft.wdjava.ui.champs.image.ChampImageInterface;
import fr.pcsoft.wdjava.ui.UIElement;

/**
 * Libere la memoire des images des champs parcourus.
 */
final class ImageMemoryReleaser implements ChampVisitor
{
	ImageMemoryReleaser()
	{
	}


	/**
	 * Libère la mémoire associée à une image
	 * 
	 * @param c <code>Champ</code> représentant l'image à libérer
	 * @return true pour continuer le parcours
	 */
	@Override
	public boolean acceptChamp(Champ c)
	{
		ChampImageInterface image = ((WDObjet) c).checkType(ChampImageInterface.class);

		if(image!=null)
		{
			image.libererImageMemoire();
		}
		
		return true;
	}


	@Override
	public boolean acceptElement(UIElement element)
	{
		return true;
	}

}
