package fr.pcsoft.wdjava.ui.font;

import android.graphics.Paint;
import android.graphics.Typeface;
import android.util.TypedValue;
import android.view.View;
import android.widget.RemoteViews;
import android.widget.TextView;

import fr.pcsoft.wdjava.core.annotations.AndroidVersion;
import fr.pcsoft.wdjava.core.resource.ResourceLoader;
import fr.pcsoft.wdjava.core.utils.DeviceUtils;
import fr.pcsoft.wdjava.core.utils.StringUtils;
import fr.pcsoft.wdjava.ui.utils.ScreenUnits;

/**
 * Cette classe permet de stocker une "Font" et de pouvoir l'utiliser comme cible pour un style
 * 
 */
public class StaticFont implements FontDescriptor, ResizableFont
{
	private String fontName;
	private int style;
	private int size;
	public Typeface typeface;
	
	private static StaticFont defaultFont=null;

	/**
	 * Constructeur
	 * @param _name le nom de la police
	 * @param _style le style de la police
	 * @param _size la taille de la police
	 */
	public StaticFont( final String _name , int _style , int _size )
	{
		this.fontName=_name;
		this.style=_style;
		this.size=_size;

		int style=(isBold()?Typeface.BOLD:0)+(isItalic()?Typeface.ITALIC:0);		
		if( !StringUtils.isEmpty(fontName) )
		{
			typeface=loadTypeface( fontName , style );
		}
		if( typeface==null )
		{
			typeface=Typeface.defaultFromStyle( style );
		}
	}
	

	@Override
	public final boolean isDynamic()
	{
		return false;
	}

	@Override
	public final boolean isUnderline()
	{
		return (style&FontInfo.STYLE_UNDERLINE)==FontInfo.STYLE_UNDERLINE;
	}

	@Override
	public final boolean isItalic()
	{
		return ( style & FontInfo.STYLE_ITALIC ) == FontInfo.STYLE_ITALIC;
	}

	/**
	 * Cette méthode renvoie le style qui a été défini sur cette police
	 * @return le style de la police
	 */
	@Override
	public final int getStyle()
	{
		return style;
	}

	@Override
	public final String getName()
	{
		return fontName;
	}

	/**
	 * Cette méthode renvoie la taille de la police
	 * @return la taille de la police
	 */
	@Override
	public final int getSize()
	{
		return size;
	}

	@Override
	public final boolean isStrikeThrough()
	{
		return (style&FontInfo.STYLE_STRIKE_THROUGH)==FontInfo.STYLE_STRIKE_THROUGH;
	}

	@Override
	public final boolean isBold()
	{
		return ( style & FontInfo.STYLE_BOLD ) == FontInfo.STYLE_BOLD;
	}
	
	/**
	 * Cette méthode applique la police (typographie, taille, barré et souligné) à une vue texte
	 * @param _v la vue cible
	 */
	public final void applyToView( TextView _v )
	{
		_v.setTypeface( getTypeface() , (isBold()?Typeface.BOLD:0) + (isItalic()?Typeface.ITALIC:0) );
		_v.setTextSize( TypedValue.COMPLEX_UNIT_DIP , getSize() );
		int flags= _v.getPaintFlags();
		if( isStrikeThrough() )
		{
			flags|=Paint.STRIKE_THRU_TEXT_FLAG;
		}
		else
		{
			flags&=~Paint.STRIKE_THRU_TEXT_FLAG;
		}
		if( isUnderline() )
		{
			flags|=Paint.UNDERLINE_TEXT_FLAG;
		}
		else
		{
			flags&=~Paint.UNDERLINE_TEXT_FLAG;
		}
		if( flags!=_v.getPaintFlags() )
		{
			_v.setPaintFlags( flags );
		}
	}
	
	/**
	 * Cette méthode applique la taille et les attributs barré/souligné de la police à une vue distante
	 * @param _views les vues distantes
	 * @param _viewId l'identifiant de la vue cible
	 */
	public final void applyToRemoteViews( RemoteViews _views , int _viewId )
	{
		_views.setFloat( _viewId , lookupStrings[ 14 ] , getSize() );
		int flags=isStrikeThrough()?Paint.STRIKE_THRU_TEXT_FLAG:0;
		if( isUnderline() )
		{
			flags|=Paint.UNDERLINE_TEXT_FLAG;
		}
		_views.setInt( _viewId , lookupStrings[ 13 ] , flags );
	}
	
