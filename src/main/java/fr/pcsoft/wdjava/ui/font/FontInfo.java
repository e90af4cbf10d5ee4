/*
 * Read-only view of a font: name, size, style bits and whether it is dynamic.
 */
package fr.pcsoft.wdjava.ui.font;

public interface FontInfo
{
	/**
	 * Style bits combine by OR, so bold italic underlined gives 0x07.
	 */
	public static final int STYLE_UNDERLINE = 0x04;
	public static final int STYLE_STRIKE_THROUGH = 0x08;
	public static final int STYLE_ITALIC = 0x02;
	public static final int STYLE_BOLD = 0x01;
	public static final int STYLE_PLAIN = 0x00;

	String getName();

	boolean isItalic();

	boolean isUnderline();

	boolean isStrikeThrough();

	boolean isBold();

	int getStyle();

	int getSize();

	boolean isDynamic();

}
