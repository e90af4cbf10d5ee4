/*
 * onMeasure does all the positioning. It measures each visible child, decides whether the child
 * starts a new row, and stores the child's left and top in its WrapLayoutParams. It calls
 * layoutRow on each finished row to apply horizontal alignment and to center the children
 * vertically, then optionally shifts everything down for justification. onLayout only places
 * children at the stored coordinates, so it depends on a prior measure pass. The alignment,
 * justification and spacing setters request a new layout only when the value changes.
 */
package fr.pcsoft.wdjava.ui.champs;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;

import fr.pcsoft.wdjava.ui.utils.ScreenUnits;

/**
 * Lays children out in rows, starting a new row when the available width is exhausted.
 */
public class WrapLayout extends ViewGroup {
	
	private boolean singleLine = false;
	
	private int alignment = 0;
	
	private int justification = 0;
	
	private int horizontalSpacing = ScreenUnits.DEFAULT_SPACING;
	
	private int verticalSpacing = ScreenUnits.DEFAULT_SPACING;
	
	public WrapLayout(Context context) {
		super(context);
	}
	
	@Override
	protected WrapLayoutParams generateDefaultLayoutParams() {
		return new WrapLayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
	}
	
	@Override
	protected WrapLayoutParams generateLayoutParams(final LayoutParams p) {
		return new WrapLayoutParams(p.width, p.height);
	}
	
	/*
	 * (non-Javadoc)
	 * @see
	 * android.view.ViewGroup#checkLayoutParams(android.view.ViewGroup.LayoutParams )
	 */
	@Override
	protected boolean checkLayoutParams(final LayoutParams p) {
		return p instanceof WrapLayoutParams;
	}
	
	/*
	 * (non-Javadoc)
	 * @see android.view.View#onMeasure(int, int)
	 */
	@Override
	protected void onMeasure(final int widthMeasureSpec, final int heightMeasureSpec) {
		
		final int horizontalOffset = getPaddingLeft();
		// Usable row width: for example, a 320 spec with 10 padding on each side leaves 300.
		final int contentWidth = MeasureSpec.getSize(widthMeasureSpec) - getPaddingRight() - horizontalOffset;
		final int widthMode = MeasureSpec.getMode(widthMeasureSpec);
		// With singleLine set or an UNSPECIFIED width mode, wrap stays false and every visible
		// child goes on one row.
		final boolean wrap = singleLine == false && widthMode != MeasureSpec.UNSPECIFIED;
		
		int verticalOffset = getPaddingTop();
		final int childCount = getChildCount();
		
		int lineHeight = 0;
		int maxLineWidth = 0;
		int lineStartIndex = 0;
		int lineWidth = 0;
		int totalContentHeight = 0;
		int contentWidth_ = 0;
		boolean forcedWrap = false;
		// true when the last visible child started a new row
		boolean lastWrapped = false;
		int lineSpacing = 0;
		
		for(int i=0; i < childCount; ++i) {
			
			final View child = getChildAt(i);
			
			if(child.getVisibility() != View.GONE) {
			
				final WrapLayoutParams lp = (WrapLayoutParams)child.getLayoutParams();
				
				if(lp.stretch) {
					// A stretched child asks for the rest of the row, computed with the spacing
					// left over from the previous visible child: with 300 available, 130 used and
					// spacing 10 it gets at least 160, never below lp.minWidth.
					child.setMinimumWidth(Math.max(lp.minWidth, contentWidth - lineWidth - lineSpacing));
				}
				measureChild(child, widthMeasureSpec, heightMeasureSpec);
				
				final int childWidth = child.getMeasuredWidth();
				// The gap before this child comes from its own params: customSpacing, or
				// horizontalSpacing when customSpacing is -1.
				lineSpacing = lp.customSpacing != -1 ? lp.customSpacing : horizontalSpacing;
				
				// Wraps when the previous child forced a break or this child would overflow: with
				// 300 available, a row at 250 and spacing 10, a 100-wide child needs 360 and
				// starts a new row.
				lastWrapped = wrap && (forcedWrap || lineWidth + (i != lineStartIndex ? lineSpacing : 0) + childWidth > contentWidth);
				if(lastWrapped) {
					
					// Closes the row from lineStartIndex to i - 1, then moves the top offset down
					// by that row's height plus verticalSpacing.
					layoutRow(lineStartIndex, i - 1, contentWidth, lineWidth, lineHeight);
					totalContentHeight += lineHeight;
					verticalOffset += lineHeight + verticalSpacing;
					maxLineWidth = Math.max(maxLineWidth, lineWidth);
					
					if(lp.stretch) {
						// At the start of a new row, a stretched child is remeasured to span the
						// whole width less the spacing.
						child.setMinimumWidth(Math.max(lp.minWidth, contentWidth + 0 - lineSpacing));
						measureChild(child, widthMeasureSpec, heightMeasureSpec);
					}
					
					lineStartIndex = i;
					lineHeight = 0;
					lineWidth = 0;
				}
				if(i != lineStartIndex) {
					lineWidth += lineSpacing;
				}
				lp.left = horizontalOffset + lineWidth;
				lp.top = verticalOffset;
				
				lineWidth += child.getMeasuredWidth();
				lineHeight = Math.max(lineHeight, child.getMeasuredHeight());
				// breakAfter on this child forces the next visible child onto a new row.
				forcedWrap = lp.breakAfter;
			}
		}
		
		contentWidth_ = Math.max(maxLineWidth, lineWidth);
		// The last row is closed here; with no children the loop in layoutRow runs zero times.
		layoutRow(lineStartIndex, getChildCount() - 1, contentWidth, lineWidth, lineHeight);
		totalContentHeight += lineHeight;
		
		// The measured width is the widest row plus horizontal padding. The measured height is the
		// last row's top offset plus its height plus bottom padding. Both pass through
		// resolveSize.
		final int innerWidth = contentWidth_ + horizontalOffset + getPaddingRight();
		final int innerHeight = verticalOffset + lineHeight + getPaddingBottom();
		setMeasuredDimension(resolveSize(innerWidth, widthMeasureSpec), resolveSize(innerHeight, heightMeasureSpec));
		
		if(justification != 0) {
			
			// Justification shifts children down by the height left after vertical padding and the
			// summed row heights: 400 high, no padding and rows totaling 100 give 300, or 150 when
			// justification is 1.
			final int availableHeight = MeasureSpec.getSize(heightMeasureSpec) - getPaddingTop() - getPaddingBottom() - totalContentHeight;
			int offset = availableHeight;
			if(justification == 1) {
				offset /= 2;
			}
			
			// Nothing moves when the rows fill or overflow the height.
			if(offset > 0) {
				
				for(int i=0; i < childCount; ++i) {
					final View child = getChildAt(i);
					final WrapLayoutParams lp = (WrapLayoutParams)child.getLayoutParams();
					lp.top += offset;
				}
			}
		}
	}
	
