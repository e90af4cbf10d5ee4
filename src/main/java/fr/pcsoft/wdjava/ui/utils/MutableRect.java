package fr.pcsoft.wdjava.ui.utils;

import fr.pcsoft.wdjava.core.debug.AssertChecks;
import fr.pcsoft.wdjava.core.utils.LittleEndianInputStream;
import fr.pcsoft.wdjava.core.utils.StreamUtils;

import java.io.IOException;

public final class MutableRect implements Cloneable
{
	private static final String logTags[] = new String[] {decodeString(toXorChars("")), decodeString(toXorChars(""))};
	/**
	 * Déclaration de la variable <code>left</code>.
	 */
	private int left;

	private int top;
	private int right;
	private int bottom;

	public MutableRect()
	{
		left = 0;
		top = 0;
		right = 0;
		bottom = 0;
	}
	

	public final int getCenterX()
	{
		return (left + right) >> 1;
	}
	
	public final int getCenterY()
	{
		return (top + bottom) >> 1;
	}
	
	/**
	 * Méthode permettant de tester si les rectangles se coupent.
	 * @param _r1
	 * @param _r2
	 * @return True si les rectangles se coupent.
	 */
	public final static boolean intersects(MutableRect _r1, MutableRect _r2)
	{
		return _r1.left < _r2.right && _r2.left < _r1.right && _r1.top < _r2.bottom && _r2.top < _r1.bottom;
	}
	/**
	 * Méthode permettant de copier une rectangle dans un autre.
	 * @param _source
	 */
	public final void copyFrom(MutableRect _source)
	{
		this.left = _source.left;
		this.top = _source.top;
		this.right = _source.right;
		this.bottom = _source.bottom;
	}
	/**
	 * Setter de la left.
	 * @param _left
	 */
	public final void setLeft(int _left)
	{
		this.left = _left;
	}
	/**
	 * Setter de la top.
	 * @param _top
	 */
	public final void setTop(int _top)
	{
		this.top = _top;
	}
	/**
	 * Setter de la right.
	 * @param _right
	 */
	public final void setRight(int _right)
	{
		this.right = _right;
	}
	/**
	 * Setter de la bottom.
	 * @param _bottom
	 */
	public final void setBottom(int _bottom)
	{
		this.bottom = _bottom;
	}
	/**
	 * Getter de la left.
	 * @return
	 */
	public final int getLeft()
	{
		return this.left;
	}
	/**
	 * Getter de la top.
	 * @return
	 */
	public final int getTop()
	{
		return this.top;
	}
	/**
	 * Getter de la right.
	 * @return
	 */
	public final int getRight()
	{
		return this.right;
	}
	/**
	 * Getter de la bottom.
	 * @return
	 */
	public final int getBottom()
	{
		return this.bottom;
	}
	/**
	 * Méthode permettant de tester si le point est contenu dans un rectangle.
	 * @param _x
	 * @param _y
	 * @return True si le point est contenu dans le rectangle.
	 */
	public final boolean contains(float _x, float _y)
	{
		return this.left < this.right && this.top < this.bottom && _x >= this.left && _x < this.right && _y >= this.top && _y < this.bottom;
	}
	/**
	 * Setter de la taille du rectangle.
	 * @param _w
	 * @param _h
	 */
	public final void setSize(int _w, int _h)
	{
		this.right = this.left + _w;
		this.bottom = this.top + _h;
	}
	/**
	 * Setter des bounds du rectangle.
	 * @param _left
	 * @param _top
	 * @param _right
	 * @param _bottom
	 */
	public final void setBounds(int _left, int _top, int _right, int _bottom)
	{
		this.left = _left;
		this.top = _top;
		this.right = _right;
		this.bottom = _bottom;
	}
	/**
	 * Getter de la largeur du rectangle.
	 * @return
	 */
	public final int getWidth()
	{
		return this.right - this.left;
	}
	/**
	 * Getter de la hauteur du rectangle.
	 * @return
	 */
	public final int getHeight()
	{
		return this.bottom - this.top;
	}
	/**
	 * Positionne le coin haut-gauche puis la taille du rectangle.
	 * @param _x
	 * @param _y
	 * @param _w
	 * @param _h
	 */
	public final void setLeftTopWithSize(int _x, int _y, int _w, int _h)
	{
		this.left = _x;
		this.top = _y;
		this.right = this.left + _w;
		this.bottom = this.top + _h;
	}

	/**
	 * Méthode permettant de recopier le rectangle.
	 * @param _source
	 */
	public MutableRect(MutableRect _source)
	{
		copyFrom(_source);
	}

	public MutableRect(int _left, int _top, int _right, int _bottom)
	{
		setBounds(_left, _top, _right, _bottom);
	}

	/**
	 * Lecture de la position (x, y) puis de la taille (largeur, hauteur) depuis un tableau d'octets.
	 */
	public MutableRect(byte[] _bytes) 
	{
		LittleEndianInputStream _reader = null;
		try
		{
						
			_reader = new LittleEndianInputStream(_bytes);
			setLeftTopWithSize(_reader.readInt(), _reader.readInt(), _reader.readInt(), _reader.readInt());

		}
		catch(IOException _e) 
		{
			AssertChecks.logError(logTags[0], _e);
		}
		finally
		{
			StreamUtils.closeQuietly(_reader);
		}
		
	}
	/**
	 * Déplace le coin haut-gauche ; si demandé, le coin bas-droit est décalé d'autant pour conserver la taille.
	 */
	public final void setTopLeft(int _left, int _top, boolean _resizeRectangle)
	{
		if(_resizeRectangle)
		{
			this.right+=_left-this.left;
			this.bottom+=_top-this.top;

		}
		this.left = _left;
		this.top = _top;

	}
	
	@Override
	public MutableRect clone()
	{
		try
		{
			return (MutableRect) super.clone();
		}
		catch(CloneNotSupportedException e)
		{
			AssertChecks.logError(logTags[1], e);
		}
		return this;
	}
	
	private final static String decodeString(char _string[])
	{
			int _length = _string.length;
			for(int i = 0; _length > i; i++)
			_string[i] = (char)(_string[i] ^ ((i % 5 != 0) ? (i % 5 != 1) ? (i % 5 != 2) ? (i % 5 != 3) ? 45 : 108 : 10 : 40 : 47));
		return new String(_string).intern();
	}
	
	private final static char[] toXorChars(String _string)
	{
		char _chars[] = _string.toCharArray();
		if(_chars.length == 1)
			_chars[0] = (char)(_chars[0] ^ 45);
		return _chars;
	}

}
