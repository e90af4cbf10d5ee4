package fr.pcsoft.wdjava.ui.utils;

import android.app.Activity;
import android.content.pm.ActivityInfo;
import android.content.res.Configuration;
import android.content.res.Resources;
import android.graphics.Point;
import android.util.DisplayMetrics;
import android.view.Display;
import android.view.Surface;
import android.view.ViewConfiguration;
import android.view.WindowInsets;
import android.view.WindowManager;

import fr.pcsoft.wdjava.compat.PlatformCompat;
import fr.pcsoft.wdjava.core.annotations.AndroidVersion;
import fr.pcsoft.wdjava.core.application.ApplicationRuntime;
import fr.pcsoft.wdjava.core.context.WDAppelContexte;
import fr.pcsoft.wdjava.core.debug.AssertChecks;
import fr.pcsoft.wdjava.core.utils.DeviceModel;
import fr.pcsoft.wdjava.core.utils.DeviceUtils;
import fr.pcsoft.wdjava.ui.activite.ActivityContext;
import fr.pcsoft.wdjava.ui.champs.fenetre.FenetreComponent;

import java.lang.reflect.Field;

/**
 * Permet de donner les unités dans différentes unités d'affichage et après translation de l'écran.<br>
 * Les unités possibles sont :
 * <ul>
 * <li>pixel</li>
 * <li>densité</li>
 * <li>points postscript (1pt = 1/72 inch)</li>
 * <li>EM scaled unit</li>
 * </ul>
 */
public class ScreenUnits
{
	private final static String[] STRINGS = new String[] { 
		decode(prepare("")), 
		decode(prepare("")), 
		decode(prepare("")), 
		decode(prepare("")), 
		decode(prepare("")), 
		decode(prepare("")), 
	} ;

	/**
	 * Unité pixel
	 */
	public final static int UNIT_PIXEL = 1;
	/**
	 * Unité densité
	 */
	public final static int UNIT_DENSITY = 2;
	/**
	 * Unité point
	 */
	public final static int UNIT_POINT = 3;
	/**
	 * Unité scaled
	 */
	public final static int UNIT_SCALED = 4;
	/**
	 * Unité Millimetre
	 */
	public final static int UNIT_MM = 5;
	/**
	 * Valeur de conversion par défaut entre les dp et les pixels sans prendre en compte la densité de l'écran.
	 */
	public final static int DEFAULT_DENSITY = 160;

	private static final DisplayMetrics metrics;
	
	// On charge les métriques de l'écran par défaut 
	static
	{
		metrics = Resources.getSystem().getDisplayMetrics();
	}

