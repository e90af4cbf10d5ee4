package fr.pcsoft.wdjava.rendezvous;

import android.database.Cursor;

import fr.pcsoft.wdjava.core.ValueConverter;
import fr.pcsoft.wdjava.core.allocation.ObjetAllocator;
import fr.pcsoft.wdjava.core.types.WDDateHeure;
import fr.pcsoft.wdjava.core.utils.DateTimeUtils;
import fr.pcsoft.wdjava.database.cursor.CursorUtils;

import java.util.Date;
import java.util.TimeZone;

class DateRangeRecord implements Cloneable {
    
    private static final String[] encodedStrings = {
            xorDecode(toDecodableChars("" ) ), xorDecode(toDecodableChars("" ) ), xorDecode(toDecodableChars("" ) ), xorDecode(toDecodableChars("" ) ),  xorDecode(toDecodableChars("" ) ), xorDecode(toDecodableChars("" )), xorDecode(toDecodableChars("" )), xorDecode(toDecodableChars("" )), xorDecode(toDecodableChars("" ) )
    };
	
    private String title = "";
    private String description = "";
    private WDDateHeure startDateTime = null, endDateTime = null;
    private String timeZoneId = "", category = "";
    private boolean allDay = false;
    
    private DateRangeRecord(Cursor pCursor,boolean pIsReversed) {	
    	title = CursorUtils.getString(pCursor,encodedStrings[3]);
    	if( title == null ) {
    		title = "";
    	}
    	
    	description = CursorUtils.getString(pCursor,encodedStrings[4]);
    	if( description == null ) {
    		description = "";
    	}
    	
    	timeZoneId = CursorUtils.getString(pCursor,encodedStrings[7]);
    	if( timeZoneId == null ) {
    		timeZoneId = TimeZone.getDefault().getID();
    	}
    	
		TimeZone tz = TimeZone.getTimeZone(timeZoneId);
    	
    	category = CursorUtils.getString(pCursor,encodedStrings[6]);
    	if( category == null ) {
    		category = "";
    	}
    	
    	allDay = CursorUtils.getBoolean(pCursor,encodedStrings[8]);
    	
    	long timeValue = CursorUtils.getLong(pCursor,pIsReversed ? encodedStrings[5]:encodedStrings[1]);
    	    	
    	startDateTime = (WDDateHeure)ObjetAllocator.createByTypeFromString(26, ValueConverter.formatDateInZone(new Date(timeValue),tz));
    	    	
    	timeValue = CursorUtils.getLong(pCursor,pIsReversed ? encodedStrings[2]:encodedStrings[0]);
    		
    	endDateTime = (WDDateHeure)ObjetAllocator.createByTypeFromString(26, ValueConverter.formatDateInZone(new Date(timeValue),tz));
    }

    public void releaseStrings(){
    	title = null;
    	description = null;
    	category = null;
    	timeZoneId = null; 
    }
    
    private DateRangeRecord() {
        startDateTime = (WDDateHeure)ObjetAllocator.createByTypeFromObjet(26, DateTimeUtils.getCurrentDateTime());
        startDateTime.setMinute(0);
        startDateTime.setSeconde(0);
        startDateTime.setMilliSeconde(0);
        
        endDateTime = (WDDateHeure)startDateTime.getClone();
        endDateTime.addHours(1);
        timeZoneId = TimeZone.getDefault().getID();
    }

    public DateRangeRecord copy() {
        try {
            return (DateRangeRecord) clone();
        } 
	    catch (CloneNotSupportedException e) {
            return null;
        }
    }

	private static String xorDecode(char[] pValues){
		int length = pValues.length;
		for(int i=0; length>i; i++) {
			pValues[i] = (char) (pValues[i] ^ (i % 5==0 ? '\u0077' : i % 5 == 1 ? '\u001e' : i % 5 == 2 ? '\u000b' : i % 5 == 3 ? '\u002c' : '\u0060'));
		}
		return new String(pValues).intern();
	}

	private static char[] toDecodableChars(String pString){
		char[] values = pString.toCharArray();
		if(values.length==1){
			values[0] ^= '\u0060';
		}
		return values;
	}
	
	
}
