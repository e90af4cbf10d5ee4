/*
 * Queues downloads with Android's DownloadManager and reports them back as WDTelechargementInfo
 * objects read from the manager's cursors. addDownload turns a WDTelechargementParametre into a
 * system Request, enqueues it and, when a completion procedure is given, stores it by download id
 * in the static map, persists it with PersistedDownload and registers a receiver for
 * ACTION_DOWNLOAD_COMPLETE if none is registered. The completion broadcast ends in
 * handleDownloadIntent, which takes the procedure out of the map, keeps a receiver registered only
 * while other procedures remain, and calls the procedure with the download's information. The map
 * and the receiver field are only touched while holding the map's lock.
 */
package fr.pcsoft.wdjava.download;

import java.io.File;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import android.app.DownloadManager;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.database.Cursor;
import android.net.Uri;

import fr.pcsoft.wdjava.core.WDCallback;
import fr.pcsoft.wdjava.core.WDObjet;
import fr.pcsoft.wdjava.core.application.ApplicationRuntime;

/**
 * Téléchargements confiés au gestionnaire de téléchargements d'Android (fonctions TéléchargementXXX).
 */
public class WDDownloadManager
{
	/** Procédures de fin des téléchargements en cours, par identifiant. */
	private static final Map<Long, WDCallback> callbacks = new HashMap<Long, WDCallback>();

	/**
	 * Receiver currently registered for completion broadcasts, or null when none is; it is read
	 * and replaced only inside synchronized (callbacks), together with the map.
	 */
	private static DownloadResultReceiver receiver = null;

	/**
	 * The system service is fetched again on every call; a null service becomes a
	 * DownloadException, so callers never receive null.
	 */
	private static DownloadManager getManager() throws DownloadException
	{
		DownloadManager dm = (DownloadManager) ApplicationRuntime.getInstance().getContext().getSystemService(Context.DOWNLOAD_SERVICE);
		if (dm == null)
		{
			throw new DownloadException("Download manager not available");
		}
		return dm;
	}

	/**
	 * Programme un téléchargement.
	 * @return l'identifiant du téléchargement.
	 */
	public static long addDownload(WDTelechargementParametre parametre) throws DownloadException
	{
		// A parameter without a usable source fails here, before any request is built or queued.
		Uri source = parametre.getSource().getUri();
		if (source == null)
		{
			throw new DownloadException("No download source");
		}
		DownloadManager.Request requete = new DownloadManager.Request(source);
		requete.setTitle(parametre.getTitle());
		requete.setDescription(parametre.getDescription());
		String destination = parametre.getDestination();
		// With a null or empty destination no destination URI is set, and the system download
		// manager chooses where the file goes.
		if (destination != null && destination.length() > 0)
		{
			requete.setDestinationUri(Uri.fromFile(new File(destination)));
		}
		// Wi-Fi is always allowed; mobile networks are added as a bit flag, so allowing them gives
		// NETWORK_WIFI | NETWORK_MOBILE.
		int reseaux = DownloadManager.Request.NETWORK_WIFI;
		if (parametre.isMobileNetworkAllowed())
		{
			reseaux |= DownloadManager.Request.NETWORK_MOBILE;
		}
		requete.setAllowedNetworkTypes(reseaux);
		requete.setAllowedOverRoaming(parametre.isRoamingAllowed());
		requete.setAllowedOverMetered(parametre.isRestrictedNetworkAllowed());
		// setRequiresCharging exists only from API level 24; on older systems the charging
		// requirement of the parameter is not applied.
		if (android.os.Build.VERSION.SDK_INT >= 24)
		{
			requete.setRequiresCharging(parametre.isEnCharge());
		}
		requete.setNotificationVisibility(parametre.getModeNotification());
		// Each header pair from ParametreList.getEntetes is added in list order as name, then
		// value.
		if (parametre.hasElements())
		{
			for (String[] entete : parametre.getElementList().getEntetes())
			{
				requete.addRequestHeader(entete[0], entete[1]);
			}
		}
		long id;
		try
		{
			// Failures of enqueue surface as runtime exceptions; they are rethrown as
			// DownloadException, using toString() when the exception carries no message.
			id = getManager().enqueue(requete);
		}
		catch (RuntimeException e)
		{
			throw new DownloadException(e.getMessage() != null ? e.getMessage() : e.toString());
		}
		// Without a procedure nothing is stored and no receiver is registered, but the id is still
		// returned.
		WDCallback callback = parametre.getCallback();
		if (callback != null)
		{
			// Storing, persisting and creating the receiver under the same lock as
			// handleDownloadIntent keeps the map and the receiver field in step.
			synchronized (callbacks)
			{
				callbacks.put(id, callback);
				new PersistedDownload(id, callback, source).save();
				if (receiver == null)
				{
					receiver = new DownloadResultReceiver();
					ApplicationRuntime.getInstance().registerReceiverCompat(receiver, new IntentFilter(DownloadManager.ACTION_DOWNLOAD_COMPLETE), false);
				}
			}
		}
		return id;
	}

