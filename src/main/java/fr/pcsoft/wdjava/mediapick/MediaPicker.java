package fr.pcsoft.wdjava.mediapick;

import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;
import android.database.Cursor;
import android.net.Uri;
import android.os.Build;
import android.provider.MediaStore;

import fr.pcsoft.wdjava.core.CallbackSource;
import fr.pcsoft.wdjava.core.WDCallback;
import fr.pcsoft.wdjava.core.annotations.AndroidVersion;
import fr.pcsoft.wdjava.core.application.ApplicationRuntime;
import fr.pcsoft.wdjava.core.application.permission.PermissionException;
import fr.pcsoft.wdjava.core.application.permission.PermissionManager;
import fr.pcsoft.wdjava.core.io.LocalizedMessages;
import fr.pcsoft.wdjava.core.utils.DeviceUtils;
import fr.pcsoft.wdjava.core.utils.StringUtils;
import fr.pcsoft.wdjava.core.utils.StreamUtils;
import fr.pcsoft.wdjava.file.FileError;
import fr.pcsoft.wdjava.file.FileUtils;
import fr.pcsoft.wdjava.media.MediaException;
import fr.pcsoft.wdjava.ui.activite.ActivityContext;
import fr.pcsoft.wdjava.ui.utils.BitmapFilter;

import java.io.BufferedInputStream;
import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.util.List;

public class MediaPicker
{
	public static final int IMAGE_TYPE = 1;
	public static final int VIDEO_TYPE = 2;
	public static final int NONE_VALUE = -2147483648;

	private static final String[] strings = {
		decodeString(prepareChars("")), //$NON-NLS-1$
		decodeString(prepareChars("")), //$NON-NLS-1$
		decodeString(prepareChars("")), //$NON-NLS-1$
		decodeString(prepareChars("")), //$NON-NLS-1$
		decodeString(prepareChars("")), //$NON-NLS-1$
		decodeString(prepareChars("")), //$NON-NLS-1$
		decodeString(prepareChars("")), //$NON-NLS-1$
		decodeString(prepareChars("")), //$NON-NLS-1$
		decodeString(prepareChars("")), //$NON-NLS-1$
		decodeString(prepareChars("")), //$NON-NLS-1$
		decodeString(prepareChars("")), //$NON-NLS-1$
		decodeString(prepareChars("")), //$NON-NLS-1$
		decodeString(prepareChars("")), //$NON-NLS-1$
		decodeString(prepareChars("")), //$NON-NLS-1$
		decodeString(prepareChars("")), //$NON-NLS-1$
		decodeString(prepareChars("")), //$NON-NLS-1$
		decodeString(prepareChars("")) //$NON-NLS-1$
	};

	/**
	 * Retourne le chemin d'un média dans le media provider (si il le connais)
	 *
	 * @param pUri le "pickedMediaUri"
	 * @param pType type de contenu média image ou video
	 */
	private static final String queryMediaPath(Uri pUri, int pType)
	{
		final String	cData	= pType == VIDEO_TYPE ? strings[6] : strings[6];
		Cursor			result	= null;

		String			r		= null;

		try
		{
			ApplicationRuntime runtime = ApplicationRuntime.getInstance();
			result = runtime.getResolver().query(pUri, null, null, null, null);
			String oldName = null;
			if (result.moveToFirst())
			{
				String temp = result.getString(0);
				int offset = (temp != null) ? temp.lastIndexOf("") : -1; //$NON-NLS-1$
				if (offset >= 0)
				{
					oldName = temp.substring(offset + 1);
				}
			}
			if (result != null && !result.isClosed())
			{
				result.close();
			}
			if (!StringUtils.isNullOrEmpty(oldName))
			{
				Uri targetUri = pType == VIDEO_TYPE ? MediaStore.Video.Media.EXTERNAL_CONTENT_URI : MediaStore.Images.Media.EXTERNAL_CONTENT_URI;
				result = runtime.getResolver().query(targetUri, new String[] { cData }, strings[5],
						new String[] { oldName }, null);
				if (result.moveToFirst())
				{
					r = result.getString(result.getColumnIndex(cData));
				}
				if (result != null && !result.isClosed())
				{
					result.close();
				}
				if (r == null)
				{
					targetUri = pType == VIDEO_TYPE ? MediaStore.Video.Media.INTERNAL_CONTENT_URI
							: MediaStore.Images.Media.INTERNAL_CONTENT_URI;
					result = runtime.getResolver().query(targetUri, new String[] { cData }, strings[5],
							new String[] { oldName }, null);
					if (result.moveToFirst())
					{
						r = result.getString(result.getColumnIndex(cData));
					}
					if (result != null && !result.isClosed())
					{
						result.close();
					}
				}
			}
			if (r == null)
			{
				result = runtime.getResolver().query(pUri, new String[] { cData }, null, null, null);
				if (result != null && result.moveToFirst())
				{
					r = result.getString(result.getColumnIndex(strings[6]));
				}
				if (result != null && !result.isClosed())
				{
					result.close();
				}
			}
		}
		finally
		{
			if (result != null && !result.isClosed())
			{
				result.close();
			}
		}
		return r;
	}

