package fr.pcsoft.wdjava.ftp;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

/**
 * Fichier ou répertoire d'un serveur FTP, tel que décrit par une ligne de listing.
 * Les dates sont au format WLangage (AAAAMMJJ, HHMMSS, AAAAMMJJHHMMSS).
 */
class FtpEntry
{
	private final String root;
	private String name = "";
	private String path = null;
	private Date timestamp = null;
	private boolean directory = false;
	private boolean readOnly = false;
	private long size = 0;

	FtpEntry(String root)
	{
		this.root = root;
	}

	final String getName()
	{
		return name;
	}

	final void setName(String name)
	{
		this.name = name != null ? name : "";
	}

	/**
	 * @return le chemin de l'entrée : celui donné, sinon le nom sous le répertoire parent.
	 */
	final String getPath()
	{
		if (path != null)
		{
			return path;
		}
		if (root == null || root.length() == 0)
		{
			return name;
		}
		return root.endsWith("/") ? root + name : root + "/" + name;
	}

	final void setPath(String path)
	{
		this.path = path;
	}

	final void setTimestamp(Date timestamp)
	{
		this.timestamp = timestamp;
	}

	final boolean isDirectory()
	{
		return directory;
	}

	final void setDirectory(boolean directory)
	{
		this.directory = directory;
	}

	final boolean isReadOnly()
	{
		return readOnly;
	}

	final void setReadOnly(boolean readOnly)
	{
		this.readOnly = readOnly;
	}

	final long getSize()
	{
		return size;
	}

	final void setSize(long size)
	{
		this.size = size;
	}

	/**
	 * Taille lue dans le listing (les séparateurs de milliers sont ignorés).
	 */
	final void setSize(String size)
	{
		try
		{
			this.size = Long.parseLong(size.replaceAll("[^0-9]", ""));
		}
		catch (NumberFormatException e)
		{
			this.size = 0;
		}
	}

	/**
	 * @return les attributs : D pour un répertoire, R pour une entrée en lecture seule.
	 */
	final String getAttributes()
	{
		return (directory ? "D" : "") + (readOnly ? "R" : "");
	}

	private String format(String motif)
	{
		return timestamp != null ? new SimpleDateFormat(motif, Locale.US).format(timestamp) : "";
	}

	final String getDate()
	{
		return format("yyyyMMdd");
	}

	final String getTime()
	{
		return format("HHmmss");
	}

	final String getDateTime()
	{
		return format("yyyyMMddHHmmss");
	}
}
