/*
 * Frame shown for a barcode field, stacking a centred indeterminate spinner over a full-size image
 * view. Both children start hidden, and each show method makes at most one of them visible.
 * BarcodeBitmapTask switches the frame between loading, bitmap and empty states. A one-shot layout
 * listener triggers the first render once the view has a size, and clicks are forwarded to the
 * field.
 */
package fr.pcsoft.wdjava.ui.champs.barcode;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.ProgressBar;

import fr.pcsoft.wdjava.ui.activite.ActivityContext;

class BarcodeView extends FrameLayout implements View.OnClickListener {
	
	private ProgressBar progressBar;
	private ImageView imageView;
	final WDChampCodeBarres champ;
	
	BarcodeView(WDChampCodeBarres aChamp, Context context) {
		super(context);
		champ = aChamp;
		// The spinner is built on the current activity, while the image view uses the given
		// context.
		progressBar = new ProgressBar(ActivityContext.getCurrentActivity(), null, android.R.attr.progressBarStyle);
		progressBar.setIndeterminate(true);
		FrameLayout.LayoutParams params = new FrameLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
		params.gravity = Gravity.CENTER;
		addView(progressBar, params);
		progressBar.setVisibility(View.GONE);
		
		imageView = new ImageView(context);
		// CENTER draws the bitmap at its own size, which BarcodeRenderer sets from this view's
		// width and height.
		imageView.setScaleType(ImageView.ScaleType.CENTER);
		addView(imageView, new LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
		imageView.setVisibility(View.GONE);
		getViewTreeObserver().addOnGlobalLayoutListener(new BarcodeLayoutListener(this, champ));
		
		setBackgroundColor(Color.WHITE);
		setOnClickListener(this);
	}

	public final void clearImage() {
		recycleImage();
	}
	
	public final void showBitmap(Bitmap bitmap) {
		imageView.setImageBitmap(bitmap);
		imageView.setVisibility(View.VISIBLE);
		progressBar.setVisibility(View.GONE);
	}
	
	/**
	 * The shown bitmap is recycled before the drawable is dropped, so that bitmap cannot be
	 * displayed again afterwards.
	 */
	public final void showEmpty() {
		recycleImage();
		imageView.setImageDrawable(null);
		imageView.setVisibility(View.GONE);
		progressBar.setVisibility(View.GONE);
	}
	
	public final void showLoading() {
		imageView.setVisibility(View.GONE);
		imageView.setImageDrawable(null);
		progressBar.setVisibility(View.VISIBLE);
	}

	@Override
	public void onClick(View view) {
		// Clicks are ignored while touches are blocked, and code 18 runs only when _getEtat()
		// returns 0.
		if (champ.isBloqueTouchEvent()) {
			return;
		}
		if (champ._getEtat() == 0) {
			champ.appelPCode(18);
		}
	}

	private final void recycleImage() {
		Drawable drawable = imageView.getDrawable();
		// Only a BitmapDrawable holds a bitmap to recycle; a null or other drawable is left alone.
		if (drawable instanceof BitmapDrawable) {
			((BitmapDrawable) drawable).getBitmap().recycle();
		}
	}
}
