/*
 * Draws a circular dial gauge for a WDJaugeCirculaire. onSizeChanged derives the center and radius
 * from the view size and drops cached recyclable images. onDraw then paints the frame, the dial
 * background, optional colored progress bands, tick marks and labels, and, outside band mode, the
 * needle and hub. Values map linearly to angles between the gauge's start and end angles, and
 * angles map to pixels around the center. One Paint, one scratch Rect and one Path are shared by
 * all helpers, so each helper sets the style, color, stroke and bounds it needs before drawing.
 */
package fr.pcsoft.wdjava.ui.champs.jauge;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.Rect;
import android.graphics.RectF;
import android.graphics.drawable.Drawable;
import android.view.View;

import fr.pcsoft.wdjava.core.debug.AssertChecks;
import fr.pcsoft.wdjava.core.utils.StringUtils;
import fr.pcsoft.wdjava.ui.color.ColorValue;
import fr.pcsoft.wdjava.ui.font.StaticFont;
import fr.pcsoft.wdjava.ui.image.BitmapLoader;
import fr.pcsoft.wdjava.ui.image.ImageOptions;
import fr.pcsoft.wdjava.ui.image.drawing.RecyclableDrawable;
import fr.pcsoft.wdjava.ui.utils.BitmapFilter;
import fr.pcsoft.wdjava.ui.utils.ScreenUnits;

