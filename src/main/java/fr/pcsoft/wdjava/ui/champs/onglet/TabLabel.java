/*
 * A TextView used as a tab caption in a TabStrip. It takes its background from the owner's tab
 * image and places the tab icon on a side chosen by the owner's style. It recolours and refonts
 * itself from a Style, and caps its measured width at the strip's overflow width. When the caption
 * is blank, only the first icon is drawn, centred.
 */
package fr.pcsoft.wdjava.ui.champs.onglet;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.Drawable;
import android.view.Gravity;
import android.widget.TextView;

import fr.pcsoft.wdjava.core.utils.StringUtils;
import fr.pcsoft.wdjava.ui.color.ColorValue;
import fr.pcsoft.wdjava.ui.font.StaticFont;
import fr.pcsoft.wdjava.ui.image.BitmapLoader;
import fr.pcsoft.wdjava.ui.style.Style;
import fr.pcsoft.wdjava.ui.utils.ScreenUnits;
import fr.pcsoft.wdjava.ui.utils.ViewUtils;

final class TabLabel extends TextView {
	final TabStrip tabStrip;
	@Override
	protected void onDraw(Canvas canvas) {
		CharSequence texteOnglet=getText();
		// Whitespace-only text counts as empty, so a label holding only spaces shows just its
		// icon.
		if (StringUtils.isEmpty(texteOnglet.toString().trim())) {
			// Sans texte, la première icône est dessinée au centre
			Drawable[] icones=getCompoundDrawables();
			int nb=(icones!=null)?icones.length:0;
			Drawable drawable;
			for (int i=0;i<nb;i++) {
				drawable=icones[i];
				if (drawable!=null) {
					int w=drawable.getIntrinsicWidth();
					int h=drawable.getIntrinsicHeight();
					// Integer centring: a 48 px icon in a 100 by 60 px label gets bounds (26,6) to
					// (74,54).
					int left=(getWidth()-w)/2;
					int top=(getHeight()-h)/2;
					drawable.setBounds(left,top,left+w,top+h);
					drawable.draw(canvas);
					// Only the first non-null compound drawable, in left, top, right, bottom
					// order, is drawn.
					break;
				}
			}
		} else {
			super.onDraw(canvas);
		}
  }
	
	final void applyStyle(Style styleEtiquette) {
		setTextColor(((ColorValue)styleEtiquette.getValue(2,false)).getColor());
		((StaticFont)styleEtiquette.getValue(4,true)).applyToView(this);
    final Drawable background=getBackground();
    // The style's background colour is applied only when the label has no background or a plain
    // colour one, so a tab image set in the constructor is kept.
    if (background==null||background instanceof ColorDrawable) {
      setBackgroundColor(((ColorValue)styleEtiquette.getValue(3,false)).getColor());
    }
    ViewUtils.setHorizontalAlignment(this,((Integer)styleEtiquette.getValue(6,false)).intValue());
	}
	
	final void setTabIcon(Drawable icone) {
		// The owner's style code chooses the icon side: 16384 left, 32768 right, 8192 bottom,
		// anything else top. The bottom and top cases also set a 4 dp padding on that edge.
		switch (tabStrip.owner.getStyle()) {
			case 16384 :
				setCompoundDrawablesWithIntrinsicBounds(icone,null,null,null);
				break;
			case 32768 :
				setCompoundDrawablesWithIntrinsicBounds(null,null,icone,null);
				break;
			case 8192 :
				setCompoundDrawablesWithIntrinsicBounds(null,null,null,icone);
				setPadding(getPaddingLeft(),getPaddingTop(),getPaddingRight(),ScreenUnits.DP_4);
				break;
			default :
				setCompoundDrawablesWithIntrinsicBounds(null,icone,null,null);
				setPadding(getPaddingLeft(),ScreenUnits.DP_4,getPaddingRight(),getPaddingBottom());
				break;
		}
	}

	public TabLabel(TabStrip tabStrip,Context contexte) {
		super(contexte);
		this.tabStrip=tabStrip;
		setGravity(Gravity.CENTER);
		final String fond=tabStrip.owner.getTabTag();
		if (!StringUtils.isEmpty(fond)) {
			setBackgroundDrawable(BitmapLoader.loadDrawable(fond));
		}
		setPadding(ScreenUnits.DP_5,0,ScreenUnits.DP_5,0);
	}

	@Override
	public void onMeasure(int arg0,int arg1) {
		super.onMeasure(arg0,arg1);
		// A zero or negative overflowWidth disables the cap. Otherwise a label measured wider than
		// the cap is measured again at exactly that width; for example, 180 px with a 120 px cap
		// becomes 120 px.
		if (tabStrip.overflowWidth>0) {
			if (getMeasuredWidth()>tabStrip.overflowWidth) {
				super.onMeasure(MeasureSpec.makeMeasureSpec(tabStrip.overflowWidth,MeasureSpec.EXACTLY),arg1);
			}
		}
	}
}
