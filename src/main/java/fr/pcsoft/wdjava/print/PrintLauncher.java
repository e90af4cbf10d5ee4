package fr.pcsoft.wdjava.print;

import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.print.PrintManager;
import android.webkit.MimeTypeMap;

import fr.pcsoft.wdjava.core.WDObjet;
import fr.pcsoft.wdjava.core.erreur.WDErreurManager;
import fr.pcsoft.wdjava.core.exception.WDAPIException;
import fr.pcsoft.wdjava.core.resource.ResourceLoader;
import fr.pcsoft.wdjava.core.io.LocalizedMessages;
import fr.pcsoft.wdjava.core.utils.StreamUtils;
import fr.pcsoft.wdjava.file.FileError;
import fr.pcsoft.wdjava.file.FileMimeUtils;
import fr.pcsoft.wdjava.file.FileUtils;
import fr.pcsoft.wdjava.ui.activite.ActivityContext;

import java.io.ByteArrayInputStream;
import java.io.InputStream;

public class PrintLauncher extends PrintUnits
{
	private static final String[] labels={
		xorDecode(stringToChars("")),
		xorDecode(stringToChars("")),
		xorDecode(stringToChars("")),
		xorDecode(stringToChars("")),
		xorDecode(stringToChars("")),
		xorDecode(stringToChars(""))};


	/**
	 * Permet d'envoyer le fichier sur une imprimante.
	 *
	 * @param filename Le nom du fichier.
	 * @throws PrintException Si une erreur survient.
	 */
	public final static void printFileUri(String filename)
			throws PrintException
	{
		Uri uri = ResourceLoader.getResourceUri(filename);
		if(uri != null)
		{
			final Context context = ActivityContext.getContext();
			final Intent printIntent = new Intent(context, WDCloudPrintActivity.class);
			printIntent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);

			String mimeType = MimeTypeMap.getSingleton().getMimeTypeFromExtension(MimeTypeMap.getFileExtensionFromUrl(uri.getPath()));
			if (mimeType == null) {
				mimeType = FileMimeUtils.getMimeTypeFromPath(filename);
			}
			printIntent.setDataAndType(uri, mimeType);
			printIntent.putExtra(labels[5], FileUtils.extractPathPart(filename, 12));

			try
			{
				ActivityContext.startActivity(printIntent, context);
			}
			catch(ActivityNotFoundException e)
			{
				WDErreurManager.reportError(LocalizedMessages.getMessage(labels[3]));
			}
		}
		else
		{
			throw new PrintException(LocalizedMessages.getMessage(labels[4], filename));
		}
	}

	/**
	 * Permet d'envoyer le contenu d'un mémo sur une imprimante.
	 *
	 * @param memo Mémo binaire ou chemin du fichier à imprimer.
	 * @return true.
	 * @throws FileError Si une erreur survient.
	 */
	public static boolean printObject(WDObjet memo)
			throws FileError, PrintException
	{

		InputStream contentStream = null;
		String documentName;
		if(memo.isMemoBinaire())
		{
			contentStream = new ByteArrayInputStream(memo.getDonneeBinaire());
			documentName = labels[0] + System.currentTimeMillis();
		}else{
			String path = memo.getString();
			contentStream = StreamUtils.openStream(path, null);
			documentName = FileUtils.extractPathPart(path, 12);
		}


		final Context context = ActivityContext.getContext();
		if(context != null)
		{
			PrintManager printManager = (PrintManager) context.getSystemService(labels[2]);
			if(printManager == null)
				throw new PrintException("");

			printManager.print(labels[1] + System.currentTimeMillis(),
					new PrintDocumentWriter(documentName, contentStream), null);
		}

		return true;
	}

	/**
	 * Envoie un document PDF (mémo binaire ou chemin du fichier) au service d'impression.
	 *
	 * @param pdf Mémo binaire ou chemin du fichier PDF.
	 * @throws WDAPIException Si le document ne peut pas être lu ou envoyé.
	 */
	public static void printPdf(WDObjet pdf)
			throws WDAPIException
	{
		try
		{
			printObject(pdf);
		}
		catch(FileError e)
		{
			throw new WDAPIException(e.getMessage());
		}
		catch(PrintException e)
		{
			throw new WDAPIException(e.getMessage());
		}
	}

	/**
	 * Retourne le nom de l'imprimante par défaut.
	 *
	 * @return Une chaîne vide.
	 */
	public final static String getDefaultPrinterName()
	{
		return("");
	}



	private static String xorDecode(char[] data)
	{
		int length = data.length;
		for (int i = 0; length > i; i++)
		{
			char tmp = data[i];
			switch (i % 5)
			{
				case 0: {
					tmp ^= 49;
					break;
				}

				case 1: {
					tmp ^= 55;
					break;
				}

				case 2: {
					tmp ^= 108;
					break;
				}

				case 3: {
					tmp ^= 17;
					break;
				}

				default: {
					tmp ^= 31;
					break;
				}

			}
			data[i] = tmp;
		}
		String name = (new String(data)).intern();
		return name;
	}
	private static char[] stringToChars(String data)
	{
		char[] chars = data.toCharArray();
		if (chars.length == 1)
			chars[0] ^= 31;
		return chars;
	}

}
