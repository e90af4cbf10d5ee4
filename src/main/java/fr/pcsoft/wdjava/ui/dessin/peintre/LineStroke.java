/*
 * Describes a line stroke (width, cap, join, miter limit and dash pattern) and writes it onto the
 * owner painter's Paint when reset is called. The full constructor turns the dash style into a
 * DashPathEffect once, converting each length through the owner's toPixels. Continuous and
 * invisible lines keep no path effect. The getters expose dash style, join, cap and width so that
 * Pen.updateStroke can compare them with requested values before building a new stroke.
 */
package fr.pcsoft.wdjava.ui.dessin.peintre;

import android.graphics.DashPathEffect;
import android.graphics.Paint;
import android.graphics.PathEffect;

import fr.pcsoft.wdjava.core.debug.AssertChecks;

class LineStroke extends BaseStroke
{
  final CanvasPainter2 owner;

  /**
   * These defaults matter only for the two-argument constructor, which sets just the width.
   */
  protected double      width     = 1;
  protected ColorFilter2   cap       = ColorFilter2.ROUNDED;
  protected DashStyle   dashStyle = DashStyle.CONTINUOUS;
  protected PaintShape    join      = PaintShape.MITER;
  protected float       miterLimit = 10;

  /**
   * Null means a solid line, and reset passes it to the paint as is.
   */
  protected PathEffect  pathEffect = null;

  public LineStroke( CanvasPainter2 owner, final double width )
  {
    super( owner );
    this.owner = owner;
    this.width = width;
  }
  
  /**
   * XORs each character with one of five keys chosen by its position modulo 5, then interns the
   * result so equal strings share one instance.
   */
  private static String decodeChars(char[] chars) {
	  final int length = chars.length;
	  for (int i=0; length>i;i++) {
		  char c = chars[i];
		  switch (i%5) {
			  case 0: c ^= 88; break;
			  case 1: c ^= 117; break;
			  case 2: c ^= 103; break;
			  case 3: c ^= 98; break;
			  default: c ^= 105;break;
		  }
		  chars[i] = c;
	  }
	  return new String(chars).intern();
  }
  
  /**
   * A single-character input gets one extra XOR here before decodeChars applies its position keys.
   */
  private static char[] toCharArray(String s) {
	  char []c = s.toCharArray();
	  if (c.length == 1) {
		  c[0] ^= 105;
	  }
	  return c;
  }
  
  public LineStroke( CanvasPainter2 owner, final double width, final ColorFilter2 capType, final PaintShape shader, final float miterLimit, DashStyle dashStyle )
  {
    super( owner );
    
    this.owner = owner;
    
    this.width = width;
    this.cap = capType;
    this.join = shader;
    this.miterLimit = miterLimit;
    
    this.dashStyle = dashStyle;
    // Each array alternates on and off lengths with phase 0, so every path starts with a dash; for
    // example, DASH gives 18 on and 6 off before pixel conversion.
    switch( this.dashStyle )
    {
      case DASH_AND_DOT :
        pathEffect = new DashPathEffect( new float[] { owner.toPixels( 3 ), owner.toPixels( 3 ) }, 0 );
      break;

      case DASH :
        pathEffect = new DashPathEffect( new float[] { owner.toPixels( 18 ), owner.toPixels( 6 ) }, 0 );
      break;

      case DASH_AND_DOUBLE_DOT :
        pathEffect = new DashPathEffect( new float[] { owner.toPixels( 9 ), owner.toPixels( 3 ), owner.toPixels( 3 ), owner.toPixels( 3 ), owner.toPixels( 3 ), owner.toPixels( 3 )  }, 0 );
      break;

      case DOT_AND_DASH :
        pathEffect = new DashPathEffect( new float[] { owner.toPixels( 9 ), owner.toPixels( 6 ), owner.toPixels( 3 ), owner.toPixels( 6 ) }, 0 );
      break;

      case DOTTED :
        pathEffect = new DashPathEffect( new float[] { owner.toPixels( 3 ), owner.toPixels( 6 ) }, 0 );
      break;

      case CONTINUOUS : // rien à faire
      case INVISIBLE:
      break;

      // An unlisted style asserts and leaves pathEffect null, so the line draws solid.
      default:
        AssertChecks.assertAlways( encodedName );
      break;
    }
  }

  @Override
  public void dispose()
  {
    // Only the path effect is dropped and the other fields stay, so a reset after dispose draws a
    // solid line.
    pathEffect = null;
  }

  @Override
  public DashStyle getShader()
  {
    return dashStyle;
  }

  @Override
  public PaintShape getStyle()
  {
    return join;
  }

  @Override
  public ColorFilter2 getColorFilter()
  {
    return cap;
  }

  @Override
  public double getScale()
  {
    return width;
  }

  @Override
  public void reset()
  {
    // reset overwrites the owner's shared Paint and must run before drawing with this stroke; any
    // cap other than BUTT or ROUNDED maps to SQUARE.
    switch( cap ) {
      case BUTT :
        this.owner.paint.setStrokeCap( Paint.Cap.BUTT );
      break;

      case ROUNDED :
        this.owner.paint.setStrokeCap( Paint.Cap.ROUND );
      break;

      default :
        this.owner.paint.setStrokeCap( Paint.Cap.SQUARE );
      break;
    }

    // Any join other than BEVEL or ROUND maps to MITER.
    switch( join ) {
      case BEVEL :
        this.owner.paint.setStrokeJoin( Paint.Join.BEVEL );
      break;

      case ROUND :
        this.owner.paint.setStrokeJoin( Paint.Join.ROUND );
      break;

      default :
        this.owner.paint.setStrokeJoin( Paint.Join.MITER );
      break;
    }

    // Widths up to 1 become 0, which Android draws as a one-pixel hairline whatever the scale;
    // width 2.5 becomes toPixels(2.5).
    final double lineSize = width<=1?0:width;
    this.owner.paint.setStrokeWidth( this.owner.toPixels( lineSize ) );
    
    this.owner.paint.setStrokeMiter( miterLimit );
    this.owner.paint.setPathEffect( pathEffect );
    // Clears any shader left on the shared paint by an earlier state.
    this.owner.paint.setShader( null );
    // Alpha -1 leaves the paint's current alpha untouched.
    if (alpha!=-1) {
      this.owner.paint.setAlpha(alpha);
    }
  }

  /**
   * Assertion message used by the default branch of the constructor's dash switch.
   */
  private static final String encodedName = decodeChars(toCharArray(""));
}
