/*
 * Runs a one-off media scan of a single file. scanFile stores the path and connects,
 * onMediaScannerConnected scans that stored path, and onScanCompleted disconnects and clears both
 * fields.
 */
package fr.pcsoft.wdjava.mediapick;

import android.content.Context;
import android.media.MediaScannerConnection;
import android.net.Uri;

class MediaScannerClient implements MediaScannerConnection.MediaScannerConnectionClient
{
	private MediaScannerConnection connection;
	private String path;
	
	public MediaScannerClient(Context context)
	{
		connection = new MediaScannerConnection(context, this);
	}
	
	/**
	 * After this the connection is null, so calling scanFile again on the same instance throws;
	 * use a new client for each scan.
	 */
	public final void reset()
	{
		connection = null;
		path = null;
	}

	/**
	 * Méthode appelée sur connexion
	 */
	@Override
	public void onMediaScannerConnected()
	{
		connection.scanFile(path, null);
	}

	/**
	 * Méthode appelée sur fin de scan
	 */
	@Override
	public void onScanCompleted(String path, Uri uri)
	{
		connection.disconnect();
		reset();
	}

	public final void scanFile(String pathToScan)
	{
		path = pathToScan;
		connection.connect();
	}

}