	/**
	 * équivalent à 1dp en Pixel.
	 */
	public final static int DP_1 = toPixels(1,UNIT_DENSITY,metrics);
	/**
	 * équivalent à 2dp en Pixel.
	 */
	public final static int DP_2 = toPixels(2,UNIT_DENSITY,metrics);
	/**
	 * équivalent à 3dp en Pixel.
	 */
	public final static int DP_3 = toPixels(3,UNIT_DENSITY,metrics);
    /**
     * équivalent à 4dp en Pixel.
     */
    public final static int DP_4 = toPixels(4,UNIT_DENSITY,metrics);
    /**
	 * équivalent à 5dp en Pixel.
	 */
	public final static int DP_5 = toPixels(5,UNIT_DENSITY,metrics);
    /**
     * équivalent à 6dp en Pixel.
     */
    public final static int DP_6 = toPixels(6,UNIT_DENSITY,metrics);
    /**
     * équivalent à 7dp en Pixel.
     */
    public final static int DP_7 = toPixels(7,UNIT_DENSITY,metrics);
	/**
	 * équivalent à 8dp en Pixel.
	 */
	public final static int DP_8 = toPixels(8,UNIT_DENSITY,metrics);
    /**
     * équivalent à 9dp en Pixel.
     */
    public final static int DP_9 = toPixels(9,UNIT_DENSITY,metrics);
	/**
	 * équivalent à 10dp en Pixel.
	 */
	public final static int DP_10 = toPixels(10,UNIT_DENSITY,metrics);
	/**
	 * équivalent à 20dp en Pixel.
	 */
	public final static int DP_20 = toPixels(20,UNIT_DENSITY,metrics);
    /**
     * équivalent à 30dp en Pixel.
     */
    public final static int DP_30 = toPixels(30,UNIT_DENSITY,metrics);
	/**
	 * équivalent à 40dp en Pixel.
	 */
	public final static int DP_40 = toPixels(40,UNIT_DENSITY,metrics);
	/**
	 * équivalent à 50dp en Pixel.
	 */
	public final static int DP_50 = toPixels(50,UNIT_DENSITY,metrics);
	/**
	 * Espacement par défaut entre les éléments (5dp en Pixel).
	 */
	public final static int DEFAULT_SPACING = DP_5;
	/**
	 * Tailles par défaut des éléments dessinés (graphes) : taille, écart, marges, rayon, trait et bordure en Pixel.
	 */
	public final static int DEFAULT_SIZE = DP_10;
	public final static int DEFAULT_GAP = DP_4;
	public final static int DEFAULT_MARGIN = DP_5;
	public final static int SMALL_MARGIN = DP_2;
	public final static int DEFAULT_RADIUS = DP_3;
	public final static int DEFAULT_STROKE = DP_1;
	public final static int DEFAULT_BORDER = DP_1;
	/**
	 * Contient la fuzzy value de déplacement (en pixel) suivant les specs android.
	 */
	public final static int TOUCH_SLOP = toPixels(ViewConfiguration.getTouchSlop(), UNIT_DENSITY, metrics);
	
	/**
	 * Permet de retourner une valeur en pixel à partir d'une valeur exprimée dans l'unité donnée. 
	 * 
	 * @param valueInPixels la valeur à convertir
	 * @param unit l'unité de mesure de valueInPixels
	 * @param metrics la métrique de l'écran à prendre en compte
	 * 
	 * @return le résultat de la conversion arrondi
	 */
	public final static int toPixels(final float valueInPixels, final int unit, final DisplayMetrics metrics)
	{
		final int ret ;
		if ( unit == ScreenUnits.UNIT_PIXEL)
		{
			ret = (int)Math.floor(valueInPixels);
		}
		else if ( unit == ScreenUnits.UNIT_DENSITY)
		{
			ret = (int)Math.floor(valueInPixels * metrics.density);
		}
		else if ( unit == ScreenUnits.UNIT_POINT)
		{
			ret = (int)Math.floor((valueInPixels * metrics.xdpi * 0.013888889f));
		}
		else if ( unit == ScreenUnits.UNIT_SCALED)
		{
			ret = (int)Math.floor((valueInPixels * metrics.scaledDensity));
		}
		else if ( unit == ScreenUnits.UNIT_MM)
		{
			ret = (int)Math.floor((valueInPixels * metrics.xdpi * 0.03937008f));
		}
		else
		{
			AssertChecks.assertAlways(STRINGS[0]);
			ret = (int)valueInPixels;
		}
		return ret;
	}

	/**
	 * Permet de retourner une valeur en pixel à partir d'une valeur exprimée dans l'unité donnée en utilisant les métriques de l'écran par défaut.<br>
	 * Utilisée par le framework pour dimensionner les éléments par défaut.
	 * 
	 * @param value la valeur à convertir
	 * @param srcUnit l'unité de mesure de value
	 * 
	 * @return le résultat de la conversion arrondi
	 * 
	 * @see #toPixels(float, int, DisplayMetrics)
	 */
	public final static int toDefaultPixels(final float value, final int srcUnit)
	{
		return ScreenUnits.toPixels(value, srcUnit, metrics);
	}