	public final int measureViewText( String _text , View _view )
	{
		return measureText( _text , (_view instanceof TextView?((TextView)_view).getPaint():null) );
	}
		
	/**
	 * Permet d'appliquer la police<br/>
	 * 
	 * @param _paint la peinture cible 
	 * @param _typeface la police cible (ne doit pas être null)
	 * @param _applyBold application du style gras
	 * @param _applyItalic application du style italic
	 * @param _applyUnderline application du style souligné
	 * @param _applyStrikeThrough application du style barré
	 * @param _sizeInPixels la taille de la police en pixel
	 */
	public static void applyToPaint( final Paint _paint , final Typeface _typeface , final boolean _applyBold, final boolean _applyItalic, final boolean _applyUnderline, final boolean _applyStrikeThrough, final int _sizeInPixels )
	{
		_paint.setTypeface( _typeface );
		final int style=(_applyBold?Typeface.BOLD:0)+(_applyItalic?Typeface.ITALIC:0);
		final int tfStyle=_typeface.getStyle();
		// On tient compte du style inclus dans la police et des styles demandés (inclusion des styles de la police mais pas de ceux demandés)
		final int styleAppliquer=style&~tfStyle;
		_paint.setFakeBoldText( (styleAppliquer&Typeface.BOLD)!=0 );
		_paint.setTextSkewX( (styleAppliquer&Typeface.ITALIC)!=0?-0.25f:0 );
		
		_paint.setUnderlineText( _applyUnderline );
		_paint.setStrikeThruText( _applyStrikeThrough );
		_paint.setTextSize( _sizeInPixels );
	}
	
	/**
	 * Cette méthode permet d'appliquer la police (style et taille) dans l'objet fourni.<br/>
	 * La taille est convertie par {@link ScreenUnits#toDefaultPixels}.
	 * @param _paint la peinture dont il faudra faire évoluer le "typeFace"
	 */
	/**
	 * @see #applyStyleToPaint(Paint)
	 */
	public final void applyToPaint( final Paint _paint )
	{
		applyStyleToPaint( _paint );
	}

	public final void applyStyleToPaint( final Paint _paint )
	{
		applyToPaint( _paint , this.typeface , isBold() , isItalic() , isUnderline() , isStrikeThrough() , ScreenUnits.toDefaultPixels( getSize() , TypedValue.COMPLEX_UNIT_SP ) );
	}
	
	/**
	 * Cette méthode permet de mesurer un texte à travers un objet Paint.<br/>
	 * 
	 * Le style de la police est appliqué à la peinture avant la mesure.
	 * @param _text le texte à mesurer
	 * @param _paint la peinture utiliser (si l'argument est "null" on en créera une)
	 * @return la taille du texte
	 */
	public final int measureText(final String _text, Paint _paint)
	{
		if( _paint==null )
		{
			_paint=new Paint();
		}
		// On commence par appliquer le style à la peinture
		applyStyleToPaint( _paint );
		return (int)Math.ceil(_paint.measureText( _text ));
	}

	public final Typeface getTypeface()
	{
		return typeface;
	}

	/**
	 * Cette méthode permet d'obtenir la font avec une autre taille (si besion celle ci est créé.<br/>
	 * Si la taille demandée est déjà celle utilisée, c'est cette instance qui sera retournée
	 * @param _newSize la nouvelle taille pour la police
	 * @return la police avec la taille demandée
	 */
	public StaticFont withSize( float _newSize )
	{
		if( _newSize==this.size )
		{
			return this;
		}

		return FontFactory.getFont( this.fontName , _newSize , this.style );
	}
	
	/**
	 * Cette méthode permet d'obtenir la font avec un autre style (si besion celle ci est créé.<br/>
	 * Si le style demandé est déjà celle utilisée, c'est cette instance qui sera retournée
	 * @param _style le style pour la police de caractères
	 * @return la police avec le style demandé
	 */
	public StaticFont withStyle( int _style )
	{
		if( _style==this.style )
		{
			return this;
		}

		return FontFactory.getFont( this.fontName , this.size , _style );
	}

