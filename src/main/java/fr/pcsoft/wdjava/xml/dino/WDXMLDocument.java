package fr.pcsoft.wdjava.xml.dino;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;

import fr.pcsoft.wdjava.core.WDObjet;
import fr.pcsoft.wdjava.core.annotations.ClassAlias;
import fr.pcsoft.wdjava.core.exception.WDAPIException;
import fr.pcsoft.wdjava.core.exception.WDBaseException;
import fr.pcsoft.wdjava.jni.WDJNIException;
import fr.pcsoft.wdjava.jni.WDJNIHelper;

/**
 * Document XML (type xmlDocument) : l'objet vit dans la librairie native (module XML 4),
 * qui l'analyse à partir de son contenu.
 */
@ClassAlias(name = "xmlDocument")
public class WDXMLDocument extends WDXMLNoeud
{
	private static final int MODULE_XML = 4;
	/** Ouverture d'un document à partir de son contenu (octets). */
	private static final int FONCTION_OUVRE = 43;
	private static final int FONCTION_SAUVE = 44;
	private static final int FONCTION_VALIDE = 45;

	public WDXMLDocument()
	{
		super();
	}

	public WDXMLDocument(long id)
	{
		super(id);
	}

	/**
	 * Ouvre un document XML : source est le contenu XML, un buffer, ou le chemin du fichier.
	 * @return l'identifiant natif du document
	 */
	public static long openDocument(WDObjet source, int option) throws WDBaseException
	{
		byte[] contenu;
		String texte = source.getString();
		if (source.isMemoBinaire() || texte.trim().startsWith("<"))
		{
			contenu = source.getDonneeBinaire();
		}
		else
		{
			contenu = lireFichier(new File(texte));
		}
		return WDJNIHelper.a(MODULE_XML, FONCTION_OUVRE, contenu, option);
	}

	private static byte[] lireFichier(File fichier) throws WDBaseException
	{
		try
		{
			InputStream in = new FileInputStream(fichier);
			try
			{
				ByteArrayOutputStream out = new ByteArrayOutputStream();
				byte[] tampon = new byte[8192];
				int n;
				while ((n = in.read(tampon)) > 0)
				{
					out.write(tampon, 0, n);
				}
				return out.toByteArray();
			}
			finally
			{
				in.close();
			}
		}
		catch (IOException e)
		{
			throw new WDAPIException(e.getMessage() != null ? e.getMessage() : fichier.getPath());
		}
	}

	/**
	 * Sauve le document dans le fichier donné (null ou vide : dans son fichier d'origine).
	 */
	public final void save(String fichier, int option) throws WDJNIException
	{
		WDJNIHelper.c(MODULE_XML, FONCTION_SAUVE, getIdentifiantJNI(), fichier != null ? fichier : "", option);
	}

	/**
	 * Valide le document selon ses schémas (ou celui du namespace donné).
	 */
	public final boolean validate(String namespace) throws WDJNIException
	{
		return WDJNIHelper.callWithStringForId(MODULE_XML, FONCTION_VALIDE, getIdentifiantJNI(), namespace != null ? namespace : "") != 0;
	}
}
