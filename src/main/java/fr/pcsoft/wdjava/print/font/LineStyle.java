/*
 * Holds the stroke settings for a PostScript-style content stream: a line width scale, a cap
 * style, a dash type and a join style. reset writes these settings into the document's current
 * content stream as one line. It maps each enum through a GraphicsStyleMap table to a small
 * integer code and then to an operand, and it scales the dash lengths by the width. The PaintState
 * getters expose join as getStyle, cap as getColorFilter and dash as getShader, and alpha is fixed
 * at opaque.
 */
package fr.pcsoft.wdjava.print.font;

import fr.pcsoft.wdjava.core.debug.AssertChecks;
import fr.pcsoft.wdjava.stats.NumericChecks;
import fr.pcsoft.wdjava.ui.dessin.peintre.ColorFilter2;
import fr.pcsoft.wdjava.ui.dessin.peintre.DashStyle;
import fr.pcsoft.wdjava.ui.dessin.peintre.PaintShape;
import fr.pcsoft.wdjava.ui.dessin.peintre.PaintState;

class LineStyle implements PaintState {

	/**
	 * Package-visible; reset reaches the output through its contentHolder, so every call appends
	 * to whatever content is current at that moment.
	 */
	final PostScriptDocument document;
	/**
	 * Base dash lengths for a width of 1; reset multiplies them by scale.
	 */
	private final float shortDash;
	private final float longDash;

	/**
	 * Written as the line width operand and also used as the dash length multiplier.
	 */
	private double scale;
	private ColorFilter2 capStyle;
	private DashStyle dashType;
	private PaintShape joinStyle;

	@Override
	public double getScale() {
		return scale;
	}

	/**
	 * Alpha is ignored; getAlpha always reports 255, so strokes are treated as fully opaque.
	 */
	@Override
	public void setAlpha(int alpha) {}
	
	@Override
	public int getAlpha(){
		return 255;
	}
  
  /**
   * Settings reach the stream only through this method, so it must be called after any change for
   * the change to show in output.
   */
  @Override
  public void reset() {
    // capMap code 2 gives operand 1, code 3 gives 2, and any other code gives 0; for example, a
    // cap mapped to 3 is written as "2 J".
    final int cs = GraphicsStyleMap.capMap[capStyle.ordinal()];
    final int j = cs == 2 ? 1 : cs == 3 ? 2 : 0;
    // At scale 1 the float lengths are used unrounded; at scale 2 the long dash is about 5.76
    // before NumericChecks.round(…, 2) is applied.
    final double d = scale == 1 ? shortDash       : NumericChecks.round(shortDash * scale, 2);
    final double e = scale == 1 ? longDash : NumericChecks.round(longDash * scale, 2);
    // For dash codes other than 2, 3 and 4 the pattern text stays empty, so a continuous line
    // writes no dash array.
    String dash = "";
    switch (GraphicsStyleMap.dashMap[dashType.ordinal()]) {
      case 2:
        dash = e + " " + e;
        break;
      case 3:
        dash = d + " " + e + " " + d + " " + e;
        break;
      case 4:
        dash = e + " " + e + " " + d + " " + e;
        break;
    }
    // Join codes use the same mapping as caps: 2 gives 1, 3 gives 2, anything else gives 0.
    final int l = GraphicsStyleMap.joinMap[joinStyle.ordinal()];
    final int k = l == 2 ? 1 : l == 3 ? 2 : 0;
    final ContentStream stream = document.contentHolder.getContent();
    // The order is width, then dash text, then strokeOperator, then cap, then join, all ended by a
    // newline.
    stream.appendDouble(scale).appendChar(' ').appendChar('w').appendChar(' ')
          .appendString("").appendString(dash)
          .appendString(strokeOperator).appendChar(' ').appendInt(j).appendChar(' ').appendChar('J').appendChar(' ')
          .appendInt(k).appendChar(' ').appendChar('j').appendChar('\n');
  }

	/**
	 * Starts from butt caps, a continuous line and miter joins, with the given width scale.
	 */
	public LineStyle(PostScriptDocument g, double d) {
		document = g;
		scale = 1;
		capStyle = ColorFilter2.BUTT;
		dashType = DashStyle.CONTINUOUS;
		joinStyle = PaintShape.MITER;
		shortDash = 0.85f;
		longDash = 2.88f;
		scale = d;
	}

	/**
	 * Shallow copy, so the clone shares the same document. If cloning fails, the exception is
	 * logged and this same instance is returned, so later changes would affect both holders.
	 */
	@Override
	public PaintState copy() {
		try {
			return (PaintState)super.clone();
		}
		catch (final CloneNotSupportedException exc) {
			AssertChecks.logException(exc);
			return this;
		}
	}

	@Override
	public PaintShape getStyle() {
		return joinStyle;
	}

	@Override
	public ColorFilter2 getColorFilter() {
		return capStyle;
	}

	@Override
	public DashStyle getShader() {
		return dashType;
	}

	
	/**
	 * The defaults are set first and then overwritten by the arguments. A null style argument only
	 * fails later, when reset calls ordinal() on it.
	 */
	public LineStyle(PostScriptDocument g, double d, DashStyle t, ColorFilter2 w,
						PaintShape x) {
		document = g;
		scale = 1;
		capStyle = ColorFilter2.BUTT;
		dashType = DashStyle.CONTINUOUS;
		joinStyle = PaintShape.MITER;
		shortDash = 0.85f;
		longDash = 2.88f;
		scale = d;
		capStyle = w;
		dashType = t;
		joinStyle = x;
	}
	
	@Override
	public void dispose() {
		
	}

	
	/**
	 * Chooses the XOR key for each character position, cycling every five characters; positions 2
	 * and 3 share a key.
	 */
	private static final int[] PARAM_ORDER = {0,1,2,2,3};
	private static final int PARAM_ORDER_LEN = PARAM_ORDER.length;

	/**
	 * XORs each character in place with its position's key and returns the interned result.
	 */
	private static String decodeChars(char buffer[]) {
		int i = buffer.length;
		for (int index = 0; i > index; index++) 
		switch (PARAM_ORDER[(index % PARAM_ORDER_LEN)]) {
				case 0:
					buffer[index] ^= 0x53; 
					break;      
				case 1:
					buffer[index] ^= 0x19; 
					break;   
				case 2:
					buffer[index] ^= 0x78; 
					break;   
				default:
					buffer[index] ^= 0x2B; 
					break;   
		}
		return new String(buffer).intern();
	}
	/**
	 * Only a one-character input gets an extra XOR with 0x2B; longer inputs pass through
	 * unchanged.
	 */
	private static final char[] toKeyChars(String keychars) {
		final char []keys = keychars.toCharArray();
		if (keys.length==1) {
			keys[0] ^=0x2b;
		}
		return keys;
	}
	/**
	 * Built once at class load and appended by reset between the dash text and the cap operand.
	 */
	private static final String strokeOperator = decodeChars(toKeyChars(""));
}
