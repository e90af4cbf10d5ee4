package fr.pcsoft.wdjava.core.serialization.xml;

import java.io.IOException;
import java.io.StringWriter;
import java.io.Writer;

/**
 * Sérialisation XML : le texte est écrit tel quel ; {@link #getIndent()} donne l'indentation du niveau courant.
 */
public class XmlSerializer
{
	private final Writer out;
	private int level = 0;

	public XmlSerializer()
	{
		this(new StringWriter());
	}

	public XmlSerializer(Writer out)
	{
		this.out = out;
	}

	public void write(String text) throws IOException
	{
		out.write(text);
	}

	public void incrementLevel()
	{
		level++;
	}

	public void decrementLevel()
	{
		if (level > 0)
		{
			level--;
		}
	}

	/** Indentation (une tabulation par niveau) du niveau courant. */
	public String getIndent()
	{
		final StringBuilder sb = new StringBuilder(level);
		for (int i = 0; i < level; i++)
		{
			sb.append('\t');
		}
		return sb.toString();
	}

	/** @see #getIndent() */
	public String getIndentation()
	{
		return getIndent();
	}

	/** Texte écrit (écriture par défaut dans une chaîne). */
	@Override
	public String toString()
	{
		return out.toString();
	}
}
