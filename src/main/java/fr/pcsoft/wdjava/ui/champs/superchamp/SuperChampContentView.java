/*
 * Inner view of WDSuperChamp that receives the child field views in installerChamp; WDSuperChamp
 * sets its size through updateContentSize.
 */
package fr.pcsoft.wdjava.ui.champs.superchamp;

import android.content.Context;
import android.graphics.Canvas;
import android.view.View;
import android.view.ViewGroup;

import fr.pcsoft.wdjava.ui.champs.ScrollRow;

class SuperChampContentView extends ScrollRow {

    final WDSuperChamp owner;

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        // Mesure des enfants sans contrainte.
        measureChildren(0, 0);

        // Récupération des dimensions définit par son conteneur.
        ViewGroup.LayoutParams lp = getLayoutParams();
        int width = lp.width;
        int height = lp.height;

        // On prend au moins la taille imposée par le conteneur.
        width = Math.max(View.MeasureSpec.getSize(widthMeasureSpec), width);
        height = Math.max(View.MeasureSpec.getSize(heightMeasureSpec), height);

        setMeasuredDimension(width, height);
    }

    @Override
    protected void dispatchDraw(Canvas canvas) {
        // The owner's outer frame is drawn before the children, so they paint over it.
        if (owner.cadreExterieur != null) {
            owner.cadreExterieur.draw(canvas, this, null);
        }
        super.dispatchDraw(canvas);
    }

    SuperChampContentView(WDSuperChamp superChamp, Context context) {
        super(context);
        this.owner = superChamp;
    }
}
