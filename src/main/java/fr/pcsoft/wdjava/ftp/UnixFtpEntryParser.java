package fr.pcsoft.wdjava.ftp;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Locale;

/**
 * Analyseur d'entrées de listing FTP.
 */
public class UnixFtpEntryParser
	implements FtpEntryParser
{
	/**
	 * Le format de date des entrées.
	 */
	private SimpleDateFormat dateFormat = new SimpleDateFormat(patterns[0], Locale.US);
	
	/**
	 * Valeur du champ indiquant un répertoire.
	 */
	private final static String DIR_TYPE = decipher(toChars(""));
	
	/**
	 * Le nombre minimal de champs pour une entrée.
	 */
	private final static int MIN_FIELD_COUNT = 4;

	/**
	 * Motifs utilisés pour l'analyse des entrées.
	 */
	private final static String[] patterns =
		new String[]
	{
		decipher(toChars("")),
		decipher(toChars(""))
	};

	/**
	 * {@inheritDoc}
	 * Parse une entrée FTP et crée un objet de description.
	 * 
	 * @param root  Le répertoire parent de cette entrée. Si <code>null</code>, le nom est extrait
	 *				de l'entrée.
	 * @param entry La ligne de listing à analyser.
	 *
	 * @see fr.pcsoft.wdjava.ftp.FtpEntryParser#parseEntry(java.lang.String, java.lang.String)
	 */
	@Override
	public FtpEntry parseEntry(String root, String entry)
	{
		FtpEntry f = new FtpEntry(root);
		String[] cols = null;

		// ce programme de découpe fournit plusieurs groupes
		cols = entry.split(patterns[1]);

		if (cols.length < MIN_FIELD_COUNT)
		{
			return null;
		}

		// évalue la date de la dernière modification
		try
		{
			f.setTimestamp(dateFormat.parse(cols[0] + " " + cols[1]));
		}
		catch (ParseException ex)
		{
		}

		// détermine le type en fonction de l'index [2]
		if (cols[2].equalsIgnoreCase(DIR_TYPE))
		{
			f.setDirectory(true);
		}
		else
		{
			f.setSize(cols[2]);
		}

		// détermine le nom à partir de la ligne si aucun répertoire parent n'est fourni
		if (root != null)
		{
			return f;
		}
		else
		{
			int end = 0;
			boolean found = true;
			for (int i = 0; i < 3; i++)
			{
				end = entry.indexOf(cols[i], end);
				if (end < 0)
				{
					found = false;
					break;
				}
				end += cols[i].length();
			}
			
			f.setName(found?entry.substring(end).trim():"");
			return f;
		}
	}

	/**
	 * {@inheritDoc}
	 * 
	 * @see fr.pcsoft.wdjava.ftp.FtpEntryParser#usesAbsolutePaths()
	 */
	@Override
	public boolean usesAbsolutePaths()
	{
		return false;
	}

	/**
	 * {@inheritDoc}
	 * 
	 * @see fr.pcsoft.wdjava.ftp.FtpEntryParser#release()
	 */
	@Override
	public void release()
	{
		dateFormat = null;
	}

	private static String decipher(char [] data)
	{
		for(int i=0,ch='Y' ;data.length>i;i++,ch='Y')
		{
			switch(i%5)
			{
				case 0:
				ch = '^';
				break;
				
				case 1:
				ch = '6';
				break;
				
				case 2:
				ch = 29;
				break;

				case 3:
				ch = '9';
				break;
			}
			
			data[i] =(char)(data[i]^ch);
		}
		
		return new String(data).intern();
	}

	private static char [] toChars(String data)
	{
		char [] cache = data.toCharArray();
		if (cache.length==1)
		{
			cache[0] = (char)(cache[0] ^ 0x59);	
		}
		
		return cache;
	}
}
