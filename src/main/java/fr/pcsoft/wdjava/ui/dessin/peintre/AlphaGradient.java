/*
 * A linear gradient shader that also serves as an Effect for a CanvasPainter2 owner. apply
 * installs it as the owner's paint shader, and it also sets the paint alpha once an alpha has been
 * set.
 */
package fr.pcsoft.wdjava.ui.dessin.peintre;

import android.graphics.LinearGradient;
import android.graphics.Shader;

import fr.pcsoft.wdjava.core.debug.AssertChecks;

class AlphaGradient 
	extends LinearGradient
	implements Effect {
	/**
	 * -1 means no alpha override; any other stored value lies in 0..255.
	 */
	private int alpha = -1;
	final CanvasPainter2 owner;
	
	@Override
	public Effect copy() {
		// If cloning fails, the exception is logged and the same instance is returned, so the
		// caller then shares it.
		try {
			return (Effect)super.clone();
		} catch (CloneNotSupportedException e) {
			AssertChecks.logException(e);
		}
		return this;
	}

	@Override
	public void setAlpha(int value) {
		// Clamps the value, so 300 becomes 255 and -5 becomes 0, while -1 passes through
		// unchanged.
		alpha = value!=-1?Math.min(Math.max(0, value),255):value;
	}

	@Override
	public void apply() {
		owner.paint.setShader(this);
		if(alpha!=-1) {
			owner.paint.setAlpha(alpha);
		}
	}
	@Override
	public int getAlpha() {
		return alpha;
	}

	public AlphaGradient(CanvasPainter2 pOwner, float pStartX, float pStartY, float pEndX, float pEndY, int pStartColor,
			int pEndColor, Shader.TileMode pMode) {
		super(pStartX, pStartY, pEndX, pEndY, pStartColor, pEndColor, pMode);
		owner = pOwner;
	}

	@Override
	public boolean isSolid() {
		return false;
	}
	@Override
	public void release() {
		
	}
}
