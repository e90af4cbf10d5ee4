/*
 * Base animator for swiped rows. Over 300 ms with deceleration it produces integer offsets, and on
 * each frame it asks the handler to translate the row. Subclasses set the start and end values in
 * start.
 */
package fr.pcsoft.wdjava.ui.gesture;

import android.animation.ValueAnimator;
import android.animation.ValueAnimator.AnimatorUpdateListener;
import android.view.View;
import android.view.animation.DecelerateInterpolator;

import fr.pcsoft.wdjava.ui.effects.AnimationState;

import java.lang.ref.WeakReference;

abstract class SwipeAnimator extends ValueAnimator implements AnimatorUpdateListener,AnimationState {
	private boolean cancelled=false;
	final SwipeTouchHandler handler;
	protected int rowIndex=0;
	/**
	 * Held weakly so the animator does not keep a row view from being collected.
	 */
	private WeakReference<View> lastView=null;
	SwipeAnimator(SwipeTouchHandler touchHandler,int row)
	{
		handler=touchHandler;
		rowIndex=row;
		setDuration(300);
		setInterpolator(new DecelerateInterpolator());
		addUpdateListener(this);
	}
	@Override
	public boolean isCancelled() {
		return cancelled;
	}
	@Override
	public void onAnimationUpdate(ValueAnimator valueanimator) {
		int translateX=((Integer)valueanimator.getAnimatedValue()).intValue();
		View view=handler.translateItem(rowIndex,translateX);
		View lastview=lastView!=null?lastView.get():null;
		// When the handler returns a different view for the row, the previously moved view gets
		// its offset reset to 0. If bit 8 of swipeFlags is set, its alpha is also restored.
		if (lastview!=view) 
		{
			// Restauration des propriétés de la ligne précédente si besoin
			if (lastview!=null) 
			{
				lastview.setTranslationX(0);
				if ((handler.swipeFlags&8)>0) {
					// Ligne précédente on restaure sa transparence
					lastview.setAlpha(1);
				}
			}
			lastView=view!=null?new WeakReference<View>(view):null;
		}

	}
	@Override
	public void cancel() {
		cancelled=true;
		end();
	}
	@Override
	public final int getRow() {
		return rowIndex;
	}
}
