/*
 * Full-screen overlay for a repeated zone: a dimmed layout with a centred ViewPager of repetitions
 * and close, previous and next image buttons. A button click sets navigating before an animated
 * page change; while it is set, transformPage cross-fades pages in place and PageScroller, put
 * into the pager by reflection, uses its fixed duration, until the pager goes idle and clears the
 * flag. layoutContent sizes one repetition from its record's image within the room the pager
 * leaves. release unregisters the back listener and drops the pager and buttons, so it must come
 * after any other call.
 */
package fr.pcsoft.wdjava.ui.champs.repeatedzone;

import android.content.Context;
import android.graphics.Color;
import android.view.View;
import android.widget.ImageButton;
import android.widget.RelativeLayout;

import androidx.viewpager.widget.ViewPager;

import fr.pcsoft.wdjava.core.debug.AssertChecks;
import fr.pcsoft.wdjava.core.resource.ResourceLoader;
import fr.pcsoft.wdjava.ui.activite.ActivityListener2;
import fr.pcsoft.wdjava.ui.champs.ChampHost;
import fr.pcsoft.wdjava.ui.champs.fenetre.WDFenetre;
import fr.pcsoft.wdjava.ui.image.ImageData;
import fr.pcsoft.wdjava.ui.utils.ScreenUnits;

import java.lang.reflect.Field;

/**
 * Rassemble les éléments d'interface associés au plein écran d'une zone répétée :
 * la vue parent, le ViewPager, les contrôles (fermer/précédent/suivant), la navigation.
 */
public final class FullScreenZoneView extends RelativeLayout implements View.OnClickListener, ViewPager.PageTransformer, ViewPager.OnPageChangeListener {

	/**
	 * Built once through prepare and decrypt: index 0 names the image attribute read by
	 * layoutContent, 1 is the log message, 2, 4 and 5 the drawables of next, previous and close,
	 * and 3 the ViewPager field that receives the PageScroller.
	 */
	private static final String[] labels = {
		
		decrypt(prepare("")),
		decrypt(prepare("")),
		decrypt(prepare("")),
		decrypt(prepare("")),
		decrypt(prepare("")),
		decrypt(prepare(""))
		
	};
	
	
	/**
	 * Shared with PageScroller and transformPage; set only by the previous and next buttons and
	 * cleared when the pager returns to idle.
	 */
	boolean						navigating	 = false;
	WDZoneRepeteeEx		 zoneRepetee = null;
	private ViewPager		 pager		 = null;
	private ImageButton		closeButton		= null;
	private ImageButton		previousButton	= null;
	private ImageButton		nextButton		= null;
	private ActivityListener2 activityListener = null;
	
	public FullScreenZoneView(Context context, WDZoneRepeteeEx zone) {
		super(context);
		zoneRepetee = zone;
		// Alpha 200 of 255 dims the screen below, and being clickable the overlay consumes touches
		// outside its children.
		setBackgroundColor(Color.argb(200,0,0,0));
		setClickable(true);
		pager = new ViewPager(context);
		pager.setPageTransformer(true, this);
		pager.setOffscreenPageLimit(1);
		pager.addOnPageChangeListener(this);
		RelativeLayout.LayoutParams lp = new RelativeLayout.LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
		lp.addRule(RelativeLayout.CENTER_IN_PARENT);
		pager.setAdapter(new RepetitionPagerAdapter(this));
		addView(pager, lp);

		closeButton = new ImageButton(context);
		closeButton.setImageDrawable(ResourceLoader.getDrawable2(labels[5]));
		closeButton.setBackgroundDrawable(null);
		closeButton.setOnClickListener(this);
		lp = new RelativeLayout.LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
		lp.addRule(RelativeLayout.ALIGN_PARENT_TOP);
		lp.addRule(RelativeLayout.ALIGN_PARENT_RIGHT);
		addView(closeButton, lp);

		previousButton = new ImageButton(context);
		previousButton.setImageDrawable(ResourceLoader.getDrawable2(labels[4]));
		previousButton.setBackgroundDrawable(null);
		previousButton.setOnClickListener(this);
		lp = new RelativeLayout.LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
		lp.addRule(RelativeLayout.CENTER_VERTICAL);
		lp.addRule(RelativeLayout.ALIGN_PARENT_LEFT);
		addView(previousButton, lp);

		nextButton = new ImageButton(context);
		nextButton.setImageDrawable(ResourceLoader.getDrawable2(labels[2]));
		nextButton.setBackgroundDrawable(null);
		nextButton.setOnClickListener(this);
		lp = new RelativeLayout.LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
		lp.addRule(RelativeLayout.CENTER_VERTICAL);
		lp.addRule(RelativeLayout.ALIGN_PARENT_RIGHT);
		addView(nextButton, lp);

		// If the field swap fails the error is only logged and button navigation keeps the pager's
		// default scroll duration.
		try {
			Field scroller = ViewPager.class.getDeclaredField(labels[3]);
			scroller.setAccessible(true);
			scroller.set(pager, new PageScroller(this, pager.getContext()));
		} catch (Exception e1) {
			AssertChecks.logError(labels[1], e1);
		}

		// The back listener is registered only with a parent window; release removes it from that
		// same window.
		WDFenetre fenetreMere = (WDFenetre) zone.getFenetreMere();
		if (fenetreMere != null) {
			try {
				activityListener = new ActivityBackListener(this);
				fenetreMere.ajouterEcouteurActivite(activityListener);
			} catch (RuntimeException e) {
				throw e;
			}
		}

	}

