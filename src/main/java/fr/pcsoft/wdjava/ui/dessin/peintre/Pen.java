/*
 * Holds a pen's drawing state (font, stroke, color effect and alpha) and asks a Painter for a new
 * stroke or effect only when the requested properties differ from the current ones. loadStyle and
 * loadAlpha parse little-endian binary records and map their integer codes onto the enum types,
 * then delegate to updateStroke, updateEffect or setEffect. saveState and restoreState keep one
 * saved slot per property, chosen by a bit mask. copy calls copy on the current and saved stroke
 * and effect, and release disposes them all.
 */
package fr.pcsoft.wdjava.ui.dessin.peintre;

import fr.pcsoft.wdjava.core.debug.AssertChecks;
import fr.pcsoft.wdjava.core.utils.LittleEndianInputStream;
import fr.pcsoft.wdjava.core.utils.StreamUtils;
import fr.pcsoft.wdjava.ui.font.FontInfo;

import java.io.IOException;

public class Pen
  implements Cloneable
{
  private FontInfo      font         = null;
  /**
   * Stored apart from the stroke's own scale; updateStroke neither reads nor writes it.
   */
  private double        strokeWidth  = 0;
  private int           alpha        = 0;
  private PaintState    stroke       = null;
  private Effect        effect       = null;
  /**
   * -9999 marks an alpha that was not saved; restoreState copies it back without checking.
   */
  private int           savedAlpha  = -9999;
  private PaintState    savedStroke  = null;
  private Effect        savedEffect  = null;
  
  public final double getStrokeWidth()
  {
    return strokeWidth;
  }
  
  public final void setStroke( PaintState stroke )
  {
    this.stroke = stroke;
  }
  
  public final void setEffect( Effect effect )
  {
    this.effect = effect;
  }
  
  public final void setStrokeWidth( double strokeWidth )
  {
    this.strokeWidth = strokeWidth;
  }

  /**
   * A scale of 0 or less becomes 1. If the dash style is invisible and no stroke exists yet, the
   * method returns and stroke stays null.
   */
  public final void updateStroke( final double scale, final ColorFilter2 cap, final DashStyle shader, final PaintShape join, final float miterLimit, final Painter canvasPainter )
  {
    // par défaut, la taille d'un trait est 1x1 pixel
    final double actualScale = scale<=0?1:scale;

    if (shader == DashStyle.INVISIBLE && stroke == null) {
      return;
    }

    // A new stroke is built when none exists or when scale, cap, dash style or join differs.
    // miterLimit is not compared, so a change to it alone keeps the old stroke.
    if( stroke == null || stroke.getScale() !=  actualScale || stroke.getColorFilter() != cap || stroke.getShader() != shader || stroke.getStyle() != join ) {
      stroke  = canvasPainter.createStroke(actualScale, shader, cap, join, miterLimit);
    }
  }

  public final void updateEffect( int type, int alpha, Painter canvasPainter)
  {
    // The instanceof test runs before the cast, so a non-color effect is replaced rather than
    // cast.
    if( effect == null || !(effect instanceof ColorEffect) || effect.getAlpha() != alpha || type != ((ColorEffect)effect).getType()) {
      effect = canvasPainter.createColorEffect( type, alpha );
    }
  }

  public final PaintState getStroke()
  {
    return stroke;
  }
  
  public final Effect getEffect()
  {
    return effect;
  }
  
  public void setAlpha( int alpha )
  {
    this.alpha = alpha;
  }
  
  public final int getAlpha()
  {
    return alpha;
  }

  @SuppressWarnings( "unchecked" )
  public final < T extends FontInfo > T getFont()
  {
    return (T)font;
  }
  
  public final < T extends FontInfo  > void setFont( T font )
  {
    this.font = font;
  }
  
  /**
   * Reads, in order, an int dash type, a double scale, then int alpha, antialias, cap and join,
   * and finally a double miter limit. An IOException logs and returns before anything on the pen
   * changes, and finally closes the stream either way.
   */
  public final void loadStyle( byte[] style, Painter canvasPainter )
  {
    int          type;
    double       scale;
    int          alpha;
    int          antialias;
    int          cap;
    int          join;
    double       miterLimit;
    LittleEndianInputStream lis = null;
    try {
      lis = new LittleEndianInputStream( style );
      type = lis.readInt();
      scale = lis.readDouble();
      alpha = lis.readInt();
      antialias = lis.readInt();
      cap = lis.readInt();
      join = lis.readInt();
      miterLimit = lis.readDouble();
    }
    catch( IOException e ) {
      AssertChecks.logError( encodedStrings[2], e );
      return;
    }
    finally {
      StreamUtils.closeQuietly( lis );
    }

    DashStyle width;
    ColorFilter2 pathType;
    PaintShape shaderType;
    // Unknown codes assert and fall back to CONTINUOUS; ALT_CONTINUOUS_STYLE (6) has no case and
    // takes this default.
    switch( type ) {
      case CONTINUOUS_STYLE :
        width = DashStyle.CONTINUOUS;
      break;

      case DASH_STYLE :
        width = DashStyle.DASH;
      break;

      case DOTTED_STYLE :
        width = DashStyle.DOTTED;
      break;

      case DASH_DOT_STYLE :
        width = DashStyle.DASH_AND_DOT;
      break;

      case DASH_DOUBLE_DOT_STYLE :
        width = DashStyle.DASH_AND_DOUBLE_DOT;
      break;

      case INVISIBLE_STYLE :
        width = DashStyle.INVISIBLE;
      break;

      default :
        width = DashStyle.CONTINUOUS;
      AssertChecks.assertAlways( encodedStrings[3] );
      break;
    }

    // Codes 0 and 4 both give BUTT, and so does any unknown code after asserting.
    switch( cap ) {
      case CAP_SQUARE :
        pathType = ColorFilter2.SQUARE;
      break;

      case CAP_ROUNDED :
        pathType = ColorFilter2.ROUNDED;
      break;

      case CAP_BUTT :
        pathType = ColorFilter2.BUTT;
      break;

      case CAP_BUTT_ALT :
        pathType = ColorFilter2.BUTT;
      break;

      default :
        pathType = ColorFilter2.BUTT;
      AssertChecks.assertAlways( encodedStrings[1] );
      break;
    }

    // Matched on raw numbers: 0 gives round, 1 bevel, 2 and 3 miter, and any other code miter
    // after asserting.
    switch( join ) {
      case 0 :
        shaderType = PaintShape.ROUND;
      break;

      case 1 :
        shaderType = PaintShape.BEVEL;
      break;

      case 2 :
        shaderType = PaintShape.MITER;
      break;

      case 3 :
        shaderType = PaintShape.MITER;
      break;

      default :
        shaderType = PaintShape.MITER;
      AssertChecks.assertAlways( encodedStrings[0] );
      break;
    }

    // The stroke is updated before alpha is set; a stored scale of 0 becomes 1 inside
    // updateStroke.
    updateStroke( scale, pathType, width, shaderType, (float)miterLimit, canvasPainter );

    setAlpha( alpha );
    // Antialiasing is set on the painter, not the pen, and is on for any positive value.
    canvasPainter.setAntiAlias( antialias > 0 );
  }

  /**
   * Reads three little-endian ints in order: type, number and color. A read failure logs and
   * returns without changing the effect.
   */
  public final void loadAlpha( byte[] alpha, Painter context )
  {
    int type;
    int number;
    int color;
    LittleEndianInputStream lis = null;
    try {
      lis = new LittleEndianInputStream( alpha );
      type = lis.readInt();
      number = lis.readInt();
      color = lis.readInt();
    }
    catch( IOException e ) {
      AssertChecks.logError( encodedStrings[4], e );
      return;
    }
    finally {
      StreamUtils.closeQuietly( lis );
    }

    switch(type) {
      // Type 0 asks for a color effect at alpha 255, with the color value passed as its type.
      case 0 :
        updateEffect(color, 255, context);
      break;

      case 1 :
        // Number 0..5 maps to createEffect's second argument 2, 3, 4, 5, 0, 1; any other number
        // keeps the current effect.
        switch (number) {
          case 0 :
            setEffect(context.createEffect(color, 2));
          break;
          case 1 :
            setEffect(context.createEffect(color, 3));
          break;
          case 2 :
            setEffect(context.createEffect(color, 4));
          break;
          case 3 :
            setEffect(context.createEffect(color, 5));
          break;
          case 4 :
            setEffect(context.createEffect(color, 0));
          break;
          case 5 :
            setEffect(context.createEffect(color, 1));
          break;
          default:
          break;
        }
      break;

      // Other types assert, then behave like type 0.
      default:
        AssertChecks.assertAlways( encodedStrings[5] );
        updateEffect(color, 255, context);
      break;
    }
  }
  
  public void release()
  {
    // The font reference is dropped without being released, and alpha values are left as they are.
    font = null;
    
    if( stroke != null ) {
      stroke.dispose();
      stroke = null;
    }

    if( effect != null ) {
      effect.release();
      effect = null;
    }

    if( savedStroke != null ) {
      savedStroke.dispose();
      savedStroke = null;
    }

    if( savedEffect != null ) {
      savedEffect.release();
      savedEffect = null;
    }
  }
  
  // bits : 1 = alpha, 2 = trait, 4 = effet
  public void saveState( int whatToSave )
  {
    // Each call overwrites all three slots, resetting unselected ones to -9999 or null. Stroke and
    // effect are kept by reference, so changes made to those objects later also show in the saved
    // state. For example, mask 3 saves alpha and stroke and clears the saved effect.
    if( (whatToSave & 1) == 1 ) {
      savedAlpha = alpha;
    }
    else {
      savedAlpha = -9999;
    }

    if( (whatToSave & 2) == 2 ) {
      savedStroke = stroke;
    }
    else {
      savedStroke = null;
    }

    if( (whatToSave & 4) == 4 ) {
      savedEffect = effect;
    }
    else {
      savedEffect = null;
    }
  }

  public void restoreState( int whatToRestaure )
  {
    // Only masked parts are restored, and the saved slots are kept, so the same state can be
    // restored again.
    if( (whatToRestaure & 1) == 1 ) {
      alpha = savedAlpha;
    }

    if( (whatToRestaure & 2) == 2 ) {
      stroke = savedStroke;
    }
    if( (whatToRestaure & 4) == 4 ) {
      effect = savedEffect;
    }
  }

  public Pen copy() {
    Pen p = null;
    try {
      // Object.clone copies fields shallowly, so the font stays shared while the stroke and effect
      // fields below are replaced by their own copies.
      p = (Pen)super.clone();
      if (stroke!=null) {
        p.stroke = stroke.copy();
      }
      if (savedStroke!=null) {
        p.savedStroke = savedStroke.copy();
      }
      if (effect!=null) {
        p.effect = effect.copy();
      }
      if (savedEffect!=null) {
        p.savedEffect = savedEffect.copy();
      }

    }
    catch( CloneNotSupportedException e ) {
      AssertChecks.logException(e);
      // If cloning throws, this pen itself is returned.
      return this;
    }

    return p;
  }

  /**
   * Same position-keyed XOR as in LineStroke, with its own five keys, producing interned strings.
   */
  private static String decodeChars(char[] chars) {
    final int length = chars.length;
    for (int i=0; length>i;i++) {
      char c = chars[i];
      switch (i%5) {
        case 0: c ^= 91; break;
        case 1: c ^= 61; break;
        case 2: c ^= 51; break;
        case 3: c ^= 120; break;
        default: c ^= 2;break;
      }
      chars[i] = c;
    }
    return new String(chars).intern();
  }

  /**
   * A single-character input gets one extra XOR before decodeChars runs.
   */
  private static char[] toCharArray(String s) {
    char []c = s.toCharArray();
    if (c.length == 1) {
      c[0] ^= 2;
    }
    return c;
  }

/**
 *
 * les constantes
 *
 */
  public static final int        DASH_DOT_STYLE        = 3;

  public static final int        DASH_STYLE            = 1;

  public static final int        CONTINUOUS_STYLE      = 0;

  public static final int        INVISIBLE_STYLE       = 5;

  public static final int        DASH_DOUBLE_DOT_STYLE = 4;

  public static final int        DOTTED_STYLE          = 2;

  public static final int        ALT_CONTINUOUS_STYLE  = 6;

  public static final int        CAP_SQUARE            = 1;

  public static final int        CAP_ROUNDED           = 2;

  public static final int        CAP_BUTT_ALT          = 4;

  public static final int        CAP_BUTT              = 0;

  public static final int        JOIN_MITER            = 3;

  public static final int        JOIN_ROUND            = 2;

  public static final int        JOIN_BEVEL            = 1;

  public static final int        ALPHA_OPAQUE          = 8;

  /**
   * Assertion and log messages indexed by loadStyle and loadAlpha: 0 join, 1 cap, 2 style read
   * error, 3 dash type, 4 alpha read error, 5 alpha type.
   */
  private static final String[]  encodedStrings        = { decodeChars(toCharArray("")),
												           decodeChars(toCharArray("")),
												           decodeChars(toCharArray("")),
												           decodeChars(toCharArray("")),
												           decodeChars(toCharArray("")),
												           decodeChars(toCharArray(""))
      };

}
