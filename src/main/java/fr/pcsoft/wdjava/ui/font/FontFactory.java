package fr.pcsoft.wdjava.ui.font;

import fr.pcsoft.wdjava.core.application.PlatformType;
import fr.pcsoft.wdjava.core.context.WDAppelContexte;
import fr.pcsoft.wdjava.core.utils.DeviceUtils;
import fr.pcsoft.wdjava.ui.champs.ChampHost;

import java.lang.ref.WeakReference;
import java.util.HashMap;
import java.util.Iterator;

public class FontFactory
{

	
	public static final float pointsToPixels( final int points, ChampHost _host )
	{
		float pixels=Math.round( points * 1.3333334f );
		// Le doublement ne concerne que la plateforme Android
		if( DeviceUtils.getPlatform()==PlatformType.ANDROID )
		{
			if( 
					( _host!=null && _host.getDisplayUnitWL()==1 ) 
				|| 
					( _host==null && !WDAppelContexte.getContexte().getProjet().isUniteAffichageLogique() ) )
			{
				pixels*=2f;
			}
		}
		return pixels;
	}
	
	public static final int pixelsToPoints( final float pixels, ChampHost _host )
	{
		float points= Math.round((pixels * 0.75f));
		// Le doublement ne concerne que la plateforme Android
		if( DeviceUtils.getPlatform()==PlatformType.ANDROID )
		{
			if( 
					( _host!=null && _host.getDisplayUnitWL()==1 ) 
				|| 
					( _host==null && !WDAppelContexte.getContexte().getProjet().isUniteAffichageLogique() ) )
			{
				points/=2f;
			}
		}
		return (int)(points);
	}

	/**
	 * Cette variable permet de stocker un cache de bases
	 */
	public static final HashMap<Integer, WeakReference<StaticFont>> cache=new HashMap<Integer, WeakReference<StaticFont>>( 10 );
	
	/**
	 * Cette méthode permet de rechercher une font dans le cache et si on la trouve on la ramène
	 * sinon on la crée et on la stocke dans le cache
	 */
	private static final StaticFont getCachedFont( final String _name, int _sizePixel, int _style )
	{
		// On commence par créer la clé de stockage
		int sizeModifier=8;
		int checkSum=_name.hashCode();
		
		int key=checkSum^(_sizePixel<<sizeModifier)^_style;
		
		WeakReference<StaticFont> ref= cache.get(key);
		StaticFont font=null;
		if( ref!=null )
		{
			font=ref.get();
			if( font!=null )
			{
				return font;
			}
		}
		// On crée la font
		font=new StaticFont(_name,_style,_sizePixel);
		
		// On stocke
		cache.put(key, new WeakReference<StaticFont>(font));
		
		// Toutes les 5 fonts ajoutées on va purger le cache des entrées inutiles
		if( cache.size()%5==0 )
		{
			Iterator<Integer> it=cache.keySet().iterator();
			while( it.hasNext() )
			{
				key=it.next();
				if( cache.get( key ).get()==null )
				{
					// On vire
					it.remove();
				}
			}
		}
		
		return font;
	}
	
	/**
	 * Police dont toutes les propriétés sont définies (voir createFont(String, float, int, int)).
	 */
	public static final FontInfo createFont( String _name , float _sizeInDefaultPixel , int _style )
	{
		return createFont( _name , _sizeInDefaultPixel , _style , 63 );
	}

	public static final FontInfo createFont( String _name , float _sizeInDefaultPixel , int _style , int _setMask )
	{
		FontInfo font=null; 

		if( _setMask!=0 )
		{
			if( _setMask==63 )
			{
				// Cette font est en réalité une font static
				font=getFont( _name , _sizeInDefaultPixel , _style );
			}
			else
			{
				// Cette font est "définie" mais possède à la racine des propriétés undéfinie; Elle ne sera donc pas "putable" en cache
				font=new DynamicFont( _name ,(double) _sizeInDefaultPixel , (_style&1)>0 , (_style&2)>0 , (_style&4)>0 , (_style&8)>0 , _setMask );
			}
		}
		return font;
	}
	
	/**
	 * Cette méthode permet de créer une font
	 */
	public static final StaticFont getFont( String _name , float _sizeInDefaultPixel , int _style )
	{
		_sizeInDefaultPixel=Math.round( _sizeInDefaultPixel );

		// On commence par récupérer la font en cache
		return getCachedFont( _name , Math.round(_sizeInDefaultPixel) , _style );
	}
	

	/**
	 * Taille en pixels d'une taille de police en points pour le champ (voir pointsToPixels).
	 */
	public static final float convertSize( final int points, ChampHost _host )
	{
		return pointsToPixels( points, _host );
	}
}
