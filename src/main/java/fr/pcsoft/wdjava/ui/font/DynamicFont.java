package fr.pcsoft.wdjava.ui.font;

import fr.pcsoft.wdjava.core.BitOps;
import fr.pcsoft.wdjava.ui.style.StyleElement;

/**
 * Cette classe permet de stocker une "Font" et de pouvoir l'utiliser comme cible pour un style
 * 
 */
public class DynamicFont implements FontInfo
{
	private static final int BOLD_INDEX = 0;
	private static final int ITALIC_INDEX = 1;
	private static final int UNDERLINE_INDEX = 2;
	private static final int STRIKE_INDEX = 3;
	
	private String fontName="";
	private int size=0;
	private int flags=0;
	private int setMask=0;
	
	/**
	 * Constructeur
	 * @param _name le nom de la police
	 * @param _size sa taille
	 * @param _bold gras
	 * @param _italic italique
	 * @param _underline souligné
	 * @param _strikeThrough barré
	 * @param _setMask le masque des propriétés définies
	 */
	public DynamicFont( final String _name , double _size, boolean _bold, boolean _italic, boolean _underline, boolean _strikeThrough, int _setMask )
	{
		this.fontName=_name;
		this.size=(int)_size;
		this.flags=BitOps.withBit( this.flags , BOLD_INDEX , _bold );
		this.flags=BitOps.withBit( this.flags , ITALIC_INDEX , _italic );
		this.flags=BitOps.withBit( this.flags , UNDERLINE_INDEX , _underline );
		this.flags=BitOps.withBit( this.flags , STRIKE_INDEX , _strikeThrough );
		this.setMask=_setMask;
	}
	
	/**
	 * Cette méthode permet de résoudre une police
	 * @param _style la racine du style à partir de laquelle on partira pour trouver les informations sur cette police
	 * @return la police correspondant à la définition (strictement la copie de StaticFont ou une Font résultant de la copie de plusieurs) 
	 */
	public StaticFont resolveFont( final StyleElement _style  )
	{
		// Masque des propriétés définies (nom=1, gras=2, italique=4, souligné=8, barré=16, taille=32)
		int systemFilter=this.setMask;
		if(systemFilter==63)
		{
			// On crée la font et on la retourne
			return FontFactory.getFont( getName() , getSize() , getStyle() );
		}
		
		String fontName=this.fontName;
		float fontSize=this.size;
		int fontStyle=this.flags;
		StyleElement parentStyle=_style.getParent();
		while( true )
		{
			FontInfo font;
			if( parentStyle!=null )
			{
				font=(FontInfo)parentStyle.getProperty( 4 , false );
			}
			else
			{
				// Plus de style parent : on prend la police par défaut
				font=StaticFont.getDefault();
			}
			if( font!=null )
			{
				if( font.isDynamic() )
				{
					DynamicFont f=(DynamicFont)font;
					if( !BitOps.hasMask( systemFilter, 1 ) && f.isNameSet() )
					{
						fontName=f.getName();
						systemFilter|=1;
					}
					if( !BitOps.hasMask( systemFilter, 32 ) && f.isSizeSet() )
					{
						fontSize=f.getSize();
						systemFilter|=32;
					}
					if( !BitOps.hasMask( systemFilter, 2 ) && f.isBoldSet() )
					{
						fontStyle=BitOps.withBit( fontStyle, BOLD_INDEX, f.isBold() );
						systemFilter|=2;
					}
					if( !BitOps.hasMask( systemFilter, 4 ) && f.isItalicSet() )
					{
						fontStyle=BitOps.withBit( fontStyle, ITALIC_INDEX, f.isItalic() );
						systemFilter|=4;
					}
					if( !BitOps.hasMask( systemFilter, 16 ) && f.isStrikeSet() )
					{
						fontStyle=BitOps.withBit( fontStyle, STRIKE_INDEX, f.isStrikeThrough() );
						systemFilter|=16;
					}
					if( !BitOps.hasMask( systemFilter, 8 ) && f.isUnderlineSet() )
					{
						fontStyle=BitOps.withBit( fontStyle, UNDERLINE_INDEX, f.isUnderline() );
						systemFilter|=8;
					}
					if(systemFilter==63)
					{
						// On crée la font et on la retourne
						return FontFactory.getFont(fontName,fontSize,getStyle());
					}
					parentStyle=parentStyle.getParent();
					continue;
				}

				// On a trouver une font, on va copier les propriétés positionner pas encore
				if( systemFilter==0 )
				{
					// Aucune propriété définie : on renvoie directement la police trouvée
					return (StaticFont)font;
				}
				
				// Sinon on ne copie que ce qui n'a pas été modifié
				if( !BitOps.hasMask( systemFilter, 1 ) )
				{
					fontName=font.getName();
				}
				
				if( !BitOps.hasMask( systemFilter, 32 ) )
				{
					fontSize=font.getSize();
				}
				
				if( !BitOps.hasMask( systemFilter, 2 ) )
				{
					fontStyle=BitOps.withBit(fontStyle,0,font.isBold());
				}
				
				if( !BitOps.hasMask( systemFilter, 4 ) )
				{
					fontStyle=BitOps.withBit(fontStyle,1,font.isItalic());
				}
				
				if( !BitOps.hasMask( systemFilter, 16 ) )
				{
					fontStyle=BitOps.withBit(fontStyle,3,font.isStrikeThrough());
				}

				if( !BitOps.hasMask( systemFilter, 8 ) )
				{
					fontStyle=BitOps.withBit(fontStyle,2,font.isUnderline());
				}
				
				// On crée la font et on la retourne
				return FontFactory.getFont(fontName,fontSize,getStyle());
			}
			parentStyle=parentStyle.getParent();
		}
	}
	
	
	@Override
	public boolean isDynamic()
	{
		return true;
	}