    /**
     * Calcule les dimensions normales de la zone répétée et les dimensions maximum autorisées, puis envoie
     * les dimensions à appliquer à {@link ZoneSizeCallback#setSizes(int, int, int, int, int, int)}.
     *
     * @param sizeCallback reçoit les dimensions à appliquer à la zone répétée.
     * @param record l'objet {@link ItemRecord} associé à la vue
     */
	public final void layoutContent(ZoneSizeCallback sizeCallback, ItemRecord record) {
		int initialWidth							 = zoneRepetee.getRepetitionWidth();
		int initialHeight							 = zoneRepetee.getRepetitionHeight();
		int maxFullScreenWidth;
		int maxFullScreenHeight;

		double screenDiag = ScreenUnits.getScreenDiagonal();
		// Up to a diagonal of 7 the pager's whole size is allowed; beyond it the width leaves room
		// for the previous and next buttons and the height for twice the close button. Neither
		// maximum drops below the initial size.
		if (screenDiag <= 7d) {
			maxFullScreenWidth	= Math.max(initialWidth, pager.getWidth());
			maxFullScreenHeight = Math.max(initialHeight, pager.getHeight());
		}
		else {
			maxFullScreenWidth	= Math.max(initialWidth,
					pager.getWidth() - (previousButton.getWidth() + nextButton.getWidth()));
			maxFullScreenHeight = Math.max(initialHeight, pager.getHeight() - 2 * closeButton.getHeight());
		}

		int fullScreenWidth						 = initialWidth;
		int fullScreenHeight					 = initialHeight;

		ImageData image = (ImageData) record.getAttribute(labels[0]);
		if (image != null) {
			int imageWidth = image.getWidth(), imageHeight = image.getHeight();
			if (imageWidth > 0 && imageHeight > 0) {
				int preferredWidth	= zoneRepetee.computeColumnWidth(imageWidth);
				int preferredHeight = zoneRepetee.computeRowHeight(imageHeight);
				// Clamped between initial and maximum: initial 300x200, maximum 800x600 and
				// preferred 1000x400 give 800x400.
				fullScreenWidth		= Math.max(initialWidth, Math.min(maxFullScreenWidth, preferredWidth));
				fullScreenHeight	= Math.max(initialHeight, Math.min(maxFullScreenHeight, preferredHeight));

				if ((fullScreenWidth != preferredWidth) || (fullScreenHeight != preferredHeight)) {
					ChampHost principal = zoneRepetee.getChampPrincipal();
					if (principal != null) {
						// After clamping, the image gets the room the main field leaves: width
						// 800, repetition 300 and main field 250 give 750; an image of 1500x500
						// with 550 of height room gives min(0.5, 1.1) = 0.5, so the size is
						// recomputed for 750x250. A ratio of 1 or more keeps the clamped size.
						int maxWidth					  = fullScreenWidth - (zoneRepetee.getRepetitionWidth() - principal
								._getLargeurInitiale());
						int maxHeight					  = fullScreenHeight - (zoneRepetee.getRepetitionHeight() - principal
								._getHauteurInitiale());
						double ratios					  = Math.min(maxWidth / (double) imageWidth,
								maxHeight / (double) imageHeight);
						if (ratios < 1.0) {
							fullScreenWidth	 = zoneRepetee.computeColumnWidth((int) (imageWidth * ratios));
							fullScreenHeight = zoneRepetee.computeRowHeight((int) (imageHeight * ratios));
						}
					}
				}

			}
		}

		// Arguments go chosen, initial, then maximum size, width before height.
		sizeCallback.setSizes(fullScreenWidth, fullScreenHeight, initialWidth, initialHeight, maxFullScreenWidth, maxFullScreenHeight);
	}


