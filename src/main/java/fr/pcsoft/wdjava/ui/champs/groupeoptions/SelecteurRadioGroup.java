/*
 * RadioGroup that takes its size straight from its layout params and neither measures nor lays out
 * its children. When it has no background, the owner's inner frame is drawn before the children,
 * so the children appear on top of it.
 */
package fr.pcsoft.wdjava.ui.champs.groupeoptions;

import android.content.Context;
import android.graphics.Canvas;
import android.widget.RadioGroup;

class SelecteurRadioGroup extends RadioGroup {
	final WDSelecteur owner;

	SelecteurRadioGroup(WDSelecteur selecteur, Context ctx) {
		super(ctx);
		owner = selecteur;
	}

	@Override
	protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
		// The layout params must already hold the final width and height, because the measure
		// specs are ignored.
		this.setMeasuredDimension(getLayoutParams().width,
				getLayoutParams().height);
	}

	@Override
	protected void onLayout(boolean changed, int l, int t, int r, int b) {
	}

	@Override
	protected void dispatchDraw(Canvas canvas) {
		boolean bgd = getBackground() != null;
		if (!bgd && owner.cadreInterne != null) {
			owner.cadreInterne.drawInView(canvas, this, null);
		}
		// Children are drawn after the frame so that they cover it.
		super.dispatchDraw(canvas);
	}

}
