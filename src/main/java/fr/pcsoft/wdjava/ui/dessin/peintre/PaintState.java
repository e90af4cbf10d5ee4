/*
 * Contract for drawing state that can be copied, reset and disposed, and that exposes alpha,
 * style, shader, color filter and scale.
 */
package fr.pcsoft.wdjava.ui.dessin.peintre;

public interface PaintState extends Cloneable {

	void setAlpha(int p_iAlpha);

	PaintState copy();
	
	int getAlpha();

	PaintShape getStyle();
	
	DashStyle getShader();
	
	ColorFilter2 getColorFilter();
	
	double getScale();
	
	void reset();

	void dispose();
}
