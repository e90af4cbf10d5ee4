package fr.pcsoft.wdjava.rendezvous;

import fr.pcsoft.wdjava.core.EWDPropriete;
import fr.pcsoft.wdjava.core.WDObjet;
import fr.pcsoft.wdjava.core.ValueConverter;
import fr.pcsoft.wdjava.core.annotations.ClassAlias;
import fr.pcsoft.wdjava.core.allocation.ObjetFactory;
import fr.pcsoft.wdjava.core.erreur.WDErreurManager;
import fr.pcsoft.wdjava.core.io.LocalizedMessages;
import fr.pcsoft.wdjava.core.poo.WDObjectBase;
import fr.pcsoft.wdjava.core.types.WDChaine;
import fr.pcsoft.wdjava.core.types.WDDate;
import fr.pcsoft.wdjava.core.types.WDDateHeure;
import fr.pcsoft.wdjava.core.types.WDEntier4;
import fr.pcsoft.wdjava.core.utils.DateTimeUtils;
import fr.pcsoft.wdjava.core.utils.RecordTable;
import fr.pcsoft.wdjava.core.utils.StringUtils;

import java.text.ParseException;
import java.util.Calendar;

@ClassAlias(name="Répétition")
public class WDRepetition extends WDObjectBase{
	
	
	public static final int MODE_DEFAULT = 0;
	public static final int MODE_CUSTOM = 4;
	
	private static final String[] encodedStrings = {
			xorDecode(toDecodableChars("") ) ,xorDecode(toDecodableChars("") ) ,xorDecode(toDecodableChars("") ) ,xorDecode(toDecodableChars("") ) ,xorDecode(toDecodableChars("") ) ,xorDecode(toDecodableChars("") ) ,xorDecode(toDecodableChars("") ) ,xorDecode(toDecodableChars("") ) ,xorDecode(toDecodableChars("") ) ,
			xorDecode(toDecodableChars("") ) ,xorDecode(toDecodableChars("") ) ,xorDecode(toDecodableChars("") ) ,xorDecode(toDecodableChars("") ) ,xorDecode(toDecodableChars("") ) ,xorDecode(toDecodableChars("") ) ,xorDecode(toDecodableChars("") )
	};

	public static final EWDPropriete[] propertyList = new EWDPropriete[]{
			EWDPropriete.PROP_DATEFIN,EWDPropriete.PROP_HEURE,EWDPropriete.PROP_JOURDELASEMAINE,EWDPropriete.PROP_JOURDUMOIS,EWDPropriete.PROP_JOURDUMOISOUDELASEMAINE,EWDPropriete.PROP_MINUTE,EWDPropriete.PROP_MOIS,EWDPropriete.PROP_NBOCCURRENCE,EWDPropriete.PROP_TYPE,EWDPropriete.PROP_TYPEFIN
	};
	
	public static final int MODE_NONE = 0;
	public static final int MODE_END_OCCURRENCES = 1;
	public static final int MODE_WEEKLY = 1;
    public static final int MODE_MONTHLY = 2;
    public static final int MODE_END_DATE = 2;
    public static final int MODE_YEARLY = 3;	
	public static final ObjetFactory<WDRepetition> CREATOR = new RepetitionAllocator();

	private WDDate dateFin = null;
	private int type = 0;
	private int typeFin = 0;
	private int nbOccurrence = 0;
	private String heure = "";
	private String jourDeLaSemaine = "";
	private String jourDuMois = "";
	private String minute = "";
	private String mois = "";
	
	@Override
	protected int getTypeId() {
		return 2032;
	}

	@Override
	public void razVariable() {

		dateFin = null;
		type = MODE_DEFAULT;
		typeFin = 0;
		nbOccurrence = 0;
		heure ="";
		jourDeLaSemaine ="";
		jourDuMois ="";				
		minute ="";	
		mois ="";		
	}
	

	@Override
	public WDObjet getValeur() {
		WDErreurManager.raiseError(LocalizedMessages.getMessage(encodedStrings[14] ,getNomType()));
		return null;
	}
	
