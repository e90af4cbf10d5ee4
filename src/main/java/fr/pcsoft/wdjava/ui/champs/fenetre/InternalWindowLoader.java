package fr.pcsoft.wdjava.ui.champs.fenetre;

import android.content.Context;

import fr.pcsoft.wdjava.ui.champs.fenetreinterne.WDFenetreInterne;
import fr.pcsoft.wdjava.ui.pulltorefresh.PullToRefreshContent;
import fr.pcsoft.wdjava.ui.pulltorefresh.PullToRefreshView;

/**
 * Vue de rafraîchissement dont le contenu est une fenêtre interne chargée dans une fenêtre principale.
 * 
 *
 */
class InternalWindowLoader extends PullToRefreshView
{

	/**
	 * Référence à la fenêtre principale...
	 */
	final WDFenetre fenetre;
	/**
	 * Nom de la fenêtre interne à charger...
	 */
	final String internalWindowName;

	/**
	 * Constructeur standard de la classe {@link InternalWindowLoader}.
	 * 
	 * @param fenetre la fenêtre principale et contenant la fenêtre interne.
	 * @param context le contexte Android.
	 * @param fenName le nom de la fenêtre interne à charger.
	 */
	InternalWindowLoader(WDFenetre fenetre,Context context,String fenName)
	{
		super(context);
		this.fenetre=fenetre;
		internalWindowName=fenName;
	}

	@Override
	protected PullToRefreshContent createContent(Context ctx)
	{
		WDFenetreInterne frag=WDFenetreInterne.load(internalWindowName,fenetre,null);
		if (frag!=null)
		{
			// On ancre d'abord tout contenu...
			frag.appliquerAncrage(0,0,0,0,0);
			// Ensuite on ajoute cette fenêtre interne à l'hôte
			fenetre.ajouterFenetreInterne(frag);
			// On autorise l'ancrage de cette fenêtre interne...
			frag.setAutoAnchoring(true,false);
			return frag;
		}
		return super.createContent(ctx);
	}

	
}