final class CircularJaugeView
  extends View
{
  private static final char _tabCharBuffer[] = { 89, 121, 12, 40, 62 };

  /**
   * Built once at class load: entry 0 is the sample measured for text height in onDraw, and entry
   * 1 is the message passed to the needle-shape assertion.
   */
  final static private String[] strings = new String[] {

          decrypt(toDecryptArray("")),
          decrypt(toDecryptArray(""))
  };

  /**
   * Radius and center are in pixels and set by onSizeChanged; most other sizes are fractions of
   * radius.
   */
  private int radius = 0;
  private int centerX = 0;
  private int centerY = 0;
  private Rect bounds = new Rect();
  private RectF arcBounds = new RectF();
  private Paint paint = new Paint();
  private Path clipPath = null;
  private int textHeight = 0;
  /**
   * Scratch path shared by drawNeedle and drawColorBands; each use resets it first.
   */
  private Path needlePath = new Path();
  private double[] needleShape = null;

  CircularJaugeView( WDJaugeCirculaire jauge, Context context )
  {
    super( context );
    this.jauge = jauge;
    paint.setAntiAlias( true );
    paint.setStrokeWidth( WDJaugeCirculaire.defaultStrokeWidth );
  }

  @Override
  protected void onSizeChanged(int w, int h, int oldw, int oldh) {
    super.onSizeChanged(w, h, oldw, oldh );
    // The center is placed by ratios of the view size, e.g. width 400 with centerXRatio 0.5 gives
    // centerX 200.
    centerX = (int) Math.round( ( w * jauge.centerXRatio ) );
    centerY = (int) Math.round( ( h * jauge.centerYRatio ) );
    bounds.set( 0, 0, w, h );
    // Radius starts at the smaller view dimension and is cut to the room left around the center in
    // the first visible quadrant segment, tested in order 0 to 3, that offers less.
    double radiusTmp = Math.min( bounds.width(), bounds.height() );
    double taille0 = Math.min( centerX - bounds.left, centerY - bounds.top );
    double taille1 = Math.min( bounds.right - centerX, centerY - bounds.top );
    double taille2 = Math.min( bounds.right - centerX, bounds.bottom - centerY );
    double taille3 = Math.min( bounds.right - centerX, bounds.bottom - centerY );
    if( isSegmentVisible( 0 ) && taille0 < radiusTmp )
    {
      radiusTmp = taille0;
    }
    else if( isSegmentVisible( 1 ) && taille1 < radiusTmp )
    {
      radiusTmp = taille1;
    }
    else if( isSegmentVisible( 2 ) && taille2 < radiusTmp )
    {
      radiusTmp = taille2;
    }
    else if( isSegmentVisible( 3 ) && taille3 < radiusTmp )
    {
      radiusTmp = taille3;
    }
    radius = (int) Math.floor( radiusTmp );

    // These images were loaded at the old size; releasing and nulling them makes the draw methods
    // reload them at the new size on the next draw.
    if( jauge.supportImage != null && jauge.supportImage instanceof RecyclableDrawable )
    {
      ( (RecyclableDrawable) jauge.supportImage ).release();
      jauge.supportImage = null;
    }
    if( jauge.backgroundImage != null && jauge.backgroundImage instanceof RecyclableDrawable )
    {
      ( (RecyclableDrawable) jauge.backgroundImage ).release();
      jauge.backgroundImage = null;
    }
    if( jauge.progressDrawable != null && jauge.progressDrawable instanceof RecyclableDrawable )
    {
      ( (RecyclableDrawable) jauge.progressDrawable ).release();
      jauge.progressDrawable = null;
    }
  }

  private double getLabelRadius()
  {
    // With option 0x20000 labels sit near the scale radius, offset half a text height outward,
    // because getBandRadius pulls the band inside by a full text scale.
    if( ( jauge.options & 0x20000 ) > 0 )
    {
      double r = jauge.scaleRadius - getTextScale() / 2 + 0.02;
      if( ( jauge.options & 0x40000 ) > 0 )
      {
        int haut = centerY - textHeight; // On calcule la hauteur en pixels dont on dispose.
        // Caps the fraction so labels stay below the top edge, e.g. centerY 150, textHeight 20 and
        // radius 200 cap it at 130/200 = 0.65.
        if( radius * r > haut && radius != 0 )
        {
          r = (double) haut / radius;
        }
      }
      return r;
    }
    // Otherwise labels sit inside the band, pulled in by the tick offset and one text scale, both
    // converted to radius fractions.
    return jauge.scaleRadius - (double) getTextOffset() / radius - getTextScale();
  }

  private double getTextScale()
  {
    // Text height plus a 30% margin as a fraction of radius, e.g. 20 px at radius 200 gives 0.13.
    return (double) textHeight * 1.3 / radius;
  }

  private void drawPointer( Canvas canvas )
  {

    // The inner circle stays two stroke widths inside the radius so the outline ring drawn below
    // fits in the view.
    int rayon = radius - 2 * WDJaugeCirculaire.defaultStrokeWidth;
    bounds.set( centerX - rayon, centerY - rayon, centerX + rayon, centerY + rayon );
    if( !StringUtils.isEmpty( jauge.backgroundName ) )
    {
      if( jauge.backgroundImage == null )
      {
        jauge.backgroundImage = loadImage( jauge.backgroundName );
      }
      if( jauge.backgroundImage != null )
      {
        canvas.save();
        if( clipPath == null )
        {
          clipPath = new Path();
        }
        else
        {
          clipPath.reset();
        }
        // The background image is clipped to the inner circle; save and restore keep the clip from
        // reaching later drawing.
        clipPath.addCircle( centerX, centerY, rayon, Path.Direction.CW );
        canvas.clipPath( clipPath );
        BitmapFilter.draw( jauge.backgroundImage, canvas, bounds, false );
        canvas.restore();
      }
    }
    if( !StringUtils.isEmpty( jauge.backgroundLabel ) )
    {
      // The support image covers the whole view, so bounds is widened before loadImage reads its
      // size.
      bounds.set( 0, 0, getWidth(), getHeight() );
      if( jauge.supportImage == null )
      {
        jauge.supportImage = loadImage( jauge.backgroundLabel );
      }
    }

    if( jauge.supportImage != null )
    {
      BitmapFilter.draw( jauge.supportImage, canvas, bounds, true );
    }
    else if( jauge.fondColor != 0 )
    {
      paint.setStyle( Paint.Style.STROKE );
      paint.setStrokeWidth( WDJaugeCirculaire.defaultStrokeWidth );
      paint.setColor( jauge.fondColor );
      canvas.drawCircle( centerX, centerY, rayon, paint );
    }
  }

  private void drawColorBands( Canvas canvas )
  {
    double intervalleTotal = jauge.maxBound - jauge.minBound;
    // An empty or inverted range draws no bands and also keeps the index division below from
    // dividing by zero.
    if( intervalleTotal <= 0 )
    {
      return;
    }

    paint.setStyle( Paint.Style.FILL );

    int rayonBande = (int) ( radius * getBandRadius() );
    int epaisseur = getMarkLength();
    if( jauge.bandThickness > 0 )
    {
      // A positive bandThickness makes the thickness a fraction of the band radius instead of the
      // tick length.
      epaisseur = (int) ( rayonBande * jauge.bandThickness );
    }
    double step = computeLabelStep();
    // Bands step from minBound while the start is below value, so the last segment can end up to
    // one step past value.
    for( double nbUnit = jauge.minBound; nbUnit < jauge.value; nbUnit += step )
    {
      double startAngle = valueToAngle( nbUnit );
      double endAngle = valueToAngle( nbUnit + step );

      int label = jauge.bandColor;
      if( jauge.colorRange != null )
      {
        // Percent position of the segment start, e.g. nbUnit 50 in a 0 to 200 range gives index
        // 25.
        int index = (int) ( ( ( nbUnit - jauge.minBound ) / intervalleTotal ) * 100 );
        label = jauge.colorRange.colorAt( index );
      }

      needlePath.reset();
      // Each band is a quad between the inner radius (band minus thickness) and the band radius,
      // spanning the segment's two angles.
      needlePath.moveTo( angleToX( startAngle, rayonBande - epaisseur ), angleToY( startAngle, rayonBande - epaisseur ) );
      needlePath.lineTo( angleToX( startAngle, rayonBande ), angleToY( startAngle, rayonBande ) );
      needlePath.lineTo( angleToX( endAngle, rayonBande ), angleToY( endAngle, rayonBande ) );
      needlePath.lineTo( angleToX( endAngle, rayonBande - epaisseur ), angleToY( endAngle, rayonBande - epaisseur ) );
      needlePath.close();

      paint.setColor( label );
      canvas.drawPath( needlePath, paint );
    }
  }

  private void drawScaleMarks( Canvas canvas )
  {
    paint.setStyle( Paint.Style.STROKE );

    double startAngle = valueToAngle( jauge.minBound );
    double endAngle = valueToAngle( jauge.maxBound );
    double intervalle = computeTickStep();
    double minIntervalle = toTickUnits( intervalle );
    int decalageTexte = getTextOffset();
    int profondeur = getMarkLength();

    // Tick widths: 3 dp for main ticks, 2 dp for intermediate ticks and 1 dp for sub-ticks; option
    // 4 widens intermediate ticks and option 0x20 makes every tick 1 dp.
    int prouGrads = ScreenUnits.DP_3;
    int prouSsGrads = ScreenUnits.DP_2;
    int prouSsSsGrads = ScreenUnits.DP_1;

    if( ( jauge.options & 4 ) > 0 )
    {
      prouSsGrads = ScreenUnits.DP_3;
    }
    if( ( jauge.options & 0x20 ) > 0 )
    {
      prouSsGrads = prouGrads = prouSsSsGrads;
    }

    boolean prounoterInterval = ( jauge.options & 1 ) > 0;
    // Sub-ticks are drawn only with option 2 and a positive sub-step, which also keeps the inner
    // loop from never ending.
    boolean prounoterSousIntervalle = ( jauge.options & 2 ) > 0 && minIntervalle > 0;

    if( prounoterInterval )
    {
      drawTickLine( canvas, startAngle, prouGrads, decalageTexte, jauge.tickColor );
      drawTickLine( canvas, endAngle, prouGrads, decalageTexte, jauge.tickColor );
    }

    for( double unit = jauge.minBound; unit < jauge.maxBound; unit += intervalle )
    {
      double unitAngle = valueToAngle( unit );
      if( prounoterInterval )
      {
        drawTickLine( canvas, unitAngle, prouSsGrads, decalageTexte, jauge.tickColor );
      }
      if( prounoterSousIntervalle )
      {
        double subunit = unit;
        while( subunit < unit + intervalle )
        {
          // When main ticks are drawn, sub-ticks on the same positions are skipped so they are not
          // drawn twice.
          if( !prounoterInterval || subunit != unit && subunit != unit + intervalle )
          {
            unitAngle = valueToAngle( subunit );
            drawTickLine( canvas, unitAngle, prouSsSsGrads, profondeur, jauge.subTickColor );
          }
          subunit += minIntervalle;
        }
      }
    }

    if( ( jauge.options & 0x10000 ) > 0 )
    {
      paint.setColor( ( (ColorValue) jauge.properties.get( 2 ) ).getColor() );
      paint.setStyle( Paint.Style.FILL_AND_STROKE );
      double labelSpacing;
      // Small dials label fewer ticks, e.g. radius 50 with textHeight 20 is under 60, so labels go
      // every fifth main tick.
      if( radius < textHeight * 3 )
      {
        labelSpacing = intervalle * 5d;
      }
      else if( radius < textHeight * 5 )
      {
        labelSpacing = intervalle * 2d;
      }
      else
      {
        labelSpacing = intervalle;
      }
      double dernierTexte = 0;
      double fin = -1.0;
      // On écrit les libellés des graduations principales.
      double unit = jauge.minBound;
      while( unit <= jauge.maxBound )
      {
        // Float accumulation can leave unit a hair away from maxBound; snapping within a tiny
        // fraction of the spacing keeps the last label exact.
        if( Math.abs( unit - jauge.maxBound ) < labelSpacing / 10000000000d )
        {
          unit = jauge.maxBound;
        }
        // Labels are printed as integers, so a step that keeps the same integer part does not draw
        // the same text again.
        if( fin != (int) unit || fin == -1.0 )
        {
          drawScaleLabel( canvas, unit );
        }
        dernierTexte = unit;
        fin = (int) unit;
        unit += labelSpacing;
      }
      if( dernierTexte != jauge.maxBound && jauge.maxBound - dernierTexte > intervalle * 0.2 )// On évite d'écrire deux valeurs trop proches
      {
        drawScaleLabel( canvas, jauge.maxBound );
      }
    }
  }

  /**
   * Draws one radial tick from the band radius inward by profondeur pixels; it leaves the shared
   * paint with this color and stroke width.
   */
  private void drawTickLine( Canvas canvas, double bandAngle, int width, int profondeur, int couleur )
  {
    paint.setColor( couleur );
    paint.setStrokeWidth( width );
    int rayon = (int) ( radius * getBandRadius() );
    int x0 = angleToX( bandAngle, rayon );
    int x1 = angleToX( bandAngle, rayon - profondeur );
    int y0 = angleToY( bandAngle, rayon );
    int y1 = angleToY( bandAngle, rayon - profondeur );
    canvas.drawLine( x0, y0, x1, y1, paint );
  }

  private void drawScaleLabel( Canvas canvas, double val )
  {
    double angle = valueToAngle( val );
    int rayon = radius;
    double text = val;
    // The value is truncated for display, e.g. 12.7 shows as "12".
    String label = String.valueOf( (int) text );
    int textWidth = (int) paint.measureText( label );
    double decalage = getLabelRadius();
    int distance = (int) ( rayon * decalage );
    int x0 = angleToX( angle, distance );
    int y0 = angleToY( angle, distance );
    if( ( jauge.options & 0x40000 ) > 0 )
    {
      // In rotated mode the text runs along the tangent: the start point is moved back by half the
      // text width along that direction, so the label is centered on its radial position before
      // the canvas is rotated around it.
      angle += 90d;
      double angleRad = Math.toRadians( angle );
      double cosCalc = Math.cos( angleRad );
      double widthC = (double) ( textWidth ) / 2;
      x0 = x0 - (int) ( widthC * cosCalc );
      double sinCalc = Math.sin( angleRad );
      y0 = y0 - (int) ( widthC * sinCalc );
      canvas.save();
      canvas.rotate( (int) angle, x0, y0 );
      canvas.drawText( label, x0, y0, paint );
      canvas.restore();
    }
    else
    {
      // Unrotated labels are centered horizontally on the point and lowered by half the text
      // height.
      canvas.drawText( label, x0 - textWidth / 2, y0 + textHeight / 2, paint );
    }
  }

  private double computeLabelStep()
  {
    // Starts from the sub-tick step and halves it once per width threshold exceeded, e.g. range
    // 100 gives 10/5 = 2, then 0.25 on a view wider than all three thresholds.
    double step = toTickUnits( computeTickStep() );
    int rayon = getWidth();
    if( rayon > ScreenUnits.toPixels( 64.0F, 2 ) )
    {
      step /= 2.0;
    }
    if( rayon > ScreenUnits.toPixels( 128.0F, 2 ) )
    {
      step /= 2.0;
    }
    if( rayon > ScreenUnits.toPixels( 256.0F, 2 ) )
    {
      step /= 2.0;
    }
    return step;
  }

  // Pas entre deux graduations principales, calculé à partir de l'étendue de la jauge
  private double computeTickStep()
  {
    double range = jauge.maxBound - jauge.minBound;
    if( range <= 0 )
    {
      return 1.0;
    }
    // One tenth of the next power of ten at or above the range, e.g. range 100 gives 10 and range
    // 30 gives 10.
    double step = Math.pow( 10.0, (int) Math.ceil( Math.log10( range ) ) ) / 10.0;
    int count = (int) Math.ceil( range / step );
    // A step of 1.0 is kept even with few ticks, e.g. range 5 keeps step 1; otherwise range 30 (3
    // steps) halves to 5 and range 15 (2 steps) divides to 2.
    if( step != 1.0 )
    {
      if( count < 3 )
      {
        step /= 5.0;
      }
      else if( count < 5 )
      {
        step /= 2.0;
      }
    }
    return step;
  }

  // Pas des sous-graduations
  private double toTickUnits( double step )
  {
    // Always one fifth of the step it receives, so each main interval holds five sub-steps.
    return step / 5.0;
  }

  private boolean isSegmentVisible( int segment )
  {
    // Segments 0 to 3 map to -135, -45, 45 and 135 degrees; a segment counts when its angle lies
    // within the gauge's angle range.
    double angle = segment * 90.0 - 45.0 * 3.0;
    return angle >= jauge.startAngle && angle <= jauge.endAngle;
  }

  private void drawNeedle( Canvas canvas )
  {
    // Holds the needle angle in degrees, not a value.
    double nbUnit = valueToAngle( jauge.value );
    double length = ( radius * jauge.needleLength );
    // The tail behind the center is a fraction of the needle length.
    double depth = length * jauge.needleTail;
    if( length < 0 )
    {
      return;
    }
    paint.setStyle( Paint.Style.FILL );
    buildNeedlePath( needlePath, getNeedleShape(), nbUnit, depth, length, (int) jauge.needleWidth );
    canvas.save();
    // A black copy at alpha 0x33, shifted 2 dp, is drawn first as a shadow; the needle itself is
    // then drawn at full alpha.
    canvas.translate( ScreenUnits.DP_2, ScreenUnits.DP_2 );
    paint.setColor( Color.BLACK );
    paint.setAlpha( 0x33 );
    canvas.drawPath( needlePath, paint );
    canvas.restore();
    paint.setColor( jauge.needleColor );
    paint.setAlpha( 255 );
    canvas.drawPath( needlePath, paint );
  }

  private double valueToAngle( double v )
  {
    double propMin = jauge.minBound;
    double propMax = jauge.maxBound;
    double propAngleMin = jauge.startAngle;
    double propAngleMax = jauge.endAngle;
    // Zero value range or zero angle span returns the start angle and avoids a division by zero.
    double range = propMax - propMin;
    if( range == 0 )
    {
      return propAngleMin;
    }
    double angleRange = propAngleMin;
    double span = Math.abs( propAngleMax - angleRange );
    if( span == 0 )
    {
      return angleRange;
    }
    // Values outside the bounds are clamped, e.g. min 0, max 100, start 135, end 405: value 50
    // gives 270 and value 150 gives 405.
    double prop = ( v - propMin ) / range;
    if( prop < 0 )
    {
      prop = 0;
    }
    else if( prop > 1 )
    {
      prop = 1;
    }
    return angleRange + prop * span;
  }

  private int angleToX( double valueAngle, int bandRadius )
  {
    double angle = Math.toRadians( valueAngle );
    double x = Math.cos( angle ) * bandRadius;
    // Adding 0.5 before floor rounds to the nearest pixel.
    return this.centerX + (int) Math.floor( x + 0.5 );
  }

  private int angleToY( double valueAngle, int bandRadius )
  {
    double angle = Math.toRadians( valueAngle );
    double y = Math.sin( angle ) * bandRadius;
    return this.centerY + (int) Math.floor( y + 0.5 );
  }

  private void drawArcBand( Canvas canvas, int paintWidth, int startAngle, int endAngle )
  {
    paint.setStrokeWidth( paintWidth );
    paint.setColor( jauge.subTickColor );
    // Draws two concentric arcs, at the band radius and one tick length inside it; a zero sweep
    // draws nothing.
    int angle = endAngle - startAngle;
    if( angle == 0 )
    {
      return;
    }
    double bandDepth = getBandRadius();
    int bandRadius = (int) ( radius * bandDepth );
    arcBounds.set( centerX - bandRadius, centerY - bandRadius, centerX + bandRadius, centerY + bandRadius );
    canvas.drawArc( arcBounds, startAngle, angle, false, paint );
    int mesureProfondeur = getMarkLength();
    bandRadius = (int) ( radius * bandDepth ) - mesureProfondeur;
    arcBounds.set( centerX - bandRadius, centerY - bandRadius, centerX + bandRadius, centerY + bandRadius );
    canvas.drawArc( arcBounds, startAngle, angle, false, paint );
  }

  private double getBandRadius()
  {
    double distanceBande = jauge.scaleRadius;
    if( ( jauge.options & 0x20000 ) > 0 )
    {
      // With option 0x20000 the band moves inward by one text scale to leave room for labels
      // outside it.
      distanceBande -= getTextScale();
    }
    return distanceBande;
  }

  private void buildNeedlePath( Path path, double[] coordinates, double angle, double translate, double mult, int fusee )
  {
    int nb = coordinates.length;
    // Coordinates must come in x,y pairs or the loop below would read past the array.
    AssertChecks.assertEquals( nb % 2, 0L, strings[1] );
    path.reset();
    int i = 0;
    double rotation = Math.toRadians( angle );
    while( i < nb )
    {
      // Along-axis 0 maps to the tail end and 1 to the tip, e.g. length 100 with depth 20 puts 0
      // at -20 and 1 at 100; across-axis values scale by the needle width.
      double x = ( translate + mult ) * coordinates[i] - translate;
      double y = fusee * coordinates[i + 1];
      // Standard 2D rotation by the needle angle, then translation to the dial center.
      double rotatedX = Math.cos( rotation ) * x - Math.sin( rotation ) * y;
      y = Math.sin( rotation ) * x + Math.cos( rotation ) * y;
      x = rotatedX;
      x += centerX;
      y += centerY;
      if( i == 0 )
      {
        path.moveTo( (int) x, (int) y );
      }
      else
      {
        path.lineTo( (int) x, (int) y );
      }
      i += 2;
    }
    path.close();
  }

  private double[] getNeedleShape()
  {
    // Built once and cached, so it keeps the needleStyle read on first use.
    if( null == needleShape )
    {
      int style = jauge.needleStyle;
      // Pairs are (along, across); style 1 is a triangle, style 4 a triangle with a rear point,
      // and the default a rectangle.
      switch( style )
      {
        case 1:
          needleShape = new double[] { 0.0, -0.5, 1.0, 0.0, 0.0, 0.5 };
          break;
        case 2:
          needleShape = new double[] { 0.0, -0.5, 0.95, -0.5, 1, 0.0, 0.95f, 0.5, 0.0, 0.5 };
          break;
        case 3:
          needleShape = new double[] { 0.0, -0.5, 0.85, -0.5, 1.0, 0.0, 0.85, 0.5, 0.0, 0.5 };
          break;
        case 4:
          needleShape = new double[] { 0.0, -0.5, 1.0, 0.0, 0.0, 0.5, -0.25, 0.0 };
          break;
        default:
          needleShape = new double[] { 0.0, -0.5, 1.0, -0.5, 1.0, 0.5, 0.0, 0.5 };
      }
    }
    return needleShape;
  }

  private int getTextOffset()
  {
    int decalageTexte = getMarkLength();
    if( ( jauge.options & 8 ) > 0 )
    {
      // Option 8 doubles the label offset from the ticks.
      decalageTexte *= 2;
    }
    return decalageTexte;
  }

  private int getMarkLength()
  {
    if( ( jauge.options & 0x40 ) > 0 )
    {
      return ScreenUnits.DP_2;
    }
    // Ticks are 2 dp long with option 0x40, otherwise 7% of the radius, e.g. 14 px at radius 200.
    return (int) Math.floor( radius * 0.07 );
  }

  final WDJaugeCirculaire jauge;

  /**
   * Drops the drawing objects; onDraw and every helper dereference them, so the view must not draw
   * afterwards.
   */
  public final void clearReferences()
  {
    bounds = null;
    arcBounds = null;
    paint = null;
    clipPath = null;
    needlePath = null;
  }

  private final Drawable loadImage( String imageNonCalculee )
  {
    ImageOptions options = BitmapLoader.createOptions();
    // The image is requested at the current size of bounds, so callers set bounds before calling.
    options.setSize( bounds.width(), bounds.height() );
    return BitmapLoader.load( imageNonCalculee, options );
  }

  private void drawHub( Canvas canvas )
  {
    // Hub radius is a rounded fraction of the dial radius.
    int rayon = (int) Math.floor( ( radius * jauge.hubRadius ) + 0.5 );
    if( StringUtils.isEmpty( jauge.supportText ) == false )
    {
      // The hub image box is centered with a side equal to the hub radius.
      bounds.set( centerX - rayon / 2, centerY - rayon / 2, centerX + rayon / 2, centerY + rayon / 2 );
      if( jauge.progressDrawable == null )
      {
        jauge.progressDrawable = loadImage( jauge.supportText );
      }
    }
    if( jauge.progressDrawable != null )
    {
      BitmapFilter.draw( jauge.progressDrawable, canvas, bounds, true );
    }
    else
    {
      paint.setStyle( Paint.Style.FILL );
      paint.setColor( jauge.supportColor );
      canvas.drawCircle( centerX, centerY, rayon, paint );
    }
  }

  @Override
  protected void onDraw( Canvas canvas )
  {
    super.onDraw( canvas );
    if( radius == 5 )
    {
      return;
    }
    if( jauge.frame != null )
    {
      jauge.frame.draw( canvas, this, null );
    }
    ( (StaticFont) jauge.properties.get( 4 ) ).applyTo( paint );
    // Text height is measured after the gauge font is applied and before the helpers, which size
    // labels, bands and spacing from it.
    paint.getTextBounds( strings[0], 0, strings[0].length(), bounds );
    textHeight = bounds.height();

    // Order matters: background first, then bands and ticks over it, then needle and hub on top.
    drawPointer( canvas );
    if( jauge.colorBandMode )
    {
      drawColorBands( canvas );
    }
    drawScaleMarks( canvas );
    if( !jauge.colorBandMode )
    {
      drawNeedle( canvas );
      drawHub( canvas );
    }
  }

  static private String decrypt( char[] tabcar )
  {
    for( int i = 0, len = tabcar.length; len > i; i++ )
    {
      tabcar[i] ^= _tabCharBuffer[i % 5];
    }
    return new String( tabcar ).intern();
  }

  static private char[] toDecryptArray( String tempo0 )
  {
    char[] tabchar = tempo0.toCharArray();
    if( tabchar.length == 1 )
    {
      tabchar[0] ^= '>';
    }
    return tabchar;
  }
}
