/*
 * Runs as the application's launcher activity, whose onCreate decides among three paths: forward
 * the incoming intent, reopen a window in an already launched runtime, or start the runtime. When
 * the runtime starts and its startup code has not yet run, it builds a splash view from an
 * IWDSplashScreen descriptor loaded by reflection, registers a LanceurUiListener and runs a
 * StartupTask. Otherwise it shows an empty view and posts an AppLaunchRunnable. State is read from
 * the ApplicationRuntime singleton. The splash bitmap and listener are released in onDestroy, and
 * activity and permission results are handed to the runtime.
 */
package fr.pcsoft.wdjava.core.application;

import android.app.Activity;
import android.app.PendingIntent;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.PixelFormat;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.GradientDrawable;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Handler;
import android.util.TypedValue;
import android.view.Display;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewGroup.LayoutParams;
import android.view.Window;
import android.view.WindowManager;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.core.app.ActivityCompat;

import fr.pcsoft.wdjava.compat.PlatformCompat;
import fr.pcsoft.wdjava.core.WDObjet;
import fr.pcsoft.wdjava.core.annotations.AndroidVersion;
import fr.pcsoft.wdjava.core.context.WDAppelContexte;
import fr.pcsoft.wdjava.core.debug.AssertChecks;
import fr.pcsoft.wdjava.core.debug.WDDbg;
import fr.pcsoft.wdjava.core.utils.DeviceUtils;
import fr.pcsoft.wdjava.core.utils.StringUtils;
import fr.pcsoft.wdjava.ui.activite.ActivityContext;
import fr.pcsoft.wdjava.ui.champs.fenetre.FenetreComponent;
import fr.pcsoft.wdjava.ui.champs.fenetre.ModeOuverture;
import fr.pcsoft.wdjava.ui.color.ColorUtils2;
import fr.pcsoft.wdjava.ui.style.degrade.IWDDegrade;

/**
 * Implements OnRequestPermissionsResultCallback so permission answers delivered to the launcher
 * reach the runtime.
 */
public abstract class WDAbstractLanceur extends Activity implements ActivityCompat.OnRequestPermissionsResultCallback
{
	/**
	 * Startup task started on the splash path; the back key cancels it while this field still
	 * holds it.
	 */
	private AsyncTask<?, ?, ?>				loadTask			= null;
	/**
	 * Drawable wrapping the decoded splash background bitmap, kept so onDestroy can recycle that
	 * bitmap.
	 */
	private Drawable						backgroundDrawable	= null;
	/**
	 * Non-null only when the splash path registered it with the runtime; onDestroy removes it on
	 * that condition.
	 */
	private LanceurCallbackAdapter			hostListener		= null;

	private static final String				orientationPrefKeyTablet;
	private static final String				splashScreenClassSuffix;
	/**
	 * Filled by the static initializer with 12 entries, read at indices 0 to 11 as extra keys,
	 * class names, log messages and placeholders.
	 */
	private static final String[]			strings;
	private static final String				orientationPrefKey;
	
	private static final int				DELAI_LONG = 2000;
	private static final int				DELAI_COURT = 1000;
	private static final int				ID_LOGO = 2;
	private static final int				ID_MESSAGE_CHARGEMENT = 3;
	/**
	 * View id of the title TextView; the logo and loading container are positioned ABOVE and BELOW
	 * this id.
	 */
	private static final int				ID_NOM_APPLICATION = 1;