	/**
	 * Méthode permettant de convertir une valeur donnée dans une unité à une valeur dans une autre unité.<br>
	 * Permet de conserver les dimensions des objets suivant la taille écran embarquée et la densité mais en utilisant une unité différente (dps, millimètre, point ...)
	 * 
	 * @param value la valeur à convertir (sous forme de float)
	 * @param srcUnit l'unité du paramètre value
	 * @param destUnit l'unité souhaitée de la valeur à retourner valeur
	 * @param metrics les métriques de l'écran (la conversion utilise les métriques de l'écran par défaut)
	 * 
	 * @return la nouvelle valeur
	 * 
	 *  @see #convertUnit(float, int, int)
	 */
	public final static float convert(final float value, final int srcUnit, final int destUnit,final DisplayMetrics metrics)
	{
		final float ret;
		if ( destUnit == ScreenUnits.UNIT_PIXEL)
		{
			ret = Math.round(toPixels(value,srcUnit,ScreenUnits.metrics));
		}
		else if ( destUnit == ScreenUnits.UNIT_DENSITY)
		{
			ret = Math.round(convertDensityUnit(value,srcUnit,ScreenUnits.metrics));
		}
		else if ( destUnit == ScreenUnits.UNIT_POINT)
		{
			ret = toPixels(value,srcUnit,ScreenUnits.metrics);
		}
		else if ( destUnit == ScreenUnits.UNIT_SCALED)
		{
			ret = Math.round(convertScaled(value,srcUnit,ScreenUnits.metrics));
		}
		else if ( destUnit == ScreenUnits.UNIT_MM)
		{
			ret = convertToUnit(value,srcUnit,ScreenUnits.metrics);
		}
		else
		{
			AssertChecks.assertAlways(STRINGS[0]);
			ret = value;
		}
		return ret;
	}
	
	/**
	 * Méthode permettant de convertir une valeur donnée dans une unité à une valeur dans une autre unité.<br>
	 * Permet de conserver les dimensions des objets suivant la taille écran embarquée et la densité mais en utilisant une unité différente (dps, millimètre, point ...)
	 * 
	 * @param value la valeur à convertir
	 * @param srcUnit l'unité du paramètre value
	 * @param destUnit l'unité souhaitée de la valeur à retourner valeur
	 * 
	 * @return la nouvelle valeur
	 * 
	 */
	public final static float convertUnit(final float value, final int srcUnit, final int destUnit)
	{
		return ScreenUnits.convert(value,srcUnit,destUnit,metrics);
	}

    /**
     * Permet de convertir une valeur dans l'unité de l'écran.
     * <ul>
     *     <li>pixel</li>
     *     <li>dp</li>
     *     <li>point</li>
     *     <li>scaled</li>
     *     <li>mm</li>
     * </ul>
     *
     * @param value la valeur à convertir
     * @param srcUnit l'unité de la valeur à convertir
     *
     * @return la valeur dans l'unité d'affichage de l'écran
     */
    public final static float convertToDisplayUnit(float value, int srcUnit)
    {   
    	// On prend en compte la fenêtre courante en priorité
    	// et uniquement si elle n'existe pas on regarde le statut du projet
    	int destUnit;
    	FenetreComponent facade = WDAppelContexte.getContexte().getCurrentWindow();
    	if (facade != null)
    	{
    		destUnit = facade.getDisplayUnit();
    	}
    	else
    	{
    		destUnit = ApplicationRuntime.getInstance().getMainProject().isUniteAffichageLogique()?UNIT_DENSITY:UNIT_PIXEL; 
    	}
    	if (srcUnit != destUnit)
    	{
    		value = convertUnit(value,srcUnit,destUnit);
    	}
    	return value;
    }

