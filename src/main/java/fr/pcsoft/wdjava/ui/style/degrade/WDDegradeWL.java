/*
 * Holds a gradient's settings as a script object: start and end colors, an angle, and two optional
 * middle colors, each placed by a distance from 0 to 100. Values come in through the two setProp
 * overloads and go out through getProp. getProp wraps each color in a holder bound to this
 * instance, so editing the returned color calls back into the matching setter. Colors are stored
 * in display form and are handed out with red and blue swapped. getDegrade turns the current
 * settings into an IWDDegrade for drawing, adding a middle color only when its distance is above
 * zero.
 */
package fr.pcsoft.wdjava.ui.style.degrade;

import android.graphics.Color;
import fr.pcsoft.wdjava.core.EWDPropriete;
import fr.pcsoft.wdjava.core.WDObjet;
import fr.pcsoft.wdjava.core.allocation.ObjetFactory;
import fr.pcsoft.wdjava.core.annotations.ClassAlias;
import fr.pcsoft.wdjava.core.erreur.WDErreurManager;
import fr.pcsoft.wdjava.core.poo.WDObjectBase;
import fr.pcsoft.wdjava.core.io.LocalizedMessages;
import fr.pcsoft.wdjava.core.types.WDEntier4;
import fr.pcsoft.wdjava.core.utils.IntDeque;
import fr.pcsoft.wdjava.core.utils.ZROuterHolder;
import fr.pcsoft.wdjava.ui.color.ColorUtils2;
import fr.pcsoft.wdjava.ui.dessin.WDCouleurWL;

@ClassAlias(name="")
public class WDDegradeWL extends WDObjectBase
{
	/**
	 * getNomType uses the second key for the type name; getValeur uses the first key to format an
	 * error message around that name.
	 */
	private static final String[] MESSAGE_KEYS={decodeString(stringToChars("")), decodeString(stringToChars(""))};
	private int startColor;
	private int endColor;
	private int angle;
	private int color3;
	private int color4;
	/**
	 * The setters keep both distances within 0..100; a distance of 0 leaves the matching middle
	 * color out of getDegrade.
	 */
	private int distance3;
	private int distance4;
 	/**
 	 * Returned as-is by getPropertyList; each entry has a case in setProp and getProp.
 	 */
 	public static final EWDPropriete[] properties={
 		EWDPropriete.PROP_COULEURDEBUT,
		EWDPropriete.PROP_COULEURFIN,
		EWDPropriete.PROP_ANGLE,
		EWDPropriete.PROP_COULEUR3,
		EWDPropriete.PROP_DISTANCECOULEUR3,
		EWDPropriete.PROP_COULEUR4,
		EWDPropriete.PROP_DISTANCECOULEUR4,
 	};

	/**
	 * Shared by the constructor and razVariable. Everything becomes opaque black (0xFF000000
	 * equals Color.BLACK) with angle 0 and both distances 0, so getDegrade yields a two-stop
	 * gradient.
	 */
	private void resetValues()
	{
		setStartColor(0xFF000000);
		setEndColor(Color.BLACK);
		setAngle( 0);
		setColor3( Color.BLACK);
		setColor4( Color.BLACK);
		setDistance3( 0);
		setDistance4( 0);
	}
	
	
	public WDDegradeWL()
	{
		resetValues();
	}
	
	private void setStartColor(int pColor)
	{
		startColor=pColor;
	}
	
	private void setEndColor(int pColor)
	{
		endColor=pColor;
	}
	
	/**
	 * The angle is not normalized here; GradientDegrade later clamps its absolute value to 360 and
	 * rounds it to a multiple of 45.
	 */
	public void setAngle(int pAngle)
	{
		angle=pAngle;
	}
	
	public int getAngle()
	{
		return angle;
	}
	
	private void setColor3(int pColor)
	{
		color3=pColor;
	}
	
	private void setColor4(int pColor)
	{
		color4=pColor;
	}
	
	private void setDistance3(int pDistance3)
	{
		// For example, 150 is stored as 100 and -5 is stored as 0.
		distance3=Math.max(0, Math.min(pDistance3, 100));
	}
	
	private int getDistance3()
	{
		return distance3;
	}
	
	private void setDistance4(int pDistance4)
	{
		distance4=Math.max(0, Math.min(pDistance4, 100));
	}
	
	private int getDistance4()
	{
		return distance4;
	}
	