	@Override
	public void setProp(EWDPropriete propriete, WDObjet value) {
		switch (propriete) {
			case PROP_DATEFIN:
				setDateFin(value.getString());
				return;
			case PROP_HEURE:
				setHeure(value.getString());
				return;
			case PROP_JOURDELASEMAINE:
				setJourDeLaSemaine(value.getString());
				return;
			case PROP_JOURDUMOIS:
				setJourDuMois(value.getString());
				return;
			case PROP_MINUTE:
				setMinute(value.getString());
				return;
			case PROP_MOIS:
				setMois(value.getString());
				return;
			case PROP_NBOCCURRENCE:
				setNbOccurrence(value.getInt());
				return;
			case PROP_TYPE:
				setType(value.getInt());
				return;
			case PROP_TYPEFIN:
				setTypeFin(value.getInt());
				return;
			default:
				super.setProp(propriete, value);
				return;
		}
	}
	
	@Override
	public EWDPropriete[] getProprietes() {
		return propertyList;
	}

	@Override
	public void release() {
		
		if( dateFin != null ) {
			dateFin.release();
		}
		
		heure =null;
		jourDeLaSemaine =null;
		jourDuMois =null;			
		minute =null;
		mois =null;
		
	}
	
	@Override
	public WDObjet getClone() {
		
		WDRepetition result = null;
		
		result = (WDRepetition) super.getClone();
		
		if( dateFin != null ) {
			result.dateFin = (WDDate) dateFin.getClone();
		}
		
		return result;
	}

	
	@Override
	public void setProp(EWDPropriete pPropriete, int pValue) {
		switch( pPropriete ) {
			case PROP_NBOCCURRENCE: {				
				setNbOccurrence(pValue);
				break;
			}
			case PROP_TYPE: {			
				setType(pValue);
				break;
			}
			case PROP_TYPEFIN: {			
				setTypeFin(pValue);
				break;
			}
			default: {
				super.setProp(pPropriete, pValue);
				break;
			}	
		}
	}
	
	@Override
	public void setValeur(WDObjet pParam) {
		
		WDRepetition repetition = pParam.checkType(WDRepetition.class);
		if( repetition != null ) {
			
			dateFin = repetition.dateFin != null ? (WDDate)repetition.dateFin.getClone() : null ;
			
			type = repetition.type;
			typeFin = repetition.typeFin;
			nbOccurrence = repetition.nbOccurrence;
			heure = repetition.heure;
			jourDeLaSemaine = repetition.jourDeLaSemaine;
			jourDuMois = repetition.jourDuMois;			
			minute = repetition.minute;
			mois = repetition.mois;
		}
		else {
			super.setValeur(pParam);
		}
	}

	@Override
	public WDObjet getProp(EWDPropriete propriete) {
		WDObjet result;
		
		switch (propriete) {
			case PROP_DATEFIN:
				result = getDateFin();
				break;
			case PROP_HEURE:
				result = new WDChaine(getHeure());
				break;
			case PROP_JOURDELASEMAINE:
				result = new WDChaine(getJourDeLaSemaine());
				break;
			case PROP_JOURDUMOIS:
				result = new WDChaine(getJourDuMois());
				break;
			case PROP_MINUTE:
				result = new WDChaine(getMinute());
				break;
			case PROP_MOIS:
				result = new WDChaine(getMois());
				break;	
			case PROP_NBOCCURRENCE:
				result = new WDEntier4(getNbOccurrence());
				break;
			case PROP_TYPE:
				result = new WDEntier4(getType());
				break;
			case PROP_TYPEFIN:
				result = new WDEntier4(getTypeFin());
				break;
			default:
				result = super.getProp(propriete);
				break;
		}
		
		return result;
	}

	@Override
	public void setProp(EWDPropriete propriete, String value) {
		switch (propriete) {
			case PROP_DATEFIN:
				setDateFin(value);
				return;
			case PROP_HEURE:
				setHeure(value);
				return;
			case PROP_JOURDELASEMAINE:
				setJourDeLaSemaine(value);
				return;
			case PROP_JOURDUMOIS:
				setJourDuMois(value);
				return;
			case PROP_MINUTE:
				setMinute(value);
				return;
			case PROP_MOIS:
				setMois(value);
				return;
			default:
				super.setProp(propriete, value);
				return;
		}
	}