	/**
	 * Permet de convertir une valeur exprimée dans l'unité id en millimètres
	 * 
	 * @param dp_value valeur à convertir
	 * @param id l'unité de la valeur à convertir
	 * @return la valeur en millimètres
	 */
	public final static float convertToUnit(float dp_value, int id, DisplayMetrics metrics )
	{
		final float returnVal;
		if(id == UNIT_DENSITY)
		{
			returnVal = dp_value * metrics.density / (metrics.xdpi * 0.03937008f);
		}
		else if(id == UNIT_PIXEL)
		{
			returnVal = dp_value / (metrics.xdpi * 0.03937008f);
		}
		else if(id == UNIT_POINT)
		{
			returnVal = dp_value * 0.35277778f;
		}
		else if(id == UNIT_SCALED)
		{
			returnVal = dp_value * metrics.scaledDensity / (metrics.xdpi * 0.03937008f);
		}
		else if(id == UNIT_MM)
		{
			returnVal = dp_value;
		}
		else
		{
			AssertChecks.assertAlways(STRINGS[0]);
			returnVal = dp_value ;
		}
		return returnVal;
	}
	
	public final static float convertDensityUnit(float value, int srcUnit, DisplayMetrics metric)
	{
		final float destValue;
	
		switch(srcUnit)
		{
			case UNIT_PIXEL:
			{
				destValue = value / metric.density;
			}
			break;
			case UNIT_DENSITY:
			{
				destValue	= value ;
			}
			break;
			case UNIT_POINT:
			{
				destValue = (value * metric.xdpi * 0.013888889f) / metric.density;
			}
			break ;
	
			case UNIT_SCALED:
			{
				destValue	= value * (metric.scaledDensity / metric.density) ;
			}
			break ;
	
			case UNIT_MM :
			{
				destValue	= (value * metric.xdpi * 0.03937008f) / metric.density ;
			}
			break ;
	
			default:
			{
				AssertChecks.assertAlways(STRINGS[0]);
				destValue = value ;
			}
			break;
		}
		return destValue;
	}

	/**
	 * Retourne la valeur donnée comme unité densité depuis une autre unité
	 * 
	 * <p>
	 * Le calcul est fait suivant les métriques de l'écran par défaut
	 * </p>
	 * 
	 * @param v_sz    valeur exprimée dans l'unité id
	 * @param id      identifiant de l'unité
	 * @return la taille dans l'unité densité
	 * 
	 * @see #convertDensityUnit(float, int, DisplayMetrics)
	 */
	public final static float convertDensity(float v_sz,int id)
	{
		return convertDensityUnit(v_sz,id,metrics);
	}

	public final static float convertScaled(float value,int srcUnit, DisplayMetrics metric)
	{
		final float destValue;
		
		switch(srcUnit)
		{
			case UNIT_PIXEL :
			{
				destValue	= value / metric.scaledDensity ;
			}
			break ;
			
			case UNIT_DENSITY :
			{
				destValue	= value * (metric.density / metric.scaledDensity) ;
			}
			break ;
			
			case UNIT_POINT :
			{
				destValue	= (value * metric.xdpi * 0.013888889f )/ metric.scaledDensity ;
			}
			break ;
			
			case UNIT_SCALED :
			{
				destValue	= value ;
			}
			break ;
			
			case UNIT_MM :
			{
				destValue	= (value * metric.xdpi * 0.03937008f) / metric.scaledDensity ;
			}
			break ;
			
			default:
			{
				AssertChecks.assertAlways(STRINGS[0]);
				destValue = value ;
			}
			break;
		}
		return destValue;
	}

	public final static float convertScaled(float value,int src_unit)
	{
		return convertScaled(value,src_unit,metrics);
	}

