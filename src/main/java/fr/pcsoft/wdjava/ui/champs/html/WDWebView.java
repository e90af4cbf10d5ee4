package fr.pcsoft.wdjava.ui.champs.html;

import android.content.Context;
import android.graphics.Canvas;
import android.view.MotionEvent;
import android.webkit.ConsoleMessage;
import android.webkit.JavascriptInterface;
import android.webkit.WebChromeClient;
import android.webkit.WebResourceResponse;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import java.io.ByteArrayInputStream;

import fr.pcsoft.wdjava.core.CallbackSource;
import fr.pcsoft.wdjava.core.ResultListener;
import fr.pcsoft.wdjava.core.WDCallback;
import fr.pcsoft.wdjava.core.WDObjet;
import fr.pcsoft.wdjava.core.types.WDChaine;
import fr.pcsoft.wdjava.thread.UiThreadDispatcher;

/**
 * WebView des champs HTML : transmet les événements de navigation au champ ({@link WebEvent}), exécute les
 * scripts de la page et permet au javascript d'appeler des procédures WLangage.
 */
public class WDWebView extends WebView
{
	/**
	 * Nom sous lequel l'objet {@link JSInterface} est visible du javascript de la page.
	 */
	static final String JS_INTERFACE_NAME = "WDAndroid";

	WebEvent listener = null;
	private final JSInterface jsInterface;
	private String errorMessage = null;
	private boolean interactive = true;
	private int lastContentHeight = 0;

	public WDWebView(Context context)
	{
		super(context);
		setWebViewClient(new Client());
		setWebChromeClient(new ChromeClient());
		jsInterface = new JSInterface(this);
		addJavascriptInterface(jsInterface, JS_INTERFACE_NAME);
	}

	public void setListener(WebEvent listener)
	{
		setWebEvent(listener);
	}

	public void setWebEvent(WebEvent event)
	{
		this.listener = event;
	}

	/**
	 * Active ou non le javascript (et l'ouverture automatique de fenêtres par le javascript).
	 */
	public void setScriptsEnabled(boolean actif)
	{
		getSettings().setJavaScriptEnabled(actif);
		getSettings().setJavaScriptCanOpenWindowsAutomatically(actif);
	}

	/**
	 * Un contenu non interactif ne reçoit pas les touchers.
	 */
	public void setInteractive(boolean interactif)
	{
		this.interactive = interactif;
		setFocusable(interactif);
		setFocusableInTouchMode(interactif);
	}

	@Override
	public boolean onTouchEvent(MotionEvent event)
	{
		return interactive && super.onTouchEvent(event);
	}

	/**
	 * Message de la dernière erreur javascript survenue pendant l'exécution d'un script, null sinon.
	 */
	public String getErrorMessage()
	{
		return errorMessage;
	}

	/**
	 * Décode le texte d'une chaîne javascript renvoyée par un script (séquences d'échappement \", \\, \n, \\uXXXX...).
	 */
	public static String decodeResult(String valeur)
	{
		if (valeur == null || valeur.indexOf('\\') < 0)
		{
			return valeur;
		}
		try
		{
			return new JSONArray("[\"" + valeur + "\"]").getString(0);
		}
		catch (JSONException e)
		{
			return valeur;
		}
	}

	/**
	 * Appelle une fonction javascript de la page.
	 *
	 * @param fonction nom de la fonction.
	 * @param callback reçoit le résultat, peut être null.
	 * @param argument expression javascript passée telle quelle en premier argument ("" si aucune).
	 * @param params   paramètres chaînes de la fonction.
	 */
	protected void callFunction(String fonction, JsValueCallback callback, String argument, String... params)
	{
		final StringBuilder script = new StringBuilder(fonction).append('(');
		boolean premier = true;
		if (argument != null && argument.length() > 0)
		{
			script.append(argument);
			premier = false;
		}
		if (params != null)
		{
			for (String param : params)
			{
				if (!premier)
				{
					script.append(',');
				}
				script.append(JSONObject.quote(param != null ? param : ""));
				premier = false;
			}
		}
		script.append(");");
		executeScript(script.toString(), callback);
	}

	/**
	 * Appelle une fonction javascript sans paramètre dont on attend le résultat.
	 */
	protected void queryFunction(String fonction, JsValueCallback callback)
	{
		callFunction(fonction, callback, "");
	}

