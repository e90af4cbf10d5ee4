package fr.pcsoft.wdjava.print;

import android.os.Bundle;
import android.os.CancellationSignal;
import android.os.ParcelFileDescriptor;
import android.print.PageRange;
import android.print.PrintAttributes;
import android.print.PrintDocumentAdapter;
import android.print.PrintDocumentInfo;

import fr.pcsoft.wdjava.core.utils.StreamUtils;

import java.io.Closeable;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.io.OutputStream;

final class PrintDocumentWriter extends PrintDocumentAdapter
{
	final String documentName;
	final InputStream input;

	@Override
	public void onLayout(PrintAttributes oldAttributes, PrintAttributes newAttributes,
	                     CancellationSignal cancellationSignal, LayoutResultCallback callback,
	                     Bundle extras)
	{
		// Respond to cancellation request
		if(cancellationSignal.isCanceled())
		{
			callback.onLayoutCancelled();
			return;
		}

		// Return print information to print framework
		PrintDocumentInfo info =
				new PrintDocumentInfo.Builder(documentName).setContentType(
						PrintDocumentInfo.CONTENT_TYPE_DOCUMENT).setPageCount(PrintDocumentInfo.PAGE_COUNT_UNKNOWN).build();

		// Content layout reflow is complete
		callback.onLayoutFinished(info, false);
	}

	@Override
	public void onWrite(PageRange[] pages, ParcelFileDescriptor destination,
	                    CancellationSignal cancellationSignal, WriteResultCallback callback)
	{
		OutputStream out = null;
		try
		{
			//Fichier de sortie
			out = new FileOutputStream(destination.getFileDescriptor());
			//Buffer de lecture de 16384 octets
			byte[] buf = new byte[16384];
			//Nombre d'octets lus
			int bytesRead;
			//On lit le flux jusqu'à la fin ou jusqu'à l'annulation
			while((bytesRead = input.read(buf)) >= 0 && !cancellationSignal.isCanceled())
			{//On écrit de 0 à bytesRead
				out.write(buf, 0, bytesRead);
			}
			//On teste si l'opération est annulée
			if(cancellationSignal.isCanceled())
			{
				callback.onWriteCancelled();
			}
			else
			{//La copie est terminée.
				callback.onWriteFinished(new PageRange[]{PageRange.ALL_PAGES});
			}
		}
		catch(Exception e)
		{
			callback.onWriteFailed(e.getMessage());
		}
		finally
		{//On ferme les streams
			StreamUtils.closeQuietly((Closeable) input);
			StreamUtils.closeQuietly(out);
		}
	}

	PrintDocumentWriter(String documentName, InputStream input)
	{
		this.documentName = documentName;
		this.input = input;
	}
}
