/*
 * Converts and adjusts colors held as packed 32-bit ARGB ints. It extracts and packs channels,
 * converts between RGB and HSL, lightens, darkens and blends colors, picks palette entries, and
 * parses and formats color strings. Ints whose red and blue bytes are in the opposite order are
 * converted by toOpaqueSwapped, toDisplayColor and toPlatformColor. toColor, lighter and darker
 * return ColorValue objects shared through the weak-reference cache in obtainColor.
 * getPaletteColor chooses a palette by mode, and pickPaletteColor derives extra shades from it by
 * moving HSL lightness, with the strings used for parsing and formatting decoded once when the
 * class initializes.
 */
package fr.pcsoft.wdjava.ui.color;

import fr.pcsoft.wdjava.core.WDObjet;
import fr.pcsoft.wdjava.core.ValueConverter;
import fr.pcsoft.wdjava.core.application.ApplicationRuntime;
import fr.pcsoft.wdjava.core.erreur.WDErreurManager;
import fr.pcsoft.wdjava.core.io.LocalizedMessages;
import fr.pcsoft.wdjava.core.types.NumericValue;
import fr.pcsoft.wdjava.core.utils.HexUtils;
import fr.pcsoft.wdjava.core.utils.StringUtils;

import java.lang.ref.WeakReference;
import java.util.HashMap;
import java.util.Iterator;

public class ColorUtils2 {
	private static final int[] GABARIT_PALETTE = { };
	private static final int[] STANDARD_PALETTE = { };
	
	/**
	 * Lightness floor applied by pickPaletteColor when high is true; the matching ceiling is
	 * PALETTE_MAX_CONTRAST, so high-mode shades always land between 80 and 99.
	 */
	private static final double PALETTE_HIGH=80;
	private static final int PALETTE_LEVELS=2;
	/**
	 * Number of shade steps per palette cycle: 2*5+1 = 11, so pickPaletteColor's step index ran
	 * runs from 0 to 10 before wrapping.
	 */
	private static final int PALETTE_SIZE=PALETTE_LEVELS*5+1;
	/**
	 * Lightness bounds and step size in HSL percent used by pickPaletteColor: normal shades are
	 * clamped to 10..92 and each step moves lightness by 4.5.
	 */
	private static final double PALETTE_MIN=10,PALETTE_MAX_LIGHT=92,PALETTE_MAX_CONTRAST=99,PALETTE_STEP=4.5;
	/**
	 * Shared counter that getPaletteColor reads and then increments each time it is called with
	 * index 0, so successive automatic requests walk through the palette.
	 */
	private static int cycleIndex=0;

	/**
	 * Maps an Integer ARGB value to a WeakReference on its ColorValue; filled and purged only by
	 * obtainColor, so entries vanish once no caller holds the ColorValue.
	 */
	public final static HashMap COLOR_CACHE = new HashMap(16);

	public static final int MODE_NONE     = 0;
	public static final int MODE_STANDARD = 1;
	public static final int MODE_CONTRAST = 2;
	public static final int MODE_TEMPLATE = 3;

