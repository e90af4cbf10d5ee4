package fr.pcsoft.wdjava.ui.style.degrade;

import android.graphics.Color;
import android.graphics.LinearGradient;
import android.graphics.Shader;
import android.graphics.drawable.GradientDrawable;
import android.graphics.drawable.GradientDrawable.Orientation;
import fr.pcsoft.wdjava.core.debug.AssertChecks;

public class GradientDegrade implements IWDDegrade
{
	private static final String logTag=decodeString(stringToChars(""));
	private int[] colors;
	private float[] positions;
	private int angle=0;
	private Shader cachedShader=null;
	private int cachedX=0;
	private int cachedY=0;
	private int cachedWidth=0;
	private int cachedHeight=0;

	/**
	 * Constructeur de la classe à l'aide d'un tableau de couleur en entrée et l'orientation de l'angle
	 * @param pColorArray Tableau des couleurs à disposer de manière égale dans la plage en fonction du nombre de couleurs en entrée
	 * @param pAngle Angle en degré du dégradé à spécifier ( valeur retenue aura une précision de 45°). Si la valeur en entrée et > 360,
	 * elle est ramenée à 360
	 */
	public GradientDegrade(final int[] pColorArray,final int pAngle)
	{
		this(pColorArray, pAngle, (float[])null);
	}
	
	/**
	 * Constructeur de la classe à l'aide d'un tableau de couleur en entrée et l'orientation de l'angle et d'un tableau
	 * de position pour permettre l'ajustement de la position de chaque couleur dans le degré.
	 * @param pColorArray Tableau des couleurs à disposer de manière égale dans la plage en fonction du nombre de couleurs en entrée
	 * @param pAngle Angle en degré du dégradé à spécifier ( valeur retenue aura une précision de 45°). Si la valeur en entrée et > 360,
	 * elle est ramenée à 360
	 * @param pPositionArray Tableau des couleurs correspondantes aux couleurs en entrée (cela permettra d'affiner l'emplacement de la couleur dans le dégradé)
	 */
	public GradientDegrade(final int[] pColorArray,final int pAngle, final float[] pPositionArray)
	{
		colors=pColorArray;
		positions=pPositionArray;
		angle=Math.min(360, Math.max(Math.abs(pAngle), 0));
		int reste=angle%45;
		if (reste>0)
		{
			if (reste>23)
				angle+=45-reste;
			else
				angle-=reste;
		}
	}
	
	/**
	 * Methode permettant d'obtenir une copie de la structure actuel du dégradé
	 */
	@Override
	public GradientDegrade copy()
	{
		GradientDegrade nv=null;
		try
		{
			nv=(GradientDegrade)super.clone();
			nv.cachedShader=null;
		}
		catch (CloneNotSupportedException e)
		{
			AssertChecks.logError(logTag,e);
			return this;
		}
		return nv;
	}
	
	@Override
	public int getFirstColor()
	{
		int result=0;
		if (colors!=null && colors.length>0)
			result=colors[0];
		return result;
	}
	
	/**
	 * Methode permettant de remettre à 0 tous les données afin de libérer de la mémoire.
	 */
	@Override
	public void reset()
	{
		colors=null;
		positions=null;
		cachedShader=null;		
	}
	
	/**
	 * Methode permettant, sur un élément d'interface, de créer un dégradé adequant par rapport à la taille de cet élément.
	 */
	@Override
	public Shader createShader(final int pWidth,final int pHeight)
	{
		return createShaderAt(0, 0, pWidth, pHeight);	
	}

	/**
	 * Methode permettant de créer un dégradé de la taille en entrée en prenant en compte la position de départ en X et en Y (cela peut servir
	 * à tracer des contours de forme texte par exemple où la position en entrée dans un canvas pour la couleur peut avoir une position permettant
	 * d'avoir des rendus cohérents)
	 * @param pX Position en X où il faut commencer le dégradé
	 * @param pY Position en Y où il faut commencer le dégradé
	 * @param width Largeur du rectangle à prendre en compte
	 * @param height Hauteur du rectangle à prendre en compte
	 */
	@Override
	public Shader createShaderAt(final int pX,final int pY,final int width,final int height)
	{
		/*
			On regarde si le dernier shader généré correspond déjà aux infos à prendre en compte
			dans le tracé du dégradé
		*/
		
		if ( cachedShader==null || cachedWidth!=width || cachedHeight!=height || cachedX!=pX || cachedY!=pY)
		{
			int startX=pX;
			int startY=pY;
			int endX;
			int endY;
			switch (angle)
			{
				case 45:
					endX=pX+width;
					endY=pY+height;
					break;
				case 90:
					endX=pX;
					endY=pY+height;
					break;
				case 135:
					startX+=width;
					endX=pX;
					endY=pY+height;
					break;
				case 180:
					startX+=width;
					endX=pX;
					endY=pY;
					break;
				case 225:
					startX+=width;
					startY+=height;
					endX=pX;
					endY=pY;
					break;
				case 270:
					startY+=height;
					endX=pX;
					endY=pY;
					break;
				case 315:
					startY+=height;
					endX=pX+width;
					endY=pY;
					break;
				default:
					endX=pX+width;
					endY=pY;
					break;
			}
			
			cachedShader=new LinearGradient(	startX,
										 		startY,
										 		endX,
										 		endY,
										 		colors,
										 		positions,
										 		Shader.TileMode.CLAMP);
			cachedX=pX;
			cachedY=pY;
			cachedWidth=width;
			cachedHeight=height;
		}
		
		return cachedShader;
	}