	public final static float fromPixels(float pixels_value, int id, DisplayMetrics metrics)
	{
	    final float returnVal;
	    if(id ==UNIT_PIXEL ) 
        {
            returnVal = pixels_value / (metrics.xdpi * 0.013888889f);
        }
	    else if(id == UNIT_DENSITY)
	    {
            returnVal = pixels_value * metrics.density / (metrics.xdpi * 0.013888889f);
        }
	    else if(id == UNIT_POINT)
        {
            returnVal = pixels_value;
        }
	    else if(id == UNIT_SCALED)
        {
            returnVal = (pixels_value * metrics.scaledDensity) / (metrics.xdpi * 0.013888889f);
        }
	    else if(id == UNIT_MM)
	    {
	        returnVal = pixels_value * 2.8346457f;
	    }
	    else
	    {
	        AssertChecks.assertAlways(STRINGS[0]);
	        returnVal = pixels_value;
	    }
	    return returnVal;
	}

	/**
	 * Permet de transformer une valeur exprimée dans l'unité donnée en points
	 * 
	 * <p>
	 * Le calcul est fait sur l'écran par défaut.
	 * </p>
	 * 
	 * @param pixels_value	valeur à convertir
	 * @param id			identifiant de l'unité de la valeur
	 * @return la valeur en points
	 */
	public final static float fromPixels(float pixels_value, int id)
	{
		return fromPixels(pixels_value,id, metrics);
	}
	
	/**
	 * Retourne la hauteur de la barre d'état
	 * 
	 * @return la hauteur de la barre d'état
	 */
	public static int getStatusBarHeight()
	{
		if(DeviceUtils.isSdkAtLeastVersion(AndroidVersion.ANDROID11)) {
			Activity activity = ActivityContext.getCurrentActivity();
			if (activity != null) {
				WindowInsets insets = activity.getWindowManager().getCurrentWindowMetrics().getWindowInsets();
				return insets.getInsetsIgnoringVisibility(WindowInsets.Type.systemBars()).top;
			}
		}
		else
		{
			// récupération de la hauteur de la barre d'état par réflexion car il n'y a pas d'accès simple à cette info
			try
			{
				Class<?> c			= Class.forName(STRINGS[4]);
				Field f				= c.getField(STRINGS[3]);
				if ( f != null )
				{
					f.setAccessible(true);
					return Resources.getSystem().getDimensionPixelSize(f.getInt(null));
				}
			}
			catch (Exception e)
			{
				AssertChecks.logError(STRINGS[2], e);
			}
		}

		AssertChecks.assertTrue(false,STRINGS[5]);
		return 25;
	}

	/**
	 * Permet de retourner la hauteur du bandeau d'actions
	 */
	public static final int getActionBarHeight()
	{
		final int ret ; 
	    if( DeviceUtils.getSdkVersion() >= AndroidVersion.HONEYCOMB.getNumero())
	    {
	        ret = (int)toDefaultPixels(48, UNIT_DENSITY);
	    }
		else if(DeviceUtils.matchesDevice(DeviceModel.KINDLE_FIRE))
		{
			ret = 60;
		}
		else
	    {
	        ret = 0;
	    }
		return ret;
	}

	/**
	 * Permet de retourner l'orientation actuelle de l'appareil
	 * 
	 * @param activity l'activité courante
	 * @return l'orientation (Configuration.ORIENTATION_LANDSCAPE ou Configuration.ORIENTATION_PORTRAIT)
	 * 
	 * @see Configuration#ORIENTATION_LANDSCAPE
	 * @see Configuration#ORIENTATION_PORTRAIT
	 */
	public static final int getOrientation(Activity activity) {
        int guessOrientation = activity.getResources().getConfiguration().orientation;
        // Ecarte le cas où on ne sait pas par défaut
        if( guessOrientation == Configuration.ORIENTATION_UNDEFINED) {
            Display disp = activity.getWindowManager().getDefaultDisplay();
            guessOrientation = disp.getOrientation();
            // On se base sur la largeur 
            if( guessOrientation == Surface.ROTATION_0 )
            {
                guessOrientation    = disp.getWidth() < disp.getHeight()?Configuration.ORIENTATION_PORTRAIT:Configuration.ORIENTATION_LANDSCAPE;
            }
        }
		return guessOrientation;
	}

