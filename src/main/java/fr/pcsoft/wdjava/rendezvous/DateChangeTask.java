/*
 * Checks a date after the fact and calls the event's listener only when the date's current string
 * differs from the string captured earlier.
 */
package fr.pcsoft.wdjava.rendezvous;

import fr.pcsoft.wdjava.core.EWDPropriete;
import fr.pcsoft.wdjava.core.WDObjet;

class DateChangeTask implements Runnable
{
	
	final String strOldDate;
	final WDRendezVous rendezVous;
	final WDObjet date;
	final EWDPropriete propriete;
	final boolean bFromWLangage;

	DateChangeTask(WDRendezVous rendezVous, String strOldDate, WDObjet date, EWDPropriete propriete, boolean bFromWLangage)
	{		
		this.rendezVous = rendezVous;
		this.strOldDate = strOldDate;
		this.date = date;
		this.propriete = propriete;
		this.bFromWLangage = bFromWLangage;
	}	
	
	@Override
	public void run()
	{
		// Comparison is by string form, so an equal string means no callback; strOldDate must be
		// non-null.
		if (!strOldDate.equals(date.getString()))
			this.rendezVous.listener.onPropertyChanged(this.rendezVous, this.propriete, this.bFromWLangage);	
	}	
}
