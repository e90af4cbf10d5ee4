/*
 * Root layout of a window. It sizes maximized windows itself, reacts to size changes by reapplying
 * anchoring and posting the window's event code, routes Enter to the default button and can
 * swallow all touches. Measurement reports to the window's measureListener, and layout updates
 * lastLayoutSize, which later passes compare against.
 */
package fr.pcsoft.wdjava.ui.champs.fenetre;

import android.content.Context;
import android.graphics.Rect;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.widget.EditText;

import java.util.Iterator;

import fr.pcsoft.wdjava.core.application.ApplicationRuntime;
import fr.pcsoft.wdjava.thread.UiThreadDispatcher;
import fr.pcsoft.wdjava.ui.champs.ScrollRow;

class FenetreLayout extends ScrollRow
{
	final WDFenetre fenetre;
	
	/* (non-Javadoc)
	 * @see android.view.View#onMeasure(int, int)
	 */
	@Override
	protected void onMeasure(int widthMeasureSpec,int heightMeasureSpec)
	{
		// Maximized windows ignore the usual child-driven size: children are measured with 0 specs
		// (UNSPECIFIED), and the window takes the full size offered.
		if (this.fenetre.isMaximisee())
		{
			measureChildren(0,0);
			int lrg=MeasureSpec.getSize(widthMeasureSpec);
			int hau=MeasureSpec.getSize(heightMeasureSpec);
			final WDFenetre despoteFenRoute=fenetre;
			if (despoteFenRoute.isAvecAscenseurAuto())
			{
				// On est avec ascenseur automatique..
				if (despoteFenRoute.contentWidth>despoteFenRoute.designWidth)
				{
					// With auto scrollbars, content larger than the design grows the size by the
					// excess. Example: offered 800, design 600, content 900 gives 800 + 300 =
					// 1100. Also, the size never drops below the content: offered 500, design
					// 1000, content 700 gives 700.
					lrg=lrg+despoteFenRoute.contentWidth-despoteFenRoute.designWidth;
				}
				if (lrg<despoteFenRoute.contentWidth)
				{
					lrg=despoteFenRoute.contentWidth;
				}
				if (despoteFenRoute.contentHeight>despoteFenRoute.designHeight)
				{
					hau=hau+despoteFenRoute.contentHeight-despoteFenRoute.designHeight;
				}
				if (hau<despoteFenRoute.contentHeight)
				{
					hau=despoteFenRoute.contentHeight;
				}
			}
			// On prend toute la place restante... (ou la taille utile de la fenêtre si besoin...)
			setMeasuredDimension(lrg,hau);
		}
		else
		{
			super.onMeasure(widthMeasureSpec,heightMeasureSpec);
		}
		// The listener is called after both maximized and normal measurement.
		if (fenetre.measureListener!=null)
		{
			fenetre.measureListener.onMeasured(fenetre);
		}
	}

	/* (non-Javadoc)
	 * @see fr.pcsoft.wdjava.ui.champs.ScrollRow#onLayout(boolean, int, int, int, int)
	 */
	@Override
	protected void onLayout(boolean changed,int left,int top,int right,int bottom)
	{
		// Layout work is skipped entirely while the window is closed or the runtime has crashed.
		if(fenetre.estOuverte() && !ApplicationRuntime.getInstance().isCrashed())
		{
			final int w=right-left,h=bottom-top;
			fenetre.layoutDone=true;
			int dw=0;
			// Without a previous size both deltas stay 0, so the first pass neither anchors nor
			// posts events. A nonzero delta implies lastLayoutSize is non-null, which the writes
			// below rely on.
			if(fenetre.lastLayoutSize!=null)
			{
				dw=w-fenetre.lastLayoutSize.width;
			}
			int dh=0;
			if(fenetre.lastLayoutSize!=null)
			{
				dh=h-fenetre.lastLayoutSize.height;
			}
			if(dw!=0||dh!=0)
			{
				if (fenetre.isAncrageActif())
				{
					// Ancrage actif... 
					fenetre.applyingAnchoring=true;
					fenetre.appliquerAncrage(dw,dh,0,0,0);
					fenetre.applyingAnchoring=false;
					if(fenetre.anchorListeners!=null)
					{
						Iterator<FenetreAnchorListener> listeners=fenetre.anchorListeners.iterator();
						while(listeners.hasNext())
						{
							FenetreAnchorListener e=listeners.next();
							e.onAnchored(fenetre);
						}
					}
				}
				// Event code is posted to run later rather than during layout. The new size is
				// then stored, so the next pass only reacts to a further change.
				UiThreadDispatcher.post2(new DeferredPCodeRunner(this));
				fenetre.lastLayoutSize.width=w;
				fenetre.lastLayoutSize.height=h;
				measureChildren(0,0);
			}
			super.onLayout(changed,left,top,right,bottom);
		}
	}

	FenetreLayout(WDFenetre window,Context context)
	{
		super(context);
		fenetre=window;
	}

	@Override
	public boolean dispatchKeyEvent(KeyEvent key)
	{
		if(fenetre.defaultButton!=null && (!fenetre.defaultButton.isReleased() && fenetre.defaultButton.isVisibleExt()))
		{
			final int action=key.getAction();
			// Enter is handled only while a live, visible default button exists, and only without
			// modifier keys.
			if(key.getKeyCode()==KeyEvent.KEYCODE_ENTER && key.hasNoModifiers() && (action==KeyEvent.ACTION_DOWN||action==KeyEvent.ACTION_UP))
			{
				// Bouton par défaut...

				final View vf=fenetre.activity.getCurrentFocus();
				// In a multi-line text field Enter keeps its normal handling so it still inserts a
				// line break.
				if(vf instanceof EditText && (((EditText)vf).getInputType()&EditorInfo.TYPE_TEXT_FLAG_MULTI_LINE)>0)
				{
					// Zone de saisie mutliline avec focus...
					return super.dispatchKeyEvent(key);
				}
				// Both down and up are consumed, but only up triggers the button, so one key press
				// fires it once.
				if(action==KeyEvent.ACTION_UP)
				{
					UiThreadDispatcher.post2(new DefaultButtonTask(this));
				}
				return true;
			}
		}
		return super.dispatchKeyEvent(key);
	}

	@Override
	protected boolean onRequestFocusInDescendants(int direction,Rect previouslyFocusedRect)
	{
		return super.onRequestFocusInDescendants(direction,previouslyFocusedRect);
	}

	@Override
	public boolean dispatchTouchEvent(MotionEvent ev)
	{
		// While touchBlocked is set, every touch is consumed before reaching any child.
		if(fenetre.touchBlocked)
			return true;
		return super.dispatchTouchEvent(ev);
	}

}
