/*
 * Image button for a rupture whose height is forced to the rupture height, and whose drawable
 * state gains the expanded state set while the rupture view is expanded.
 */
package fr.pcsoft.wdjava.ui.champs.repeatedzone;

import android.content.Context;
import android.widget.ImageButton;

class RuptureImageButton extends ImageButton
{
	final RuptureView owner;
	RuptureImageButton( RuptureView ruptureView, Context context )
	{
		super(context);
		owner = ruptureView;
	}
	@Override
	protected void onMeasure( int widthMeasureSpec, int heightMeasureSpec )
	{
		super.onMeasure( widthMeasureSpec, heightMeasureSpec );
		// Width keeps the measured value, while height ignores the measure spec.
		setMeasuredDimension(getMeasuredWidth(), owner.rupture.getHauteurRupture() );
	}
	@Override
	public int[] onCreateDrawableState( int extraSpace )
	{
		if( RuptureView.isExpanded( owner ) )
		{
	        final int[] DRAWABLE_STATE = WDAbstractZRRenderer.EXPANDED_STATE_SET;
	        // One extra state slot is reserved so the expanded state set can be merged in.
	        final int[] drawableState = super.onCreateDrawableState( extraSpace + 1 );
	        // Merge with drawable state to update the view 
			return mergeDrawableStates( drawableState, DRAWABLE_STATE );
		}
		return super.onCreateDrawableState( extraSpace );
	}
}
