package fr.pcsoft.wdjava.agenda;

/**
 * Adresses de messagerie sous la forme "Nom &lt;adresse&gt;" ou "adresse" : le nom est le nom de la paire, l'adresse
 * sa valeur.
 */
final class MailboxCodec implements ValueCodec<NameValuePair>
{
	@Override
	public NameValuePair parse(String text)
	{
		String texte = text.trim();
		int debut = texte.lastIndexOf('<');
		int fin = texte.lastIndexOf('>');
		if (debut >= 0 && fin > debut)
		{
			String nom = texte.substring(0, debut).trim();
			if (nom.length() >= 2 && nom.charAt(0) == '"' && nom.charAt(nom.length() - 1) == '"')
			{
				nom = nom.substring(1, nom.length() - 1);
			}
			return new NameValuePair(nom.length() > 0 ? nom : null, texte.substring(debut + 1, fin).trim());
		}
		return new NameValuePair(null, texte);
	}

	@Override
	public String format(NameValuePair value)
	{
		if (value == null)
		{
			return "";
		}
		String adresse = value.getValue() != null ? value.getValue() : "";
		if (value.getName() == null || value.getName().length() == 0)
		{
			return adresse;
		}
		return value.getName() + " <" + adresse + ">";
	}
}