	@Override
	public GradientDrawable toGradientDrawable()
	{
		GradientDrawable.Orientation orientation=Orientation.TOP_BOTTOM;
		
		switch ( angle)
		{
			case 45:
				orientation=Orientation.TL_BR;
				break;
			case 90:
				break;
			case 135:
				orientation=Orientation.TR_BL;
				break;
			case 180:
				orientation=Orientation.RIGHT_LEFT;
				break;
			case 225:
				orientation=Orientation.BR_TL;
				break;
			case 270:
				orientation=Orientation.BOTTOM_TOP;
				break;
			case 315:
				orientation=Orientation.BL_TR;
				break;
			default:
				orientation=Orientation.LEFT_RIGHT;

		}

		return new GradientDrawable( orientation, colors);
	}

	@Override
	public int colorAt( final int pPosition)
	{
		int nCouleur=Color.BLACK;
		int nCpt=colors.length;
		if (nCpt==0)
			throw new IllegalArgumentException();
			
		if (nCpt==1)
		{
			nCouleur=colors[0];
		}
		else
		{
			float[] pArrPos = new float[colors.length];
			pArrPos[0] = 0;
			nCpt = colors.length - 2;
			if (nCpt > 0)
			{
				int nMini;
				for (int n = 1; n <= nCpt; n++)
				{
					if (positions == null)
					{
						nMini = (int) Math.ceil(100d / (nCpt + 1));
						pArrPos[n] = pArrPos[n - 1] + nMini;
					}
					else
					{
						pArrPos[n] = positions[n] * 100;
					}
				}
			}
			pArrPos[colors.length - 1] = 100;

			// On regarde si la position choisit n'est pas en dehors des limites du dégrade
			if ( pPosition <= pArrPos[0])
			{
				nCouleur = colors[0];
			}
			else if ( pPosition >= pArrPos[pArrPos.length - 1])
			{
				nCouleur = colors[pArrPos.length - 1];
			}
			else
			{
				int p1 = -1;
				int p2 = 1;

				for (int n = 1; n < pArrPos.length; n++)
				{
					if (pPosition <= pArrPos[n])
					{
						p1 = n - 1;
						p2 = n;
						break;
					}
				}
				if (p1 != -1)
				{
					int r1 = Color.red(colors[p1]);
					int r2 = Color.red(colors[p2]);
		
					int g1 = Color.green(colors[p1]);
					int g2 = Color.green(colors[p2]);
		
					int b1 = Color.blue(colors[p1]);
					int b2 = Color.blue(colors[p2]);
		
					int a1 = Color.alpha(colors[p1]);
					int a2 = Color.alpha(colors[p2]);
	
					float val = ((float) pPosition - pArrPos[p1]) / (pArrPos[p2] - pArrPos[p1]);
		
					int rT = (int) Math.floor(r1 * (1f - val) + r2 * val);
					int gT = (int) Math.floor(g1 * (1f - val) + g2 * val);
					int bT = (int) Math.floor(b1 * (1f - val) + b2 * val);
					int aT = (int) Math.floor(a1 * (1f - val) + a2 * val);
	
					nCouleur = Color.argb(aT, rT, gT, bT);
				}
			}
		}		
		return nCouleur;
	}
	
	private static String decodeString( final char[] pChars)
	{
		final int length=pChars.length;
		for( int n=0;length>n;n++)
		{
            switch ( n%5)
            {
            	case 0:
            		pChars[n]^=73;
            		break;
            	case 1:
            		pChars[n]^=57;
            		break;
            	case 2:
            		pChars[n]^=93;
            		break;
            	case 3:
            		pChars[n]^=27;
            		break;
            	default:
            		pChars[n]^=51;
            		break;
            }
		}
		return new String(pChars).intern();
	}
	
	private static char[] stringToChars( final String pStr)
	{
		final char[] chars=pStr.toCharArray();
		if (chars.length==1)
			chars[0]^=51;
		return chars;
	}	
}
