/*
 * Displays web content in a WDWebView and treats each assigned value either as HTML source, loaded
 * as data, or as a URL. Values that are not valid URLs get a fixed prefix. JavaScript and
 * script-opened windows are off at construction; security, zoom and night mode are then set
 * through WebSettings. The last assigned value is kept in urlCourante and drives hasDocument and
 * the working directory. Reading the value or URL queries the web view and returns an empty string
 * off the main thread.
 */
package fr.pcsoft.wdjava.ui.champs.html;

import android.webkit.URLUtil;
import android.webkit.WebSettings;

import fr.pcsoft.wdjava.api.WDAPIHTML;
import fr.pcsoft.wdjava.core.EWDPropriete;
import fr.pcsoft.wdjava.core.ValueConverter;
import fr.pcsoft.wdjava.core.WDObjet;
import fr.pcsoft.wdjava.core.annotations.AndroidVersion;
import fr.pcsoft.wdjava.core.annotations.DependsOn;
import fr.pcsoft.wdjava.core.debug.AssertChecks;
import fr.pcsoft.wdjava.core.io.LocalizedMessages;
import fr.pcsoft.wdjava.core.types.WDBooleen;
import fr.pcsoft.wdjava.core.types.WDChaine;
import fr.pcsoft.wdjava.core.utils.DeviceUtils;
import fr.pcsoft.wdjava.core.utils.StringUtils;
import fr.pcsoft.wdjava.file.FileUtils;
import fr.pcsoft.wdjava.thread.UiThreadDispatcher;
import fr.pcsoft.wdjava.ui.activite.ActivityContext;
import fr.pcsoft.wdjava.ui.champs.fenetre.FenetreComponent;
import fr.pcsoft.wdjava.ui.champs.fenetre.WDFenetre;

import java.lang.reflect.Method;
import java.nio.charset.Charset;
import java.nio.charset.StandardCharsets;

@DependsOn(types = WDAPIHTML.class)
public class WDChampHTML extends WDAbstractChampHTML<WDWebView> {

	/**
	 * Stored so that getValeurInitiale can return it; setting it also loads it into the web view.
	 */
	private String initialValue = ""; // Valeur initiale du champ HTML
	// permet de stocker sous forme de tableau des textes constants
	private static final String htmlStrings[] = new String[] { 
		decode(toChars("")) 
		, decode(toChars("")) 
		, decode(toChars("")) 
		, decode(toChars("")) 
		, decode(toChars("")) 
		, decode(toChars("")) 
		, decode(toChars("")) 
		, decode(toChars("")) 
		, decode(toChars("")) 
		, decode(toChars("")) 
		, decode(toChars("")) };
	
	private void applyNightMode(boolean isActive) {
		// Le mode nuit ne fonctionne qu'à partir d'Android 10
		if (DeviceUtils.isSdkAtLeastVersion(AndroidVersion.ANDROID10)) {
			WebSettings settings = webView.getSettings();
			try {
				Method mMethod = settings.getClass().getMethod(htmlStrings[9], int.class);
				mMethod.invoke(settings, isActive ? WebSettings.FORCE_DARK_ON : WebSettings.FORCE_DARK_OFF);
			} catch (Exception e) {
				AssertChecks.fail(htmlStrings[10], e);
			}
		}
	}

	@Override
	public void setValeurInitiale(WDObjet pValeur) {
		setValeurInitiale(pValeur.getString());
	}

	@Override
	public void setValeurInitiale(String pValeur) {
		initialValue = pValeur;
		setValeur(pValeur);
	}

	@Override
	public WDObjet getValeurInitiale() {
		return new WDChaine(initialValue);
	}

	protected void setParamZoom(boolean detectionAuto) {
		setAvecZoom(detectionAuto);
	}
	
	@Override
	public void setValeur(String s) {
		// urlCourante is stored before the early return, so hasDocument reflects the value even
		// when nothing is loaded.
		urlCourante = s; 
		// Before the window exists, an empty value is not loaded at all; afterwards, null or empty
		// s is replaced by a default table entry.
		if(!isFenetreCree() && StringUtils.isNullOrEmpty(s))
			return ;
		if(s==null || s.equals("")) 
			s = htmlStrings[1];

		// on traite ici le cas où il peut s'agir d'une source html ou mieux
		// d'une url content
		String tmp = s.toLowerCase();
		// The value counts as source if its lower-cased form starts with either of two table
		// prefixes or if it contains a newline. The data handed to loadDataWithBaseURL is
		// urlCourante, with an empty base URL.
		if (tmp.startsWith(htmlStrings[3]) || tmp.startsWith(htmlStrings[2]) || s.indexOf('\n') >= 0) {
			// valeur sera une source html
			// On le passe à la WebView sous forme de data + la source
			webView.loadDataWithBaseURL("", urlCourante, htmlStrings[5], Charset.defaultCharset().name(), null);
		}
		else { 
			String urlAAppeler = urlCourante;
			
			// When the value is not a valid URL, a fixed prefix is prepended to s before loading.
			if (!URLUtil.isValidUrl(urlCourante)) { //si ce n'est pas une url complete
				urlAAppeler = htmlStrings[4] + s;
			}
			
			webView.loadUrl(urlAAppeler);
		}
	}

	@Override
	public void setValeur(WDObjet pValeur) {
		// Binary memo values are decoded as UTF-8 before the string overload runs.
		setValeur(pValeur.isMemoBinaire()
				? ValueConverter.decodeBytes(pValeur.getDonneeBinaire(), StandardCharsets.UTF_8.name()) : pValeur.getString());
	}

