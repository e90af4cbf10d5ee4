/*
 * A non-focusable popup with no background that wraps its content. It is shown docked at the
 * bottom centre of a parent view, and calling showAt again while it is visible only refreshes it.
 */
package fr.pcsoft.wdjava.ui.champs.html;

import android.view.Gravity;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.PopupWindow;

public final class PopupWindow2 extends PopupWindow
{
	public final void dismissPopup()
	{
		dismiss();
	}
	public PopupWindow2(View view)
	{
		super(
				LinearLayout.LayoutParams.WRAP_CONTENT,
				LinearLayout.LayoutParams.WRAP_CONTENT);
		setBackgroundDrawable(null);
		setFocusable(false);
		setOutsideTouchable(false);
		// Lets the popup work with the soft keyboard even though it is not focusable.
		setInputMethodMode(PopupWindow.INPUT_METHOD_NEEDED);
		setContentView(view);
	}
	public final void showAt(View parent)
	{
		if (isShowing())
		{
			update();
		}
		else
		{
			// Full parent width is applied only on first show; it replaces the wrap-content size
			// set in the constructor.
			this.setWidth(LinearLayout.LayoutParams.MATCH_PARENT);
			this.setHeight(LinearLayout.LayoutParams.WRAP_CONTENT);
			
			showAtLocation(parent, Gravity.BOTTOM | Gravity.CENTER_HORIZONTAL, 0, 0);			
		}
	}
}