	/**
	 * Strings decoded by xorDecode when the class initializes; parseColor uses entries as a
	 * prefix, as the named-color pairs and as an error message key, and toColorString returns
	 * entry 0 for transparent colors.
	 */
	private static final String[] STRING_TABLE = {
		xorDecode(toXorChars("")),xorDecode(toXorChars("")),xorDecode(toXorChars("")),xorDecode(toXorChars("")),xorDecode(toXorChars("")),xorDecode(toXorChars("")),xorDecode(toXorChars("")),xorDecode(toXorChars("")),
		xorDecode(toXorChars("")),xorDecode(toXorChars("")),xorDecode(toXorChars("")),xorDecode(toXorChars("")),xorDecode(toXorChars("")),xorDecode(toXorChars("")),xorDecode(toXorChars("")),xorDecode(toXorChars("")),
		xorDecode(toXorChars("")),xorDecode(toXorChars("")),xorDecode(toXorChars("")),xorDecode(toXorChars("")),xorDecode(toXorChars("")),xorDecode(toXorChars("")),xorDecode(toXorChars("")),xorDecode(toXorChars("")),
		xorDecode(toXorChars("")),xorDecode(toXorChars("")),xorDecode(toXorChars("")),xorDecode(toXorChars("")),xorDecode(toXorChars("")),xorDecode(toXorChars("")),xorDecode(toXorChars("")),xorDecode(toXorChars("")),
		xorDecode(toXorChars("")),xorDecode(toXorChars("")),xorDecode(toXorChars("")),xorDecode(toXorChars("")),xorDecode(toXorChars("")),xorDecode(toXorChars("")),xorDecode(toXorChars("")),xorDecode(toXorChars("")),
		xorDecode(toXorChars("")),xorDecode(toXorChars("")),xorDecode(toXorChars("")),xorDecode(toXorChars("")),xorDecode(toXorChars("")),xorDecode(toXorChars("")),xorDecode(toXorChars("")),xorDecode(toXorChars("")),
		xorDecode(toXorChars("")),xorDecode(toXorChars("")),xorDecode(toXorChars("")),xorDecode(toXorChars("")),xorDecode(toXorChars("")),xorDecode(toXorChars("")),xorDecode(toXorChars("")),xorDecode(toXorChars("")),
		xorDecode(toXorChars("")),xorDecode(toXorChars("")),xorDecode(toXorChars("")),xorDecode(toXorChars("")),xorDecode(toXorChars("")),xorDecode(toXorChars("")),xorDecode(toXorChars("")),xorDecode(toXorChars("")),
		xorDecode(toXorChars("")),xorDecode(toXorChars("")),xorDecode(toXorChars("")),xorDecode(toXorChars("")),xorDecode(toXorChars("")),xorDecode(toXorChars("")),xorDecode(toXorChars("")),xorDecode(toXorChars("")),
		xorDecode(toXorChars("")),xorDecode(toXorChars("")),xorDecode(toXorChars("")),xorDecode(toXorChars("")),xorDecode(toXorChars("")),xorDecode(toXorChars("")),xorDecode(toXorChars("")),xorDecode(toXorChars("")),
		xorDecode(toXorChars("")),xorDecode(toXorChars("")),xorDecode(toXorChars("")),xorDecode(toXorChars("")),xorDecode(toXorChars("")),xorDecode(toXorChars("")),xorDecode(toXorChars("")),xorDecode(toXorChars("")),
		xorDecode(toXorChars("")),xorDecode(toXorChars("")),xorDecode(toXorChars("")),xorDecode(toXorChars("")),xorDecode(toXorChars("")),xorDecode(toXorChars("")),xorDecode(toXorChars("")),xorDecode(toXorChars("")),
		xorDecode(toXorChars("")),xorDecode(toXorChars("")),xorDecode(toXorChars("")),xorDecode(toXorChars("")),xorDecode(toXorChars("")),xorDecode(toXorChars("")),xorDecode(toXorChars("")),xorDecode(toXorChars("")),
		xorDecode(toXorChars("")),xorDecode(toXorChars("")),xorDecode(toXorChars("")),xorDecode(toXorChars("")),xorDecode(toXorChars("")),xorDecode(toXorChars("")),xorDecode(toXorChars("")),xorDecode(toXorChars("")),
		xorDecode(toXorChars("")),xorDecode(toXorChars("")),xorDecode(toXorChars("")),xorDecode(toXorChars("")),xorDecode(toXorChars("")),xorDecode(toXorChars("")),xorDecode(toXorChars("")),xorDecode(toXorChars("")),
		xorDecode(toXorChars("")),xorDecode(toXorChars("")),xorDecode(toXorChars("")),xorDecode(toXorChars("")),xorDecode(toXorChars("")),xorDecode(toXorChars("")),xorDecode(toXorChars("")),xorDecode(toXorChars("")),
		xorDecode(toXorChars("")),xorDecode(toXorChars("")),xorDecode(toXorChars("")),xorDecode(toXorChars("")),xorDecode(toXorChars("")),xorDecode(toXorChars("")),xorDecode(toXorChars("")),xorDecode(toXorChars("")),
		xorDecode(toXorChars("")),xorDecode(toXorChars("")),xorDecode(toXorChars("")),xorDecode(toXorChars("")),xorDecode(toXorChars("")),xorDecode(toXorChars("")),xorDecode(toXorChars("")),xorDecode(toXorChars("")),
		xorDecode(toXorChars("")),xorDecode(toXorChars("")),xorDecode(toXorChars("")),xorDecode(toXorChars("")),xorDecode(toXorChars("")),xorDecode(toXorChars("")),xorDecode(toXorChars("")),xorDecode(toXorChars("")),
		xorDecode(toXorChars("")),xorDecode(toXorChars("")),xorDecode(toXorChars("")),xorDecode(toXorChars("")),xorDecode(toXorChars("")),xorDecode(toXorChars("")),xorDecode(toXorChars("")),xorDecode(toXorChars("")),
		xorDecode(toXorChars("")),xorDecode(toXorChars("")),xorDecode(toXorChars("")),xorDecode(toXorChars("")),xorDecode(toXorChars("")),xorDecode(toXorChars("")),xorDecode(toXorChars("")),xorDecode(toXorChars("")),
		xorDecode(toXorChars("")),xorDecode(toXorChars("")),xorDecode(toXorChars("")),xorDecode(toXorChars("")),xorDecode(toXorChars("")),xorDecode(toXorChars("")),xorDecode(toXorChars("")),xorDecode(toXorChars("")),
		xorDecode(toXorChars("")),xorDecode(toXorChars("")),xorDecode(toXorChars("")),xorDecode(toXorChars("")),xorDecode(toXorChars("")),xorDecode(toXorChars("")),xorDecode(toXorChars("")),xorDecode(toXorChars("")),
		xorDecode(toXorChars("")),xorDecode(toXorChars("")),xorDecode(toXorChars("")),xorDecode(toXorChars("")),xorDecode(toXorChars("")),xorDecode(toXorChars("")),xorDecode(toXorChars("")),xorDecode(toXorChars("")),
		xorDecode(toXorChars("")),xorDecode(toXorChars("")),xorDecode(toXorChars("")),xorDecode(toXorChars("")),xorDecode(toXorChars("")),xorDecode(toXorChars("")),xorDecode(toXorChars("")),xorDecode(toXorChars("")),
		xorDecode(toXorChars("")),xorDecode(toXorChars("")),xorDecode(toXorChars("")),xorDecode(toXorChars("")),xorDecode(toXorChars("")),xorDecode(toXorChars("")),xorDecode(toXorChars("")),xorDecode(toXorChars("")),
		xorDecode(toXorChars("")),xorDecode(toXorChars("")),xorDecode(toXorChars("")),xorDecode(toXorChars("")),xorDecode(toXorChars("")),xorDecode(toXorChars("")),xorDecode(toXorChars("")),xorDecode(toXorChars("")),
		xorDecode(toXorChars("")),xorDecode(toXorChars("")),xorDecode(toXorChars("")),xorDecode(toXorChars("")),xorDecode(toXorChars("")),xorDecode(toXorChars("")),xorDecode(toXorChars("")),xorDecode(toXorChars("")),
		xorDecode(toXorChars("")),xorDecode(toXorChars("")),xorDecode(toXorChars("")),xorDecode(toXorChars("")),xorDecode(toXorChars("")),xorDecode(toXorChars("")),xorDecode(toXorChars("")),xorDecode(toXorChars("")),
		xorDecode(toXorChars("")),xorDecode(toXorChars("")),xorDecode(toXorChars("")),xorDecode(toXorChars("")),xorDecode(toXorChars("")),xorDecode(toXorChars("")),xorDecode(toXorChars("")),xorDecode(toXorChars("")),
		xorDecode(toXorChars("")),xorDecode(toXorChars("")),xorDecode(toXorChars("")),xorDecode(toXorChars("")),xorDecode(toXorChars("")),xorDecode(toXorChars("")),xorDecode(toXorChars("")),xorDecode(toXorChars("")),
		xorDecode(toXorChars("")),xorDecode(toXorChars("")),xorDecode(toXorChars("")),xorDecode(toXorChars("")),xorDecode(toXorChars("")),xorDecode(toXorChars("")),xorDecode(toXorChars("")),xorDecode(toXorChars("")),
		xorDecode(toXorChars("")),xorDecode(toXorChars("")),xorDecode(toXorChars("")),xorDecode(toXorChars("")),xorDecode(toXorChars("")),xorDecode(toXorChars("")),xorDecode(toXorChars("")),xorDecode(toXorChars("")),
		xorDecode(toXorChars("")),xorDecode(toXorChars("")),xorDecode(toXorChars("")),xorDecode(toXorChars("")),xorDecode(toXorChars("")),xorDecode(toXorChars("")),xorDecode(toXorChars("")),xorDecode(toXorChars("")),
		xorDecode(toXorChars("")),xorDecode(toXorChars("")),xorDecode(toXorChars("")),xorDecode(toXorChars("")),xorDecode(toXorChars("")),xorDecode(toXorChars("")),xorDecode(toXorChars("")),xorDecode(toXorChars("")),
		xorDecode(toXorChars("")),xorDecode(toXorChars("")),xorDecode(toXorChars("")),xorDecode(toXorChars("")),xorDecode(toXorChars("")),xorDecode(toXorChars("")),xorDecode(toXorChars("")),xorDecode(toXorChars(""))
	};