    /**
     * Set the requested orientation.
     *
     * @param activity the activity in which to set the orientation
     * @param orientation Configuration.ORIENTATION_LANDSCAPE to lock in landscape, any other value locks in portrait
     *
     * @return the resulting orientation
     *
     * @see #getOrientation(Activity)
     */
    public static final int setOrientation(Activity activity, int orientation)
    {
        activity.setRequestedOrientation(orientation == Configuration.ORIENTATION_LANDSCAPE?6:7);
        return getOrientation(activity);
    }

    /**
     * Permet de forcer l'orientation
     *
     * @param activity
     * @param rotationAngle
     * <ul>
     * <li>0</li>
     * <li>90</li>
     * <li>180</li>
     * <li>270</li>
     * </ul>
     *
     * @return le nouvel angle de rotation de l'affichage de l'écran
     */
    public final static int applyOrientation(Activity activity, int rotationAngle)
    {
        if ( activity != null)
        {
            setOrientation(activity,(rotationAngle == 270 || rotationAngle ==90)?Configuration.ORIENTATION_LANDSCAPE:Configuration.ORIENTATION_PORTRAIT);
            return getRotationAngle(activity);
        }
        return 0;
    }

    /**
     * Retourne l'angle de rotation de l'affichage de l'écran
     *
     * @param activity la main activity
     * @return
     * <ul>
     * <li>0</li>
     * <li>90</li>
     * <li>180</li>
     * <li>270</li>
     * </ul>
     */
    public static int getRotationAngle(Activity activity)
    {
    	WindowManager manager;
    	
    	if (activity != null)
    	{
	        manager	= activity.getWindowManager();
    	}
    	else
    	{
    		manager = (WindowManager)ApplicationRuntime.getInstance().getContext().getSystemService(STRINGS[1]);
    	}
    	
		switch(manager.getDefaultDisplay().getRotation())
		{
			case Surface.ROTATION_0:
				return 0;
			case Surface.ROTATION_90:
				return 90;
			case Surface.ROTATION_180:
				return 180;
			case Surface.ROTATION_270:
				return 270;
		}
		return 0;
    }
    
    public static final void rotateOrientation(Activity activity)
    {
    	if ( activity == null )
    	{
    		return ;
    	}
    	
        int orientation = activity.getRequestedOrientation() ;
        switch ( orientation )
        {
        	case ActivityInfo.SCREEN_ORIENTATION_PORTRAIT :
        	{
        		orientation = ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE ;
        	}
        	break ;

        	case ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE :
        	{
        		orientation = ActivityInfo.SCREEN_ORIENTATION_PORTRAIT ;
        	}
        	break ;

        	case ActivityInfo.SCREEN_ORIENTATION_USER_LANDSCAPE :
        	{
        		orientation = ActivityInfo.SCREEN_ORIENTATION_USER_PORTRAIT ;
        	}
        	break ;

        	case ActivityInfo.SCREEN_ORIENTATION_USER_PORTRAIT :
        	{
        		orientation = ActivityInfo.SCREEN_ORIENTATION_USER_LANDSCAPE ;
        	}
        	break ;

        	case ActivityInfo.SCREEN_ORIENTATION_REVERSE_PORTRAIT :
        	{
        		orientation = ActivityInfo.SCREEN_ORIENTATION_REVERSE_LANDSCAPE ;
        	}
        	break ;

        	case ActivityInfo.SCREEN_ORIENTATION_REVERSE_LANDSCAPE :
        	{
        		orientation = ActivityInfo.SCREEN_ORIENTATION_REVERSE_PORTRAIT ;
        	}
        	break ;

        	case ActivityInfo.SCREEN_ORIENTATION_SENSOR_PORTRAIT :
        	{
        		orientation = ActivityInfo.SCREEN_ORIENTATION_SENSOR_LANDSCAPE ;
        	}
        	break ;
        	
        	case ActivityInfo.SCREEN_ORIENTATION_SENSOR_LANDSCAPE :
        	{
        		orientation = ActivityInfo.SCREEN_ORIENTATION_SENSOR_PORTRAIT ;
        	}
        	break ;
        	
        	default:
        	{
        		// Orientation non gérée : rien à faire
        		return ;
        	}
        }
    	activity.setRequestedOrientation(orientation);
    }
    
