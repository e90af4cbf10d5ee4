package fr.pcsoft.wdjava.ui.champs.dashboard;

import android.content.Context;
import android.view.MotionEvent;
import android.widget.FrameLayout;

import fr.pcsoft.wdjava.ui.cadre.Cadre;

/**
 * Vue d'un widget du tableau de bord : elle contient la fenêtre interne du widget et démarre son déplacement
 * (glisser-déposer) quand on appuie dessus en mode étendu.
 */
public class WDWidgetView extends FrameLayout
{
	final DashboardLayout layout;
	private final WidgetState widgetState;
	private int anchorX = 0;
	private int anchorY = 0;

	WDWidgetView(DashboardLayout layout, Context context, WidgetState state)
	{
		super(context);
		this.layout = layout;
		this.widgetState = state;
	}

	/**
	 * @return l'état du widget affiché
	 */
	public final WidgetState getWidgetState()
	{
		return widgetState;
	}

	/**
	 * @return le widget affiché
	 */
	public final WidgetState getWidget()
	{
		return widgetState;
	}

	/**
	 * @return l'indice (à partir de 0) du widget dans le tableau de bord
	 */
	public final int getWidgetIndex()
	{
		return layout.widgetManager != null ? layout.widgetManager.indexOfWidget(widgetState) : -1;
	}

	/**
	 * @return le champ tableau de bord du widget
	 */
	public final WDChampTDB getChampTDB()
	{
		return layout.owner;
	}

	/**
	 * @return la marge occupée autour du widget par le cadre du mode édition
	 */
	public final int getFrameMargin()
	{
		final Cadre cadre = layout.owner != null ? layout.owner.getEditionFrame() : null;
		return cadre != null ? cadre.getPadding() : 0;
	}

	/**
	 * @return la position horizontale du dernier appui dans la vue
	 */
	public final int getAnchorX()
	{
		return anchorX;
	}

	/**
	 * @return la position verticale du dernier appui dans la vue
	 */
	public final int getAnchorY()
	{
		return anchorY;
	}

	@Override
	public boolean onInterceptTouchEvent(MotionEvent event)
	{
		if (event.getActionMasked() == MotionEvent.ACTION_DOWN)
		{
			anchorX = (int) event.getX();
			anchorY = (int) event.getY();
		}
		return super.onInterceptTouchEvent(event);
	}

	/**
	 * Appui sur le widget à la position donnée (relative à la vue) : en mode étendu avec déplacement autorisé, le
	 * widget est sélectionné et son déplacement démarre.
	 */
	public final void handlePress(int x, int y)
	{
		anchorX = x;
		anchorY = y;
		if (!layout.expanded || (layout.flags & 1) == 0)
		{
			return;
		}
		layout.highlightedView = this;
		final WidgetSlot slot = new WidgetSlot(this);
		// décalage du point d'appui dans la vue
		slot.rowSpan = x;
		slot.columnSpan = y;
		if (startDrag(null, new WidgetDragShadow(this, this, x, y), slot, 0))
		{
			setVisibility(INVISIBLE);
		}
	}
}
