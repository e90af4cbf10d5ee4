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
					final String nom = uri.getLastPathSegment() != null ? uri.getLastPathSegment() : "document";
					service.print(nom, new PrintDocumentWriter(nom, contenu), null);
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
