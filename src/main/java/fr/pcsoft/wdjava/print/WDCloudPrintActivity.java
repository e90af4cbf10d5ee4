/*
 * Reads the document named by the launching Intent's data URI through the content resolver and
 * passes it to Android's print service, using a PrintDocumentWriter inside an anonymous adapter
 * that forwards each callback to it. The activity closes itself when printing finishes, or at once
 * when there is no URI, no print service, or the stream cannot be opened.
 */
package fr.pcsoft.wdjava.print;

import android.app.Activity;
import android.content.Context;
import android.net.Uri;
import android.os.Bundle;

import java.io.IOException;
import java.io.InputStream;

/**
 * Activité qui envoie au service d'impression d'Android le document de son Intent (données : URI du document),
 * puis se termine.
 */
public class WDCloudPrintActivity extends Activity
{
	@Override
	protected void onCreate(Bundle savedInstanceState)
	{
		super.onCreate(savedInstanceState);
		final Uri uri = getIntent() != null ? getIntent().getData() : null;
		final android.print.PrintManager service = (android.print.PrintManager) getSystemService(Context.PRINT_SERVICE);
		if (uri != null && service != null)
		{
			try
			{
				final InputStream contenu = getContentResolver().openInputStream(uri);
				if (contenu != null)
				{
					// The URI's last path segment names the print job; "document" is used when it
					// has none.
					final String nom = uri.getLastPathSegment() != null ? uri.getLastPathSegment() : "document";
					final PrintDocumentWriter writer = new PrintDocumentWriter(nom, contenu);
					service.print(nom, new android.print.PrintDocumentAdapter()
					{
						@Override
						public void onStart()
						{
							writer.onStart();
						}

						@Override
						public void onLayout(android.print.PrintAttributes oldAttributes, android.print.PrintAttributes newAttributes, android.os.CancellationSignal cancellationSignal, LayoutResultCallback callback, Bundle extras)
						{
							writer.onLayout(oldAttributes, newAttributes, cancellationSignal, callback, extras);
						}

						@Override
						public void onWrite(android.print.PageRange[] pages, android.os.ParcelFileDescriptor destination, android.os.CancellationSignal cancellationSignal, WriteResultCallback callback)
						{
							writer.onWrite(pages, destination, cancellationSignal, callback);
						}

						@Override
						public void onFinish()
						{
							writer.onFinish();
							// Finishing here rather than after print() keeps the activity alive
							// while the print service still calls back into the adapter.
							finish();
						}
					}, null);
					return;
				}
			}
			catch (IOException | SecurityException e)
			{
				// document illisible : rien n'est imprimé
			}
		}
		finish();
	}
}
