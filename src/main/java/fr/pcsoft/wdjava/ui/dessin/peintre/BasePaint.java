/*
 * Shared base for paint effects tied to a CanvasPainter2 owner, holding an alpha in which -1 means
 * the paint's alpha is left alone.
 */
package fr.pcsoft.wdjava.ui.dessin.peintre;

import fr.pcsoft.wdjava.core.debug.AssertChecks;

abstract class BasePaint implements Effect {

	protected int alpha;
	final CanvasPainter2 owner;
	
	@Override
	public Effect copy() {
		Effect result;
		try {
			result = (Effect)super.clone();
		} catch (CloneNotSupportedException e) {
			AssertChecks.logException(e);
			result = this;
		}
		return result; 
	}

	BasePaint(CanvasPainter2 owner) {
		super();
		this.owner = owner;
		this.alpha = -1;
	}

	@Override
	public int getAlpha() {
		return alpha;
	}

	@Override
	public void setAlpha(int p_iAlpha) {
		// -1 passes through as that marker, and any other value is clamped to 0..255, so 300
		// becomes 255 and -7 becomes 0.
		alpha =  p_iAlpha != -1 ? Math.min(Math.max(0,p_iAlpha),255):p_iAlpha;
	}

}
