/*
 * Lays out a rupture row with a full-size content view of repeated-zone fields and, from the base
 * class, an optional expand/collapse button. Drawing stacks the rupture frame, then the children,
 * then the renderer's separator. Subclasses supply only the row index.
 */
package fr.pcsoft.wdjava.ui.champs.repeatedzone;

import android.content.Context;
import android.graphics.Canvas;
import android.widget.RelativeLayout;

import fr.pcsoft.wdjava.ui.cadre.Cadre;
import fr.pcsoft.wdjava.ui.champs.ChampHostView;

public abstract class AbstractRuptureLayout2 extends RuptureView {
    /**
     * Assigned inside buildButton, which the base constructor calls, so it has no initializer; an
     * initializer would reset it once the super call returns.
     */
    private BaseChampView contentView;
    final RuptureRenderer renderer;

    @Override
    protected void buildButton(Context context) {
        // Content is added before super.buildButton, so the button, added later, draws above it;
        // -1,-1 is MATCH_PARENT and rule 10 aligns to the parent top.
        this.contentView = new ChampRepeteeView(this, context);
        RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(-1, -1);
        params.addRule(10);
        addView(this.contentView, params);
        super.buildButton(context);
    }

    protected void shiftAnchors(int newAnchor) {
        if (this.contentView == null) {
            return;
        }
        // Offsets are relative to the zone's initial width: going from 320 to a new anchor of 400
        // moves each field by 80.
        int currentAnchor = this.renderer.zoneRepetee.getInitialWidth();
        if (newAnchor != currentAnchor) {
            for (ChampHostView child : this.contentView.champs) {
                child.ancrer(newAnchor - currentAnchor, 0, 0, 0, 15);
            }
        }
    }

    public AbstractRuptureLayout2(RuptureRenderer renderer, Context context, WDRuptureZR rupture) {
        super(renderer, context, rupture);
        this.renderer = renderer;
    }

    public BaseChampView getContent() {
        return this.contentView;
    }

    @Override
    protected void dispatchDraw(Canvas canvas) {
        Cadre cadre = this.rupture.getCadre();
        if (cadre != null) {
            cadre.drawFrame(canvas, this, null);
        }
        
        // The frame goes first, the children over it, and the separator last so nothing covers it.
        super.dispatchDraw(canvas);
        
        this.renderer.drawSeparator(canvas, getWidth(), getHeight());
    }
}