	public static final int adjustColor(int color,int hueDelta,int satDelta,int lightDelta)
	{
		// The hue, saturation and lightness come back as integers, so the deltas are applied in
		// whole degrees and whole percent.
		int[] tabHue=toHsl(color);
		
		// Hue wraps modulo 360 before clamping; a negative sum such as 10-30 gives -20 % 360 = -20
		// in Java, which the max with 0 then turns into 0 rather than 340.
		tabHue[0]=Math.max(0,Math.min(360,(tabHue[0]+hueDelta)%360));
		tabHue[1]=Math.max(0,Math.min(100,tabHue[1]+satDelta));
		tabHue[2]=Math.max(0,Math.min(100,tabHue[2]+lightDelta));
		
		// hslToRgb takes its arguments as (h, l, s), hence lightness before saturation; its result
		// is forced opaque, so the original alpha byte is put back in place of its top byte.
		return (color>>24&0xff)<<24|hslToRgb(tabHue[0],tabHue[2],tabHue[1])&0xffffff;
	}

	public static final int adjustBrightness(int color,int delta)
	{
		final int alpha=color>>24&0xff;
		// delta is a percentage of the full 0..255 range: delta 20 gives 51 added to each channel,
		// delta -100 gives -255.
		final double v=delta*2.55;
		// Each channel gets the same offset, so hue is not preserved once a channel clips; the
		// sums are truncated to int before clamping.
		int newRed=(int)((color>>16&0xff)+v);
		int newGreen=(int)((color>>8&0xff)+v);
		int newBlue=(int)((color>>0&0xff)+v);

		if (newRed<0)
			newRed=0;
		else
		if (newRed>255)
			newRed=255;

		if (newGreen<0)
			newGreen=0;
		else
		if (newGreen>255)
			newGreen=255;

		if (newBlue<0)
			newBlue=0;
		else
		if (newBlue>255)
			newBlue=255;
		
		// Alpha is copied unchanged; only the three color channels move.
		return 	alpha<<24|newRed<<16|newGreen<<8|newBlue;
	}

	/**
	 * Indique si la couleur est sombre, d'après sa luminance perçue.
	 */
	public static final boolean isDark(int color)
	{
		final int red=getRed(color);
		final int green=getGreen(color);
		final int blue=getBlue(color);

		// Weights 0.299/0.587/0.114 give perceived luminance from 0 to 255; a gray of 127 gives
		// 1-127/255 ≈ 0.502 and counts as dark, while 128 gives ≈ 0.498 and does not.
		return (1.0-(red*0.299+green*0.587+blue*0.114)/255)>=0.5;
	}