	@Override
	public void transformPage(View page, float dst) {
		// Outside button navigation pages stay untransformed, so swipes slide normally.
		if (!navigating) {
			page.setTranslationX(0);
			page.setAlpha(1);
		}
		else if (dst <= -1 || dst >= 1) {
			page.setTranslationX(page.getWidth() * dst);
			page.setAlpha(0);
		}
		else if (dst == 0) {
			page.setTranslationX(page.getWidth() * dst);
			page.setAlpha(1);
		}
		else {
			// The translation cancels the pager's own slide so both pages overlap and cross-fade:
			// at dst 0.25 the page stays in place with alpha 0.75.
			page.setTranslationX(page.getWidth() * -dst);
			page.setAlpha(1 - Math.abs(dst));
		}
	}

	@Override
	public void onClick(View btn) {
		if (btn == closeButton) {
			zoneRepetee.exitFullScreenMode();
		} else if (btn == previousButton) {
			int index = pager.getCurrentItem();
			// Previous acts only above the first page and next only below the last one (count -
			// 1).
			if (index > 0) {
				navigating = true;
				pager.setCurrentItem(index - 1, true);
			}
		}
		if (btn == nextButton) {
			int index = pager.getCurrentItem();
			if (index < pager.getAdapter().getCount() - 1) {
				navigating = true;
				pager.setCurrentItem(index + 1, true);
			}
		}
	}

	/**
	 * Libère les ressources utilisées par la vue plein écran.
	 */
	public final void release() {
		// The listener is removed while zoneRepetee still leads to the parent window; the fields
		// are cleared afterwards.
		if (activityListener != null && zoneRepetee != null) {
			WDFenetre fenetreMere = (WDFenetre) zoneRepetee.getFenetreMere();
			if (fenetreMere != null) {
				fenetreMere.supprimerEcouteurActivite(activityListener);
			}
			activityListener = null;
		}
		zoneRepetee = null;
		closeButton	 = null;
		previousButton		   = null;
		nextButton			   = null;
		pager				   = null;
	}

	@Override
	protected void onLayout(boolean changed, int left, int top, int right, int bottom) {
		super.onLayout(changed, left, top, right, bottom);
		// A change of bounds makes the adapter refresh its pages for the new size.
		if (changed) {
			((RepetitionPagerAdapter) pager.getAdapter()).refreshViews();
		}
	}

	@Override
	public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
	}

	@Override
	public void onPageScrollStateChanged(int state) {
		if (state == ViewPager.SCROLL_STATE_IDLE) {
			// Idle ends a button navigation, so later swipes get the default transform and
			// duration.
			navigating = false;
		}
	}

	/**
	 * Affiche l'élément du pager d'index donné, sans animation.
	 * @param page l'indice de la page à afficher.
	 */
	public final void goToPage(int page) {
		pager.setCurrentItem(page, false);
	}

	@Override
	public void onPageSelected(int position) {
		// INVISIBLE rather than GONE keeps the buttons laid out, so the widths read by
		// layoutContent stay measured.
		previousButton.setVisibility(position == 0 ? View.INVISIBLE : View.VISIBLE);
		nextButton.setVisibility(
				position < pager.getAdapter().getCount() - 1 ? View.VISIBLE : View.INVISIBLE);
	}

    /**
     * Décode un tableau de caractères obscurci en une chaîne.
     * @param array le buffer obscurci
     * @return la chaîne déobscurcie
     */
    private static String decrypt(char[] array) {
        // XORs each character with one of five constants chosen by its index modulo 5 and interns
        // the string.
        for (int i = 0, len = array.length; len > i; i++) {
            array[i] ^= (i % 5 == 0 ? 1 : (i % 5 == 1 ? 104 : (i % 5 == 2 ? 110 : (i % 5 == 3 ? 42 : 60))));
        }
        return new String(array).intern();
    }

    /**
     * Prépare le tableau pour décodage si nécessaire.
     * @param str la chaîne à décoder
     * @return le buffer préparé pour déobscurcissement
     */
    private static char[] prepare(String str) {
        // A single-character input is XORed with 60 once more before decrypt.
        char[] array = str.toCharArray();
        if (array.length == 1) {
            array[0] ^= 60;
        }
        return array;
    }
}
