/*
 * Animates a row's horizontal offset from its current translation back to 0. If the row has no
 * view, start does nothing and the animator never runs.
 */
package fr.pcsoft.wdjava.ui.gesture;

import android.view.View;

final class ReturnAnimator extends SwipeAnimator {	
	ReturnAnimator(SwipeTouchHandler touchHandler,int row)
	{
		super(touchHandler, row);
	}
	@Override
	public void start() {
		View view = handler.getItemView(rowIndex);
		if (view!=null) 
		{
			int currentTx=(int)view.getTranslationX();
			setIntValues(currentTx,0);
			super.start();
		}		
	}
}
