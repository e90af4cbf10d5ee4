package fr.pcsoft.wdjava.ui.gesture;

import android.view.MotionEvent;
import android.view.View;

public interface TouchListener {	
	/**
	 * Appelé lorsqu'un geste est détecté par l'API de détection de gesture
	 * @param view
	 * 			Vue associée à l'API (c'est la vue qui a été enregistré pour la détection du gesture)
	 * @param event
	 * 			Evenement lié à la demande de traitement du geste (se référer à MotionEvent pour le détail)
	 * @return
	 * 			Doit retourner <code>true</code> si l'événement est traité, <code>false</code>
	 * 			sinon 		
	 */
	boolean onTouch(View view,MotionEvent event);
	/**
	 * Appelé lorsque la gesture est réinitialisée
	 */
	void reset();
}
