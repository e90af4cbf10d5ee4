package fr.pcsoft.wdjava.file;

import java.io.IOException;
import java.io.InputStream;
import java.io.PushbackInputStream;

/**
 * Décorateur d'un flux d'entrée fournissant la BOM (Byte Order Mark) détectée et la possibilité de sauter l'en-tête.
 * 
 * Implémente InputStream avec une conformité sur les exceptions: toutes les méthodes de lecture et d'ouverture peuvent
 * lever IOException. skipBom() retourne <code>this</code> pour permettre l'enchaînement.
 */
public class BomInputStream
	extends InputStream
{
	private final TextEncoding bom;
	/** Indique si la BOM a déjà été ignorée sur le flux. */
	private boolean bomSkipped = false;
	private final PushbackInputStream stream;

	/**
	 * Constructeur basé sur un flux d'entrée, la BOM est détectée automatiquement.
	 * 
	 * @param in Le flux d'entrée à décorer et à sonder pour la BOM.
	 * @throws NullPointerException Si le flux <code>in</code> est <code>null</code>.
	 * @throws IOException En cas d'erreur de lecture lors de la détection de la BOM.
	 */
	public BomInputStream(InputStream in) throws NullPointerException, IOException
	{
		stream = new PushbackInputStream(in, TextEncoding.getMaxLength());
		byte [] buf = new byte[TextEncoding.getMaxLength()];
		
		int readLength = stream.read(buf);
		if (readLength==4 && TextEncoding.UTF32.matchesPrefix(buf))
		{
			bom = TextEncoding.UTF32;
		}
		else if (readLength==4 && TextEncoding.UTF16LE.matchesPrefix(buf))
		{
			bom = TextEncoding.UTF16LE;
		}
		else if ((readLength==3 || readLength==4) && TextEncoding.ANSI.matchesPrefix(buf))
		{
			bom = TextEncoding.ANSI;
		}
		else if (readLength>=2 && readLength<=4 && TextEncoding.UTF8.matchesPrefix(buf))
		{
			bom = TextEncoding.UTF8;
		}
		else if (readLength>=2 && readLength<=4 && TextEncoding.UTF16BE.matchesPrefix(buf))
		{
			bom = TextEncoding.UTF16BE;
		}
		else
		{
			bom = null;
		}
		
		if (readLength > 0)
		{
			stream.unread(buf, 0, readLength);	
		}
	}

	/**
	 * {@inheritDoc}
	 * 
	 * @throws IOException En cas d'erreur de fermeture.
	 */
	@Override
	public void close() throws IOException
	{
			stream.close();
	}

	/**
	 * {@inheritDoc}
	 */
	@Override
	public synchronized void mark(int readlimit)
	{
		stream.mark(readlimit);
	}

	/**
	 * {@inheritDoc}
	 * 
	 * @throws NullPointerException Si <code>b</code> est <code>null</code>.
	 * @throws IOException En cas d'erreur d'entrée/sortie lors de la lecture.
	 */
	@Override
	public int read(byte[] b) throws IOException, NullPointerException
	{
		return stream.read(b, 0, b.length);
	}

	/**
	 * {@inheritDoc}
	 * 
	 * @throws IOException En cas d'erreur lors du repositionnement.
	 */
	@Override
	public synchronized void reset() throws IOException
	{
		stream.reset();
	}

	/**
	 * {@inheritDoc}
	 * 
	 * @throws IOException En cas d'erreur d'entrée/sortie lors de la lecture.
	 */
	@Override
	public int read() throws IOException
	{
		return stream.read();
	}

	/**
	 * {@inheritDoc}
	 * 
	 * @throws IOException En cas d'erreur d'entrée/sortie lors de la lecture.
	 * @throws NullPointerException Si <code>d</code> est <code>null</code>.
	 */
	@Override
	public int read(byte[] d, int off, int len) throws IOException, NullPointerException
	{
		return stream.read(d, off, len);
	}

	/**
	 * Ignore la BOM si elle a été détectée
	 * 
	 * @throws IOException En cas d'erreur de saut.
	 * 
	 * @return : l'instance this
	 */
	public final BomInputStream skipBom() throws IOException
	{
			if (!bomSkipped && bom!=null)
			{
				stream.skip(bom.copyBytes().length);
				bomSkipped = true;
			}

			return this;
		}
		
	/**
	 * {@inheritDoc}
	 * 
	 * @throws IOException En cas d'erreur lors du saut.
	 */
	@Override
	public long skip(long n) throws IOException
	{
		return stream.skip(n);
	}

	/**
	 * Renvoi la bom associée au flux d'entrée.
	 * 
	 * @return : la bom associée au flux d'entrée.
	 */
	public final TextEncoding getBom()
	{
		return bom;
	}

	/**
	 * {@inheritDoc}
	 * 
	 * @throws IOException En cas d'erreur d'entrée/sortie.
	 */
	@Override
	public int available() throws IOException
	{
		return stream.available();
	}
	
	/**
	 * {@inheritDoc}
	 */
	@Override
	public boolean markSupported()
	{
		return stream.markSupported();
	}
}
