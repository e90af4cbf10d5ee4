/*
 * Builds an Intent aimed at CalendarContract.Events.CONTENT_URI from a WDRendezVous, carrying the
 * title, the start and end times in milliseconds, the place, the subject and attendee values as
 * extras keyed by intentStrings entries. work() launches that Intent from the stored activity with
 * startActivityForResult. It then registers a OneShotReceiver, built from this task and a fresh id
 * from WDRendezVous.nextId(), for an IntentFilter on another table entry. scheduleNext is the
 * static way to store an event id as this operation's result.
 */
package fr.pcsoft.wdjava.rendezvous;

import android.app.Activity;
import android.content.ContentValues;
import android.content.Intent;
import android.content.IntentFilter;
import android.provider.CalendarContract;

import fr.pcsoft.wdjava.core.utils.AsyncOperation;
import fr.pcsoft.wdjava.core.utils.StringUtils;

class CalendarIntentTask extends AsyncOperation
{
	/**
	 * Entries are read only by position; each literal goes through stringToChars and then
	 * decodeString once at class load, so a literal must hold the XOR-transformed form of the text
	 * the code needs.
	 */
	private final static String[] intentStrings = 
	{ 
		/* index=0 */decodeString ( stringToChars("") ) ,  
		/* index=1 */decodeString ( stringToChars("") ) ,  
		/* index=2 */decodeString ( stringToChars("") ) ,  
		/* index=3 */decodeString ( stringToChars("") ) ,  
		/* index=4 */decodeString ( stringToChars("") ) ,  
		/* index=5 */decodeString ( stringToChars("") ) ,  
		/* index=6 */decodeString ( stringToChars("") ) ,  
		/* index=7 */decodeString ( stringToChars("") ) ,  
		/* index=8 */decodeString ( stringToChars("") ) ,  
		/* index=9 */decodeString ( stringToChars("") )
	};	
	
	
	final WDRendezVous rendezVous;
	final Activity activiteEnCours;
		
	CalendarIntentTask(WDRendezVous creatorRDV, Activity activiteCourante)
	{
		this.rendezVous = creatorRDV;
		this.activiteEnCours = activiteCourante;
	}
	
	@Override
	protected void work()
	{
		Intent intent = new Intent(intentStrings[0]);
		intent.setData(CalendarContract.Events.CONTENT_URI);		
		if (this.rendezVous.title!=null)
			intent.putExtra(intentStrings[8], this.rendezVous.title);			
		// The four extras are added together or not at all; a non-null eventData has its startDate
		// and endDate dereferenced, so both must be set.
		if (this.rendezVous.eventData!=null)
			intent.putExtra(intentStrings[7], this.rendezVous.eventData.startDate.getTimeInMillis()) 
				  .putExtra(intentStrings[4], this.rendezVous.eventData.endDate.getTimeInMillis())
				  .putExtra(intentStrings[1], this.rendezVous.eventData.place)
				  .putExtra(intentStrings[9], this.rendezVous.eventData.subject);
		if (!StringUtils.isEmpty(this.rendezVous.attendees))
		{
			ContentValues[] champs = this.rendezVous.buildAttendees(-1L);						
			if (champs!=null && champs.length>0)
			{
				for(int i=0;i<champs.length;i++)
				{
					// The value under key 5 wins; when it is empty, the value under key 3 is used,
					// and an extra is added only if one of them is non-empty.
					String value = champs[i].getAsString(intentStrings[5]);
					if (StringUtils.isEmpty(value))
						value = champs[i].getAsString(intentStrings[3]);
					if (!StringUtils.isEmpty(value))
						intent.putExtra(intentStrings[6], value);
				}						
			}
		}
		// The id is taken before the activity starts, so the receiver built here already carries
		// both this task and that id.
		final long id = WDRendezVous.nextId();	
		final OneShotReceiver br = new OneShotReceiver(this, id);
		this.activiteEnCours.startActivityForResult(intent, 4106);
		this.activiteEnCours.registerReceiver(br, new IntentFilter(intentStrings[2]));
	}
	
	// Donne au récepteur l'identifiant du rendez-vous enregistré comme résultat de l'opération
	static void scheduleNext(CalendarIntentTask task, long eventId)
	{
		// Wraps eventId in a Long and stores it as the result of the given task.
		task.setResult(Long.valueOf(eventId));
	}

	// Fonction effectuant un ou-exclusif sur une chaine
	private static String decodeString(final char[] chainByte)
	{
		int v, i;
		// Each char is XORed in place with a key that repeats every five positions (0x14, 0x3C,
		// 0x03, 0x6B, 0x32); position 7 gives 7%5=2, so its key is 0x03. The input array is
		// changed, and the result is interned.
		for(i=0, v=chainByte.length;v>i;i++)
		{
			chainByte[i] = (char)(chainByte[i]^((i%5)==0?0x14:(i%5)==1?0x3C:(i%5)==2?0x03:(i%5)==3?0x6B:0x32));
		}
		return (new String(chainByte)).intern();
	}
	
	private static char[] stringToChars(final String symbols)
	{
		final char[] chars = symbols.toCharArray();
		// A one-char literal gets an extra XOR with 0x32 before decodeString applies its
		// position-0 key; longer literals pass through unchanged.
		if (chars.length==1)
			chars[0] ^= 0x32;
		return chars;
	}

}
