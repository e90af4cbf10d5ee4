/*
 * Static entry points that drive a scheduler control: create, select, delete and list
 * appointments, change the view, set business and visible hours, and import or export iCalendar
 * data. Almost every public method follows one pattern: open a WDContexte named by an entry of the
 * strings table with kind contextKind, resolve the control through getAgenda, delegate to the
 * control, then close the context in a finally block. Calls that throw CodedException report the
 * message and code against that same context before it closes. Short overloads only fill in
 * defaults and forward to the fullest overload.
 */
package fr.pcsoft.wdjava.api;

import fr.pcsoft.wdjava.core.EWDPropriete;
import fr.pcsoft.wdjava.core.WDObjet;
import fr.pcsoft.wdjava.core.ValueConverter;
import fr.pcsoft.wdjava.core.context.WDContexte;
import fr.pcsoft.wdjava.core.context.ContextRegistry;
import fr.pcsoft.wdjava.core.exception.SimpleException;
import fr.pcsoft.wdjava.core.exception.ObjectMessageException;
import fr.pcsoft.wdjava.core.erreur.WDErreurManager;
import fr.pcsoft.wdjava.core.io.LocalizedMessages;
import fr.pcsoft.wdjava.core.types.WDChaine;
import fr.pcsoft.wdjava.core.types.WDChaineA;
import fr.pcsoft.wdjava.core.types.WDEntier4;
import fr.pcsoft.wdjava.core.types.collection.tableau.WDTableauSimple;
import fr.pcsoft.wdjava.core.types.NumericValue;
import fr.pcsoft.wdjava.core.utils.StringUtils;
import fr.pcsoft.wdjava.rendezvous.CodedException;
import fr.pcsoft.wdjava.rendezvous.RendezVousAllocator;
import fr.pcsoft.wdjava.rendezvous.WDRendezVous;
import fr.pcsoft.wdjava.ui.champs.time.scheduler.WDChampAgenda;
import fr.pcsoft.wdjava.ui.utils.ObjetLookup;
import fr.pcsoft.wdjava.ui.utils.ScreenUnits;

import java.util.LinkedList;
import java.util.List;

public final class WDAPIChampAgenda
{
	/**
	 * Context names and message keys, built once in the static block by passing each entry through
	 * stringToCharArray and then decryptString; methods read them by fixed index.
	 */
	private static final String [] strings;
	/**
	 * Kind passed to every ContextRegistry.openContext call in this class.
	 */
	private static final int contextKind = 12;

