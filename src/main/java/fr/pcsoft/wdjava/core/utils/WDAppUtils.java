package fr.pcsoft.wdjava.core.utils;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Build;
import android.webkit.MimeTypeMap;

import androidx.core.content.FileProvider;

import fr.pcsoft.wdjava.core.WDObjet;
import fr.pcsoft.wdjava.core.application.ApplicationRuntime;
import fr.pcsoft.wdjava.core.erreur.WDErreurManager;
import fr.pcsoft.wdjava.core.exception.ErrorCodeException;
import fr.pcsoft.wdjava.core.exception.ErrorInfoException;
import fr.pcsoft.wdjava.core.exception.WDAppException;
import fr.pcsoft.wdjava.core.exception.WDBaseException;
import fr.pcsoft.wdjava.file.FileError;
import fr.pcsoft.wdjava.ui.activite.ActivityContext;

import java.io.File;
import java.util.ArrayList;

/**
 * Lancement d'applications externes : ouverture d'URL et de fichiers, partage, installation.
 */
public class WDAppUtils
{
	private static final String MIME_APK = "application/vnd.android.package-archive";
	private static final String MIME_TEXTE = "text/plain";
	private static final String MIME_TOUS = "*/*";
	private static final String SUFFIXE_AUTORITE = ".fileprovider";

	/** Choix proposés quand le type d'un fichier à ouvrir est inconnu (voir OpenFileClickListener). */
	private static final String[] CHOIX_TYPE = { "Texte", "Audio", "Vidéo", "Image" };

	/** Erreur : aucune application ne peut traiter la demande. */
	private static final int ERREUR_AUCUNE_APPLICATION = 1;

	private static Context getContext()
	{
		return ApplicationRuntime.getInstance().getContext();
	}

	/**
	 * Uri d'un fichier local transmissible à une autre application (FileProvider de l'application s'il est
	 * déclaré, sinon uri "file:").
	 */
	public static Uri getUriForFile(File pFichier)
	{
		if (Build.VERSION.SDK_INT >= 24)
		{
			final Context context = getContext();
			try
			{
				return FileProvider.getUriForFile(context, context.getPackageName() + SUFFIXE_AUTORITE, pFichier);
			}
			catch (IllegalArgumentException e)
			{
				// pas de FileProvider déclaré pour ce fichier
			}
		}
		return Uri.fromFile(pFichier);
	}

	/**
	 * @see #getUriForFile(File)
	 */
	public static Uri getUri(File pFichier)
	{
		return getUriForFile(pFichier);
	}

	/**
	 * @see #getUriForFile(File)
	 */
	public static Uri getFileUri(File pFichier)
	{
		return getUriForFile(pFichier);
	}

	private static String getMimeType(String pNom)
	{
		final String extension = MimeTypeMap.getFileExtensionFromUrl(Uri.encode(pNom, "/.")).toLowerCase();
		return extension.length() > 0 ? MimeTypeMap.getSingleton().getMimeTypeFromExtension(extension) : null;
	}

	private static void startActivity(Intent pIntent) throws ActivityNotFoundException
	{
		final Activity activite = ActivityContext.getCurrentActivity();
		if (activite != null)
		{
			activite.startActivity(pIntent);
		}
		else
		{
			pIntent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
			getContext().startActivity(pIntent);
		}
	}