	/**
	 * Annule et supprime un téléchargement.
	 */
	public static boolean removeDownload(long id) throws DownloadException
	{
		// remove returns how many downloads were removed, so the result is true when at least one
		// was; the stored procedure is dropped in every case.
		boolean ok = getManager().remove(id) > 0;
		synchronized (callbacks)
		{
			callbacks.remove(id);
		}
		return ok;
	}

	/**
	 * Reads the cursor's current row; a missing column falls back to -1 for the id and total size,
	 * 0 for status, reason and bytes received, and "" for text.
	 */
	private static WDTelechargementInfo lireInfo(Cursor c)
	{
		WDTelechargementInfo info = new WDTelechargementInfo();
		info.identifiant = entier(c, DownloadManager.COLUMN_ID, -1);
		info.titre = texte(c, DownloadManager.COLUMN_TITLE);
		info.description = texte(c, DownloadManager.COLUMN_DESCRIPTION);
		info.source = texte(c, DownloadManager.COLUMN_URI);
		String local = texte(c, DownloadManager.COLUMN_LOCAL_URI);
		info.destination = local.startsWith("file:") ? Uri.parse(local).getPath() : local;
		info.etat = (int) entier(c, DownloadManager.COLUMN_STATUS, 0);
		info.etatDetail = (int) entier(c, DownloadManager.COLUMN_REASON, 0);
		info.tailleFichier = entier(c, DownloadManager.COLUMN_TOTAL_SIZE_BYTES, -1);
		info.octetsRecus = entier(c, DownloadManager.COLUMN_BYTES_DOWNLOADED_SO_FAR, 0);
		return info;
	}

	private static long entier(Cursor c, String colonne, long defaut)
	{
		// getColumnIndex returns -1 for an unknown column, which selects the default.
		int i = c.getColumnIndex(colonne);
		return i >= 0 ? c.getLong(i) : defaut;
	}

	private static String texte(Cursor c, String colonne)
	{
		int i = c.getColumnIndex(colonne);
		String s = i >= 0 ? c.getString(i) : null;
		return s != null ? s : "";
	}

	/**
	 * @return les informations du téléchargement.
	 */
	public static WDObjet getDownloadInfo(long id) throws DownloadException
	{
		// A null cursor and a cursor with no row both mean the id is unknown; the finally block
		// closes the cursor even when that exception is thrown.
		Cursor c = getManager().query(new DownloadManager.Query().setFilterById(id));
		if (c == null)
		{
			throw new DownloadException("Unknown download " + id);
		}
		try
		{
			if (!c.moveToFirst())
			{
				throw new DownloadException("Unknown download " + id);
			}
			return lireInfo(c);
		}
		finally
		{
			c.close();
		}
	}

	/**
	 * @return les informations de tous les téléchargements connus.
	 */
	public static List<WDTelechargementInfo> getDownloads() throws DownloadException
	{
		List<WDTelechargementInfo> res = new ArrayList<WDTelechargementInfo>();
		// An unfiltered query lists every download the manager knows for the application; a null
		// cursor yields an empty list.
		Cursor c = getManager().query(new DownloadManager.Query());
		if (c == null)
		{
			return res;
		}
		try
		{
			while (c.moveToNext())
			{
				res.add(lireInfo(c));
			}
		}
		finally
		{
			c.close();
		}
		return res;
	}

	/**
	 * Fin d'un téléchargement : appelle sa procédure de fin avec ses informations.
	 */
	static void handleDownloadIntent(Context ctx, Intent intent)
	{
		// The id is -1 when the broadcast carries no download id.
		long id = intent.getLongExtra(DownloadManager.EXTRA_DOWNLOAD_ID, -1);
		WDCallback callback;
		synchronized (callbacks)
		{
			// A download queued without a procedure finds nothing here and the method returns
			// below.
			callback = callbacks.remove(id);
			// Once no procedure is left the field is cleared, so the next addDownload that has a
			// procedure registers a fresh receiver.
			if (callbacks.isEmpty())
			{
				receiver = null;
			}
			else
			{
				// le récepteur se désinscrit après chaque réception
				receiver = new DownloadResultReceiver();
				ApplicationRuntime.getInstance().registerReceiverCompat(receiver, new IntentFilter(DownloadManager.ACTION_DOWNLOAD_COMPLETE), false);
			}
		}
		if (callback == null)
		{
			return;
		}
		WDObjet info;
		try
		{
			// The cast holds because getDownloadInfo returns the object built by lireInfo; the
			// persisted record is looked up by id and source and deleted once the download is
			// reported.
			info = getDownloadInfo(id);
			PersistedDownload persiste = PersistedDownload.load(id, Uri.parse(((WDTelechargementInfo) info).source));
			if (persiste != null)
			{
				persiste.delete();
			}
		}
		catch (DownloadException e)
		{
			// When the download can no longer be read, the procedure still runs, with a default
			// info that only carries the id.
			WDTelechargementInfo vide = new WDTelechargementInfo();
			vide.identifiant = id;
			info = vide;
		}
		// The procedure is called outside the lock, so it can itself queue or remove downloads.
		callback.execute(info);
	}
}