	static
	{
		// Each entry is transformed in order, so entry i always ends up in strings[i].
		String [] encryptedStrings = {"", "", "", "", "", "", "", "", "", "", "", "", "", "", "", "", "", "", "", ""};
		strings = new String[encryptedStrings.length];
		for (int i = 0; i < strings.length; i++)
		{
			strings[i] = decryptString(stringToCharArray(encryptedStrings[i]));
		}
	}
	public static final WDObjet agendaPosition(WDObjet nomChamp, WDObjet tempsRdv)
	{
		// The context stays open for the whole call and is closed in finally even when the control
		// lookup or the date conversion throws.
		WDContexte contexteTempCxOuvert = ContextRegistry.openContext(strings[2], contextKind);
		try {
			WDChampAgenda wdcontrole = getAgenda(nomChamp,1);
			// A numeric argument is used directly as the position argument; any other value is
			// read as a date, set as the first displayed day, and position 0 is then asked for.
			if (tempsRdv.checkType(NumericValue.class)!=null)
				return new WDChaine(wdcontrole.getPosition(tempsRdv.getInt()));
			wdcontrole.setPremierJourAffiche(ValueConverter.getDate(tempsRdv,false,false));
			return new WDChaine(wdcontrole.getPosition(0));
		} finally {
			contexteTempCxOuvert.close();
		}
	}
	public static final void agendaSupprimeRendezVous(WDObjet nomChamp, int dateRdv)
	{
		WDContexte contexteTempCxOuvert = ContextRegistry.openContext(strings[5], contextKind);
		try {
			WDChampAgenda wdchampagenda = getAgenda(nomChamp,1);
			// The index goes through ValueConverter.decrementIfPositive before reaching the
			// control; the one-argument overload passes -1 here.
			wdchampagenda.supprimerRendezVous(ValueConverter.decrementIfPositive(dateRdv));
		} catch (CodedException erreurModification) {
			// Reported against the open context so the error carries the code raised by the
			// control.
			WDErreurManager.reportErrorInContext(contexteTempCxOuvert,erreurModification.getMessage(),erreurModification.getCode());
		} finally {
			contexteTempCxOuvert.close();
		}
	}
	/**
	 * Resolves nomChamp to a WDChampAgenda. If the lookup throws, it reports two messages (the
	 * strings[12] message built with the parameter number nParamNoErreur, then the exception text)
	 * and returns null instead of throwing.
	 */
	private static final WDChampAgenda getAgenda(final WDObjet nomChamp, final int nParamNoErreur) {
		try {
			return ObjetLookup.getTypedObjet(nomChamp, WDChampAgenda.class);
		} catch (final SimpleException exception) {
			WDErreurManager.reportErrors(new String[] { LocalizedMessages.getMessage(strings[12],String.valueOf(nParamNoErreur)),exception.getMessage() });
		} catch (final ObjectMessageException exception) {
			// ObjectMessageException builds its text through describeError with 1033, while
			// SimpleException supplies it through getMessage.
			WDErreurManager.reportErrors(new String[] { LocalizedMessages.getMessage(strings[12],String.valueOf(nParamNoErreur)) ,exception.describeError(1033)});
		} 
		return null;
	}
	public static final WDEntier4 agendaAjouteRendezVous(WDObjet nomChamp, WDObjet rendezVous)
	{
		WDContexte contexteTempCxOuvert = ContextRegistry.openContext(strings[19], contextKind);
		try {
			WDChampAgenda wdcontrole = getAgenda(nomChamp,1);
			WDRendezVous wdrendezvous = rendezVous.checkType(WDRendezVous.class);
			// Anything that is not a WDRendezVous gives -1 without touching the control.
			if (wdrendezvous==null)
				return new WDEntier4(-1);
			// The value returned by ajouterRendezVous goes through
			// ValueConverter.incrementIfNonNegative before being wrapped.
			return new WDEntier4(ValueConverter.incrementIfNonNegative(wdcontrole.ajouterRendezVous(wdrendezvous)));
		} finally {
			contexteTempCxOuvert.close();
		}
	}
	public static final void agendaAffichePeriodePrecedente(WDObjet nomChamp)
	{
		WDContexte contexteTempCxOuvert = ContextRegistry.openContext(strings[1], contextKind);
		try {
			getAgenda(nomChamp,1).getView().showPreviousPeriod();
		} finally {
			contexteTempCxOuvert.close();
		}
	}
	public static final WDObjet agendaInfoXY(WDObjet nomChamp, int typeInfo, int X, int Y)
	{
		WDContexte contexteTempCxOuvert = ContextRegistry.openContext(strings[9], contextKind);
		try {
			WDChampAgenda wdchampagenda = getAgenda(nomChamp,1);
			// X and Y arrive in the control's display unit and are each converted to default
			// pixels before the hit test, so callers pass the same units the control uses.
			return wdchampagenda.getInfoXY(typeInfo, ScreenUnits.toDefaultPixels(X, wdchampagenda.getDisplayUnit()),ScreenUnits.toDefaultPixels(Y, wdchampagenda.getDisplayUnit()));
		} finally {
			contexteTempCxOuvert.close();
		}
	}
	public static final void agendaSelectPlus(WDObjet nomChamp, int tempsRdv)
	{
		WDContexte contexteTempCxOuvert = ContextRegistry.openContext(strings[11], contextKind);
		try {
			WDChampAgenda wdcontrole = getAgenda(nomChamp,1);
			wdcontrole.selectionnerRDV(ValueConverter.decrementIfPositive(tempsRdv));
		} catch (CodedException erreurSelection) {
			WDErreurManager.reportErrorInContext(contexteTempCxOuvert,erreurSelection.getMessage(),erreurSelection.getCode());
		} finally {
			contexteTempCxOuvert.close();
		}
	}
	public static final WDObjet agendaPlageSelectionnee(WDObjet nomChamp, int valeur)
	{
		WDContexte contexteTempCxOuvert = ContextRegistry.openContext(strings[3], contextKind);
		try {
			WDChampAgenda wdcontrole = getAgenda(nomChamp,1);
			// Only 0 and 2 are accepted: 0 reads PROP_DATEDEBUT and 2 reads PROP_DATEFIN. Any
			// other value, for example 1, reports the strings[4] message with that value and falls
			// through to return null.
			if (valeur==0)
				return wdcontrole.getProp(EWDPropriete.PROP_DATEDEBUT);
			if (valeur==2)
				return wdcontrole.getProp(EWDPropriete.PROP_DATEFIN);
			WDErreurManager.reportError(LocalizedMessages.getMessage(strings[4],String.valueOf(valeur)));
		} finally {
			contexteTempCxOuvert.close();
		}
		return null;
	}
	public static final void agendaHeureAffichee(WDObjet nomChamp, String heureDebut, String heureFin)
	{
		WDContexte contexteTempCxOuvert = ContextRegistry.openContext(strings[14], contextKind);
		try {
			getAgenda(nomChamp,1).setPlageHoraireVisible(heureDebut,heureFin);
		} finally {
			contexteTempCxOuvert.close();
		}
	}
	public static final void agendaSupprimeRendezVous(WDObjet nomChamp)
	{
		// -1 is the index used when no appointment number is given.
		agendaSupprimeRendezVous(nomChamp,-1);
	}
	public static final WDObjet agendaVersiCalendar(WDObjet nomChamp, WDObjet plageDateDebut, WDObjet plageDateFin)
	{
		WDContexte contexteTempCxOuvert = ContextRegistry.openContext(strings[17], contextKind);
		try {
			WDChampAgenda wdcontrole = getAgenda(nomChamp,1);
			return new WDChaineA(
				wdcontrole.toICalendar(null,
				(plageDateDebut!=null)?ValueConverter.getDateHeure(plageDateDebut,true,true):null,
				(plageDateFin!=null)?ValueConverter.getDateHeure(plageDateFin,true,true):null)
				, strings[18] );
		} catch (CodedException e) {
			WDErreurManager.reportErrorInContext(contexteTempCxOuvert,e.getMessage(),e.getCode());
		} finally {
			contexteTempCxOuvert.close();
		}
		// Reached only after a CodedException has been reported, so callers get an empty string
		// rather than null.
		return new WDChaine();
	}
	public static final void agendaHeureOuvrable(WDObjet nomChamp, String heureDebMatin, String HeureFinMatin, String heureDebAprem, String heureFinAprem, int jourSemaine)
	{
		WDContexte contexteTempCxOuvert = ContextRegistry.openContext(strings[10], contextKind);
		try {
			WDChampAgenda wdcontrole = getAgenda(nomChamp,1);
			// With an afternoon start, setStyle receives morning start, afternoon end, morning
			// end, afternoon start in that order; otherwise it gets only the morning pair followed
			// by two nulls.
			if (!StringUtils.isEmpty(heureDebAprem))
				wdcontrole.getModel().setStyle(jourSemaine,null, heureDebMatin,  heureFinAprem, HeureFinMatin, heureDebAprem);
			else
				wdcontrole.getModel().setStyle(jourSemaine,null, heureDebMatin, HeureFinMatin, null, null);
		} finally {
			contexteTempCxOuvert.close();
		}
	}
	public static final WDEntier4 agendaAjouteRendezVous(WDObjet nomChamp, String libelle, WDObjet dateDebut, WDObjet dateFin)
	{
		return agendaAjouteRendezVous(nomChamp,libelle,dateDebut,dateFin,null);
	}
	public static final void agendaSelectMoins(WDObjet nomChamp, int tempsRdv)
	{
		WDContexte contexteTempCxOuvert = ContextRegistry.openContext(strings[0], contextKind);
		try {
			WDChampAgenda wdcontrole = getAgenda(nomChamp,1);
			// Mirrors agendaSelectPlus: the same index conversion and error reporting, but
			// deselecting.
			wdcontrole.deselectionnerRDV(ValueConverter.decrementIfPositive(tempsRdv));
		} catch (CodedException erreurSelection) {
			WDErreurManager.reportErrorInContext(contexteTempCxOuvert,erreurSelection.getMessage(),erreurSelection.getCode());
		} finally {
			contexteTempCxOuvert.close();
		}
	}
	public static final WDObjet agendaListeRendezVous(WDObjet nomChamp, WDObjet plageDateDebut, WDObjet plageDateFin)
	{
		WDContexte contexteTempCxOuvert = ContextRegistry.openContext(strings[8], contextKind);
		try {
			WDChampAgenda wdcontrole = getAgenda(nomChamp,1);
			return new WDTableauSimple(
				wdcontrole.listerRendezVous(null,
				(plageDateDebut!=null)?ValueConverter.getDateHeure(plageDateDebut,true,true):null,
				(plageDateFin!=null)?ValueConverter.getDateHeure(plageDateFin,true,true):null)
				, new RendezVousAllocator());
		} finally {
			contexteTempCxOuvert.close();
		}
	}
	public static final void agendaSupprimeTout(WDObjet nomChamp)
	{
		WDContexte contexteTempCxOuvert = ContextRegistry.openContext(strings[16], contextKind);
		try {
			getAgenda(nomChamp,1).supprimerTout();
		} finally {
			contexteTempCxOuvert.close();
		}
	}
	public static final WDObjet agendaListeRendezVous(WDObjet nomChamp, WDObjet typeLstRdv)
	{
		NumericValue n = typeLstRdv.checkType(NumericValue.class);
		// A numeric 0 means only the currently selected appointment: the array holds one element,
		// or none when nothing is selected. Any other value is forwarded as a start date with no
		// end date.
		if (n!=null && n.getInt()==0)
		{
			WDContexte contexteTempCxOuvert = ContextRegistry.openContext(strings[8], contextKind);
			try {
				WDChampAgenda wdcontrole = getAgenda(nomChamp,1);
				List<WDRendezVous> vc = new LinkedList<>();
				WDRendezVous s = wdcontrole.getRendezVousSelectionne();
				if (s!=null)
					vc.add(s);
				return new WDTableauSimple(vc, new RendezVousAllocator());
				
			} finally {
				contexteTempCxOuvert.close();
			}
		}
		return agendaListeRendezVous(nomChamp,typeLstRdv,null);
	}
	public static final void agendaChangeMode(WDObjet nomChamp, int nouvMode)
	{
		// 7 is the default jourDebutSemaine passed to setPeriodeAffichee.
		agendaChangeMode(nomChamp,nouvMode,7);
	}
	public static final void agendaChangeMode(WDObjet nomChamp, int nouvMode, int jourDebutSemaine)
	{
		WDContexte contexteTempCxOuvert = ContextRegistry.openContext(strings[15], contextKind);
		try {
			WDChampAgenda wdcontrole = getAgenda(nomChamp,1);
			wdcontrole.setPeriodeAffichee(nouvMode,jourDebutSemaine);
		} finally {
			contexteTempCxOuvert.close();
		}
	}
	public static final WDEntier4 agendaAjouteRendezVous(WDObjet nomChamp, String libelle, WDObjet dateDebut)
	{
		return agendaAjouteRendezVous(nomChamp,libelle,dateDebut,null,null);
	}
	public static final void agendaHeureOuvrable(WDObjet nomChamp, String heureDebMatin, String HeureFinMatin)
	{
		agendaHeureOuvrable( nomChamp, heureDebMatin, HeureFinMatin, null, null,0);
	}
	public static final WDObjet agendaPlageSelectionnee(WDObjet nomChamp)
	{
		return agendaPlageSelectionnee(nomChamp,0);
	}
	public static final WDEntier4 agendaMode(WDObjet nomChamp)
	{
		WDContexte contexteTempCxOuvert = ContextRegistry.openContext(strings[6], contextKind);
		try {
			WDChampAgenda wdcontrole = getAgenda(nomChamp,1);
			return new WDEntier4(wdcontrole.getPeriodeAffichee());
		} finally {
			contexteTempCxOuvert.close();
		}
	}
	public static final WDEntier4 agendaAjouteRendezVous(WDObjet nomChamp, String libelle, WDObjet dateDebut, WDObjet dateFin, String lien)
	{
		// Builds the appointment with an empty second text field, then reuses the WDRendezVous
		// overload, so the same -1 result and index conversion apply.
		WDRendezVous wdrendezvous = new WDRendezVous(libelle,"",dateDebut,dateFin,lien);
		return agendaAjouteRendezVous(nomChamp,wdrendezvous);
	}
	public static final void agendaHeureOuvrable(WDObjet nomChamp, String heureDebMatin, String HeureFinMatin, String heureDebAprem, String heureFinAprem)
	{
		agendaHeureOuvrable( nomChamp, heureDebMatin, HeureFinMatin, heureDebAprem, heureFinAprem,0);
	}
	public static final WDObjet agendaVersiCalendar(WDObjet nomChamp, WDObjet dateDebut)
	{
		return agendaVersiCalendar(nomChamp,dateDebut,null);
	}
	public static final void agendaSelectMoins(WDObjet nomChamp)
	{
		agendaSelectMoins(nomChamp,-1);
	}
	public static final WDObjet agendaVersiCalendar(WDObjet nomChamp)
	{
		return agendaVersiCalendar(nomChamp,null,null);
	}
	public static final void agendaAffichePeriodeSuivante(WDObjet nomChamp)
	{
		WDContexte contexteTempCxOuvert = ContextRegistry.openContext(strings[13], contextKind);
		try {
			getAgenda(nomChamp,1).getView().showNextPeriod();
		} finally {
			contexteTempCxOuvert.close();
		}
	}