	/**
	 * Reached from setProp and from StartColorHolder's change callback. A color object gives its
	 * display color directly; any other value is read as an int and converted with toDisplayColor.
	 */
	void setStartColor(final WDObjet pWDObjet)
	{
		WDCouleurWL couleur=pWDObjet.checkType(WDCouleurWL.class);
		if (couleur!=null)
			setStartColor(couleur.getDisplayColor());
		else
			setStartColor(ColorUtils2.toDisplayColor(pWDObjet.getInt()));
	}
	
	private WDObjet getStartColorObject()
	{
		// A new holder is built on each call, so changing it updates this gradient through
		// setStartColor(WDObjet); edits made after later setter calls are not reflected in earlier
		// holders.
		return new StartColorHolder( this, ColorUtils2.swapRedBlue( startColor));
	}
	
	void setEndColor(final WDObjet pWDObjet)
	{
		WDCouleurWL couleur=pWDObjet.checkType(WDCouleurWL.class);
		if (couleur!=null)
			setEndColor(couleur.getDisplayColor());
		else
			setEndColor(ColorUtils2.toDisplayColor(pWDObjet.getInt()));
	}
	
	private WDObjet getEndColorObject()
	{
		return new EndColorHolder( this, ColorUtils2.swapRedBlue(endColor));
	}
	
	void setColor3(final WDObjet pWDObjet)
	{
		WDCouleurWL couleur=pWDObjet.checkType(WDCouleurWL.class);
		if (couleur!=null)
			setColor3(couleur.getDisplayColor());
		else
			setColor3(ColorUtils2.toDisplayColor(pWDObjet.getInt()));
	}
	
	private WDObjet getColor3Object()
	{
		return new Color3Holder(this, ColorUtils2.swapRedBlue(color3));
	}

	void setColor4(final WDObjet pWDObjet)
	{
		WDCouleurWL couleur=pWDObjet.checkType(WDCouleurWL.class);
		if (couleur!=null)
			setColor4(couleur.getDisplayColor());
		else
			setColor4(ColorUtils2.toDisplayColor(pWDObjet.getInt()));
	}
	
	private WDObjet getColor4Object()
	{
		return new Color4Holder(this, ColorUtils2.swapRedBlue(color4));
	}

	public final IWDDegrade getDegrade()
	{
		// Middle colors go between start and end. With distance3=30 and distance4=0, the colors
		// are [start, color3, end] and the positions are [0, 0.3, 1].
		IntDeque colors = new IntDeque(0);
		colors.add(startColor);
		ZROuterHolder positionArray=null;
		// When both distances are 0, positions stay null and GradientDegrade spreads the two
		// colors evenly.
		if (getDistance3()>0 || getDistance4()>0)
		{
			positionArray=new ZROuterHolder(0);
			positionArray.add(0f);
			if (getDistance3()>0)
			{
				colors.add(color3);
				positionArray.add(getDistance3()/100f);
			}
			if (getDistance4()>0)
			{
				colors.add(color4);
				positionArray.add(getDistance4()/100f);
			}
			positionArray.add(1f);
		}
		colors.add(endColor);
		// The raw angle is passed on; the GradientDegrade constructor does the rounding.
		return WDDegradeFactory.create(colors.toArray(), getAngle(), (positionArray!=null)?positionArray.toArray():null);
	}
	
	@Override
	protected int getTypeId()
	{
		return 2117;
	}

	@Override
	public EWDPropriete[] getPropertyList()
	{
		return properties;
	}

	@Override
	public void setProp(EWDPropriete pWDPropriete, int pIntPropriete)
	{
		switch( pWDPropriete)
		{
			case PROP_COULEURDEBUT:
				// Integer start and end colors are converted to display form before they are
				// stored.
				setStartColor(ColorUtils2.toDisplayColor(pIntPropriete));
				break;
			case PROP_COULEURFIN:
				setEndColor(ColorUtils2.toDisplayColor(pIntPropriete));
				break;
			case PROP_ANGLE:
				setAngle(pIntPropriete);
				break;
			case PROP_COULEUR3:
				setColor3(pIntPropriete);
				break;
			case PROP_COULEUR4:
				setColor4(pIntPropriete);
				break;
			case PROP_DISTANCECOULEUR3:
				setDistance3(pIntPropriete);
				break;
			case PROP_DISTANCECOULEUR4:
				setDistance4(pIntPropriete);
				break;
			default:
				super.setProp(pWDPropriete, pIntPropriete);
				break;
		}
	}
	
