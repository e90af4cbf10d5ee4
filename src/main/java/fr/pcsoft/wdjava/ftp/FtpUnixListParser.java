/*
 * Turns UNIX "ls -l" listing lines into FtpEntry objects. One regex serves both accepts, which
 * tests a line, and parseEntry, which pulls out the type, permission bits, size, date parts and
 * name. lireDate builds the Date, guessing the year when the listing shows only a time.
 */
package fr.pcsoft.wdjava.ftp;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.Locale;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * Analyseur des listings au format UNIX (« ls -l ») :
 * <pre>drwxr-xr-x 2 user group 4096 Jan  5 12:30 nom</pre>
 * (l'année remplace l'heure pour les dates anciennes).
 */
class FtpUnixListParser implements FtpEntryParser
{
	/**
	 * Group 5 is the size, 6 to 8 the month, day and time-or-year, 9 the name; optional group 3
	 * lets the owner/group columns be one or two words.
	 */
	private static final Pattern LIGNE = Pattern.compile(
		"^([-dlbcps])([-rwxsStT]{9})\\S*\\s+\\d+\\s+(\\S+\\s+)?(\\S+)\\s+(\\d+)\\s+(\\w{3})\\s+(\\d{1,2})\\s+(\\d{1,2}:\\d{2}|\\d{4})\\s+(.+)$");

	/**
	 * @return vrai si la ligne est au format UNIX
	 */
	static boolean accepts(String ligne)
	{
		return ligne != null && LIGNE.matcher(ligne.trim()).matches();
	}

	@Override
	public FtpEntry parseEntry(String root, String entry)
	{
		if (entry == null)
		{
			return null;
		}
		Matcher m = LIGNE.matcher(entry.trim());
		if (!m.matches())
		{
			return null;
		}
		FtpEntry f = new FtpEntry(root);
		f.setDirectory(m.group(1).equals("d"));
		// lecture seule : personne ne peut écrire
		String droits = m.group(2);
		// Positions 1, 4 and 7 hold the owner, group and others write bits: "r--r--r--" is
		// read-only, "rw-r--r--" is not.
		f.setReadOnly(droits.charAt(1) != 'w' && droits.charAt(4) != 'w' && droits.charAt(7) != 'w');
		f.setSize(m.group(5));
		f.setTimestamp(lireDate(m.group(6), m.group(7), m.group(8)));
		String nom = m.group(9);
		// lien symbolique : « nom -> cible »
		if (m.group(1).equals("l"))
		{
			// For "a -> b" the name becomes "a"; the index must be positive, so an empty name is
			// never kept.
			int fleche = nom.indexOf(" -> ");
			if (fleche > 0)
			{
				nom = nom.substring(0, fleche);
			}
		}
		f.setName(nom);
		return f;
	}

	private static Date lireDate(String mois, String jour, String heureOuAnnee)
	{
		try
		{
			if (heureOuAnnee.indexOf(':') > 0)
			{
				Calendar maintenant = Calendar.getInstance();
				int annee = maintenant.get(Calendar.YEAR);
				SimpleDateFormat f = new SimpleDateFormat("yyyy MMM d HH:mm", Locale.US);
				Date d = f.parse(annee + " " + mois + " " + jour + " " + heureOuAnnee);
				// une date « future » est de l'année précédente
				if (d.getTime() > maintenant.getTimeInMillis() + 24L * 3600 * 1000)
				{
					// Times carry no year, so the current year is assumed; read in January, "Dec
					// 30 10:00" lands over a day ahead, so last year's December is used.
					d = f.parse((annee - 1) + " " + mois + " " + jour + " " + heureOuAnnee);
				}
				return d;
			}
			return new SimpleDateFormat("yyyy MMM d", Locale.US).parse(heureOuAnnee + " " + mois + " " + jour);
		}
		catch (ParseException e)
		{
			// An unknown month name leaves the timestamp null, so the entry's date getters return
			// "".
			return null;
		}
	}

	@Override
	public boolean usesAbsolutePaths()
	{
		return false;
	}

	@Override
	public boolean isDefinitive()
	{
		return true;
	}

	@Override
	public void release()
	{
	}
}
