package fr.pcsoft.wdjava.ui.dessin.peintre;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.PorterDuff;
import android.graphics.Rect;
import android.graphics.RectF;

import fr.pcsoft.wdjava.ui.dessin.shader.ShaderCache;
import fr.pcsoft.wdjava.ui.font.FontInfo;
import fr.pcsoft.wdjava.ui.font.StaticFont;

/**
 * Peintre qui dessine sur le <code>Canvas</code> d'une surface (bitmap) avec les stylos {@link Pen}.
 */
public class CanvasPainter2 implements Painter
{
	/**
	 * Surface de dessin.
	 */
	protected CanvasPainter surface;

	/**
	 * Pinceau courant : les traits et remplissages s'y appliquent.
	 */
	final Paint paint=new Paint();

	/**
	 * La surface est libérée avec le peintre.
	 */
	private final boolean libererSurface;

	public CanvasPainter2(CanvasPainter surface,boolean libererSurface)
	{
		this.surface=surface;
		this.libererSurface=libererSurface;
		paint.setAntiAlias(true);
	}

	private Canvas getCanvas()
	{
		return surface!=null?surface.getCanvas():null;
	}

	private Bitmap getBitmap()
	{
		return surface instanceof BitmapPainter?((BitmapPainter) surface).getBitmap():null;
	}

	/**
	 * Convertit une taille en pixels de la surface (la surface de référence a une densité de 160 dpi).
	 */
	final float toPixels(double taille)
	{
		final Bitmap bitmap=getBitmap();
		final int densite=bitmap!=null?bitmap.getDensity():Bitmap.DENSITY_NONE;
		if (densite==Bitmap.DENSITY_NONE || densite<=0)
			return (float) taille;
		return (float) (taille*densite/160.0);
	}

	/**
	 * Police par défaut du peintre, à la taille donnée.
	 */
	@SuppressWarnings("unchecked")
	public final <T extends FontInfo> T getPaint(int taille)
	{
		final StaticFont police=StaticFont.getDefault();
		return (T) (police!=null && taille>0?police.withSize(taille):police);
	}

	@Override
	public void setAntiAlias(boolean antiAlias)
	{
		paint.setAntiAlias(antiAlias);
	}

	@Override
	public PaintState createStroke(double epaisseur,DashStyle pointille,ColorFilter2 extremite,PaintShape jonction,float limiteOnglet)
	{
		return new LineStroke(this,epaisseur,extremite,jonction,limiteOnglet,pointille);
	}

	@Override
	public Effect createColorEffect(int couleur,int alpha)
	{
		return new ColorPaint(this,couleur,alpha);
	}

	@Override
	public Effect createEffect(int couleur,int motif)
	{
		return new ShaderPaint(this,ShaderCache.getPatternShader(motif,couleur));
	}

	/**
	 * Prépare le pinceau pour le trait du stylo (couleur du stylo si le stylo n'a pas de remplissage).
	 */
	private boolean prepareStroke(Pen pen)
	{
		final PaintState trait=pen.getStroke();
		if (trait!=null && trait.getShader()==DashStyle.INVISIBLE)
			return false;
		paint.setShader(null);
		paint.setPathEffect(null);
		paint.setStrokeWidth(toPixels(1));
		paint.setColor(pen.getAlpha());
		if (trait!=null)
			trait.reset();
		final Effect effet=pen.getEffect();
		if (effet!=null)
			effet.apply();
		paint.setStyle(Paint.Style.STROKE);
		return true;
	}

	/**
	 * Dessine une ligne avec le stylo.
	 */
	public final void drawLine(int x1,int y1,int x2,int y2,Pen pen)
	{
		final Canvas canvas=getCanvas();
		if (canvas!=null && prepareStroke(pen))
			canvas.drawLine(x1,y1,x2,y2,paint);
	}

	/**
	 * Dessine un rectangle : rempli avec le remplissage du stylo, puis bordé avec son trait.
	 */
	public final void drawRect(int gauche,int haut,int droite,int bas,Pen pen)
	{
		final Canvas canvas=getCanvas();
		if (canvas==null)
			return;
		final Effect effet=pen.getEffect();
		if (effet!=null && !effet.isOpaque())
		{
			paint.setPathEffect(null);
			effet.apply();
			paint.setStyle(Paint.Style.FILL);
			canvas.drawRect(gauche,haut,droite,bas,paint);
		}
		if (pen.getStroke()!=null && prepareStroke(pen))
			canvas.drawRect(gauche,haut,droite,bas,paint);
	}

	/**
	 * Dessine une image dans le rectangle donné (position et taille).
	 */
	public final void drawImage(Picture2 image,int x,int y,int largeur,int hauteur)
	{
		final Canvas canvas=getCanvas();
		final Object natif=image!=null?image.getNativeImage():null;
		if (canvas==null || !(natif instanceof Bitmap))
			return;
		canvas.drawBitmap((Bitmap) natif,null,new Rect(x,y,x+largeur,y+hauteur),new Paint(Paint.FILTER_BITMAP_FLAG));
	}

	@Override
	public boolean fillRect(int couleur,int x,int y)
	{
		final Bitmap bitmap=getBitmap();
		if (bitmap==null || !bitmap.isMutable() || x<0 || y<0 || x>=bitmap.getWidth() || y>=bitmap.getHeight())
			return false;
		new ScanlineFill().fill(bitmap,x,y,couleur,couleur);
		return true;
	}

	@Override
	public boolean drawScaled(int alpha,double echelle)
	{
		final Bitmap bitmap=getBitmap();
		final Canvas canvas=getCanvas();
		if (bitmap==null || canvas==null || echelle<=0)
			return false;
		final Bitmap copie=bitmap.copy(Bitmap.Config.ARGB_8888,false);
		canvas.drawColor(0,PorterDuff.Mode.CLEAR);
		final Paint p=new Paint(Paint.FILTER_BITMAP_FLAG);
		p.setAlpha(Math.max(0,Math.min(255,alpha)));
		canvas.drawBitmap(copie,null,new RectF(0,0,(float) (copie.getWidth()*echelle),(float) (copie.getHeight()*echelle)),p);
		copie.recycle();
		return true;
	}

	@Override
	public boolean drawInto(Picture2 image,int alpha)
	{
		final Canvas canvas=getCanvas();
		final Object natif=image!=null?image.getNativeImage():null;
		if (canvas==null || !(natif instanceof Bitmap))
			return false;
		final Bitmap source=(Bitmap) natif;
		final Paint p=new Paint(Paint.FILTER_BITMAP_FLAG);
		p.setAlpha(Math.max(0,Math.min(255,alpha)));
		canvas.drawBitmap(source,new Rect(0,0,source.getWidth(),source.getHeight()),new Rect(0,0,source.getWidth(),source.getHeight()),p);
		return true;
	}

	/**
	 * Libère le peintre (et sa surface s'il en a la charge).
	 */
	public void release()
	{
		if (libererSurface && surface!=null)
			surface.release();
		surface=null;
	}
}
