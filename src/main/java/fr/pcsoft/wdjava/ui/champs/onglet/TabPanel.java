package fr.pcsoft.wdjava.ui.champs.onglet;

import android.content.Context;
import android.graphics.Canvas;
import android.view.MotionEvent;

import fr.pcsoft.wdjava.ui.cadre.Cadre;
import fr.pcsoft.wdjava.ui.champs.ScrollRow;

/**
 * Vue de contenu d'un volet d'onglet.
 */
class TabPanel extends ScrollRow {

	private final WDVoletOnglet volet;

	/* (non-Javadoc)
	* @see android.view.View#View(android.content.Context)
	*/
	TabPanel(WDVoletOnglet volet,Context context)
	{
		super(context);
		this.volet=volet;
	}

	/* (non-Javadoc)
	* @see android.view.ViewGroup#dispatchDraw(android.graphics.Canvas)
	*/
	@Override
	protected void dispatchDraw(Canvas canvas)
	{
		Cadre cadre = volet.onglet.getCadreExterieur();
		if( cadre!=null)
		{
			cadre.draw(canvas,this,null);
		}
		super.dispatchDraw(canvas);
	}

	 /**
	  * {@inheritDoc }
	  */
	 public boolean onInterceptTouchEvent(MotionEvent ev)
	 {
		 if( volet.onglet._getEtat() != 0 ){
             // onglet inactif : on bloque les événements tactiles
            return true;
         }
		 return super.onInterceptTouchEvent(ev);
	 }
}