	/**
	 * Retourne en millimètres la valeur donnée dans l'unité id
	 * 
	 * <p>
	 * Le calcul est fait suivant les métriques de l'écran par défaut
	 * </p>
	 * 
	 * @param v_sz    valeur exprimée dans l'unité id
	 * @param id      identifiant de l'unité
	 * @return la taille en millimètres
	 * 
	 * @see #convertToUnit(float, int, DisplayMetrics)
	 */
	public final static float toPointsUnit(float v_sz,int id)
	{
		return convertToUnit(v_sz, id, metrics);
	}

	/**
	 * The density equal to the size in pixels of 160dp in the current screen configuration. A value
	 * of 0 means the density is unknown
	 *
	 * @return la densité de l'écran
	 */
	public static final int getDensityDpi()
	{
		return metrics.densityDpi;
	}

	/**
	 * Retourne les métrics par défaut de l'écran.
	 */
	public static final DisplayMetrics getMetrics()
	{
		return metrics ;
	}

	/**
	 * Retourne la diagonale de l'écran en inch (en considérant une résolution classique)
	 * 
	 * @return la diagonale de l'écran en inch
	 */
	public static final double getScreenDiagonal()
	{
		Point point = PlatformCompat.getInstance().getScreenSize(true);

		float xinch	= point.x / metrics.xdpi ;
		float yinch = point.y / metrics.ydpi;
		
		return Math.sqrt(Math.pow(xinch, 2)+Math.pow(yinch, 2));
	}

    // Déchiffre une chaîne obfusquée (clé tournante sur 5 caractères)
    private static String decode(char[] cipher)
    {
        final int length = cipher.length;

        for(int i = 0; length > i; i++)
        {
            final int key;
            switch(i % 5)
            {
                case 0: key = 115; break;
                case 1: key = 57; break;
                case 2: key = 127; break;
                case 3: key = 13; break;
                default: key = 8; break;
            }
            cipher[i] ^= key;
        }

        return new String(cipher).intern();
    }

    private static char[] prepare(String plain)
    {
        final char[] ret = plain.toCharArray();

        if(ret.length == 1)
        {
            ret[0] ^= 8;
        }

        return ret;
    }


	/**
	 * @see #toDefaultPixels(float, int)
	 */
	public final static int convertToPixels(final float value, final int srcUnit)
	{
		return toDefaultPixels(value, srcUnit);
	}

	/**
	 * Valeur entière convertie d'une unité à l'autre (voir convertUnit).
	 */
	public final static int convertUnits(final int value, final int srcUnit, final int destUnit)
	{
		return (int) convertUnit(value, srcUnit, destUnit);
	}

	/**
	 * Valeur de l'unité donnée convertie en pixels de l'écran (voir toDefaultPixels).
	 */
	public final static int toPixels(final float value, final int srcUnit)
	{
		return toDefaultPixels(value, srcUnit);
	}

	/**
	 * @see #toDefaultPixels(float, int)
	 */
	public final static int convert(final float value, final int srcUnit)
	{
		return toDefaultPixels(value, srcUnit);
	}

	/**
	 * Valeur entière convertie d'une unité à l'autre (voir convertUnit).
	 */
	public final static int convert(final int value, final int srcUnit, final int destUnit)
	{
		return (int) convertUnit(value, srcUnit, destUnit);
	}
}