	/**
	 * Fonction permettant de convertir une couleur en RGB en teinte HSL.
	 * 
	 * @param color Couleur RGB en int.
	 * @return 3 valeur le teinte HSL : tableau de 3 int contenant H,S et L.
	 */
	public static int[] toHsl(int color)
	{
		double min,h,s,l,x,y,d;
		// Channels are scaled to 0..1; alpha is ignored.
		double r=((color>>16&0xff))/255.0d;
		double g=((color>>8&0xff))/255.0d;
		double b=((color>>0&0xff))/255.0d;
		
		min=Math.min(r,Math.min(g,b));
		double max=Math.max(r,Math.max(g,b));

		d=(max-min);//delta de la chrominance

		// Lightness is the midpoint of the largest and smallest channel, for example r=1, g=0.5,
		// b=0 gives 0.5.
		l=(max+min)/2;//clarity (H,S,L)
		
    if (max==min)//achromatique
    {
    	//saturation et teinte à 0.
      h=s=0.0d;
    }
    else
    {
    	double denom=max+min;

    	// Saturation divides the spread by max+min for dark colors and by 2-(max+min) for light
    	// ones, keeping it within 0..1.
    	if (l<=0.5d)
    		s=d/denom;
    	else
    		s=d/(2.0-denom);

    	// x, y and the recycled denom hold each channel's distance from max, scaled by the spread;
    	// the hue formulas below combine two of them to get the angle within the sector of the
    	// dominant channel.
    	x=((max-r)/d);
    	y=((max-g)/d);
    	denom=x;//variable recycled
    	x=((max-b)/d);

    	// For red dominant this reduces to 60*(g-b)/d+360, for green 60*(b-r)/d+120 and for blue
    	// 60*(r-g)/d+240; for r=1, g=0.5, b=0 it gives 60*0.5+360 = 390, wrapped to 30 below.
    	if (r==max)
    		h=60.0*(x+6.0-y);
    	else if (g==max)
    		h=60.0*(denom+2.0-x);
    	else
    		h=60.0*(y+4.0-denom);
    }
     
    if (h<0d)
    	h+=360.0;

  	// Hue is reduced modulo 360 after rounding, so 359.6 becomes 0; saturation and lightness are
  	// rounded to whole percent and clamped to 0..100.
  	return new int[]{(int)Math.round(h)%360,(int)Math.max(0,Math.min(Math.round(s*100.0),100)),(int)Math.max(0,Math.min(Math.round(l*100.0),100))};
  }
/**
 * Fonction calculant la valeur RGB de la couleur à partir de sa valeur HSL.
 * 
 * @param h De 0 à 360
 * @param l De 0 à 100
 * @param s De 0 à 100
 * @return Couleur RGB opaque.
 */
	public static int hslToRgb(int h,int l,int s)
	{
		double var_1,var_2;
		double hd=(double) h;
	  double sd=(double) s/100.0;
	  double ld=(double) l/100.0;

		// With zero saturation hue is irrelevant: l=50 gives 50*255/100 = 127 in all three
		// channels, with integer division.
		if (s==0)//gris : les trois canaux valent la clarté
		{
			final int gray=Math.max(0,Math.min(255,l*255/100));

			return (gray&0xff)<<16|(0xff<<24)|(gray&0xff)<<8|(gray&0xff)<<0;
		}
			
		// var_2 is the upper bound of the channel values and var_1 the lower, both derived from
		// lightness and saturation; the three channels are sampled 120 degrees apart along the
		// same curve.
		if (ld<=0.5)
			var_2=sd*ld+ld;
		else
			var_2=ld+sd-ld*sd;
		var_1=2.0*ld-var_2;
			
		int r=hueToChannel(var_1,var_2,hd+(120.0));
		int g=hueToChannel(var_1,var_2,hd);
		int b=hueToChannel(var_1,var_2,hd-(120.0));

		return (r&0xff)<<16|(0xff<<24)|(g&0xff)<<8|(b&0xff)<<0;
	}
/**
 * Fonction permettant de calculer le canal d'une couleur RGB en fonction d'un teinte.
 */
	private static int hueToChannel(double var_1,double var_2,double hue)
	{
	  // The default var_1 covers hues from 240 up to 360, where the channel is at its minimum.
	  double channel=var_1;

	  // Only one correction is applied, which is enough for the inputs hslToRgb passes, h-120 to
	  // h+120, as long as h is in 0..360.
	  if (hue>360)
	    hue-=360;
	  else if (hue<0)
	    hue+=360;

		// Piecewise curve: rising from var_1 to var_2 over 0..60, flat at var_2 up to 180, falling
		// back to var_1 over 180..240.
		if (hue<60)
			channel=var_1+(var_2-var_1)*hue/60.0;
		else if (hue< 180)
			channel=var_2;
		else if (hue< 240)
	    channel=var_1+(var_2-var_1)*(240-hue)/60.0;

		// Scaled to 0..255 with rounding and clamped, so small floating-point overshoots cannot
		// leak outside the byte.
		int channelValue=(int)Math.round(channel*255);
		if (channelValue<0)
			channelValue=0;
		else if (channelValue>255)
			channelValue=255;
		return channelValue;
	}

	public static int swapRedBlue(int color)
	{
		// A fully transparent input returns -1 instead of a converted value.
		if (getAlpha(color)==0)
			return -1;
		// Green stays in place while the red and blue bytes trade positions; the alpha byte is
		// masked out of the result.
		return 0xff00&color|(0xff0000&color)>>16|(0x0000ff&color)<<16;
	}

	public static int toOpaqueSwapped(int color)
	{
		// Same red/blue exchange as swapRedBlue but forces alpha to 0xff: 0x00112233 becomes
		// 0xFF332211.
		return 0xff000000|0xff00&color|(0xff0000&color)>>16|(0x0000ff&color)<<16;
	}

	/**
	 * Each color channel becomes 255 minus itself; alpha is kept.
	 */
	public static int invert(int color) {
		return (0xff&getAlpha(color))<<24|
		       (0xff&(255-getRed(color)))<<16|
		       (0xff&(255-getGreen(color)))<<8|
		       (0xff&(255-getBlue(color)))<<0;
	}

	public static int blend(int color1,int color2,float amount)
	{
		// The two shortcut cases return the inputs exactly, avoiding float rounding at the ends of
		// the range.
		if (amount==0)
			return color1;

		if (amount==1)
			return color2;

		final float invamount=1-amount;

		// The local names rA/rB hold blue and bA/bB hold red, but each pair is mixed and packed
		// back into its own byte, so channels stay in place.
		int rA=getBlue(color1);
		int rB=getBlue(color2);
		int gA=getGreen(color1);
		int gB=getGreen(color2);
		int bA=getRed(color1);
		int bB=getRed(color2);
		int aA=getAlpha(color1);
		int aB=getAlpha(color2);

		// Linear interpolation truncated to int: blue 0 and 255 at amount 0.5 give 127. Only an
		// upper clamp is applied, which covers amounts within 0..1.
		int b=(int)(rA*invamount+rB*amount);
		int g=(int)(gA*invamount+gB*amount);
		int r=(int)(bA*invamount+bB*amount);
		int a=(int)(aA*invamount+aB*amount);
		if (a>255)
			a=255;
		if (r>255)
			r=255;
		if (g>255)
			g=255;
		if (b>255)
			b=255;

		return (a&0xff)<<24|(r&0xff)<<16|(g&0xff)<<8|(b&0xff);
	}

