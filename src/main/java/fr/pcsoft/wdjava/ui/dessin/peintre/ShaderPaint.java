/*
 * Paint effect that installs a pattern shader on the owner's Paint, with an optional alpha
 * override, and frees the shader on release.
 */
package fr.pcsoft.wdjava.ui.dessin.peintre;

import fr.pcsoft.wdjava.ui.dessin.shader.PatternShader;

class ShaderPaint extends BasePaint {

	final CanvasPainter2 owner;

	private PatternShader shader=null;

	@Override
	public void apply() {
		owner.paint.setShader(shader);
		if(alpha!=-1) {
			owner.paint.setAlpha(alpha);
		}
	}

	@Override
	public boolean isOpaque() {
		return false;
	}

	@Override
	public void release() {
		if(shader!=null) {
			shader.release();
			// Setting the field to null makes a second release do nothing.
			shader = null;
		}
	}

	public ShaderPaint(CanvasPainter2 owner, PatternShader shader) {
		super(owner);
		this.owner = owner;
		this.shader = shader;
	}


}
