/*
 * Paint effect that puts a solid color on the owner's Paint, optionally overrides its alpha, and
 * clears any shader.
 */
package fr.pcsoft.wdjava.ui.dessin.peintre;

import fr.pcsoft.wdjava.ui.color.ColorUtils2;

class ColorPaint extends BasePaint implements ColorEffect {

	private int color=0;
	final CanvasPainter2 owner;

	@Override
	public int getColor() {
		return color;
	}

	@Override
	public boolean isOpaque() {
		return ColorUtils2.getAlpha(color)==0 || alpha == 0;
	}

	@Override
	public void release() {		
	}

	public ColorPaint(CanvasPainter2 owner, int color) {
		super(owner);
		this.owner = owner;
		this.color = color;
	}

	@Override
	public void apply() {
		// setColor also sets the Paint's alpha from the color, so the alpha override has to come
		// after it.
		owner.paint.setColor(color);
		if(alpha!=-1) {
			owner.paint.setAlpha(alpha);
		}
		owner.paint.setShader(null);
	}

	public ColorPaint(CanvasPainter2 owner, int color, int alpha) {
		super(owner);
		this.owner = owner;
		this.color = color;
		// The alpha is stored as given, without setAlpha's clamping.
		this.alpha = alpha;
	}


}