	public static ColorValue lighter(int color)
	{
		// A ready variant from ColorVariantCache wins; only when it has none is a lighter color
		// computed and shared through obtainColor.
		ColorValue colorValue=ColorVariantCache.findLighter(color);
		if (colorValue==null) {
			// Each channel is raised by 64 and capped at 255, so 200 becomes 255 and 100 becomes
			// 164; alpha is kept.
			final int r=Math.min(255,getRed(color)+64);
			final int g=Math.min(255,getGreen(color)+64);
			final int b=Math.min(255,getBlue(color)+64);
			color=packArgb(r,g,b,getAlpha(color));

			colorValue=obtainColor(color);
		}
		return colorValue;
	}

	public static final ColorValue obtainColor(int color)
	{
		// The packed int is the cache key, so two calls with the same ARGB value get the same
		// ColorValue while it is still reachable.
		Integer cle=new Integer(color);
		WeakReference ref=(WeakReference) COLOR_CACHE.get(cle);
		ColorValue couleur;
		
		if (ref!=null)
		{
			// A reference whose ColorValue has been collected yields null, in which case a fresh
			// object replaces the entry below.
			couleur=(ColorValue) ref.get();
			if (couleur!=null)
				return couleur;
		}

		couleur=new ColorValue(color);
		COLOR_CACHE.put(cle,new WeakReference(couleur));

		// purge périodique des entrées dont la couleur a été libérée
		if (COLOR_CACHE.size()%5==0)
		{
			Iterator cles=COLOR_CACHE.keySet().iterator();
			while (cles.hasNext())
			{
				// Removal goes through the key-set iterator, which is what allows entries to be
				// dropped during the walk.
				cle=(Integer) cles.next();
				ref=(WeakReference) COLOR_CACHE.get(cle);
				if (ref.get()==null)
					cles.remove();
			}
		}
		return couleur;
	}

	public static ColorValue mix(int color1,int color2,int pourcent) {
		// The arguments are passed to blend in reverse order, so pourcent is the share of color1:
		// pourcent 100 returns color1 and 0 returns color2. The result is a new ColorValue, not
		// one from the cache.
		return new ColorValue(blend(color2,color1,pourcent/100f));
	}

	/**
	 * Retourne la version plus foncée de la couleur.
	 * 
	 */
	public static final ColorValue darker(int color)
	{
		// Mirror of lighter: the cached darker variant is used if present; otherwise each channel
		// drops by 64 with a floor of 0 and the result goes through obtainColor.
		ColorValue colorValue=ColorVariantCache.findDarker(color);
		if (colorValue==null) {
			final int r=Math.max(0,getRed(color)-64);
			final int g=Math.max(0,getGreen(color)-64);
			final int b=Math.max(0,getBlue(color)-64);
			color=packArgb(r,g,b,getAlpha(color));
			colorValue=obtainColor(color);
		}
		return colorValue;
	}

	/**
	 * Ranks below the palette length return the stored color as is unless high is set; larger
	 * ranks reuse the palette cyclically with shifted lightness.
	 */
	public static final int pickPaletteColor(int[] palette,int rank,boolean high)
	{
		if (rank<0)
			rank=0;
		if ((rank<palette.length) && !high)
			return palette[rank];
		// For a palette of 8 entries and rank 19, the base is entry 3 and ran = (19/8)%11 = 2, so
		// lightness rises by 2*4.5 = 9; rank 27 gives ran 3, which lowers lightness by (3-2)*4.5 =
		// 4.5.
		int colorBase = palette[rank%palette.length];
		int[] itable=toHsl(colorBase);
		int ran = (rank / palette.length) % PALETTE_SIZE;
		// A step index of 0 with no high mode means the rank falls on the unshifted base color.
		if ((ran == 0) && !high) {
			return colorBase;
		}
		double light = itable[2];
		// Steps 1..PALETTE_LEVELS lighten the base and the remaining steps darken it, so each
		// cycle of 11 gives 2 lighter and 8 darker variants after the base.
		if (ran <= PALETTE_LEVELS) {
			light = itable[2] + ran * PALETTE_STEP;
		} else {
			light = itable[2] - (ran - PALETTE_LEVELS) * PALETTE_STEP;
		}
		// In high mode the clamping range is 80..99, which forces every shade, including step 0,
		// into the light band.
		double min = (high) ? PALETTE_HIGH : PALETTE_MIN;
		double max = (high) ? PALETTE_MAX_CONTRAST : PALETTE_MAX_LIGHT;
		if (light >= max) {
			light = max;
		}
		if (light < min) {
			light = min;
		}
		// Hue and saturation come from the base color; only lightness changes, truncated to int.
		return hslToRgb(itable[0],(int)light,itable[1]);
	}

	public static final int getPaletteColor(int index,int mode)
	{
		// index is 1-based; 0 selects the next value of the shared cycle counter instead of a
		// fixed slot.
		int idx=index-1;
		if (idx==-1)
			idx=cycleIndex++;
		int[] palette;
		
		boolean changeLight=false;
		
		// MODE_CONTRAST uses the same palette as MODE_STANDARD but asks pickPaletteColor for the
		// high-lightness band; unknown modes fall back to the MODE_NONE palette.
		switch (mode) 
		{
			case MODE_NONE     : palette=GABARIT_PALETTE;break;
			case MODE_STANDARD : palette=STANDARD_PALETTE;break;
			// The template palette is read from the main project at each call, so it follows the
			// current project settings.
			case MODE_TEMPLATE : palette=ApplicationRuntime.getInstance().getMainProject().getPaletteCouleurGabarit();break;
			case MODE_CONTRAST : palette=STANDARD_PALETTE;changeLight=true;break;
			default: palette=GABARIT_PALETTE;break;
		}
		return pickPaletteColor(palette,idx,changeLight);
	}
	
	public static final String formatNativeColor(int color)
	{
		// The value is first converted by toDisplayColor, so system colors and swapped ints are
		// formatted in their displayable form.
		return toHexString(toDisplayColor(color));
	}