	protected void setParamSecurite(boolean pbSecuriteActive, boolean pbInteractif) {
		// Turning security on disables scripts; interaction is set independently.
		webView.setScriptsEnabled(!pbSecuriteActive);
		webView.setInteractive(pbInteractif);
	}

	@Override
	public void setFenetre(FenetreComponent pFenetre) {
		super.setFenetre(pFenetre);
    	((WDFenetre)pFenetre).setProgressBarVisible(true);
	}
	
	@Override
	public String getNomType() {
		return LocalizedMessages.formatMessage(htmlStrings[6]);
	}

	@Override
	public void setProp(EWDPropriete p, String valeurprop) {
    	switch (p) {
			case PROP_URL:
				setValeur(valeurprop);
				break;
			
			default:
				super.setProp(p, valeurprop);
				break;
		}
	}

	@Override
	public boolean hasDocument() {
		// A document exists whenever a non-empty value was last assigned, loaded or not.
		return ! StringUtils.isNullOrEmpty(urlCourante);
	}

	@Override
	public void release() {
		super.release();
		initialValue = null;
	}
	
	@Override
	public void setProp(EWDPropriete p, WDObjet valeurprop) {
		switch (p) {
			case PROP_URL:
				setProp(p, valeurprop.getString());
				break;
			
			default:
				super.setProp(p, valeurprop);
				break;
		}
	}

    public WDChampHTML() {
        super();
    	// désactiver le javascript et les popups
    	WebSettings settings = webView.getSettings();
    	// Scripts and automatic window opening start disabled, which is the state getSecuriteHTML
    	// reports as secure.
    	settings.setJavaScriptEnabled(false);
    	settings.setJavaScriptCanOpenWindowsAutomatically(false);
    }

	@Override
	public void setAvecZoom(boolean param) {
		WebSettings settings = webView.getSettings();
    	// Zoom support and the built-in controls are switched together.
    	if (settings != null) {
    		settings.setSupportZoom(param);
    		settings.setBuiltInZoomControls(param);
    	}
	}

	@Override
	WDWebView creerWebView() {
        return new WDWebView(ActivityContext.getCurrentActivity());
    }

    private String getCurrentUrl() {
        // Off the main thread this returns an empty string; one specific table URL also maps to
        // empty.
        if (!UiThreadDispatcher.isMainThread()) {
            return "";
        }
        String s = webView.getUrl();
        if (htmlStrings[8].equalsIgnoreCase(s)) {
            return "";
        }
        return s;
    }

	@Override
	public WDObjet getValeur() {
        // Returns an empty WDChaine off the main thread. For URLs starting with a table prefix, it
        // returns the page title instead of the URL.
        if (!UiThreadDispatcher.isMainThread()) {
            return new WDChaine();
        }
        String s = webView.getUrl();
        if (s != null && s.startsWith(htmlStrings[7])) {
        	return new WDChaine(webView.getTitle());
        }
		return new WDChaine(s);
	}

	@Override
    public WDBooleen getSecuriteHTML() {
        WebSettings ws = webView.getSettings();
    	// Reports secure only when both JavaScript and automatic window opening are off;
    	// setSecuriteHTML changes scripts only.
    	return new WDBooleen(!ws.getJavaScriptCanOpenWindowsAutomatically() && !ws.getJavaScriptEnabled());
    }
	
	@Override
    public void setSecuriteHTML(boolean pNewValue) {
    	webView.setScriptsEnabled(!pNewValue );
    }

	@Override
	protected String getWorkingDirectoryPath() {
		String path = "";
		String s;

		s = urlCourante;

		if (!StringUtils.isNullOrEmpty(s)) {
			// Only values starting with the first table prefix give a path; otherwise this returns
			// the empty string.
			if (s.startsWith(htmlStrings[0]))
			{
				int i;
				// Skips the run of '/' characters starting at index 5, then substring(i - 1) keeps
				// the last one, so the converted path starts with a single slash. For example,
				// three slashes at indexes 5 to 7 give i = 8 and a substring from index 7.
				for(i = 5;i<s.length() && s.charAt(i) == '/';i++);
				path = FileUtils.toFile(FileUtils.extractDirectory(FileUtils.convertPath(urlCourante.substring(i - 1), 3), null)).getPath();
			}
		}
		return path;
	}

	@Override
	public WDObjet getProp(EWDPropriete p) {
    	switch (p) {
			case PROP_URL:
				return new WDChaine(getCurrentUrl());

			default:
				return super.getProp(p);
		}
	}

	@Override
	public WDObjet getAvecZoom() {
		return new WDBooleen(webView.getSettings().supportZoom());
	}

	@Override
	public void terminerInitialisation() {
		super.terminerInitialisation();
		// Night mode is applied once initialization completes and again on every night-mode
		// change.
		applyNightMode(isNightMode());
	}

	@Override
	public void onNightModeChange() {
		super.onNightModeChange();
		applyNightMode(isNightMode());
	}

	/** Moteur algorithmique de décryption */
	private static String decode(char[] m) {
		for (int i = 0; m.length > i; i++) {
			m[i] = (char) (m[i] ^ ((i % 5 == 0) ? 0x71
					: ((i % 5 == 1) ? 0x50
							: ((i % 5 == 2) ? 0x7f : ((i % 5 == 3) ? 0xd : 0x71)))));
		}
		return new String(m).intern();
	}

	/** Découpe la chaine en tableau de char */
	private static char[] toChars(String k) {
		char[] m = k.toCharArray();
		// protection de la longueur
		if (m.length == 1) {
			m[0] = (char) (m[0] ^ 0x71);
		}
		return m;
	}

	@Override
	public void screenToSource(String pHtmlSource) {
		
	}	
}
