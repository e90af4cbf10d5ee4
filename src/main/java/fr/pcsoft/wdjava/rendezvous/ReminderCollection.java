/*
 * Lists the reminder records of one WDRendezVous by querying CalendarContract.Reminders for the
 * parent's event id. Each cursor row becomes a WDRappelRDV through createRecord. copy gives
 * another parent its own list of cloned records.
 */
package fr.pcsoft.wdjava.rendezvous;

import android.database.Cursor;
import android.provider.CalendarContract;

import fr.pcsoft.wdjava.core.WDObjet;
import fr.pcsoft.wdjava.core.application.ApplicationRuntime;
import fr.pcsoft.wdjava.core.poo.cursor.RecordCollection;

import java.util.ArrayList;

public class ReminderCollection extends RecordCollection<WDRendezVous, WDRappelRDV> 
{

	/**
	 * Entries are read by position after stringToChars and decrypt run once at class load: index 0
	 * is the selection, and indices 2, 3 and 1 form the projection in that order.
	 */
	private final static String[] reminderQueryStrings = 
	{
		/* index=0 */decrypt(stringToChars("")),
		/* index=1 */decrypt(stringToChars("")),
		/* index=2 */decrypt(stringToChars("")),
		/* index=3 */decrypt(stringToChars("")),
	};	
		
	@Override
	public int getTypeElement()
	{
		return 111;
	}

	@Override
	protected Cursor createCursor(WDRendezVous pCurseurParent)
	{
		Cursor c = null;
		long idEvent = pCurseurParent.getId();		
		// Only a positive id is queried; for an id of 0 or below no query runs and null is
		// returned.
		if (idEvent>0)
		{
			// Recherche des rappels du RDV
			String sWhere = reminderQueryStrings[0];			
			// The id is the single selection argument, as a string (42 becomes "42"); a null sort
			// order leaves ordering to the provider.
			c = ApplicationRuntime.getInstance().getResolver().query(CalendarContract.Reminders.CONTENT_URI, 
								new String[] { reminderQueryStrings[2], reminderQueryStrings[3], reminderQueryStrings[1] }, 
								sWhere, new String[] { String.valueOf(idEvent) }, null); 	
		}
		return c;
	}

	@Override
	protected WDRappelRDV createRecord(Cursor pCurseur)
	{
		return new WDRappelRDV(pCurseur);
	}

	@Override
	public Class<WDRappelRDV> getRecordClass()
	{
		return WDRappelRDV.class;
	}

	@Override
	public WDObjet newRecord()
	{
		return new WDRappelRDV();
	}

	public ReminderCollection copy(WDRendezVous pCurseurParent)
	{
		ReminderCollection curseurCopie = new ReminderCollection(pCurseurParent);
		// When records is null the copy keeps the state its constructor gave it; otherwise it gets
		// a new list of the same size holding a getClone of each record.
		if (records!=null)
		{
			curseurCopie.records = new ArrayList<>(records.size());
			for(WDRappelRDV rappel : records)
				curseurCopie.records.add((WDRappelRDV)rappel.getClone());
		}		
		return curseurCopie;
	}

	public ReminderCollection(WDRendezVous pCurseurParent)
	{
		super(pCurseurParent);
	}	
	
	
	// Fonction effectuant un ou-exclusif sur une chaine
	private static String decrypt(final char[] chars)
	{
		int v, i;
		// Same in-place XOR as the other string table but with the key cycle 23, 39, 12, 38, 28;
		// position 6 gives 6%5=1, so its key is 39.
		for(i=0, v=chars.length;v>i;i++)
			chars[i] = (char)(chars[i]^((i%5)==0?23:(i%5)==1?39:(i%5)==2?12:(i%5)==3?38:28));
		return new String(chars).intern();
	}
	private static char[] stringToChars(final String symbols)
	{
		final char[] chars = symbols.toCharArray();
		// A one-char literal is XORed with 28 before decrypt applies its position-0 key.
		if (chars.length==1)
			chars[0] ^= 28;
		return chars;
	}
	
}
