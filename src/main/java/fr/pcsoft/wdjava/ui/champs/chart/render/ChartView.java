package fr.pcsoft.wdjava.ui.champs.chart.render;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;

import fr.pcsoft.wdjava.ui.champs.chart.layout.Descriptor;
import fr.pcsoft.wdjava.ui.champs.chart.model.ChartModel;
import fr.pcsoft.wdjava.ui.champs.image.ZoomImageView;
import fr.pcsoft.wdjava.ui.gesture.GestureHandler;
import fr.pcsoft.wdjava.ui.gesture.GestureListener;

/**
 * Vue d'un champ graphe : le graphe est dessiné (par {@link ChartRenderer}) dans une image de la taille de la vue,
 * affichée par la vue ; le point suivi par le doigt est mémorisé pour les bulles.
 */
public class ChartView extends ZoomImageView implements ChartTransform, GestureListener
{
	private final ChartRenderer renderer = new ChartRenderer();
	private ChartModel model = null;
	private int animationDuration = 0;
	private boolean dirty = true;
	private boolean drawing = false;
	private boolean tracking = false;
	private int trackX = 0;
	private int trackY = 0;
	private GestureListener chartGestures = null;

	public ChartView(Context context)
	{
		super(context);
	}

	public final void setModel(ChartModel model)
	{
		this.model = model;
		renderer.setModel(model);
		dirty = true;
	}

	public final ChartRenderer getRenderer()
	{
		return renderer;
	}

	/**
	 * @return la disposition de la zone de tracé du graphe
	 */
	public final Descriptor getDescriptor()
	{
		return renderer.getLayout();
	}

	public final int getAnimationDuration()
	{
		return animationDuration;
	}

	public final void setAnimationDuration(int duree)
	{
		animationDuration = Math.max(0, duree);
	}

	public final void setDirty(boolean dirty)
	{
		this.dirty = dirty;
	}

	/**
	 * @return vrai pendant le dessin du graphe
	 */
	public final boolean isDrawing()
	{
		return drawing;
	}

	/**
	 * Les données du graphe ont changé : il sera redessiné.
	 */
	public final void invalidateData()
	{
		dirty = true;
	}

	public final void trackPoint(int x, int y)
	{
		tracking = true;
		trackX = x;
		trackY = y;
		invalidate();
	}

	public final boolean isTracking()
	{
		return tracking;
	}

	public final void cancelGesture()
	{
		if (tracking)
		{
			tracking = false;
			invalidate();
		}
	}

	/**
	 * Efface le dessin du graphe.
	 */
	public final void clearDrawing()
	{
		setImageBitmap(null);
		dirty = true;
	}

	/**
	 * Recalcule la disposition du graphe et le redessine.
	 */
	public final void rebuildLayout()
	{
		dirty = true;
		requestLayout();
		draw(false);
	}

	public final void refresh()
	{
		invalidate();
	}

	public final void redrawNow()
	{
		dirty = true;
		draw(false);
	}

	/**
	 * Dessine le graphe dans une image de la taille de la vue (si la vue a une taille).
	 *
	 * @param complet vrai pour un dessin complet (le graphe est redessiné même si ses données n'ont pas changé)
	 */
	public final void draw(boolean complet)
	{
		final int largeur = getWidth();
		final int hauteur = getHeight();
		if (model == null || largeur <= 0 || hauteur <= 0 || (!dirty && !complet))
		{
			return;
		}
		drawing = true;
		try
		{
			final Bitmap image = Bitmap.createBitmap(largeur, hauteur, Bitmap.Config.ARGB_8888);
			renderer.drawTo(new Canvas(image), largeur, hauteur);
			setImageBitmap(image);
			dirty = false;
		}
		finally
		{
			drawing = false;
		}
	}

	/**
	 * Gestes sur le graphe (défilement, zoom, double appui) : la vue les reçoit de son gestionnaire tactile et les
	 * transmet à l'écouteur.
	 */
	public final void setGestureListener(GestureListener ecouteur)
	{
		chartGestures = ecouteur;
		setGestureListener(ecouteur != null ? new GestureHandler(this) : (GestureHandler) null);
	}

	@Override
	public void onScroll(int dx, int dy)
	{
		if (chartGestures != null)
			chartGestures.onScroll(dx, dy);
	}

	@Override
	public void onFling(int velocityX, int velocityY)
	{
		if (chartGestures != null)
			chartGestures.onFling(velocityX, velocityY);
	}

	@Override
	public void onScale(float start, float scaleX, float scaleY, float factor)
	{
		if (chartGestures != null)
			chartGestures.onScale(start, scaleX, scaleY, factor);
	}

	@Override
	public void onDoubleTap(int x, int y)
	{
		if (chartGestures != null)
			chartGestures.onDoubleTap(x, y);
	}

	@Override
	protected void onSizeChanged(int w, int h, int oldw, int oldh)
	{
		super.onSizeChanged(w, h, oldw, oldh);
		dirty = true;
		draw(false);
	}

	@Override
	public double valueX(int x, boolean borne)
	{
		return renderer.getLayout().valueX(x, borne);
	}

	@Override
	public double valueY(int y)
	{
		return renderer.getLayout().valueY(y);
	}

	@Override
	public double valueSecondary(int y)
	{
		return renderer.getLayout().valueSecondary(y);
	}

	@Override
	public int indexX(double valeur)
	{
		return renderer.getLayout().indexX(valeur);
	}

	@Override
	public int indexY(double valeur)
	{
		return renderer.getLayout().indexY(valeur);
	}

	@Override
	public int indexSecondary(double valeur)
	{
		return renderer.getLayout().indexSecondary(valeur);
	}
}