	@Override
	protected void onCreate(Bundle poBundle)
	{

		// Must come before setContentView, which is only called further down in this method.
		requestWindowFeature(Window.FEATURE_NO_TITLE);

		ApplicationRuntime oRuntime = ApplicationRuntime.getInstance();

		Window oWindow = getWindow();
		oWindow.addFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
		
		super.onCreate(poBundle);

		// A crashed or terminating runtime makes the launcher close at once without touching the
		// intent.
		if(oRuntime.isCrashedOrTerminating())
		{
			finish();
			return;
		}

		Intent			oIntent = getIntent();
		Bundle			oBundle = oIntent != null ? oIntent.getExtras() : null;

		if(oBundle != null)
		{
			// the runtime keeps its own copy of the extras
			Bundle oCopieBundle;
			// Bundle.deepCopy exists from API 26 (Oreo); on older systems the Bundle copy
			// constructor gives only a shallow copy.
			if(DeviceUtils.isSdkAtLeastVersion(AndroidVersion.OREO))
			{
				oCopieBundle = oBundle.deepCopy();
			}
			else
			{
				oCopieBundle = new Bundle(oBundle);
			}
			oRuntime.setIntentExtras(oCopieBundle);
			// A true boolean extra under strings[5] triggers WDDbg.attach before any other launch
			// step.
			if(oBundle.getBoolean(strings[5], false))
			{
				WDDbg.attach();
			}

			// A parcelable under strings[3] makes the intent get re-sent as a broadcast to the
			// class named by strings[6], with the same action and extras. If the runtime is
			// launched and active, it is sent now and the launcher finishes. If the runtime is not
			// launched, it is queued as a pending broadcast. If the runtime is launched but not
			// active, it is neither sent nor queued and launching continues.
			if(oBundle.getParcelable(strings[3]) != null)
			{
				String sAction = oIntent.getAction();
				Class<?> oClasse = null;
				try
				{
					oClasse = Class.forName(strings[6]);
				}
				catch(ClassNotFoundException e)
				{
					// A missing target class ends the launcher instead of continuing without the
					// broadcast.
					AssertChecks.logError(strings[8], e);
					finish();
					return;
				}
				Intent oIntentBuvard = new Intent(this, oClasse);
				oIntentBuvard.setAction(sAction);
				oIntentBuvard.putExtras(oBundle);
				if(oRuntime.isLaunchedAndActive())
				{
					sendBroadcast(oIntentBuvard);
					finish();
					return;
				}
				else if(!oRuntime.isLaunched())
				{
					oRuntime.addPendingIntent(PendingIntent.getBroadcast(this, 0, oIntentBuvard, 0));
				}
			}

			// A window name in the extras is honoured only when the runtime already runs: that
			// window opens with objects restored from the bundle, and the launcher closes.
			String sFenetreALancer = oBundle.getString(strings[4]);

			if(oRuntime.isLaunched() && !StringUtils.isNullOrEmpty(sFenetreALancer))
			{
				openWindow(sFenetreALancer, ActivityContext.restoreObjects(oBundle));
				finish();
				return;
			}
		}

		// A relaunch of a running runtime with no window request reopens the main project's first
		// window only when the lock count is zero; the launcher finishes in both cases.
		if(oRuntime.isLaunched())
		{
			if(ApplicationRuntime.getInstance().getLockCount() == 0)
			{
				openWindow(oRuntime.getMainProject().getNomPremiereFenetre(), null);
			}
			finish();
			return;
		}

		// Empty view used as content when no splash is shown.
		LinearLayout oVueVide = new LinearLayout(WDAbstractLanceur.this);
		oWindow.setBackgroundDrawable(null);
		// Registers this activity as the current one before startRuntime, which runs next.
		ActivityContext.setActivity(this);

		boolean bSilencieux = false;
		if(oBundle != null)
		{
			// Silent start is requested by a boolean extra under strings[9] and defaults to false
			// when there are no extras.
			bSilencieux = oBundle.getBoolean(strings[9], false);
		}
		// If the runtime fails to start, the launcher finishes.
		if(!oRuntime.startRuntime(bSilencieux))
		{
			finish();
			return;
		}

		// True means startup code has already run, so the splash is skipped.
		boolean bCodeDemarrageExecute = oRuntime.checkStartupState();
		boolean bAfficheSplashScreen = !bCodeDemarrageExecute;

		IWDSplashScreen oDescripteurSplash = null;
		if(bAfficheSplashScreen)
		{
			try
			{
				// The descriptor class name is the concrete launcher's package name followed by
				// the suffix. Any failure to load or instantiate it is logged and leaves the
				// descriptor null, which leads to the empty-view branch.
				oDescripteurSplash = (IWDSplashScreen) Class.forName(getClass().getPackage().getName() + "" + splashScreenClassSuffix).newInstance();
			}
			catch(Exception e)
			{
				AssertChecks.logError(strings[2], e);
			}
		}

		if(!bCodeDemarrageExecute && oDescripteurSplash != null)
		{
			// The orientation extra uses a separate key on tablets. The default -1 leaves the
			// requested orientation untouched.
			int iSplashScreenOrientation = oRuntime.getExtraInt(DeviceUtils.isTablet() ? orientationPrefKeyTablet : orientationPrefKey, -1);

			if(iSplashScreenOrientation >= 0)
			{
				// the requested orientation is made to follow the sensor
				switch(iSplashScreenOrientation)
				{
				// Only the three listed constants change the orientation; any other non-negative
				// value is ignored. Example: a stored SCREEN_ORIENTATION_LANDSCAPE (0) passes the
				// >= 0 test and becomes SENSOR_LANDSCAPE, so either landscape side is allowed.
				case ActivityInfo.SCREEN_ORIENTATION_SENSOR:
					try
					{
						setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_SENSOR);
					}
					catch(IllegalStateException e)
					{
						AssertChecks.logError(strings[7], e);
					}
					break;

				case ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE:
					try
					{
						setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_SENSOR_LANDSCAPE);
					}
					catch(IllegalStateException e)
					{
						AssertChecks.logError(strings[7], e);
					}
					break;

				case ActivityInfo.SCREEN_ORIENTATION_PORTRAIT:
					try
					{
						setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_SENSOR_PORTRAIT);
					}
					catch(IllegalStateException e)
					{
						AssertChecks.logError(strings[7], e);
					}
					break;
				}
			}

			setContentView(createSplashView(this, oDescripteurSplash));
			// The listener lets the runtime reach this activity during startup; onDestroy removes
			// it.
			hostListener = new LanceurUiListener(this);
			oRuntime.addListener(hostListener);

			// StartupTask receives the launch extras and the runtime, and runs while the splash
			// view is shown.
			loadTask = new StartupTask(this, oBundle, oRuntime);
			loadTask.execute();
			loadTask = null;
		}
		else
		{
			setContentView(oVueVide);
			// A zero delay still defers AppLaunchRunnable to a later turn of the main message
			// loop, after onCreate has returned with the empty view set.
			new Handler().postDelayed(new AppLaunchRunnable(this, oBundle), 0);
		}
	}

	/**
	 * Classe du projet que le lanceur démarre.
	 */
	public abstract Class<? extends WDProjet> getClasseProjet();

	/**
	 * Builds a RelativeLayout with the optional title, logo, loading container and version text.
	 * When a background image decodes, it wraps that layout in a FrameLayout over the image.
	 * Returns the outermost view.
	 */
	private ViewGroup createSplashView(Activity poActivity, IWDSplashScreen poDescripteurSplash)
	{
		int iIdTexte;

		ViewGroup oVuePrincipale = new RelativeLayout(poActivity);
		// Keeps the RelativeLayout so it can be stacked over the background image after
		// oVuePrincipale is replaced by a FrameLayout.
		ViewGroup oVueRacine = oVuePrincipale;

		RelativeLayout.LayoutParams oParametresVue;
		RelativeLayout.LayoutParams oParametresVueConteneur;

		iIdTexte = poDescripteurSplash.getIdNomApplication();

		TextView oTextView = new TextView(poActivity);
		// The id is set even when the title stays hidden, because other views use it as their
		// anchor.
		oTextView.setId(ID_NOM_APPLICATION);
		if(iIdTexte > 0)
		{
			String sTitre = poActivity.getString(iIdTexte);
			// Any occurrence of the strings[10] placeholder in the title is replaced with the main
			// project's application name resource.
			int iPosCrochet = sTitre.indexOf(strings[10]);
			if(iPosCrochet >= 0)
			{
				sTitre = StringUtils.replace(sTitre, strings[10], poActivity.getString(ApplicationRuntime.getInstance().getMainProject().getIdNomApplication()));
			}

			oTextView.setText(sTitre);
			oTextView.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 30f);
			int iCouleur = ColorUtils2.toDisplayColor(poDescripteurSplash.getCouleurLibelle());
			oTextView.setTextColor(iCouleur);

			oTextView.setGravity(Gravity.CENTER);
		}
		else
		{
			// INVISIBLE keeps the centred anchor in the layout, so the logo and loading views
			// still sit around the screen centre.
			oTextView.setVisibility(View.INVISIBLE);
		}
		oParametresVue = new RelativeLayout.LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
		oParametresVue.addRule(RelativeLayout.CENTER_VERTICAL);
		oParametresVue.addRule(RelativeLayout.CENTER_HORIZONTAL);
		oVuePrincipale.addView(oTextView, oParametresVue);

		int iIdImage = poDescripteurSplash.getIdLogo();
		if(iIdImage > 0)
		{
			ImageView oImageView = new ImageView(poActivity);
			oImageView.setId(ID_LOGO);
			oImageView.setImageResource(iIdImage);
			oImageView.setScaleType(ImageView.ScaleType.CENTER_INSIDE);

			// With a title, the logo fills the space above it with 20 px margins. Without a title,
			// the logo wraps its content just above the invisible centred anchor.
			if(iIdTexte > 0)
			{
				oParametresVue = new RelativeLayout.LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT);
			}
			else
			{
				oParametresVue = new RelativeLayout.LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
			}
			try
			{
				oParametresVue.addRule(RelativeLayout.ABOVE, ID_NOM_APPLICATION);
				oParametresVue.addRule(RelativeLayout.CENTER_HORIZONTAL);

				if(iIdTexte > 0)
				{
					oParametresVue.bottomMargin = 20;
					oParametresVue.topMargin = 20;
				}
			}
			catch(IllegalStateException e)
			{
				throw e;
			}
			oVuePrincipale.addView(oImageView, oParametresVue);
		}

		boolean				bUtiliseVueConteneurLocale = false;
		LinearLayout 	oVueConteneur = new LinearLayout(poActivity);

		if(poDescripteurSplash.isAvecAnimationChargement())
		{
			bUtiliseVueConteneurLocale = true;
			// The progress bar style depends on the label colour: a dark label colour selects
			// progressBarStyleInverse, any other selects progressBarStyle.
			int	iStyleProgressDialog = ColorUtils2.isDark(ColorUtils2.toDisplayColor(poDescripteurSplash.getCouleurLibelle())) ? android.R.attr.progressBarStyleInverse
			: android.R.attr.progressBarStyle;

			ProgressBar oBarreProgression = new ProgressBar(poActivity, null, iStyleProgressDialog);
			oBarreProgression.setIndeterminate(true);
			
			LinearLayout.LayoutParams oParametresLigne = new LinearLayout.LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
			oVueConteneur.addView(oBarreProgression, oParametresLigne);
			
			// addView keeps this same params object, so the margin set after adding still applies
			// when the view is first laid out.
			oParametresLigne.bottomMargin = 20;
		}

		int iIdMessage = poDescripteurSplash.getIdMessageChargement();
		if(iIdMessage > 0)
		{
			bUtiliseVueConteneurLocale = true;

			TextView oTexteChargement = new TextView(poActivity);
			oTexteChargement.setId(ID_MESSAGE_CHARGEMENT);
			oTexteChargement.setText(iIdMessage);
			oTexteChargement.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 15f);
			int iCouleur = ColorUtils2.toDisplayColor(poDescripteurSplash.getCouleurLibelle());
			oTexteChargement.setTextColor(iCouleur);

			LinearLayout.LayoutParams oParametresLigne = new LinearLayout.LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
			oParametresLigne.topMargin = 20;

			oVueConteneur.addView(oTexteChargement, oParametresLigne);
		}

		// The container is added only when it holds a progress bar, a message, or both.
		if(bUtiliseVueConteneurLocale)
		{
			oVueConteneur.setOrientation(LinearLayout.VERTICAL);
			oVueConteneur.setGravity(Gravity.CENTER);

			oParametresVueConteneur = new RelativeLayout.LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT);
			// The container goes below the title anchor when a title or logo exists; otherwise it
			// is centred on screen.
			if(iIdTexte > 0 || iIdImage > 0)
			{
				try
				{
					oParametresVueConteneur.addRule(RelativeLayout.BELOW, ID_NOM_APPLICATION);
					oParametresVueConteneur.addRule(RelativeLayout.CENTER_HORIZONTAL);
				}
				catch(IllegalStateException e)
				{
					throw e;
				}
			}
			else
			{
				oParametresVueConteneur.addRule(RelativeLayout.CENTER_VERTICAL);
				oParametresVueConteneur.addRule(RelativeLayout.CENTER_HORIZONTAL);
			}
			oVuePrincipale.addView(oVueConteneur, oParametresVueConteneur);			
		}

		// iIdTexte is reused for the version text. Its strings[11] placeholder is replaced with
		// the project's version, and the text is pinned to the bottom edge.
		iIdTexte = poDescripteurSplash.getIdInfoVersion();
		if(iIdTexte > 0)
		{
			String sTexte = poActivity.getString(iIdTexte);
			int iPosCrochet = sTexte.indexOf(strings[11]);
			if(iPosCrochet >= 0)
			{
				sTexte = StringUtils.replace(sTexte, strings[11], ApplicationRuntime.getInstance().getMainProject().getVersionApplication());
			}

			TextView oTexteVersion = new TextView(poActivity);
			oTexteVersion.setText(sTexte);
			oTexteVersion.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 10f);
			int iCouleur = ColorUtils2.toDisplayColor(poDescripteurSplash.getCouleurLibelle());
			oTexteVersion.setTextColor(iCouleur);

			oParametresVue = new RelativeLayout.LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT);

			oParametresVue.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM);
			oParametresVue.leftMargin = 5;

			oVuePrincipale.addView(oTexteVersion, oParametresVue);
		}

		iIdImage = poDescripteurSplash.getIdImageFond();
		if(iIdImage > 0)
		{
			// Two-pass decode: the first pass reads only the dimensions, and the second decodes
			// pixels with the sample size derived from them.
			BitmapFactory.Options oOptions = new BitmapFactory.Options();
			try
			{
				oOptions.inJustDecodeBounds = true;
				oOptions.inScaled = false;

				Resources oRessources = poActivity.getResources();
				BitmapFactory.decodeResource(oRessources, iIdImage, oOptions);

				if(oOptions.outHeight > 0 && oOptions.outWidth > 0)
				{
					Display oEcran = poActivity.getWindowManager().getDefaultDisplay();
					int iLargeurEcran = oEcran.getWidth();
					int iHauteurEcran = oEcran.getHeight();

					// subsample images larger than the screen
					if(oOptions.outHeight > iHauteurEcran || oOptions.outWidth > iLargeurEcran)
					{
						// Example: an 1800x1000 (height x width) image on an 800x1200 screen gives
						// ratios 2.25 and 0.83, which round to 2 and 1, so the sample size is 2.
						float fRatioHauteur = (float) oOptions.outHeight / iHauteurEcran;
						float fRatioLargeur = (float) oOptions.outWidth / iLargeurEcran;
						oOptions.inSampleSize = Math.max(Math.round(fRatioHauteur), Math.round(fRatioLargeur));
					}

					oOptions.inJustDecodeBounds = false;

					Bitmap oBitmapFond = BitmapFactory.decodeResource(poActivity.getResources(), iIdImage, oOptions);
					if(oBitmapFond != null)
					{
						// Kept in the field so onDestroy can recycle the bitmap.
						backgroundDrawable = new BitmapDrawable(oRessources, oBitmapFond);

						// From here on the FrameLayout is the returned view, so the gradient or
						// colour below is applied to it, behind the image.
						oVuePrincipale = new FrameLayout(poActivity);
						ImageView oImageFond = new ImageView(poActivity);

						PlatformCompat.getInstance().setSoftwareLayer(oImageFond);

						oImageFond.setImageDrawable(backgroundDrawable);

						// A display mode of 8 selects CENTER_CROP, which fills the screen and cuts
						// the overflow; any other value fits the whole image with FIT_CENTER.
						if(poDescripteurSplash.getModeAffichageImageFond() == 8)
						{
							oImageFond.setScaleType(ImageView.ScaleType.CENTER_CROP);
						}
						else
						{
							oImageFond.setScaleType(ImageView.ScaleType.FIT_CENTER);
						}

						FrameLayout.LayoutParams oLayoutParams = new FrameLayout.LayoutParams(FrameLayout.LayoutParams.MATCH_PARENT, FrameLayout.LayoutParams.MATCH_PARENT);
						oVuePrincipale.addView(oImageFond, oLayoutParams);
						oVuePrincipale.addView(oVueRacine, oLayoutParams);
					}
				}
			}
			catch(IllegalStateException e)
			{
				throw e;
			}
		}

		IWDDegrade oDegrade = poDescripteurSplash.getFondDegrade();
		// A gradient takes precedence over a plain colour. The window switches to RGBA_8888 with
		// dithering so the gradient renders smoothly.
		if(oDegrade != null)
		{
			GradientDrawable oBackgroundDrawable = oDegrade.toGradientDrawable();
			oBackgroundDrawable.setDither(true);
			oVuePrincipale.setBackgroundDrawable(oBackgroundDrawable);
			Window oWindow = getWindow();
			oWindow.setFormat(PixelFormat.RGBA_8888);
			oWindow.addFlags(WindowManager.LayoutParams.FLAG_DITHER);
		}
		else
		{
			try
			{
				// A default colour sets no background, leaving the window background that onCreate
				// cleared to null.
				if(!ColorUtils2.isDefault(poDescripteurSplash.getCouleurFond()))
				{
					int iCouleurFond = ColorUtils2.toDisplayColor(poDescripteurSplash.getCouleurFond());
					oVuePrincipale.setBackgroundColor(iCouleurFond);
				}
			}
			catch(IllegalStateException e)
			{
				throw e;
			}
		}

		return oVuePrincipale;
	}

	/**
	 * Does nothing for a null or empty name. Otherwise it looks the window up through the current
	 * call context and asserts it was found. An open, displayed window is brought to the front;
	 * any other window is opened non-modally with the given parameters, which may be null.
	 */
	private final void openWindow(String psNomFenetre, WDObjet[] poParametres)
	{
		try
		{
			if(StringUtils.isNullOrEmpty(psNomFenetre))
			{
				return;
			}
		}
		catch(IllegalStateException e)
		{
			throw e;
		}

		FenetreComponent oFenetrePrincipale = WDAppelContexte.getContexte().getGestionnaireFenetres().getFenetre(psNomFenetre, false);
		try
		{
			AssertChecks.assertNotNull(oFenetrePrincipale, strings[0] + psNomFenetre
					+ strings[1]);
		}
		catch(IllegalStateException e)
		{
			throw e;
		}
		if(oFenetrePrincipale != null)
		{
			boolean bAffiche;
			try
			{
				bAffiche = oFenetrePrincipale.estOuverteEtAffichee();
			}
			catch(IllegalStateException e)
			{
				throw e;
			}
			if(bAffiche)
			{
				oFenetrePrincipale.afficherPremierPlan();
			}
			else
			{
				oFenetrePrincipale.ouvre(ModeOuverture.NON_MODALE, poParametres);
			}
		}
	}

	@Override
	protected void onDestroy()
	{
		super.onDestroy();

		// instanceof is false when no background image was decoded, so recycling happens only for
		// the splash bitmap.
		if(backgroundDrawable instanceof BitmapDrawable)
		{
			((BitmapDrawable) backgroundDrawable).getBitmap().recycle();
			backgroundDrawable = null;
		}
		try
		{
			// Only the splash path sets hostListener, so the other paths skip removal.
			if(hostListener != null)
			{
				ApplicationRuntime.getInstance().removeListener(hostListener);		
			}
		}
		catch(IllegalStateException e)
		{
			throw e;
		}
	}

	@Override
	public boolean onKeyDown(int piKeyCode, KeyEvent poEvent)
	{
		try
		{
			// Back cancels a held startup task with interruption allowed, then default key
			// handling proceeds.
			if(piKeyCode == KeyEvent.KEYCODE_BACK)
			{
				if(loadTask != null && !loadTask.isCancelled())
				{
					loadTask.cancel(true);
				}
			}
		}
		catch(IllegalStateException e)
		{
			throw e;
		}

		return super.onKeyDown(piKeyCode, poEvent);
	}

	@Override
	protected void onActivityResult(int piRequestCode, int piResultCode, Intent poIntent)
	{
		super.onActivityResult(piRequestCode, piResultCode, poIntent);
		// Forwards every activity result to the runtime, together with this activity, after the
		// default handling.
		ApplicationRuntime.getInstance().dispatchActivityResult(this, piRequestCode, piResultCode, poIntent);
	}

	@Override
	public void onRequestPermissionsResult(int piRequestCode, String[] psPermissions, int[] piGrantResults)
	{
		ApplicationRuntime.getInstance();
		// Permission results go through the static sendPermissionResult with this activity as
		// their source.
		ApplicationRuntime.sendPermissionResult(this, piRequestCode, psPermissions, piGrantResults);
	}
	
	static
	{
		// Runs once at class load, so every field is set before onCreate reads it.
		String[] strs = new String[12];
		orientationPrefKeyTablet = decode(toChars(""));
		splashScreenClassSuffix = decode(toChars(""));
		orientationPrefKey = decode(toChars(""));
		strs[0] = decode(toChars(""));
		strs[1] = decode(toChars(""));
		strs[2] = decode(toChars(""));
		strs[3] = decode(toChars(""));
		strs[4] = decode(toChars(""));
		strs[5] = decode(toChars(""));
		strs[6] = decode(toChars(""));
		strs[7] = decode(toChars(""));
		strs[8] = decode(toChars(""));
		strs[9] = decode(toChars(""));
		strs[10] = decode(toChars(""));
		strs[11] = decode(toChars(""));
		strings = strs;
	}

	// XOR with a key cycling over 5 positions
	private static String decode(char[] pcChars) {
		for (int i = 0; pcChars.length > i; ++i) {
			int iPosition = i % 5;
			// Key i % 5 is applied to index i, so positions 0 and 5 share a key. The array passed
			// in is overwritten in place.
			pcChars[i] = (char) (pcChars[i] ^ (iPosition == 0 ? 19 : iPosition == 1 ? 69 : iPosition == 2 ? 70 : iPosition == 3 ? 105 : 23));
		}
		// intern returns the canonical instance, so equal decoded values share one String object.
		return new String(pcChars).intern();
	}

	private static char[] toChars(String psTexte) {
		char[] cChars = psTexte.toCharArray();
		// Only a one-character input gets this extra XOR with 0x17 before decode runs; longer
		// inputs pass through unchanged.
		if (cChars.length == 1) {
			cChars[0] = (char) (cChars[0] ^ 0x17);
		}
		return cChars;
	}
}