	public final void setName( final String _name )
	{
		this.fontName=_name;
		if( !isNameSet() )
		{
			this.setMask|=1;
		}
	}

	@Override
	public final boolean isUnderline()
	{
		return BitOps.isBitSet( this.flags , UNDERLINE_INDEX );
	}

	public final void setUnderline( final boolean _underline )
	{
		this.flags=BitOps.withBit( this.flags , UNDERLINE_INDEX , _underline );
		if( !isUnderlineSet() )
		{
			this.setMask|=8;
		}
	}
	
	@Override
	public final boolean isItalic()
	{
		return BitOps.isBitSet( this.flags , ITALIC_INDEX );
	}

	public final void setItalic( final boolean _italic )
	{
		this.flags=BitOps.withBit( this.flags , ITALIC_INDEX , _italic );
		if( !isItalicSet() )
		{
			this.setMask|=4;
		}
	}

	/**
	 * Cette méthode renvoie le style qui a été défini sur cette police
	 * @return le style de la police
	 */
	@Override
	public final int getStyle()
	{
		int style=0;
		if(isBold())
		{
			style+=STYLE_BOLD;
		}
		if( isItalic() )
		{
			style+=STYLE_ITALIC;
		}
		if( isUnderline() )
		{
			style+=STYLE_UNDERLINE;
		}
		if( isStrikeThrough() )
		{
			style+=STYLE_STRIKE_THROUGH;
		}
		return style;
	}

	@Override
	public final String getName()
	{
		return fontName;
	}

	public final void setSize( final float _size )
	{
		this.size=(int)_size;
		if( !isSizeSet() )
		{
			this.setMask|=32;
		}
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
		return BitOps.isBitSet( this.flags , STRIKE_INDEX );
	}

	public final void setStrikeThrough( final boolean _strikeThrough )
	{
		this.flags=BitOps.withBit( this.flags , STRIKE_INDEX , _strikeThrough );
		if( !isStrikeSet() )
		{
			this.setMask|=16;
		}
	}

	@Override
	public final boolean isBold()
	{
		return BitOps.isBitSet( this.flags , BOLD_INDEX );
	}

	public final void setBold( final boolean _bold )
	{
		this.flags=BitOps.withBit( this.flags , BOLD_INDEX , _bold );
		if( !isBoldSet() )
		{
			this.setMask|=2;
		}
	}
	
	public final boolean isNameSet()
	{
		return BitOps.hasMask(this.setMask,1);
	}

	public final boolean isSizeSet()
	{
		return BitOps.hasMask(this.setMask,32);
	}

	public final boolean isBoldSet()
	{
		return BitOps.hasMask(this.setMask,2);
	}

	public final boolean isItalicSet()
	{
		return BitOps.hasMask(this.setMask,4);
	}

	public final boolean isUnderlineSet()
	{
		return BitOps.hasMask(this.setMask,8);
	}

	public final boolean isStrikeSet()
	{
		return BitOps.hasMask(this.setMask,16);
	}
}
