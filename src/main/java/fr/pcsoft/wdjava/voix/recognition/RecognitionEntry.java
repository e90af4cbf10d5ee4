/*
 * Holds one voice command bound to a window: a unique id, the window's name, a normalized keyword
 * and an asynchronous callback. The constructor subscribes the entry to the window's events. When
 * that window closes, the entry removes itself from VoiceRecognizer.entries, releases its callback
 * and unsubscribes.
 */
package fr.pcsoft.wdjava.voix.recognition;

import fr.pcsoft.wdjava.core.WDCallback;
import fr.pcsoft.wdjava.core.CallbackSource;
import fr.pcsoft.wdjava.core.utils.StringUtils;
import fr.pcsoft.wdjava.ui.champs.fenetre.EcouteurFenetre;
import fr.pcsoft.wdjava.ui.champs.fenetre.FenetreComponent;
import fr.pcsoft.wdjava.ui.champs.fenetre.WDFenetre;

class RecognitionEntry implements EcouteurFenetre
{
	/**
	 * Shared by all entries, it starts at 1 and increases by one per construction, so ids are
	 * distinct within a run.
	 */
	private static int nextId = 1;

	// Instance variables
	private int id = 0;
	private String windowName = "";
	private String keyword = "";
	private WDCallback callback = null;

	RecognitionEntry(WDFenetre pFenetre, String pContentEcoute, CallbackSource pCallback)
	{
		id = nextId++;
		windowName = pFenetre.getName();
		// Uses the same normalization as dispatchResults applies to phrases, so its startsWith
		// comparison compares like with like.
		keyword = StringUtils.normalize(pContentEcoute, 68, 0);
		callback = WDCallback.forceAsync(pCallback, -1, true);
		pFenetre.ajouterEcouteurFenetre(this);
	}

	// Accessors
	int getId()
	{
		return id;
	}

	String getWindowName()
	{
		return windowName;
	}

	String getKeyword()
	{
		return keyword;
	}

	WDCallback getCallback()
	{
		return callback;
	}

	// Instance methods
	@Override
	public void onWindowActivated(FenetreComponent pFenetre)
	{
	}

	@Override
	public void onWindowDeactivated(FenetreComponent pFenetre)
	{
	}

	@Override
	public void onWindowClosed(FenetreComponent pFenetre)
	{
		if (VoiceRecognizer.entries != null)
		{
			VoiceRecognizer.entries.remove(this);
			clear();
		}
		pFenetre.supprimerEcouteurFenetre(this);
	}

	/**
	 * After clear, the name and keyword are null, and a second call skips releasing the callback.
	 */
	public void clear()
	{
		windowName = null;
		keyword = null;
		if (callback != null)
		{
			callback.release();
			callback = null;
		}
	}
}
