package fr.pcsoft.wdjava.ui.font;

import android.graphics.Typeface;

import fr.pcsoft.wdjava.core.application.ApplicationRuntime;
import fr.pcsoft.wdjava.core.debug.AssertChecks;

public final class AssetTypeface
{
	/**
	 * Flag indiquant que cette police est grasse
	 */
	public static final int FLAG_BOLD = 0x0001;
		
	private String fontName=null;

	/**
	 * Le chemin d'accès de la police dans l'asset folder.
	 */
	private String assetPath=null;
	
	/**
	 * Le flag de la police (tel que défini dans les constante)
	 */
	private int flags;
	
	/**
	 * La typeFace correspondante (est créé lors du premeir appel à getTypeface)
	 */
	private Typeface typeface=null;
	
	/**
	 * Cette méthode permet d'obtenir le chemin d'accès de la ressource dans l'asset
	 * @return le chemin d'accès
	 */
	public final String getAssetPath()
	{
		return assetPath;
	}
	
	/**
	 * Constructeur
	 * @param _fontName le nom de la police
	 * @param _assetPath le chemin d'accès (dans l'asset)
	 * @param _boldFlag indique si cette font est en gras ou non
	 */
	public AssetTypeface( final String _fontName, final String _assetPath , final int _boldFlag )
	{
		this.fontName=_fontName;
		this.assetPath=_assetPath;
		this.flags=_boldFlag;
	}
	
	/**
	 * Cette méthode permet d'obtenir la Typeface correspondante
	 * @return la Typeface
	 */
	public final Typeface getTypeface()
	{
		if( typeface==null )
		{
			typeface=Typeface.createFromAsset( ApplicationRuntime.getInstance().getAssets(), assetPath);
			AssertChecks.assertNotNull( typeface, lookupString );			
		}
		return typeface;
	}
	
	/**
	 * Cette méthode permet d'obtenir le flag "bold"
	 * @return "true" si ce flag est actif
	 */
	public final boolean isBold()
	{
		return( flags & AssetTypeface.FLAG_BOLD )>0;
	}
	
	/**
	 * Cette méthode permet d'obtenir le nom de la police
	 * @return le nom de la police
	 */
	public final String getName()
	{
		return fontName;
	}
	
	private static final String lookupString  = AssetTypeface.decodeString( AssetTypeface.toXorChars( "" ) );
	
	/**
	 * Cette méthode associée à toXorChars permet de hacher les chaines à l'interne de manière éviter que celles ci ne soit présentes dans le code source décompilable.<br/>
	 * @param _cs le texte à décoder
	 * @return la chaine de caractère décodée
	 */
	private static String decodeString( final char [] _cs )
	{
		int length=_cs.length;
		for( int i=0; length>i; i++ )
		{
			int k;
			switch( i%5 )
			{
				case 0: k=0x6F; break;
				case 1: k=0x13; break;
				case 2: k=0x18; break;
				case 3: k=0x40; break;
				default:k=0x0B; break;
			}
			_cs[i]^=k;
		}
		return new String(_cs).intern();
	}
	
	private static char []toXorChars(final String _str)
	{
		final char []cs=_str.toCharArray();
		if( cs.length==1 )
		{
			cs[0]^=0x0B;
		}
		return cs;
	}	
}
