package fr.pcsoft.wdjava.ui.champs.image;

import android.graphics.Canvas;
import android.graphics.drawable.Drawable;

import fr.pcsoft.wdjava.core.application.ApplicationRuntime;
import fr.pcsoft.wdjava.ui.utils.RoundRectPaint;
import fr.pcsoft.wdjava.ui.utils.ScreenUnits;

final class SyncIndicatorDrawable extends RoundRectPaint {
	/**
	 * Icône de synchro.
	 */
	Drawable syncIcon;

	SyncIndicatorDrawable() {
		syncIcon = ApplicationRuntime.getInstance().getAppResources()
				.getDrawable(android.R.drawable.ic_popup_sync);
	}

	/**
	 * Dessine l'icône de synchro au milieu de la zone indiquée.
	 * @param canvas Cette zone de dessin.
	 * @param width Largeur de la zone.
	 * @param height Hauteur de la zone.
	 */
	public final void drawSyncIcon(Canvas canvas, int width, int height) {
		if (syncIcon != null) {
			int padding = ScreenUnits.DP_5;
			int bodyW = syncIcon.getIntrinsicWidth() + padding*2;
			int bodyH = syncIcon.getIntrinsicHeight() + padding*2;
			if(bodyW > width || bodyH > height) {
				return;
			}
			int x = (width - bodyW)/2;
			int y = (height - bodyH)/2;
			drawRoundRect(canvas,x,y,bodyW,bodyH);
			x+=padding;
			y+=padding;
			// On dessine l'icone
			syncIcon.setBounds(x, y, x + syncIcon.getIntrinsicWidth(), y + syncIcon.getIntrinsicHeight());
			syncIcon.draw(canvas);
		}
	}
}