	/**
	 * Lance une action de sélection de média
	 * 
	 * @see MediaPicker#pickMedia(int, CallbackSource)
	 * 
	 * @throws MediaException si aucune application ne peut traiter la sélection
	 */
	static final void startChooser(int pType, BroadcastReceiver pListener) throws MediaException
	{
		boolean isVideo = ((pType & VIDEO_TYPE) != 0);
		Intent selectorIntent = new Intent(strings[16]);
		selectorIntent.setType(isVideo ? strings[13] : strings[11]);

		PackageManager packManager = ApplicationRuntime.getInstance().getPackageManager();
		List<ResolveInfo> resolvedActivities = packManager.queryIntentActivities(selectorIntent, PackageManager.MATCH_DEFAULT_ONLY);
		if (resolvedActivities == null || resolvedActivities.isEmpty())
		{
			throw new MediaException(LocalizedMessages.getMessage(strings[14], new String[0]));
		}

		// On se met en mode attente
		Activity currentActivity = ActivityContext.getCurrentActivity();
		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU)
		{
			currentActivity.registerReceiver(pListener, new IntentFilter(strings[12]), Context.RECEIVER_NOT_EXPORTED);
		}
		else
		{
			currentActivity.registerReceiver(pListener, new IntentFilter(strings[12]));
		}