	/**
	 * Color properties go through the WDObjet overloads, which accept color objects. Angle and
	 * distances are reduced to int and routed through the int overload, so the distance clamping
	 * still applies.
	 */
	@Override
	public void setProp(EWDPropriete pWDPropriete, WDObjet pWDValeurPropriete)
	{
		switch( pWDPropriete)
		{
			case PROP_COULEURDEBUT:
				setStartColor(pWDValeurPropriete);
				break;
			case PROP_COULEURFIN:
				setEndColor(pWDValeurPropriete);
				break;
			case PROP_COULEUR3:
				setColor3(pWDValeurPropriete);
				break;
			case PROP_COULEUR4:
				setColor4(pWDValeurPropriete);	
				break;
			case PROP_ANGLE:
			case PROP_DISTANCECOULEUR3:
			case PROP_DISTANCECOULEUR4:
				setProp(pWDPropriete, pWDValeurPropriete.getInt());
				break;
			default:
				super.setProp(pWDPropriete, pWDValeurPropriete);
				break;
		}
	}
	
	/**
	 * Numeric properties come back as new WDEntier4 values that are not linked to this object,
	 * unlike the color holders.
	 */
	@Override
	public WDObjet getProp(EWDPropriete pWDPropriete)
	{
		switch( pWDPropriete)
		{
			case PROP_COULEURDEBUT:
				return getStartColorObject();
			case PROP_COULEURFIN:
				return getEndColorObject();
			case PROP_ANGLE:
				return new WDEntier4(getAngle());
			case PROP_COULEUR3:
				return getColor3Object();
			case PROP_COULEUR4:
				return getColor4Object();
			case PROP_DISTANCECOULEUR3:
				return new WDEntier4(getDistance3());
			case PROP_DISTANCECOULEUR4:
				return new WDEntier4(getDistance4());
			default:
				return super.getProp(pWDPropriete);
		}
	}

	@Override
	public String getNomType()
	{
		return LocalizedMessages.getMessage(MESSAGE_KEYS[1], new String[0]);
	}

	@Override
	public WDObjet getValeur()
	{
		// The type has no single value, so reading one reports an error that names the type.
		WDErreurManager.raiseError(LocalizedMessages.formatMessage(MESSAGE_KEYS[0], getNomType()));
		return null;
	}

	@Override
	public void razVariable()
	{
		// Restores the same defaults the constructor sets.
		resetValues();
	}

	@Override
	public void setValeur(WDObjet pWDValeurSource)
	{
		// Another gradient's seven fields are copied directly, skipping the setters; its distances
		// were already clamped by its own setters. Any other source type is left to the
		// superclass.
		WDDegradeWL obj = pWDValeurSource.checkType(WDDegradeWL.class);
		if (obj!=null)
		{
			startColor=obj.startColor;
			endColor=obj.endColor;
			angle=obj.angle;
			color3=obj.color3;
			color4=obj.color4;
			distance3=obj.distance3;
			distance4=obj.distance4;
		}
		else
			super.setValeur(pWDValeurSource);
	}
	
	/**
	 * Creates fresh instances in their default state through WDDegradeWL's public constructor.
	 */
	public static final ObjetFactory<WDDegradeWL> CREATOR=new WDDegradeCreator();

	@Override
	public boolean isEvaluable()
	{
		return false;
	}

	// Décodage des chaînes chiffrées
	private static String decodeString( final char[] pChars)
	{
		final int length=pChars.length;
		// Each char is XORed in place with one of five values, chosen by its index modulo 5, and
		// the result is interned.
		for( int n=0;length>n;n++)
		{
            switch ( n%5)
            {
            	case 0:
            		pChars[n]^=66;
            		break;
            	case 1:
            		pChars[n]^=117;
            		break;
            	case 2:
            		pChars[n]^=56;
            		break;
            	case 3:
            		pChars[n]^=32;
            		break;
            	default:
            		pChars[n]^=43;
            		break;
            }
		}
		return new String(pChars).intern();
	}
	
	private static char[] stringToChars( final String pStr)
	{
		final char[] chars=pStr.toCharArray();
		// A one-char input gets an extra XOR before decodeString applies its own.
		if (chars.length==1)
			chars[0]^=43;
		return chars;
	}
}