	/**
	 * Cette méthode permet de charger une police de caractères
	 * @param _name le nom de la police à charger
	 * @param _tfStyle le style demandé (voir {@link Typeface})
	 * @return la typographie correspondant au nom ou "null"
	 */
	public static Typeface loadTypeface( final String _name, int _tfStyle )
	{
		String baseFamily=null;
		String variantName=_name.toLowerCase();
		if( variantName.startsWith( StaticFont.lookupStrings[ 8 ] ) )
		{
			if(variantName.startsWith( StaticFont.lookupStrings[ 0 ] ))
			{
				baseFamily=StaticFont.lookupStrings[ 4 ];
			}
			else if(variantName.startsWith( StaticFont.lookupStrings[ 12 ] ))
			{
				baseFamily=StaticFont.lookupStrings[ 6 ];
			}
			else
			{
				baseFamily=lookupStrings[ 11 ];
			}
		}
		if(variantName.startsWith( StaticFont.lookupStrings[ 2 ] ))
		{
			// On regarde si on est sur une version qui supportera ce type de police
			int level= DeviceUtils.getSdkVersion();
			if( level>=AndroidVersion.ICE_CREAM_SANDWICH.getNumero() )
			{
				if(variantName.startsWith( StaticFont.lookupStrings[ 3 ] ))
				{
					if( level>=AndroidVersion.JELLY_BEAN.getNumero() )
					{
						baseFamily=StaticFont.lookupStrings[ 7 ];
					}
				}
				else if(variantName.startsWith( StaticFont.lookupStrings[ 10 ] ))
				{
					if( level>=AndroidVersion.JELLY_BEAN.getNumero() )
					{
						baseFamily=StaticFont.lookupStrings[ 5 ];
					}
				}
				else if(variantName.startsWith( StaticFont.lookupStrings[ 1 ] ))
				{
					if( level>=AndroidVersion.JELLY_BEAN_MR1.getNumero() )
					{
						baseFamily=StaticFont.lookupStrings[ 9 ];
					}
				}
				else
				{
					baseFamily=lookupStrings[ 11 ];
				}
			}
		}
		
		if( !StringUtils.isEmpty( baseFamily ) )
		{
			Typeface typeface=Typeface.create( baseFamily, _tfStyle );
			if( typeface!=null )
			{
				return typeface;
			}
		}
		
		// Sinon on cherche dans les ressources
		final AssetTypeface at=ResourceLoader.findFont( _name, _tfStyle, false );
		if( at!=null )
		{
			return at.getTypeface();
		}
		
		// Sinon rien n'a pu être trouver
		return null;
	}
	
	/**
	 * Applique la police au pinceau (voir applyStyleToPaint).
	 */
	public final void applyTo( final Paint _paint )
	{
		applyStyleToPaint( _paint );
	}

	/**
	 * Applique la police à la vue texte (voir applyToView).
	 */
	public final void applyTo( final TextView _v )
	{
		applyToView( _v );
	}

	/**
	 * Applique la police à la vue d'un widget (voir applyToRemoteViews).
	 */
	public final void appliquer( final RemoteViews _views , final int _viewId )
	{
		applyToRemoteViews( _views , _viewId );
	}

	public static StaticFont getDefault()
	{
		if( defaultFont==null )
		{
			defaultFont=new StaticFont("",FontInfo.STYLE_PLAIN,10);
		}
		return defaultFont;
	}
	
	private static final String [] lookupStrings  = {
			StaticFont.decodeString( StaticFont.toXorChars( "" ) ),
			StaticFont.decodeString( StaticFont.toXorChars( "" ) ),
			StaticFont.decodeString( StaticFont.toXorChars( "" ) ),
			StaticFont.decodeString( StaticFont.toXorChars( "" ) ),
			StaticFont.decodeString( StaticFont.toXorChars( "" ) ),
			StaticFont.decodeString( StaticFont.toXorChars( "" ) ),
			StaticFont.decodeString( StaticFont.toXorChars( "" ) ),
			StaticFont.decodeString( StaticFont.toXorChars( "" ) ),
			StaticFont.decodeString( StaticFont.toXorChars( "" ) ),
			StaticFont.decodeString( StaticFont.toXorChars( "" ) ),
			StaticFont.decodeString( StaticFont.toXorChars( "" ) ),
			StaticFont.decodeString( StaticFont.toXorChars( "" ) ),
			StaticFont.decodeString( StaticFont.toXorChars( "" ) ),
			StaticFont.decodeString( StaticFont.toXorChars( "" ) ),
			StaticFont.decodeString( StaticFont.toXorChars( "" ) ),
	};
	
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
				case 0: k=0x12; break;
				case 1: k=0x3E; break;
				case 2: k=0x50; break;
				case 3: k=0x74; break;
				default:k=0x27; break;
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
			cs[0]^=0x27;
		}
		return cs;
	}
}