	/**
	 * Ouvre l'URL dans l'application associée (navigateur...).
	 * 
	 * @throws WDAppException si aucune application ne peut ouvrir l'URL
	 */
	public static void launchUrl(String pUrl) throws WDAppException
	{
		try
		{
			startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse(pUrl)));
		}
		catch (ActivityNotFoundException e)
		{
			throw new WDAppException(e.getMessage());
		}
	}

	/**
	 * Ouvre l'URL ou le fichier indiqué dans l'application associée à son type.
	 * 
	 * @throws ErrorInfoException si aucune application ne peut l'ouvrir
	 */
	public static void openAssociatedApp(String pUrl) throws ErrorInfoException
	{
		final Intent intent = new Intent(Intent.ACTION_VIEW);
		final Uri uri = Uri.parse(pUrl);
		final String mimeType = getMimeType(pUrl);
		if (uri.getScheme() == null)
		{
			final File fichier = new File(pUrl);
			intent.setDataAndType(getUriForFile(fichier), mimeType != null ? mimeType : MIME_TOUS);
			intent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
		}
		else if (mimeType != null && !uri.getScheme().startsWith("http"))
		{
			intent.setDataAndType(uri, mimeType);
		}
		else
		{
			intent.setData(uri);
		}
		try
		{
			startActivity(intent);
		}
		catch (ActivityNotFoundException e)
		{
			throw new ErrorInfoException(e.getMessage(), ERREUR_AUCUNE_APPLICATION);
		}
	}

	/**
	 * Lance l'application dont le nom de package est donné.
	 * 
	 * @throws WDBaseException si l'application n'est pas installée
	 */
	public static void launchApplication(String pCommande) throws WDBaseException
	{
		final String nomPackage = pCommande == null ? "" : pCommande.trim();
		final Intent intent = getContext().getPackageManager().getLaunchIntentForPackage(nomPackage);
		if (intent == null)
		{
			throw new ErrorCodeException(nomPackage, ERREUR_AUCUNE_APPLICATION);
		}
		try
		{
			startActivity(intent);
		}
		catch (ActivityNotFoundException e)
		{
			throw new ErrorCodeException(e.getMessage(), ERREUR_AUCUNE_APPLICATION);
		}
	}

	/**
	 * Propose le partage des éléments : chemins de fichiers existants ou texte.
	 * 
	 * @throws FileError si un fichier donné par un chemin absolu n'existe pas
	 */
	public static void share(WDObjet... pObjets) throws FileError
	{
		final ArrayList<Uri> fichiers = new ArrayList<Uri>();
		final StringBuilder texte = new StringBuilder();
		for (WDObjet objet : pObjets)
		{
			final String valeur = objet.getString();
			final File fichier = new File(valeur);
			if (fichier.isFile())
			{
				fichiers.add(getUriForFile(fichier));
			}
			else if (valeur.startsWith(File.separator) && valeur.indexOf('\n') < 0)
			{
				throw new FileError(valeur);
			}
			else
			{
				if (texte.length() > 0)
				{
					texte.append('\n');
				}
				texte.append(valeur);
			}
		}

		final Intent intent;
		if (fichiers.size() > 1)
		{
			intent = new Intent(Intent.ACTION_SEND_MULTIPLE);
			intent.putParcelableArrayListExtra(Intent.EXTRA_STREAM, fichiers);
			intent.setType(MIME_TOUS);
		}
		else if (fichiers.size() == 1)
		{
			intent = new Intent(Intent.ACTION_SEND);
			intent.putExtra(Intent.EXTRA_STREAM, fichiers.get(0));
			final String mimeType = getMimeType(fichiers.get(0).toString());
			intent.setType(mimeType != null ? mimeType : MIME_TOUS);
		}
		else
		{
			intent = new Intent(Intent.ACTION_SEND);
			intent.setType(MIME_TEXTE);
		}
		if (texte.length() > 0)
		{
			intent.putExtra(Intent.EXTRA_TEXT, texte.toString());
		}
		intent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
		startActivity(Intent.createChooser(intent, null));
	}

	/**
	 * Ouvre le fichier dans l'application associée à son type ; quand le type est inconnu, l'utilisateur
	 * choisit le type sous lequel l'ouvrir.
	 */
	public static void openFile(String pFichier)
	{
		final File fichier = new File(pFichier);
		final Intent intent = new Intent(Intent.ACTION_VIEW);
		intent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
		final String mimeType = getMimeType(fichier.getName());
		if (mimeType != null)
		{
			intent.setDataAndType(getUriForFile(fichier), mimeType);
		}
		else
		{
			final Activity activite = ActivityContext.getCurrentActivity();
			if (activite == null)
			{
				intent.setDataAndType(getUriForFile(fichier), MIME_TOUS);
			}
			else
			{
				// choix du type puis attente de la fermeture de la boîte de dialogue
				final int[] idMessage = new int[] { HandlerProvider.nextRequestCode() };
				final AlertDialog dialogue = new AlertDialog.Builder(activite).setTitle(fichier.getName())
						.setItems(CHOIX_TYPE, new OpenFileClickListener(intent, fichier)).create();
				dialogue.setOnDismissListener(new DismissMessageListener(idMessage));
				dialogue.show();
				HandlerProvider.sendMessageDelayed(0, idMessage[0], 0, null);
				if (intent.getData() == null)
				{
					// choix annulé
					return;
				}
			}
		}
		try
		{
			startActivity(intent);
		}
		catch (ActivityNotFoundException e)
		{
			WDErreurManager.reportError(e.getMessage());
		}
	}

	/**
	 * Ouvre le contenu dans l'application associée.
	 * 
	 * @throws ErrorCodeException si aucune application ne peut l'ouvrir
	 */
	public static void openFile(Uri pUri) throws ErrorCodeException
	{
		final Intent intent = new Intent(Intent.ACTION_VIEW);
		final String mimeType = getContext().getContentResolver().getType(pUri);
		intent.setDataAndType(pUri, mimeType != null ? mimeType : getMimeType(pUri.toString()));
		intent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
		try
		{
			startActivity(intent);
		}
		catch (ActivityNotFoundException e)
		{
			throw new ErrorCodeException(e.getMessage(), ERREUR_AUCUNE_APPLICATION);
		}
	}

	/**
	 * Lance l'installation du paquet (apk) indiqué.
	 * 
	 * @throws ErrorCodeException si l'installation ne peut pas être lancée
	 */
	public static void installApplication(Uri pUri) throws ErrorCodeException
	{
		final Intent intent = new Intent(Intent.ACTION_VIEW);
		intent.setDataAndType(pUri, MIME_APK);
		intent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
		try
		{
			startActivity(intent);
		}
		catch (ActivityNotFoundException e)
		{
			throw new ErrorCodeException(e.getMessage(), ERREUR_AUCUNE_APPLICATION);
		}
	}
}
