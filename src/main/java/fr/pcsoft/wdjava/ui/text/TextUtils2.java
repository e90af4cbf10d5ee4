package fr.pcsoft.wdjava.ui.text;

import android.os.Build;
import android.text.Html;
import android.widget.TextView;

/**
 * Affichage des textes formatés dans les vues.
 */
public class TextUtils2
{
	/**
	 * Convertit un texte balisé en texte mis en forme.
	 */
	public static CharSequence fromMarkup(CharSequence texte)
	{
		if (texte==null)
			return null;
		// les retours à la ligne du texte sont conservés
		final String html=texte.toString().replace("\r\n","\n").replace("\n","<br>");
		if (Build.VERSION.SDK_INT>=Build.VERSION_CODES.N)
			return Html.fromHtml(html,Html.FROM_HTML_MODE_LEGACY);
		return Html.fromHtml(html);
	}

	public static CharSequence toFormattedText(String texte)
	{
		return fromMarkup(texte);
	}

	public static CharSequence format(String texte)
	{
		return fromMarkup(texte);
	}

	/**
	 * Affiche un texte formaté dans la vue.
	 */
	public static void applyFormattedText(TextView vue,String texte)
	{
		vue.setText(fromMarkup(texte));
	}

	/**
	 * Affiche le texte dans la vue, mis en forme s'il contient des balises.
	 */
	public static void setText(TextView vue,CharSequence texte)
	{
		if (texte!=null && MarkupDetector.containsMarkup(texte))
			vue.setText(fromMarkup(texte));
		else
			vue.setText(texte);
	}
}
