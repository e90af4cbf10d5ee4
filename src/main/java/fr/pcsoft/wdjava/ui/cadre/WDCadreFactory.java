package fr.pcsoft.wdjava.ui.cadre;

import fr.pcsoft.wdjava.ui.color.ColorUtils2;
import fr.pcsoft.wdjava.ui.utils.ScreenUnits;

/**
 * Création des cadres des champs décrits par le code généré.
 */
public class WDCadreFactory
{
	/**
	 * Cadre simple : les quatre bords ont la même couleur.
	 */
	public static final int TYPE_SIMPLE=1;

	/**
	 * Crée un cadre sans bordure.
	 *
	 * @param type type de cadre.
	 * @param couleurBord couleur WLangage des bords haut et gauche.
	 * @param couleurBord2 couleur WLangage des bords bas et droit (cadres en relief).
	 * @param couleurFond couleur WLangage du fond (-1 : transparent).
	 * @param arrondiX rayon horizontal des coins.
	 * @param arrondiY rayon vertical des coins.
	 */
	public static Cadre creerCadre_GEN(int type,int couleurBord,int couleurBord2,int couleurFond,double arrondiX,double arrondiY)
	{
		return creerCadre_GEN(type,couleurBord,couleurBord2,couleurFond,arrondiX,arrondiY,0,1);
	}

	/**
	 * Crée un cadre.
	 *
	 * @param epaisseur épaisseur des bords.
	 * @param trait type de trait des bords.
	 */
	public static Cadre creerCadre_GEN(int type,int couleurBord,int couleurBord2,int couleurFond,double arrondiX,double arrondiY,int epaisseur,int trait)
	{
		return construire(type,
		                  ColorUtils2.toDisplayColor(couleurBord),
		                  ColorUtils2.toDisplayColor(couleurBord2),
		                  ColorUtils2.toDisplayColor(couleurFond),
		                  arrondiX,arrondiY,epaisseur,trait);
	}

	/**
	 * Crée un cadre image.
	 *
	 * @param image nom de l'image du cadre.
	 * @param modes modes d'affichage des 9 parties de l'image (coins, bords, centre).
	 * @param marges marges des parties de l'image.
	 * @param couleurFond couleur WLangage du fond (-1 : transparent).
	 * @param etat état de l'image à afficher.
	 * @param nbEtats nombre d'états de l'image.
	 */
	public static Cadre creerCadre_GEN(String image,int[] modes,int[] marges,int couleurFond,int etat,int nbEtats)
	{
		return new ImageCadre(image,ColorUtils2.toDisplayColor(couleurFond),etat,0);
	}

	/**
	 * Crée un cadre à partir de couleurs Android (ARGB), sans arrondi.
	 */
	public static Cadre createCadre(int type,int couleurBord,int couleurBord2,int couleurFond,int epaisseur,int trait)
	{
		return construire(type,couleurBord,couleurBord2,couleurFond,0,0,epaisseur,trait);
	}

	private static Cadre construire(int type,int couleurBord,int couleurBord2,int couleurFond,double arrondiX,double arrondiY,int epaisseur,int trait)
	{
		final int largeur=epaisseur>0?Math.max(1,ScreenUnits.toDefaultPixels(epaisseur,ScreenUnits.UNIT_DENSITY)):0;
		final int rx=arrondiX>0?ScreenUnits.toDefaultPixels((float) arrondiX,ScreenUnits.UNIT_DENSITY):0;
		final int ry=arrondiY>0?ScreenUnits.toDefaultPixels((float) arrondiY,ScreenUnits.UNIT_DENSITY):0;
		// cadre simple : une seule couleur ; sinon, relief : bas et droite dans la seconde couleur
		final int couleurBasDroite=type==TYPE_SIMPLE?couleurBord:couleurBord2;
		final int[] traits=new int[]
		{
			couleurBord,largeur,trait,         // haut
			couleurBasDroite,largeur,trait,    // droite
			couleurBasDroite,largeur,trait,    // bas
			couleurBord,largeur,trait          // gauche
		};
		final int[] coins=new int[]{rx,ry,rx,ry,rx,ry,rx,ry};
		return new GradientBorderCadre(couleurFond,traits,coins);
	}
}
