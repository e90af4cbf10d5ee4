package fr.pcsoft.wdjava.print;

import android.graphics.Bitmap;

import fr.pcsoft.wdjava.core.exception.WDAPIException;
import fr.pcsoft.wdjava.jni.WDJNIException;
import fr.pcsoft.wdjava.ui.dessin.WDImage;

/**
 * Travail d'impression en cours de l'application (un seul à la fois) : les états et les fonctions
 * d'impression le débutent, le terminent puis le finalisent vers sa destination. Le dessin est fait par la
 * librairie native.
 */
public class PrintManager
{
	private static PrintManager instance = null;

	/** Un travail d'impression est-il en cours (débuté et pas encore terminé) ? */
	private boolean enCours = false;

	/** Destination du dernier travail finalisé (aperçu, imprimante, fichier...). */
	private int destination = 0;

	/** Le dernier travail finalisé doit-il être envoyé à sa destination ? */
	private boolean envoye = false;

	public static synchronized PrintManager getInstance()
	{
		if (instance == null)
		{
			instance = new PrintManager();
		}
		return instance;
	}

	/**
	 * Le dessin est-il fait par la librairie native ? Non : les fonctions i* dessinent dans le document de
	 * {@link PdfPrintEngine}.
	 */
	public boolean isNative()
	{
		return false;
	}

	/**
	 * Imprime une image dans le rectangle (x1, y1)-(x2, y2), en mm, dans le document des fonctions i*.
	 */
	public void drawImage(WDImage image, double x1, double y1, double x2, double y2, int options, Object extra) throws WDJNIException
	{
		final Object bitmap = image != null && image.getPainter() != null ? image.getPainter().getNativeImage() : null;
		try
		{
			PdfPrintEngine.getInstance().drawBitmap(bitmap instanceof Bitmap ? (Bitmap) bitmap : null, x1, y1, x2, y2);
		}
		catch (WDAPIException e)
		{
			throw new WDJNIException(e.getMessage(), e.getExtra());
		}
	}

	/**
	 * Débute un travail d'impression (sans effet si un travail est déjà en cours).
	 */
	public synchronized void debuter()
	{
		if (enCours)
		{
			return;
		}
		enCours = true;
		envoye = false;
	}

	/**
	 * Termine le travail en cours : plus rien ne s'y ajoute.
	 */
	public synchronized void terminer()
	{
		enCours = false;
	}

	/**
	 * Finalise le travail terminé vers sa destination.
	 *
	 * @param destination destination du travail
	 * @param envoyer true pour l'envoyer à sa destination
	 */
	public synchronized void finaliser(int destination, boolean envoyer)
	{
		this.destination = destination;
		this.envoye = envoyer;
	}

}