	public static final String toHexString(int color)
	{
		// Builds "#rrggbb" with lowercase hex digits from Integer.toHexString; alpha is dropped.
		StringBuilder buffer=new StringBuilder(7);
		buffer.append('#');
		String secondChar=Integer.toHexString(getRed(color));
		// A single hex digit is padded: red 10 becomes "0a", not "a".
		if (secondChar.length()==1)
			buffer.append('0');
		buffer.append(secondChar);
		secondChar=Integer.toHexString(getGreen(color));
		if (secondChar.length()==1)
			buffer.append('0');
		buffer.append(secondChar);
		secondChar=Integer.toHexString(getBlue(color));
		if (secondChar.length()==1)
			buffer.append('0');
		buffer.append(secondChar);

		return buffer.toString();
	}

	public static final int parseColor(String colorString)
	{
		// colorString must not be null, since it is uppercased before the emptiness check; the
		// uppercase copy is what is matched against the string table.
		String color=colorString.toUpperCase();
		int lg=color.length();

		if (!StringUtils.isEmpty(color)) {
			final int firstchar=color.charAt(0);
			
			if (firstchar=='#') {
				// Seven characters means '#' followed by two hex digits per channel, parsed pair
				// by pair into an opaque color.
				if (lg==7) {
					return packArgb((int)HexUtils.parseHexLong(color.substring(1,3)),(int)HexUtils.parseHexLong(color.substring(3,5)),(int)HexUtils.parseHexLong(color.substring(5,7)),255);
				} else if (lg==4) {
					StringBuilder sb=new StringBuilder(2);
					char c2=color.charAt(1);
					sb.append(c2);
					sb.append(c2);
					int r=(int)HexUtils.parseHexLong(sb.toString());
					c2=color.charAt(2);
					sb.setCharAt(0,c2);
					sb.setCharAt(1,c2);
					sb.append(c2);
					sb.append(c2);
					int g=(int)HexUtils.parseHexLong(sb.toString());
					c2=color.charAt(3);
					sb.setCharAt(0,c2);
					sb.setCharAt(1,c2);
					sb.append(c2);
					sb.append(c2);
					int b=(int)HexUtils.parseHexLong(sb.toString());

					return packArgb(r,g,b,255);
				}
			} else if (color.startsWith(STRING_TABLE[243])) {
				// The three parsed channel values; odeur is the index of the one being read.
				int[] odeurs=new int[3];
				int odeur=0;
				StringBuilder buff=new StringBuilder(3);
				char c;
				// Reading starts at index 4, just after the prefix matched above; digits
				// accumulate in buff until a separator ends the current value.
				for (int i=4;i<lg;i++) {
					c=color.charAt(i);
					if (Character.isDigit(c))
						buff.append(c);
					else {
						odeurs[odeur]=ValueConverter.parseInt(buff.toString());
						if (c=='%') {
							// A value followed by '%' is scaled to 0..255: 50% gives (50/100)*255
							// = 127.5, truncated to 127; i then skips the '%' so the separator
							// check looks at the next character.
							odeurs[odeur]=(int)((odeurs[odeur]/100.0)*255.0);
							i++;
						}
						// Only two commas are accepted, and a ')' succeeds only after the third
						// value and only as the last character; any other character leaves the
						// loop and ends in the error below.
						if (((color.charAt(i)==',') && (odeur<2))) {
							odeur++;
							buff.setLength(0);
						} else if (((color.charAt(i)==')') && (odeur==2) && (i==(lg-1)))) {
							return packArgb(odeurs[0],odeurs[1],odeurs[2],255);
						} else {
							break;
  					}
					}
				}
			} else {
				// couleurs nommées : nom, valeur de remplacement
				final String[][] COLOR_NAMES={
					{STRING_TABLE[41], STRING_TABLE[276]},
					{STRING_TABLE[222], STRING_TABLE[44]},
					{STRING_TABLE[134], STRING_TABLE[263]},
					{STRING_TABLE[238], STRING_TABLE[103]},
					{STRING_TABLE[167], STRING_TABLE[204]},
					{STRING_TABLE[174], STRING_TABLE[119]},
					{STRING_TABLE[285], STRING_TABLE[148]},
					{STRING_TABLE[114], STRING_TABLE[28]},
					{STRING_TABLE[187], STRING_TABLE[70]},
					{STRING_TABLE[208], STRING_TABLE[163]},
					{STRING_TABLE[121], STRING_TABLE[5]},
					{STRING_TABLE[141], STRING_TABLE[52]},
					{STRING_TABLE[102], STRING_TABLE[74]},
					{STRING_TABLE[192], STRING_TABLE[55]},
					{STRING_TABLE[214], STRING_TABLE[248]},
					{STRING_TABLE[9], STRING_TABLE[230]},
					{STRING_TABLE[45], STRING_TABLE[90]},
					{STRING_TABLE[29], STRING_TABLE[68]},
					{STRING_TABLE[10], STRING_TABLE[147]},
					{STRING_TABLE[122], STRING_TABLE[32]},
					{STRING_TABLE[172], STRING_TABLE[263]},
					{STRING_TABLE[202], STRING_TABLE[13]},
					{STRING_TABLE[48], STRING_TABLE[8]},
					{STRING_TABLE[185], STRING_TABLE[178]},
					{STRING_TABLE[101], STRING_TABLE[35]},
					{STRING_TABLE[25], STRING_TABLE[35]},
					{STRING_TABLE[188], STRING_TABLE[233]},
					{STRING_TABLE[183], STRING_TABLE[244]},
					{STRING_TABLE[259], STRING_TABLE[234]},
					{STRING_TABLE[275], STRING_TABLE[281]},
					{STRING_TABLE[112], STRING_TABLE[287]},
					{STRING_TABLE[60], STRING_TABLE[19]},
					{STRING_TABLE[257], STRING_TABLE[195]},
					{STRING_TABLE[146], STRING_TABLE[91]},
					{STRING_TABLE[246], STRING_TABLE[190]},
					{STRING_TABLE[95], STRING_TABLE[224]},
					{STRING_TABLE[260], STRING_TABLE[120]},
					{STRING_TABLE[133], STRING_TABLE[120]},
					{STRING_TABLE[30], STRING_TABLE[272]},
					{STRING_TABLE[123], STRING_TABLE[169]},
					{STRING_TABLE[38], STRING_TABLE[282]},
					{STRING_TABLE[83], STRING_TABLE[49]},
					{STRING_TABLE[143], STRING_TABLE[51]},
					{STRING_TABLE[193], STRING_TABLE[51]},
					{STRING_TABLE[40], STRING_TABLE[53]},
					{STRING_TABLE[127], STRING_TABLE[93]},
					{STRING_TABLE[254], STRING_TABLE[231]},
					{STRING_TABLE[113], STRING_TABLE[196]},
					{STRING_TABLE[108], STRING_TABLE[63]},
					{STRING_TABLE[280], STRING_TABLE[115]},
					{STRING_TABLE[151], STRING_TABLE[225]},
					{STRING_TABLE[3], STRING_TABLE[159]},
					{STRING_TABLE[157], STRING_TABLE[149]},
					{STRING_TABLE[199], STRING_TABLE[264]},
					{STRING_TABLE[144], STRING_TABLE[264]},
					{STRING_TABLE[207], STRING_TABLE[165]},
					{STRING_TABLE[62], STRING_TABLE[258]},
					{STRING_TABLE[73], STRING_TABLE[249]},
					{STRING_TABLE[266], STRING_TABLE[179]},
					{STRING_TABLE[210], STRING_TABLE[261]},
					{STRING_TABLE[235], STRING_TABLE[286]},
					{STRING_TABLE[218], STRING_TABLE[153]},
					{STRING_TABLE[241], STRING_TABLE[87]},
					{STRING_TABLE[173], STRING_TABLE[110]},
					{STRING_TABLE[215], STRING_TABLE[140]},
					{STRING_TABLE[27], STRING_TABLE[22]},
					{STRING_TABLE[92], STRING_TABLE[66]},
					{STRING_TABLE[247], STRING_TABLE[65]},
					{STRING_TABLE[142], STRING_TABLE[184]},
					{STRING_TABLE[31], STRING_TABLE[240]},
					{STRING_TABLE[50], STRING_TABLE[152]},
					{STRING_TABLE[227], STRING_TABLE[54]},
					{STRING_TABLE[16], STRING_TABLE[176]},
					{STRING_TABLE[82], STRING_TABLE[176]},
					{STRING_TABLE[271], STRING_TABLE[136]},
					{STRING_TABLE[106], STRING_TABLE[198]},
					{STRING_TABLE[226], STRING_TABLE[94]},
					{STRING_TABLE[274], STRING_TABLE[269]},
					{STRING_TABLE[279], STRING_TABLE[6]},
					{STRING_TABLE[34], STRING_TABLE[6]},
					{STRING_TABLE[194], STRING_TABLE[126]},
					{STRING_TABLE[81], STRING_TABLE[104]},
					{STRING_TABLE[217], STRING_TABLE[232]},
					{STRING_TABLE[58], STRING_TABLE[1]},
					{STRING_TABLE[154], STRING_TABLE[18]},
					{STRING_TABLE[162], STRING_TABLE[63]},
					{STRING_TABLE[64], STRING_TABLE[270]},
					{STRING_TABLE[177], STRING_TABLE[99]},
					{STRING_TABLE[229], STRING_TABLE[98]},
					{STRING_TABLE[267], STRING_TABLE[221]},
					{STRING_TABLE[56], STRING_TABLE[228]},
					{STRING_TABLE[76], STRING_TABLE[61]},
					{STRING_TABLE[100], STRING_TABLE[283]},
					{STRING_TABLE[186], STRING_TABLE[69]},
					{STRING_TABLE[256], STRING_TABLE[85]},
					{STRING_TABLE[109], STRING_TABLE[107]},
					{STRING_TABLE[236], STRING_TABLE[139]},
					{STRING_TABLE[239], STRING_TABLE[59]},
					{STRING_TABLE[182], STRING_TABLE[43]},
					{STRING_TABLE[97], STRING_TABLE[278]},
					{STRING_TABLE[265], STRING_TABLE[262]},
					{STRING_TABLE[116], STRING_TABLE[175]},
					{STRING_TABLE[191], STRING_TABLE[138]},
					{STRING_TABLE[12], STRING_TABLE[17]},
					{STRING_TABLE[155], STRING_TABLE[15]},
					{STRING_TABLE[130], STRING_TABLE[46]},
					{STRING_TABLE[132], STRING_TABLE[24]},
					{STRING_TABLE[255], STRING_TABLE[273]},
					{STRING_TABLE[168], STRING_TABLE[220]},
					{STRING_TABLE[14], STRING_TABLE[189]},
					{STRING_TABLE[245], STRING_TABLE[26]},
					{STRING_TABLE[203], STRING_TABLE[284]},
					{STRING_TABLE[88], STRING_TABLE[21]},
					{STRING_TABLE[161], STRING_TABLE[89]},
					{STRING_TABLE[253], STRING_TABLE[47]},
					{STRING_TABLE[181], STRING_TABLE[111]},
					{STRING_TABLE[118], STRING_TABLE[4]},
					{STRING_TABLE[150], STRING_TABLE[86]},
					{STRING_TABLE[219], STRING_TABLE[164]},
					{STRING_TABLE[206], STRING_TABLE[11]},
					{STRING_TABLE[160], STRING_TABLE[77]},
					{STRING_TABLE[158], STRING_TABLE[201]},
					{STRING_TABLE[277], STRING_TABLE[237]},
					{STRING_TABLE[80], STRING_TABLE[250]},
					{STRING_TABLE[205], STRING_TABLE[171]},
					{STRING_TABLE[129], STRING_TABLE[216]},
					{STRING_TABLE[211], STRING_TABLE[197]},
					{STRING_TABLE[180], STRING_TABLE[212]},
					{STRING_TABLE[252], STRING_TABLE[33]},
					{STRING_TABLE[268], STRING_TABLE[2]},
					{STRING_TABLE[72], STRING_TABLE[125]},
					{STRING_TABLE[156], STRING_TABLE[200]},
					{STRING_TABLE[57], STRING_TABLE[200]},
					{STRING_TABLE[37], STRING_TABLE[36]},
					{STRING_TABLE[39], STRING_TABLE[242]},
					{STRING_TABLE[105], STRING_TABLE[124]},
					{STRING_TABLE[145], STRING_TABLE[137]},
					{STRING_TABLE[78], STRING_TABLE[135]},
					{STRING_TABLE[67], STRING_TABLE[42]},
					{STRING_TABLE[75], STRING_TABLE[209]},
					{STRING_TABLE[71], STRING_TABLE[84]},
					{STRING_TABLE[23], STRING_TABLE[117]},
					{STRING_TABLE[166], STRING_TABLE[7]},
					{STRING_TABLE[131], STRING_TABLE[251]},
					{STRING_TABLE[128], STRING_TABLE[96]},
					{STRING_TABLE[223], STRING_TABLE[213]},
					{STRING_TABLE[170], STRING_TABLE[20]}
				};
				// Linear search on the uppercased name; the first match wins and its replacement
				// string is parsed again by this method, so it may be any form parseColor accepts.
				int lgc=COLOR_NAMES.length;
				for (int i=0;i<lgc;i++)
					if (color.equals(COLOR_NAMES[i][0]))
						return parseColor(COLOR_NAMES[i][1]);
			}
		}
		
		// Every input that matched no accepted form reaches this point; the error carries the
		// original, not uppercased, string, and 0 is returned after it is raised.
		WDErreurManager.raiseError(LocalizedMessages.getMessage(STRING_TABLE[79],colorString));
		return 0;
	}