	public void setDateFin(String value) {
		if (dateFin == null) {
			dateFin = new WDDate(value);
		}
		else
			dateFin.setValeur(value);
	}
	
	public final int getNbOccurrence() {
		return nbOccurrence;
	}

	public final void setNbOccurrence(int pNbOccurrence) {
		nbOccurrence = pNbOccurrence;
	}

	public final String getHeure() {
		return heure;
	}

	public final void setHeure(String pHeure) {
		if (!StringUtils.isEmpty(pHeure)) {
			if (!RecordTable.isValid(encodedStrings[9] + pHeure + encodedStrings[8] )) {
				WDErreurManager.raiseError(LocalizedMessages.getMessage(encodedStrings[0] ,pHeure));
			}
		}
		heure = pHeure;
		type = MODE_CUSTOM;
	}

	public final String getMinute() {
		return minute;
	}

	public final void setMinute(String pMinute) {
		if (!StringUtils.isEmpty(pMinute)) {
			if (!RecordTable.isValid(encodedStrings[2] + pMinute + encodedStrings[1] )) {
				WDErreurManager.raiseError(LocalizedMessages.getMessage(encodedStrings[0] ,pMinute));
			}
		}
		minute = pMinute;
		type = MODE_CUSTOM;
	}
	
	public final void setJourDeLaSemaine(String pJourDeLaSemaine) {
		if (!StringUtils.isEmpty(pJourDeLaSemaine)) {
			if( !StringUtils.isEmpty(jourDuMois) ) {
				WDErreurManager.raiseError(LocalizedMessages.getMessage(encodedStrings[7] ));
			}
			if (!RecordTable.isValid(encodedStrings[13] + pJourDeLaSemaine)) {
				WDErreurManager.raiseError(LocalizedMessages.getMessage(encodedStrings[0] ,pJourDeLaSemaine));
			}
		}
		jourDeLaSemaine =pJourDeLaSemaine;
		type = MODE_CUSTOM;
	}
	
	public final String getJourDeLaSemaine() {
		return jourDeLaSemaine;
	}
	
	public final void setJourDuMois(String pJourDuMois) {
		if (!StringUtils.isEmpty(pJourDuMois)) {
			if( !StringUtils.isEmpty(jourDeLaSemaine) ) {
				WDErreurManager.raiseError(LocalizedMessages.getMessage(encodedStrings[7] ));
			}
			if (!RecordTable.isValid(encodedStrings[5] + pJourDuMois + encodedStrings[6] )) {
				WDErreurManager.raiseError(LocalizedMessages.getMessage(encodedStrings[0] ,pJourDuMois));
			}
		}
		jourDuMois =pJourDuMois;
		type = MODE_CUSTOM;
	}
	
	public final String getJourDuMois() {
		return jourDuMois;
	}
	
	public final void setMois(String pMois) {
		if (!StringUtils.isEmpty(pMois)) {
			if (!RecordTable.isValid(encodedStrings[4] + pMois + encodedStrings[3] )) {
				WDErreurManager.raiseError(LocalizedMessages.getMessage(encodedStrings[0] ,pMois));
			}
		}
		mois =pMois;
		type = MODE_CUSTOM;
	}
	
	public final String getMois() {
		return mois;
	}




	public final int getTypeFin() {
		return typeFin;
	}

	public final void setTypeFin(int typeFin) {
		this.typeFin = typeFin;
	}

	private int getType() {
		return type;
	}

	private void setType(int type) {
		this.type = type;
	}

	public WDObjet getDateFin() {
		return dateFin != null ? dateFin : new WDChaine("");
	}

