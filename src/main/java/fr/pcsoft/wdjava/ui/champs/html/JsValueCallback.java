package fr.pcsoft.wdjava.ui.champs.html;

import android.webkit.ValueCallback;

/**
 * Reçoit le résultat (texte JSON) d'un script exécuté dans une {@link WDWebView}.
 */
public interface JsValueCallback extends ValueCallback<String>
{
}