	public static ColorValue toColor(int color)
	{
		// A system color is returned as found; only other values are swapped into opaque ARGB and
		// shared through obtainColor.
		ColorValue couleur=ColorValue.findSystemColor(color);
		
		if (couleur!=null)
			return couleur;

		color=toOpaqueSwapped(color);
		return obtainColor(color);
	}

	/**
	 * Convertit une valeur en chaîne de couleur "#rrggbb" ; une valeur non numérique est renvoyée telle quelle.
	 */
	public static String toColorString(WDObjet objet,boolean checkTransparency)
	{
		// Only numeric values are converted; anything else, including a string that already holds
		// a color, is returned through getString.
		NumericValue valeur=objet.checkType(NumericValue.class);
		if (valeur!=null)
		{
			int color=toDisplayColor(valeur.getInt());
			// With checkTransparency set, a fully transparent color returns string table entry 0
			// instead of hex digits.
			if (checkTransparency && getAlpha(color)==0)
				return STRING_TABLE[0];
			return toHexString(color);
		}
		return objet.getString();
	}
	
	public static int toPlatformColor(ColorValue couleur)
	{
		// getArgb is assumed to hold ARGB order, so the result is in the swapped layout; a
		// transparent color gives -1, as in swapRedBlue.
		return swapRedBlue(couleur.getArgb());
	}

