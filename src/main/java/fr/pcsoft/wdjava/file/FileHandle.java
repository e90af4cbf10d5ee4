package fr.pcsoft.wdjava.file;

import java.io.File;
import java.io.IOException;
import java.io.RandomAccessFile;

/**
 * Représente un handle de fichier ouvert.
 * Encapsule le fichier, son chemin, et un indicateur de suppression différée à la fermeture.
 * 
 * @see java.io.File
 * @see java.io.RandomAccessFile
 */
public class FileHandle
{	
	private static final String ACCESS_MODE = decipher(toChars(""));
	private String 	path 	= "";
	private RandomAccessFile file	= null;
	private Integer handleId 		= null;
	private boolean deleteOnClose 	= false;
	private String encodingName 	= null;
	
	/**
	 * Construit un handle de fichier.
	 * 
	 * @param file Le fichier source.
	 * @param handleId Identifiant unique du handle.
	 * @param fileAccess Mode d'ouverture du fichier.
	 * @throws IOException En cas d'erreur d'ouverture ou de détection d'encodage.
	 */
	public FileHandle(File file, Integer handleId,int fileAccess)
		throws IOException
	{
		super();
		this.path = file.getAbsolutePath();
		this.handleId = handleId;

		if (fileAccess == 0)
		{
			this.file = new RandomAccessFile(file, "");
		}
		else
		{
			this.file = new RandomAccessFile(file, ACCESS_MODE);
		}
		
		TextEncoding encoding = FileUtils.detectEncoding(file);
		
		if (encoding != null)
		{
			encodingName = encoding.getLabel();
		}
	}
	
	/**
	 * Retourne le flux random access associé au fichier.
	 * 
	 * @return le fichier ouvert.
	 */
	public final RandomAccessFile getFile()
	{
		return file;
	}
	
	/**
	 * Retourne le nom de l'encodage associé au fichier.
	 * 
	 * @return le code de l'encodage, ou null.
	 */
	public final String getEncodingName()
	{
		return encodingName;
	}
	/**
	 * Libère les ressources internes du handle.
	 */
	public void release()
	{
		path 	 		= null;
		handleId 		= null;
		file 			= null;
		encodingName 	= null;
	}

	/**
	 * Active ou non la suppression différée du fichier à la fermeture.
	 * 
	 * @param deleteOnClose Si true, le fichier sera supprimé lors de la fermeture.
	 */
	public final void setDeleteOnClose(boolean deleteOnClose)
	{
		this.deleteOnClose = deleteOnClose;
	}
	
	
	/**
	 * Ferme le handle et libère les ressources.
	 * 
	 * @throws IOException En cas d'erreur de fermeture ou de suppression.
	 */
	public final void close() throws IOException
	{
		try
		{
			RandomAccessFile f = getFile();
			if (f!=null)
			{
				f.close();
			}
		} finally{
			if (deleteOnClose)
			{
				new File(path).delete();
			}
			
			release();
		}
	}
	
	/**
	 * Retourne l'identifiant du handle.
	 * 
	 * @return identifiant du handle.
	 */
	public final Integer getHandleId()
	{
		return handleId;
	}

	/**
	 * {@inheritDoc}
	 */
	@Override
	public String toString()
	{
		return path;
	}

	 
	/**
	 * Retourne le chemin absolu du fichier.
	 * 
	 * @return chemin absolu.
	 */
	public final String getPath()
	{
		return path;
	}

	private static String decipher(char [] data)
	{
		for(int i=0;data.length>i;i++)
		{
			data[i] = (char)(data[i]^((char)(new char [] {45, 95, 9, 5, 78})[i%5]));
		}
		return new String(data).intern();
	}

	private static char [] toChars(String data)
	{
		char [] cache = data.toCharArray();
		if (cache.length==1)
		{
			cache[0] = (char)(cache[0] ^ 0x4e);	
		}
		
		return cache;
	}
}
