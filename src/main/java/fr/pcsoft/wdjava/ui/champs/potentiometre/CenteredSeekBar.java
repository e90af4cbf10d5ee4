package fr.pcsoft.wdjava.ui.champs.potentiometre;

import android.content.Context;
import android.view.MotionEvent;
import android.widget.SeekBar;

class CenteredSeekBar extends SeekBar {
	final WDPotentiometreNatif owner;
	
	@Override
	protected void onSizeChanged(int w,int h,int oldw,int oldh) {
		// Centre verticalement la barre en ajustant le padding.
		if(h>owner.trackThickness) {
			int add=(h-owner.trackThickness)/2;
			owner.seekBar.setPadding(owner.seekBar.getPaddingLeft(),add,owner.seekBar.getPaddingRight(),add);
		}else {
			owner.seekBar.setPadding(owner.seekBar.getPaddingLeft(),0,owner.seekBar.getPaddingRight(),0);
		}
		super.onSizeChanged(w,h,oldw,oldh);
	}
	
	CenteredSeekBar(WDPotentiometreNatif natif,Context context) {
		super(context);
		owner=natif;
	}

	@Override
	public boolean onTouchEvent(MotionEvent event) {
		// Aucun évènement tactile n'est traité si cet état est non nul.
		if(owner._getEtat()!=0) return false;
		return super.onTouchEvent(event);
	}
}