	private void layoutRow(final int lineStartIndex, final int lineEndIndex, final int contentWidth_, final int lineWidth_, final int lineHeight_) {
		
		for(int o=lineStartIndex; o <= lineEndIndex; ++o) {
			
			final View child = getChildAt(o);
			final WrapLayoutParams lp = (WrapLayoutParams)child.getLayoutParams();
			
			// Alignment 1 centers the row and 2 right-aligns it; Math.max keeps an overflowing row
			// at its left edge. For example, a 250 row in 300 gets 25 when centered and 50 when
			// right-aligned.
			switch(alignment) {
				
				case 1:
					lp.left += Math.max(0, (contentWidth_ - lineWidth_) / 2);
					break;
				
				case 2:
					lp.left += Math.max(0, contentWidth_ - lineWidth_);
					break;
			}
			
			// Centers each child vertically in its row: a 20 high child in a 40 high row moves
			// down 10.
			lp.top += (lineHeight_ - child.getMeasuredHeight()) / 2;
		}
	}
	
	/*
	 * (non-Javadoc)
	 * @see
	 * android.view.ViewGroup#onLayout(boolean, int, int, int, int)
	 */
	@Override
	protected void onLayout(final boolean changed, final int l, final int t, final int r, final int b) {
		
		final int childCount = getChildCount();
		
		for(int i=0; i < childCount; ++i) {
			
			final View child = getChildAt(i);
			final WrapLayoutParams lp = (WrapLayoutParams)child.getLayoutParams();
			
			// Coordinates come only from the params onMeasure stored; the l and t arguments are
			// not used.
			child.layout(lp.left, lp.top, lp.left + child.getMeasuredWidth(), lp.top + child.getMeasuredHeight());
		}
	}
	
	public final boolean isSingleLine() {
		return singleLine;
	}
	
	public void setSingleLine(final boolean singleLine) {
		// Takes effect at the next measure pass.
		this.singleLine = singleLine;
	}
	
	public final void setAlignment(final int alignment) {
		if(this.alignment != alignment) {
			this.alignment = alignment;
			requestLayout();
		}
	}
	
	public final void setJustification(final int justification) {
		if(this.justification != justification) {
			this.justification = justification;
			requestLayout();
		}
	}
	
	public final void setHorizontalSpacing(final int horizontalSpacing) {
		if(this.horizontalSpacing != horizontalSpacing) {
			// A negative value is stored as 0.
			this.horizontalSpacing = Math.max(0, horizontalSpacing);
			requestLayout();
		}
	}
	
	public final void setVerticalSpacing(final int verticalSpacing) {
		if(this.verticalSpacing != verticalSpacing) {
			this.verticalSpacing = Math.max(0, verticalSpacing);
			requestLayout();
		}
	}
	
}
