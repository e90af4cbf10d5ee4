/*
 * Drag shadow for a dashboard widget: its size is the widget view's size and its touch point the
 * given offset clamped to zero or more. When the owning dashboard has an edition frame, the frame
 * is drawn into the layout's shared tmpRect, sized to the dragged view, and the view is drawn over
 * it; otherwise the default shadow is drawn.
 */
package fr.pcsoft.wdjava.ui.champs.dashboard;

import android.graphics.Canvas;
import android.graphics.Point;
import android.graphics.Rect;
import android.view.View;

import fr.pcsoft.wdjava.ui.cadre.Cadre;

class WidgetDragShadow extends View.DragShadowBuilder {
    
	final int               nX;
	final int               nY;
	final WDWidgetView widgetView;
	
    @Override
    public void onProvideShadowMetrics(final Point param_shadowSize, final Point param_shadowTouchPoint)
    {
        param_shadowSize.set( widgetView.getWidth(), widgetView.getHeight());
        // Negative offsets become 0, so (-5, 12) gives (0, 12).
        param_shadowTouchPoint.set( (nX < 0 ? 0 : nX), (nY< 0 ? 0 : nY));
    }

    @Override
    public void onDrawShadow(final Canvas param_canvas)
    {
    	Cadre lEditCadre = widgetView.layout.owner.getEditionFrame();
        if( lEditCadre != null) {
        	// Dessiner le cadre puis la vue
    		View lWidgetView = getView();
    		if( lWidgetView != null) {
    			Rect lBounds = widgetView.layout.tmpRect;
    			lBounds.set( 0, 0, lWidgetView.getWidth(), lWidgetView.getHeight());
    			lEditCadre.draw( param_canvas, lBounds, null);
    			lWidgetView.draw( param_canvas);
    		}
        }
        else {
        	super.onDrawShadow( param_canvas);
        }
    }

	WidgetDragShadow( WDWidgetView view, View param_view, int param_x, int param_y) {
		super( param_view);
		widgetView = view;
		nX = param_x;
		nY = param_y;
	}

}
