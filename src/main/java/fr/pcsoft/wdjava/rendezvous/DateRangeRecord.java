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
	
    String place = "";
    String subject = "";
    WDDateHeure startDate = null, endDate = null;
    String timeZone = "", author = "";
    boolean allDay = false;
    
    DateRangeRecord(Cursor pCursor,boolean pIsReversed) {	
    	place = CursorUtils.getString(pCursor,encodedStrings[3]);
    	if( place == null ) {
    		place = "";
    	}
    	
    	subject = CursorUtils.getString(pCursor,encodedStrings[4]);
    	if( subject == null ) {
    		subject = "";
    	}
    	
    	timeZone = CursorUtils.getString(pCursor,encodedStrings[7]);
    	if( timeZone == null ) {
    		timeZone = TimeZone.getDefault().getID();
    	}
    	
		TimeZone tz = TimeZone.getTimeZone(timeZone);
    	
    	author = CursorUtils.getString(pCursor,encodedStrings[6]);
    	if( author == null ) {
    		author = "";
    	}
    	
    	allDay = CursorUtils.getBoolean(pCursor,encodedStrings[8]);
    	
    	long timeValue = CursorUtils.getLong(pCursor,pIsReversed ? encodedStrings[5]:encodedStrings[1]);
    	    	
    	startDate = (WDDateHeure)ObjetAllocator.createByTypeFromString(26, ValueConverter.formatDateInZone(new Date(timeValue),tz));
    	    	
    	timeValue = CursorUtils.getLong(pCursor,pIsReversed ? encodedStrings[2]:encodedStrings[0]);
    		
    	endDate = (WDDateHeure)ObjetAllocator.createByTypeFromString(26, ValueConverter.formatDateInZone(new Date(timeValue),tz));
    }

    public void releaseStrings(){
    	place = null;
    	subject = null;
    	author = null;
    	timeZone = null; 
    }
    
    DateRangeRecord() {
        startDate = (WDDateHeure)ObjetAllocator.createByTypeFromObjet(26, DateTimeUtils.getCurrentDateTime());
        startDate.setMinute(0);
        startDate.setSeconde(0);
        startDate.setMilliSeconde(0);
        
        endDate = (WDDateHeure)startDate.getClone();
        endDate.addHours(1);
        timeZone = TimeZone.getDefault().getID();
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