	public static final void iCalendarVersAgenda(WDObjet nomChamp, WDObjet nomIcF) 
	{
		WDContexte contexteTempCxOuvert = ContextRegistry.openContext(strings[7], contextKind); //$NON-NLS-1$
		try {
			WDChampAgenda wdcontrole = getAgenda(nomChamp,1);
			// Reads the raw bytes of nomIcF through getDonneeBinaire and passes them to the
			// control with null as the first argument.
			wdcontrole.fromICalendar(null,nomIcF.getDonneeBinaire());
		} catch (CodedException e) {
			WDErreurManager.reportErrorInContext(contexteTempCxOuvert,e.getMessage(),e.getCode());
		} finally {
			contexteTempCxOuvert.close();
		}
	}
	// The afternoon start hour is not used by this overload.
	public static final void agendaHeureOuvrable(WDObjet nomChamp, String heureDebMatin, String HeureFinMatin, String heureDebAprem)
	{
		agendaHeureOuvrable( nomChamp, heureDebMatin, HeureFinMatin, null, null,0);
	}
	public static final WDObjet agendaListeRendezVous(WDObjet nomChamp)
	{
		return agendaListeRendezVous(nomChamp, null, null);
	}
	public static final WDObjet agendaPosition(WDObjet nomChamp)
	{
		// Wraps 0 in a WDEntier4 so the call goes through the position-argument path of the
		// two-argument overload.
		return agendaPosition(nomChamp,new WDEntier4(0));
	}

	/**
	 * XORs each char in place with a key that repeats every five positions (35, 53, 109, 97, 91),
	 * masks the result to 16 bits, and returns the interned string. For example, the char at index
	 * 7 uses key 109 because 7 % 5 is 2.
	 */
	private static String decryptString(char[] stringChars)
	{
		for(int i=0,size=stringChars.length;size>i;i++)
		{
			stringChars[i] = (char) ((stringChars[i]^(i%5==0?35:i%5==1?53:i%5==2?109:i%5==3?97:91))&65535);
		}
		return new String(stringChars).intern();
	}

	private static char[] stringToCharArray(String s)
	{
		char[] stringChars = s.toCharArray();
		// A one-char entry is XORed with 91 here and then with 35 by decryptString, because index
		// 0 uses key 35; longer entries are only XORed once.
		if (stringChars.length == 1)
		{
			stringChars[0]^=91;
		}
		return stringChars;
	}
}
