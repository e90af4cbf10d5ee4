package fr.pcsoft.wdjava.ui.masque;

import java.text.DecimalFormat;
import java.text.DecimalFormatSymbols;
import java.util.Locale;

/**
 * Masque d'affichage numérique défini par un modèle : les '9' (ou '0') sont les chiffres, un espace entre eux
 * groupe les milliers, ',' ou '.' sépare les décimales ; le texte avant le premier et après le dernier chiffre est
 * recopié (symbole monétaire, unité...).
 */
public class Mask extends DisplayMask
{
	private final Locale locale;
	private final boolean monetaire;
	private String prefixe = "";
	private String suffixe = "";
	private int decimales = 0;
	private boolean groupe = false;

	/**
	 * @param locale langue des séparateurs, null pour celle du système
	 * @param monetaire vrai pour un masque monétaire
	 */
	public Mask(Locale locale, boolean monetaire)
	{
		this.locale = locale != null ? locale : Locale.getDefault();
		this.monetaire = monetaire;
	}

	public final boolean isMonetaire()
	{
		return monetaire;
	}

	public final void setPattern(String modele)
	{
		int premier = -1;
		int dernier = -1;
		for (int i = 0; i < modele.length(); i++)
		{
			final char c = modele.charAt(i);
			if (c == '9' || c == '0')
			{
				if (premier < 0)
					premier = i;
				dernier = i;
			}
		}
		if (premier < 0)
		{
			prefixe = modele;
			suffixe = "";
			decimales = 0;
			groupe = false;
			return;
		}
		prefixe = modele.substring(0, premier);
		suffixe = modele.substring(dernier + 1);
		final String chiffres = modele.substring(premier, dernier + 1);
		final int separateur = Math.max(chiffres.lastIndexOf(','), chiffres.lastIndexOf('.'));
		decimales = 0;
		if (separateur >= 0)
		{
			for (int i = separateur + 1; i < chiffres.length(); i++)
			{
				final char c = chiffres.charAt(i);
				if (c == '9' || c == '0')
					decimales++;
			}
		}
		groupe = chiffres.indexOf(' ') >= 0;
	}

	@Override
	public boolean hasDecimals()
	{
		return decimales > 0;
	}

	@Override
	public String format(String valeur)
	{
		final double nombre;
		try
		{
			nombre = Double.parseDouble(valeur.trim().replace(',', '.'));
		}
		catch (NumberFormatException e)
		{
			return valeur;
		}
		final StringBuilder modele = new StringBuilder(groupe ? "#,##0" : "0");
		if (decimales > 0)
		{
			modele.append('.');
			for (int i = 0; i < decimales; i++)
				modele.append('0');
		}
		final DecimalFormat format = new DecimalFormat(modele.toString(), DecimalFormatSymbols.getInstance(locale));
		return prefixe + format.format(nombre) + suffixe;
	}
}