	public final RecordTable toFormattedString(WDDateHeure pFrom) throws ParseException{
		
		StringBuilder sResult = new StringBuilder();
		
		switch( type ) {
			case MODE_WEEKLY: {	
				sResult.append(pFrom.getSecondPart());
				sResult.append(" ");
				sResult.append(pFrom.getMinutePart());
				sResult.append(" ");
				sResult.append(pFrom.getHourPart());
				sResult.append(encodedStrings[10] );
				Calendar cal = ValueConverter.getFrenchCalendar();
				cal.setTimeInMillis(pFrom.getTimeInMillis());
				sResult.append(DateTimeUtils.dayOfWeekToString(cal.get(Calendar.DAY_OF_WEEK)));
				break;
			}
			case MODE_MONTHLY: {
				sResult.append(pFrom.getSecondPart());
				sResult.append(" ");
				sResult.append(pFrom.getMinutePart());
				sResult.append(" ");
				sResult.append(pFrom.getHourPart());
				sResult.append(" ");	
				sResult.append(pFrom.getDayPart());
				sResult.append(encodedStrings[6] );
				break;
			}
			case MODE_YEARLY: {
				sResult.append(pFrom.getSecondPart());
				sResult.append(" ");
				sResult.append(pFrom.getMinutePart());
				sResult.append(" ");
				sResult.append(pFrom.getHourPart());
				sResult.append(" ");	
				sResult.append(pFrom.getDayPart());
				sResult.append(" ");	
				sResult.append(pFrom.getMonthPart());
				sResult.append(encodedStrings[12] );
				break;
			}
			case MODE_CUSTOM: {	
				boolean isHeureDefine = !StringUtils.isEmpty(heure);
				boolean isMinuteDefine = !StringUtils.isEmpty(minute);
				
				if( isHeureDefine || isMinuteDefine ) {
					// a minute cannot be given without an hour
					if( isMinuteDefine && !isHeureDefine ) {
						throw  new ParseException("", 0);
					}
					
					sResult.append(pFrom.getSecondPart());
					sResult.append(" ");	
					sResult.append(isMinuteDefine ? minute : "");
					sResult.append(" ");
					sResult.append(heure);
				}
				else {
					sResult.append(pFrom.getSecondPart());
					sResult.append(" ");
					sResult.append(pFrom.getMinutePart());
					sResult.append(" ");
					sResult.append(pFrom.getHourPart());
				}

				sResult.append(" ");	
				sResult.append(!StringUtils.isEmpty(jourDuMois) ? jourDuMois :"");
				sResult.append(" ");	
				sResult.append(!StringUtils.isEmpty(mois) ? mois :"");
				sResult.append(" ");	
				
				if( StringUtils.isEmpty(jourDuMois) ) {
					sResult.append(!StringUtils.isEmpty(jourDeLaSemaine) ? jourDeLaSemaine :"");
				}
				else {
					sResult.append(!StringUtils.isEmpty(jourDeLaSemaine) ? jourDeLaSemaine :"");
				}
				
				break;
			}
			default:{
				sResult.append(pFrom.getSecondPart());
				sResult.append(" ");
				sResult.append(pFrom.getMinutePart());
				sResult.append(" ");
				sResult.append(pFrom.getHourPart());
				sResult.append(encodedStrings[11] );
				break;
			}
		}
		
		return RecordTable.parse(sResult.toString());
	}
	
	@Override
	public String getNomType() {
		return LocalizedMessages.formatMessage(encodedStrings[15] );
	}
	
	@Override
	public boolean isEvaluable() {
		return false;
	}
	
	private static String xorDecode(char[] values){
		int length = values.length;
		for(int i=0; length>i; i++) {
			values[i] = (char) (values[i] ^ (i % 5==0 ? '\u0063' : i % 5 == 1 ? '\u0033' : i % 5 == 2 ? '\u0078' : i % 5 == 3 ? '\u006B' : '\u0005'));
		}
		return new String(values).intern();
	}

	private static char[] toDecodableChars(String pString){
		char[] values = pString.toCharArray();
		if(values.length==1) {
			values[0] = (char) (values[0] ^ '\u0005');
		}
		return values;
	}
	
}