		// On va afficher le chooser
		String query = ApplicationRuntime.getInstance().consumePendingName();
		if (query == null)
		{
			query = LocalizedMessages.getMessageFromPrimary(isVideo ? strings[15]
					: strings[10], new String[0]);
		}
		currentActivity.startActivityForResult(Intent.createChooser(selectorIntent, query), 0x1008);
	}

	/**
	 * Sélection d'une image ou d'un vidéo
	 * 
	 * @param pType
	 *            type de média sélectionné
	 * @param pResult
	 *            élément de retour callback
	 * @throws MediaException 
	 */
	public static final void pickMedia(int pType, CallbackSource pResult) throws MediaException
	{
		final WDCallback callback = WDCallback.forceAsync(pResult, -1, true);

		// Demande des permissions au runtime si besoin
		if (DeviceUtils.isSdkAtLeastVersion(AndroidVersion.MARSHMALLOW))
		{
			try
			{
				PermissionManager.requestPermissions(strings[9], strings[8]);
			}
			catch (PermissionException e)
			{
				throw new MediaException(e.getMessage(), 101794);
			}
		}

		CallbackReceiver receiver = new CallbackReceiver(pType, callback);
		try
		{
			startChooser(pType, receiver);
		}
		catch (MediaException e)
		{
			throw new MediaException(LocalizedMessages.getMessage(strings[7], new String[0]), e.getMessage());
		}
	}

	/**
	 * Sélection d'une image ou d'un vidéo en mode synchrone
	 *
	 * @param pType
	 *            type de média sélectionné
	 * @return le chemin de l'image ou de la vidéo sélectionnée.
	 * @throws MediaException 
	 */
	public static final String pickMediaPath(int pType) throws MediaException
	{
		// Demande des permissions au runtime si besoin
		if (DeviceUtils.isSdkAtLeastVersion(AndroidVersion.MARSHMALLOW))
		{
			try
			{
				PermissionManager.requestPermissions(strings[9], strings[8]);
			}
			catch (PermissionException e)
			{
				throw new MediaException(e.getMessage(), 101794);
			}
		}

		PickTask pickTask = new PickTask(pType);
		try
		{
			pickTask.execute();
		}
		catch (Exception e)
		{
			throw new MediaException(LocalizedMessages.getMessage(strings[7], new String[0]), e.getMessage());
		}
		return pickTask.getResult().toString();
	}

	/**
	 * Copie un URI vers un fichier localement et renvoi le nom du fichier
	 * 
	 * @param pUri
	 *            URI à copier
	 * @param pFileName le nom de fichier à copier, null si on souhaite créer un nom de fichier
	 */
	private static final String copyUriToFile(Uri pUri, String pFileName) throws IOException, FileError
	{
		String r = null;
		InputStream inputStream = null;
		try
		{
			inputStream = new BufferedInputStream(ApplicationRuntime.getInstance().getResolver().openInputStream(pUri), 8192);
			File file;
			if (!StringUtils.isNullOrEmpty(pFileName))
			{
				pFileName = FileUtils.extractPart(pFileName, 12);
				file = FileUtils.getFile(FileUtils.getFullPath(pFileName));
				FileUtils.createFile(file.getPath(), false);
			}
			else
			{
				// Le nom est déduit du format détecté dans le flux
				inputStream.mark(Integer.MAX_VALUE);
				pFileName = BitmapFilter.getImageExtension(inputStream, 1);
				if (StringUtils.isNullOrEmpty(pFileName))
				{
					throw new IOException(LocalizedMessages.getMessage(strings[4], new String[0]));
				}
				inputStream.reset();
				pFileName = buildUniqueName(pFileName);
				file = FileUtils.createFile(pFileName, false);
			}
			StreamUtils.copyToFile(inputStream, file);
			r = file.getPath();
		}
		finally
		{
			try
			{
				if (inputStream != null)
				{
					inputStream.close();
				}
			}
			catch (IOException e1)
			{
				// On ne fait rien
			}
		}
		return r;
	}

	/**
	 * Copie un URI vers un fichier local temporaire et renvoi le chemin du fichier
	 */
	private static final String copyUriToTempFile(Uri pUri) throws IOException, FileError
	{
		String r = null;
		InputStream inputStream = null;
		try
		{
			inputStream = new BufferedInputStream(ApplicationRuntime.getInstance().getResolver().openInputStream(pUri), 8192);
			File file = FileUtils.createTempFile(buildTempName(), "", (File) null); //$NON-NLS-1$
			StreamUtils.copyToFile(inputStream, file);
			r = file.getPath();
		}
		finally
		{
			try
			{
				if (inputStream != null)
				{
					inputStream.close();
				}
			}
			catch (IOException e)
			{
				// On ne fait rien
			}
		}
		return r;
	}

	/**
	 * Renvoie le chemin de l'image ou la vidéo sélectionnée.
	 * 
	 * @param pIntent
	 *            intend d'origine
	 * @param pType
	 *            type de média
	 */
	static final String getPickedPath(Intent pIntent, int pType) throws FileError, IOException
	{
		String uri;
		final int resultCode = pIntent.getIntExtra(strings[2], 0);
		if (resultCode == Activity.RESULT_OK)
		{
			final Uri mediaUri = pIntent.getParcelableExtra(strings[1]);
			final boolean isVideo = (pType & VIDEO_TYPE) != 0;
			if (isVideo)
			{
				uri = queryMediaPath(mediaUri, VIDEO_TYPE);
				if (StringUtils.isNullOrEmpty(uri))
				{ // On copie le fichier en fichier temporaire
					uri = copyUriToTempFile(mediaUri);
				}
			}
			else
			{
				uri = copyUriToFile(mediaUri, queryMediaPath(mediaUri, IMAGE_TYPE));
			}
		}
		else
		{
			uri = ""; //$NON-NLS-1$
		}
		return uri;
	}

	/**
	 * Construit un nom unique selon la dernière extension de fichier fournie
	 *
	 * @return le nom du fichier généré
	 */
	protected static final String buildUniqueName(String pFileName)
	{
		return StringUtils.format(strings[3], new String[] { String.valueOf(System.currentTimeMillis()), pFileName.toLowerCase() });
	}

	/**
	 * Construit un nom de fichier temporaire unique
	 *
	 * @return le nom du fichier généré
	 */
	protected static final String buildTempName()
	{
		return StringUtils.format(strings[0], new String[] { String.valueOf(System.currentTimeMillis()) });
	}

	private static char[] prepareChars(String p)
	{
		char[] content = p.toCharArray();
		if (content.length == 1)
		{
			content[0] ^= '|';
		}
		return content;
	}

	private static String decodeString(char[] pChars)
	{
		for (int i = 0, size = pChars.length; size > i; ++i)
		{
			char c = pChars[i];
			int m = i % 5;
			pChars[i] = (char) (c ^ (m == 0 ? 8 : m == 1 ? 36 : m == 2 ? 51 : m == 3 ? 74 : 124));
		}
		return new String(pChars).intern();
	}
}
