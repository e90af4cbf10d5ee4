package fr.pcsoft.wdjava.ui.drawing;

import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.RectF;

/**
 * Dessin d'un document SVG dans un Canvas : état courant des pinceaux et contexte du texte.
 */
class SvgRenderer extends Source
{
	/**
	 * Canvas de destination
	 */
	final Canvas canvas;

	/**
	 * Pinceaux et style de l'élément en cours
	 */
	PaintState paintState;

	/**
	 * Contexte du texte en cours
	 */
	final TextContext context;

	SvgRenderer(final Canvas canvas, final float dpi, final RectF viewPort)
	{
		super(dpi, viewPort);
		this.canvas = canvas;
		paintState = new PaintState(this);
		context = new TextContext();
		context.style = paintState.attributes;
		context.textPaint = paintState.fillPaint;
	}

	/**
	 * Style et pinceau utilisés pour mesurer le texte.
	 */
	static final class TextContext
	{
		StyleAttributes style;
		Paint textPaint;
	}
}
