/*
 * Builds an indeterminate Android ProgressBar as the field's only view when the field is
 * constructed. The style comes from getTypeJauge(): 1 gives the default circular spinner, and any
 * other value gives the horizontal bar style. The field's colour is applied through the
 * indeterminate tint, and transparency clears that tint. The field never takes focus, and it drops
 * its view on release.
 */
package fr.pcsoft.wdjava.ui.champs.jauge;

import android.content.Context;
import android.content.res.ColorStateList;
import android.view.View;
import android.widget.ProgressBar;

import fr.pcsoft.wdjava.ui.activite.ActivityContext;
import fr.pcsoft.wdjava.ui.champs.WDChamp;
import fr.pcsoft.wdjava.ui.color.ColorUtils2;

/**
 * Jauge infinie : indique une attente sans progression connue (barre ou cercle animé sans fin).
 */
public class WDJaugeInfinie extends WDChamp
{
	private ProgressBar jaugeView = null;

	public WDJaugeInfinie()
	{
		super();
		// creerVue runs inside the constructor, so a subclass override of getTypeJauge is called
		// before the subclass's own fields are set and must return a constant.
		jaugeView = creerVue(ActivityContext.getCurrentActivity());
	}

	/**
	 * Type de la jauge : 0 pour une barre horizontale, 1 pour un cercle.
	 */
	protected int getTypeJauge()
	{
		return 0;
	}

	private ProgressBar creerVue(Context ctx)
	{
		final ProgressBar vue = getTypeJauge() == 1
				? new ProgressBar(ctx)
				: new ProgressBar(ctx, null, android.R.attr.progressBarStyleHorizontal);
		vue.setIndeterminate(true);
		return vue;
	}

	@Override
	public View getCompPrincipal()
	{
		return jaugeView;
	}

	@Override
	protected void appliquerCouleur(int couleur)
	{
		jaugeView.setIndeterminateTintList(ColorStateList.valueOf(ColorUtils2.toDisplayColor(couleur)));
	}

	@Override
	protected void appliquerTransparent()
	{
		// A null tint list brings back the tint from the progress bar's style.
		jaugeView.setIndeterminateTintList(null);
	}

	@Override
	public boolean isChampFocusable()
	{
		return false;
	}

	@Override
	public void release()
	{
		super.release();
		// After this, the colour methods would act on a null view, so they must not be called
		// after release.
		jaugeView = null;
	}
}