	/**
	 * Exécute un script dans la page (dans le thread UI).
	 */
	protected void executeScript(final String script, final JsValueCallback callback)
	{
		if (!UiThreadDispatcher.isMainThread())
		{
			UiThreadDispatcher.post(new Runnable()
			{
				@Override
				public void run()
				{
					executeScript(script, callback);
				}
			});
			return;
		}
		errorMessage = null;
		evaluateJavascript(script, callback);
	}

	public final void executerJavascript(String script, JsValueCallback callback)
	{
		executeScript(script, callback);
	}

	public final void executeJS(String script, final ResultListener<String> listener)
	{
		executeScript(script, listener == null ? null : new JsValueCallback()
		{
			@Override
			public void onReceiveValue(String valeur)
			{
				listener.onResult(valeur);
			}
		});
	}

	/**
	 * Exécute le code javascript donné ; si une procédure WLangage est donnée, elle est appelée avec le résultat.
	 */
	public final void executeJavaScript(String script, CallbackSource procedure)
	{
		final WDCallback callback = procedure != null ? WDCallback.forceAsync(procedure, -1, true) : null;
		executeScript(script, callback == null ? null : new JsValueCallback()
		{
			@Override
			public void onReceiveValue(String valeur)
			{
				String resultat = valeur;
				if (resultat != null && resultat.length() >= 2 && resultat.startsWith("\"") && resultat.endsWith("\""))
				{
					resultat = decodeResult(resultat.substring(1, resultat.length() - 1));
				}
				callback.execute(new WDObjet[] { new WDChaine(resultat) });
			}
		});
	}

	/**
	 * Fin du chargement d'une page.
	 */
	protected void onPageFinished(String url)
	{
		if (listener != null)
		{
			listener.onPageLoaded(this, url);
		}
	}

	@Override
	protected void onDraw(Canvas canvas)
	{
		super.onDraw(canvas);
		final int hauteur = getContentHeight();
		if (hauteur != lastContentHeight)
		{
			lastContentHeight = hauteur;
			if (listener != null)
			{
				listener.onContentHeightChanged(hauteur);
			}
		}
	}

	public void release()
	{
		listener = null;
		removeJavascriptInterface(JS_INTERFACE_NAME);
		stopLoading();
	}

	/**
	 * Objet appelable depuis le javascript de la page.
	 */
	static class JSInterface
	{
		final WDWebView owner;

		JSInterface(WDWebView owner)
		{
			this.owner = owner;
		}

		/**
		 * Appel d'une procédure WLangage : les paramètres sont donnés sous forme d'un tableau JSON de chaînes.
		 */
		@JavascriptInterface
		public void executeProcedureWL(String procedure, String paramsJSON)
		{
			String[] params = new String[0];
			if (paramsJSON != null && paramsJSON.length() > 0)
			{
				try
				{
					final JSONArray tab = new JSONArray(paramsJSON);
					params = new String[tab.length()];
					for (int i = 0; i < params.length; i++)
					{
						params[i] = tab.optString(i);
					}
				}
				catch (JSONException e)
				{
					params = new String[] { paramsJSON };
				}
			}
			UiThreadDispatcher.post(new JsProcedureCaller(this, procedure, params));
		}
	}

	private class Client extends WebViewClient
	{
		@Override
		public boolean shouldOverrideUrlLoading(WebView vue, String url)
		{
			if (listener == null)
			{
				return false;
			}
			return listener.onLinkClick(url) || !listener.onPageChanged(url);
		}

		@Override
		public WebResourceResponse shouldInterceptRequest(WebView vue, String url)
		{
			final WebEvent ecouteur = listener;
			if (ecouteur != null && !ecouteur.onRequestResourceLoading(WDWebView.this, url, 0))
			{
				// Ressource refusée : réponse vide
				return new WebResourceResponse("text/plain", "UTF-8", new ByteArrayInputStream(new byte[0]));
			}
			return null;
		}

		@Override
		public void onPageFinished(WebView vue, String url)
		{
			WDWebView.this.onPageFinished(url);
		}
	}

	private class ChromeClient extends WebChromeClient
	{
		@Override
		public boolean onConsoleMessage(ConsoleMessage message)
		{
			if (message.messageLevel() == ConsoleMessage.MessageLevel.ERROR)
			{
				errorMessage = message.message();
			}
			return super.onConsoleMessage(message);
		}
	}
}
