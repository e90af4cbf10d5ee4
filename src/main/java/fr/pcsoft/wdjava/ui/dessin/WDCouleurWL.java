package fr.pcsoft.wdjava.ui.dessin;

import fr.pcsoft.wdjava.core.EWDPropriete;
import fr.pcsoft.wdjava.core.WDObjet;
import fr.pcsoft.wdjava.core.allocation.ObjetFactory;
import fr.pcsoft.wdjava.core.types.WDAbstractObjet;
import fr.pcsoft.wdjava.core.types.WDEntier4;
import fr.pcsoft.wdjava.ui.color.ColorUtils2;

/**
 * Type WLangage Couleur.<br>
 * La valeur est une couleur WLangage (0xBBGGRR) ; ses propriétés donnent ses composantes RVB, son opacité et sa teinte,
 * saturation et luminosité. Les classes dérivées sont prévenues de chaque modification (voir les méthodes onXXX).
 */
public class WDCouleurWL extends WDAbstractObjet
{
	public static final ObjetFactory<WDCouleurWL> CREATOR=new WDCouleurWLAllocator();

	/**
	 * Couleur WLangage (0xBBGGRR, ou couleur particulière comme -1 pour transparent).
	 */
	protected int colorValue;

	/**
	 * Opacité en pourcentage (100 : opaque).
	 */
	private int opacite=100;

	public WDCouleurWL()
	{
		this(0);
	}

	public WDCouleurWL(int couleur)
	{
		super();
		colorValue=couleur;
	}

	/**
	 * Couleur WLangage.
	 */
	public int getColorValue()
	{
		return colorValue;
	}

	/**
	 * Couleur Android (ARGB) à afficher.
	 */
	public int getDisplayColor()
	{
		final int couleur=ColorUtils2.toDisplayColor(colorValue);
		if (opacite>=100 || ColorUtils2.getAlpha(couleur)==0)
			return couleur;
		final int alpha=Math.max(0,opacite)*255/100;
		return (alpha<<24)|(couleur&0xFFFFFF);
	}

	public int getCouleur()
	{
		return getDisplayColor();
	}

	public int d()
	{
		return getDisplayColor();
	}

	// ---------------------------------------------------------------------------------------------
	// Notifications
	// ---------------------------------------------------------------------------------------------

	/**
	 * Appelée après une modification de la couleur.
	 *
	 * @param modifieur nouvelle couleur WLangage.
	 */
	protected void onModified(int modifieur)
	{
	}

	/**
	 * Appelée après une modification de la couleur.
	 *
	 * @param modifieur nouvelle couleur WLangage.
	 * @param modeRendu mode de rendu (0).
	 */
	protected void onModifiedWithMode(int modifieur,int modeRendu)
	{
	}

	/**
	 * Appelée après un changement de la couleur à afficher (couleurs ARGB).
	 */
	protected void onValueChanged(int ancienneCouleur,int nouvelleCouleur)
	{
	}

	/**
	 * Appelée après un changement de la couleur à afficher (couleurs ARGB).
	 */
	protected void onColorChanged(int ancienneCouleur,int nouvelleCouleur)
	{
	}

	private void modifier(int nouvelleCouleur,int nouvelleOpacite)
	{
		final int ancienne=getDisplayColor();
		colorValue=nouvelleCouleur;
		opacite=nouvelleOpacite;
		final int nouvelle=getDisplayColor();
		onModified(colorValue);
		onModifiedWithMode(colorValue,0);
		onValueChanged(ancienne,nouvelle);
		onColorChanged(ancienne,nouvelle);
	}

	// ---------------------------------------------------------------------------------------------
	// Valeur
	// ---------------------------------------------------------------------------------------------

	@Override
	public WDObjet getValeur()
	{
		return this;
	}

	@Override
	public int getInt()
	{
		return colorValue;
	}

	@Override
	public long getLong()
	{
		return colorValue;
	}

	@Override
	public double getDouble()
	{
		return colorValue;
	}

	@Override
	public String getString()
	{
		return String.valueOf(colorValue);
	}

	@Override
	public void setValeur(WDObjet valeur)
	{
		final WDCouleurWL couleur=valeur.checkType(WDCouleurWL.class);
		if (couleur!=null)
			modifier(couleur.colorValue,couleur.opacite);
		else
			modifier(valeur.getInt(),100);
	}

	@Override
	public void setValeur(int valeur)
	{
		modifier(valeur,100);
	}

	// ---------------------------------------------------------------------------------------------
	// Propriétés
	// ---------------------------------------------------------------------------------------------

	@Override
	public WDObjet getProp(EWDPropriete propriete)
	{
		final int argb=ColorUtils2.toDisplayColor(colorValue);
		switch (ColorPropertyOrdinals.ordinals[propriete.ordinal()])
		{
			case 1 : return new WDEntier4(colorValue);
			case 2 : return new WDEntier4(ColorUtils2.getRed(argb));
			case 3 : return new WDEntier4(ColorUtils2.getGreen(argb));
			case 4 : return new WDEntier4(ColorUtils2.getBlue(argb));
			case 5 : return new WDEntier4(opacite);
			case 6 : return new WDEntier4(ColorUtils2.toHsl(argb)[0]);
			case 7 : return new WDEntier4(ColorUtils2.toHsl(argb)[1]);
			case 8 : return new WDEntier4(ColorUtils2.toHsl(argb)[2]);
			default: return super.getProp(propriete);
		}
	}

	@Override
	public void setProp(EWDPropriete propriete,WDObjet valeur)
	{
		if (ColorPropertyOrdinals.ordinals[propriete.ordinal()]!=0)
			setProp(propriete,valeur.getInt());
		else
			super.setProp(propriete,valeur);
	}

	@Override
	public void setProp(EWDPropriete propriete,int valeur)
	{
		final int code=ColorPropertyOrdinals.ordinals[propriete.ordinal()];
		final int argb=ColorUtils2.toDisplayColor(colorValue);
		int r=ColorUtils2.getRed(argb);
		int g=ColorUtils2.getGreen(argb);
		int b=ColorUtils2.getBlue(argb);
		final int composante=Math.max(0,Math.min(255,valeur));
		switch (code)
		{
			case 1 :
				modifier(valeur,opacite);
				return;
			case 2 : r=composante; break;
			case 3 : g=composante; break;
			case 4 : b=composante; break;
			case 5 :
				modifier(colorValue,Math.max(0,Math.min(100,valeur)));
				return;
			case 6 :
			case 7 :
			case 8 :
			{
				final int[] hsl=ColorUtils2.toHsl(argb);
				hsl[code-6]=valeur;
				final int rgb=ColorUtils2.hslToRgb(Math.max(0,Math.min(360,hsl[0])),Math.max(0,Math.min(100,hsl[2])),Math.max(0,Math.min(100,hsl[1])));
				r=ColorUtils2.getRed(rgb);
				g=ColorUtils2.getGreen(rgb);
				b=ColorUtils2.getBlue(rgb);
				break;
			}
			default:
				super.setProp(propriete,valeur);
				return;
		}
		// couleur WLangage : 0xBBGGRR
		modifier((b<<16)|(g<<8)|r,opacite);
	}
}