	public static int toDisplayColor(int colorValue)
	{
		// These two values pass through unchanged, skipping both the system color lookup and the
		// swap.
		if ((colorValue==-2) || (colorValue==-16777215))
			return colorValue;

		ColorValue couleur = ColorValue.findSystemColor(colorValue);
		if (couleur!=null)
			return couleur.getArgb();
		// Any other value is treated as the swapped layout and made opaque, for example 0x00112233
		// becomes 0xFF332211.
		colorValue = toOpaqueSwapped(colorValue);
		return colorValue;
	}

	/**
	 * Alpha is ignored here and in isBlack, so a transparent white still counts as white.
	 */
	public static final boolean isWhite(int color) {
		return getRed(color)==255 && getGreen(color)==255 && getBlue(color)==255;
	}

	public static final boolean isBlack(int color) {
		return getRed(color)==0 && getGreen(color)==0 && getBlue(color)==0;
	}

	public static final boolean isDefault(int couleur)
	{
		// Exactly two values count as default: -1 (0xFFFFFFFF) and -16777216 (0xFF000000).
		return (-1==couleur)||(-16777216==couleur);
	}

	public static final int getAlpha(int couleur)
	{
		// The mask removes the sign bits that the arithmetic shift copies in, so an alpha of 0xff
		// reads as 255 rather than -1.
		return 0xff&couleur>>24;
	}
	
	public static final int getGreen(int color) { return color>>8&0xff; }
	public static final int getRed(int color) { return color>>16&0xff; }
	
	public static final int getBlue(int color)
	{
		return color>>0&0xff;
	}

	private static final int packArgb(int r,int g,int b,int a)
	{
		// Each component is masked to 8 bits before shifting, so an out-of-range value wraps
		// instead of spilling into its neighbor: a red of 300 is stored as 44.
		return (0xff&a)<<24|(0xff&r)<<16|(0xff&g)<<8|(0xff&b)<<0;
	}
	
	/**
	 * XORs each character with a key that repeats every five positions and interns the result, so
	 * equal decoded strings share one instance; the array passed in is changed in place.
	 */
	private static String xorDecode(char[] y) {
		int lg=y.length;
		for (int u=0;u<lg;u++) {
			char x=y[u];
			switch (u%5){
		    case 0  :x^=6;break;
		    case 1  :x^=61;break;
		    case 2  :x^=48;break;
		    case 3  :x^=45;break;
		    default :x^=110;
			}
			y[u]=x;
		}
		return (new String(y)).intern();
	}

	private static char[] toXorChars(String s) {
	char[] y=s.toCharArray();
    // A one-character input gets an extra XOR with 110 before xorDecode applies its own position-0
    // key.
    if (y.length==1) y[0]^=110;
	return y;
	}
}
