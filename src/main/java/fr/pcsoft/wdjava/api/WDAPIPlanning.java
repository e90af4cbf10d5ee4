/*
 * Exposes static entry points that drive a scheduler control (WDChampPlanning): resources,
 * appointments, working hours, visible range, display mode, selection and iCalendar import and
 * export. Nearly every entry point that does work opens a WDContexte named from stringTable with
 * contextCode, resolves the control through getPlanning, calls one method on it and releases the
 * context in a finally block. Shorter overloads open no context themselves and just fill in
 * defaults before forwarding to a fuller overload. CodedException thrown by the control is
 * reported through WDErreurManager and turned into a fallback value such as false, -1 or an empty
 * string.
 */
package fr.pcsoft.wdjava.api;

import fr.pcsoft.wdjava.core.EWDPropriete;
import fr.pcsoft.wdjava.core.WDObjet;
import fr.pcsoft.wdjava.core.context.WDContexte;
import fr.pcsoft.wdjava.core.context.ContextRegistry;
import fr.pcsoft.wdjava.core.exception.SimpleException;
import fr.pcsoft.wdjava.core.exception.ObjectMessageException;
import fr.pcsoft.wdjava.core.erreur.WDErreurManager;
import fr.pcsoft.wdjava.core.io.LocalizedMessages;
import fr.pcsoft.wdjava.core.ValueConverter;
import fr.pcsoft.wdjava.core.types.WDBooleen;
import fr.pcsoft.wdjava.core.types.WDChaine;
import fr.pcsoft.wdjava.core.types.WDChaineA;
import fr.pcsoft.wdjava.core.types.WDEntier4;
import fr.pcsoft.wdjava.core.types.collection.tableau.WDTableauSimple;
import fr.pcsoft.wdjava.core.types.NumericValue;
import fr.pcsoft.wdjava.core.utils.StringUtils;
import fr.pcsoft.wdjava.rendezvous.WDRendezVous;
import fr.pcsoft.wdjava.rendezvous.CodedException;
import fr.pcsoft.wdjava.rendezvous.RendezVousAllocator;
import fr.pcsoft.wdjava.ui.champs.time.scheduler.WDChampPlanning;
import fr.pcsoft.wdjava.ui.utils.ObjetLookup;
import fr.pcsoft.wdjava.ui.utils.ScreenUnits;

import java.util.LinkedList;

public class WDAPIPlanning
{
	/**
	 * Passed with every context this class opens, so all of them share this code.
	 */
	private final static int contextCode = 12;
	/**
	 * Entries are looked up by position only, as context names, message keys and one encoding
	 * name; several methods share an index, such as 12 for both planningHeureAffichee overloads
	 * and 4 for both planningAjouteRendezVous paths.
	 */
	private final static String []stringTable = new String[]{decodeString(toDecodeChars("")),decodeString(toDecodeChars("")),
																decodeString(toDecodeChars("")),decodeString(toDecodeChars("")),
																decodeString(toDecodeChars("")),decodeString(toDecodeChars("")),decodeString(toDecodeChars("")),
																decodeString(toDecodeChars("")),decodeString(toDecodeChars("")),decodeString(toDecodeChars("")),
																decodeString(toDecodeChars("")),decodeString(toDecodeChars("")),decodeString(toDecodeChars("")),
																decodeString(toDecodeChars("")),decodeString(toDecodeChars("")),
																decodeString(toDecodeChars("")),decodeString(toDecodeChars("")),
																decodeString(toDecodeChars("")),decodeString(toDecodeChars("")),
																decodeString(toDecodeChars("")),decodeString(toDecodeChars("")),decodeString(toDecodeChars("")),
																decodeString(toDecodeChars("")),decodeString(toDecodeChars(""))};
	public WDAPIPlanning()
	{
	}
	/**
	 * Getter overload: returns the control's visible time range as a string, while the two-string
	 * overload below sets it.
	 */
	public static final WDObjet planningHeureAffichee(WDObjet pWDObjetPlanning)
	{
		WDContexte contexte = ContextRegistry.openContext(stringTable[12],contextCode);
		try
		{
			WDChampPlanning planning = getPlanning(pWDObjetPlanning,1);
			return new WDChaine(planning.getPlageHoraireVisible());
		}
		finally
		{
			contexte.release();
		}
	}
	/**
	 * Returns true only when supprimerRessource completes; a CodedException is reported with its
	 * code and turned into false instead of propagating.
	 */
	public static final WDBooleen planningSupprimeRessource(WDObjet pWDObjetPlanning,String pRessource)
	{
		WDContexte contexte = ContextRegistry.openContext(stringTable[21],contextCode);
		try
		{
			getPlanning(pWDObjetPlanning,1).supprimerRessource(pRessource);
			return new WDBooleen(true);
		}
		catch(CodedException e)
		{
			WDErreurManager.reportError(contexte,e.getMessage(),e.getCode());
			return new WDBooleen(false);
		}
		finally
		{
			contexte.release();
		}
	}
	/**
	 * Resolves the caller's object to the scheduler control. On either lookup failure it reports
	 * an error whose first message is built from stringTable[20] and the occurrence number, then
	 * returns null, so callers receive null rather than an exception. Every caller in this class
	 * passes occurrence 1.
	 */
	private static final WDChampPlanning getPlanning(WDObjet pWDObjetPlanning,int occurrence)
	{
		WDChampPlanning result = null;
		try
		{
			result = ObjetLookup.getChamp(pWDObjetPlanning,WDChampPlanning.class);
		}
		catch(SimpleException ex)
		{
			WDErreurManager.reportError(new String[]{LocalizedMessages.getMessage(stringTable[20],String.valueOf(occurrence)),ex.getMessage()});
		}
		catch(ObjectMessageException e)
		{
			// ObjectMessageException gives its own description for code 1028 as the second
			// message, where SimpleException gives its plain message.
			WDErreurManager.reportError(new String[]{LocalizedMessages.getMessage(stringTable[20],String.valueOf(occurrence)),e.describeError(1028)});
		}
		return result;
	}
	public static final void planningHeureOuvrableRessource(WDObjet pWDObjetPlanning,String pHeureDebutOuvrable,String pHeureFinOuvrable,String pRessource)
	{
		planningHeureOuvrableRessource(pWDObjetPlanning,pHeureDebutOuvrable,pHeureFinOuvrable,pRessource,null,null,0);
	}
	public static final WDEntier4 planningAjouteRessource(WDObjet pWDObjetPlanning,String pNomRessource,String pClassementRessource)
	{
		WDContexte contexte = ContextRegistry.openContext(stringTable[7],contextCode);
		try
		{
			WDChampPlanning planning = getPlanning(pWDObjetPlanning,1);
			// The index returned by ajouterRessource goes through
			// ValueConverter.incrementIfNonNegative before being wrapped, the same conversion
			// planningAjouteRendezVous applies to its index.
			return new WDEntier4(ValueConverter.incrementIfNonNegative(planning.ajouterRessource(pNomRessource,pClassementRessource)));
		}
		catch(CodedException e)
		{
			WDErreurManager.reportError(contexte,e.getMessage(),e.getCode());
			// -1 is the failure value, the same one planningAjouteRendezVous returns for a
			// non-appointment argument.
			return new WDEntier4(-1);
		}
		finally
		{
			contexte.release();
		}
	}
	public static final WDObjet planningListeRendezVous(WDObjet pWDObjetPlanning)
	{
		return planningListeRendezVous(pWDObjetPlanning,null,null,null);
	}
	public static final void iCalendarVersPlanning(WDObjet pWDObjetPlanning,String pNomFichierICalendar,WDObjet pWDObjetDonneeICalendar)
	{
		WDContexte contexte = ContextRegistry.openContext(stringTable[5],contextCode);
		try
		{
			// The control receives the file name together with the binary content of the data
			// object, and both are passed on unchanged.
			getPlanning(pWDObjetPlanning,1).fromICalendar(pNomFichierICalendar,pWDObjetDonneeICalendar.getDonneeBinaire());
		}
		catch(CodedException e)
		{
			WDErreurManager.reportError(contexte,e.getMessage(),e.getCode());
		}
		finally
		{
			contexte.release();
		}
	}
	public static final WDObjet planningListeRendezVous(WDObjet pWDObjetPlanning,WDObjet pWDObjetRessource)
	{
		// A numeric 0 lists only the selected appointment
		NumericValue value = pWDObjetRessource.checkType(NumericValue.class);
		// Any other value, a non-numeric one or a non-zero number, is read as a resource name
		// through getString and listed with no date bounds.
		if(value!=null&&value.getInt()==0)
		{
			WDContexte contexte = ContextRegistry.openContext(stringTable[9],contextCode);
			try
			{
				WDChampPlanning planning = getPlanning(pWDObjetPlanning,1);
				// When nothing is selected the list stays empty, so the caller gets an empty array
				// rather than null.
				LinkedList liste = new LinkedList();
				WDRendezVous rdv = planning.getRendezVousSelectionne();
				if(rdv!=null)
				{
					liste.add(rdv);
				}
				return new WDTableauSimple(liste,new RendezVousAllocator());
			}
			finally
			{
				contexte.release();
			}
		}
		else
		{
			return planningListeRendezVous(pWDObjetPlanning,pWDObjetRessource.getString(),null,null);
		}
	}
	/**
	 * An empty pHeureFinPlage selects a three-value style. In that case pJourFinPlage moves into
	 * the fourth setStyle slot and the last two slots are null. Otherwise the fourth slot gets
	 * pHeureDebutPlage and pJourFinPlage moves to the fifth.
	 */
	public static final void planningHeureOuvrableRessource(WDObjet pWDObjetPlanning,String pHeureDebutOuvrable,String pHeureFinOuvrable,String pJourFinPlage,String pHeureFinPlage,String pHeureDebutPlage,int pIndicePlage)
	{
		WDContexte contexte = ContextRegistry.openContext(stringTable[17],contextCode);
		try
		{
			WDChampPlanning planning = getPlanning(pWDObjetPlanning,1);
			if(!StringUtils.isEmpty(pHeureFinPlage))
			{
				planning.getModel().setStyle(pIndicePlage,pHeureDebutOuvrable,pHeureFinOuvrable,pHeureDebutPlage,pJourFinPlage,pHeureFinPlage);
			}
			else
			{
				planning.getModel().setStyle(pIndicePlage,pHeureDebutOuvrable,pHeureFinOuvrable,pJourFinPlage,null,null);
			}
		}
		finally
		{
			contexte.release();
		}
	}
	public static final void planningAffichePeriodeSuivante(WDObjet pWDObjetPlanning)
	{
		WDContexte contexte = ContextRegistry.openContext(stringTable[14],contextCode);
		try
		{
			getPlanning(pWDObjetPlanning,1).getView().showNextPeriod();
		}
		finally
		{
			contexte.release();
		}
	}
	public static final void planningHeureOuvrable(WDObjet pWDObjetPlanning,String pHeureDebutOuvrable,String pHeureFinOuvrable,String pJourFin,String pHeureFinPlage)
	{
		planningHeureOuvrable(pWDObjetPlanning,pHeureDebutOuvrable,pHeureFinOuvrable,pJourFin,pHeureFinPlage,0);
	}
	/**
	 * A null date object means that bound is not applied; non-null dates are converted to
	 * date-time values before listing.
	 */
	public static final WDObjet planningListeRendezVous(WDObjet pWDObjetPlanning,String pNomRessource,WDObjet pWDObjetDateDebut,WDObjet pWDObjetDateFin)
	{
		WDContexte contexte = ContextRegistry.openContext(stringTable[9],contextCode);
		try
		{
			WDChampPlanning planning = getPlanning(pWDObjetPlanning,1);
			return new WDTableauSimple(planning.listerRendezVous(pNomRessource,pWDObjetDateDebut!=null?ValueConverter.getDateHeure(pWDObjetDateDebut,true,true):null,
																		  pWDObjetDateFin!=null?ValueConverter.getDateHeure(pWDObjetDateFin,true,true):null),
										 new RendezVousAllocator());
		}
		finally
		{
			contexte.release();
		}
	}
	public static final void planningPositionRessource(WDObjet pWDObjetPlanning,String pNomRessource)
	{
		WDContexte contexte = ContextRegistry.openContext(stringTable[19],contextCode);
		try
		{
			getPlanning(pWDObjetPlanning,1).setPremiereRessourceVisible(pNomRessource);
		}
		catch(CodedException e)
		{
			WDErreurManager.reportError(contexte,e.getMessage(),e.getCode());
		}
		finally
		{
			contexte.release();
		}
	}
	public static final WDObjet planningPositionDateHeure(WDObjet pWDObjetPlanning)
	{
		// Passing a numeric 0 sends the call down the numeric branch of the full overload, so it
		// only reads position 0 and does not move the display.
		return planningPositionDateHeure(pWDObjetPlanning,new WDEntier4(0));
	}
	public static final WDObjet planningInfoXY(WDObjet pWDObjetPlanning,int pInfo,int pCoordonneeX,int pCoordonneeY)
	{
		WDContexte contexte = ContextRegistry.openContext(stringTable[11],contextCode);
		try
		{
			WDChampPlanning planning = getPlanning(pWDObjetPlanning,1);
			// The control works in default pixels, so both coordinates are converted from the
			// control's display unit before the lookup.
			return planning.getInfoXY(pInfo,ScreenUnits.toDefaultPixels(pCoordonneeX,planning.getDisplayUnit()),ScreenUnits.toDefaultPixels(pCoordonneeY,planning.getDisplayUnit()));
		}
		finally
		{
			contexte.release();
		}
	}
	public static final WDChaine planningPositionRessource(WDObjet pWDObjetPlanning)
	{
		WDContexte contexte = ContextRegistry.openContext(stringTable[19],contextCode);
		try
		{
			WDChampPlanning planning = getPlanning(pWDObjetPlanning,1);
			return new WDChaine(planning.getNomPremiereRessourceVisible());
		}
		finally
		{
			contexte.release();
		}
	}
	public static final void planningChangeMode(WDObjet pWDObjetPlanning,int pMode)
	{
		planningChangeMode(pWDObjetPlanning,pMode,0);
	}
	public static final WDObjet planningPositionDateHeure(WDObjet pWDObjetPlanning,WDObjet pWDObjetPositionJour)
	{
		WDContexte contexte = ContextRegistry.openContext(stringTable[13],contextCode);
		try
		{
			WDChampPlanning planning = getPlanning(pWDObjetPlanning,1);
			// A number is treated as a position index to read. Anything else is converted to a
			// date that becomes the first displayed day, after which position 0 is returned.
			if(pWDObjetPositionJour.checkType(NumericValue.class)!=null)
			{
				return new WDChaine(planning.getPosition(pWDObjetPositionJour.getInt()));
			}
			planning.setPremierJourAffiche(ValueConverter.getDate(pWDObjetPositionJour,false,false));
			return new WDChaine(planning.getPosition(0));
		}
		finally
		{
			contexte.release();
		}
	}
	public static final void planningSelectMoins(WDObjet pWDObjetPlanning)
	{
		// -1 is the default index forwarded to deselectionnerRDV.
		planningSelectMoins(pWDObjetPlanning,-1);
	}
	public static final void planningHeureAffichee(WDObjet pWDObjetPlanning,String pHeureDebut,String pHeureFin)
	{
		WDContexte contexte = ContextRegistry.openContext(stringTable[12],contextCode);
		try
		{
			getPlanning(pWDObjetPlanning,1).setPlageHoraireVisible(pHeureDebut,pHeureFin);
		}
		finally
		{
			contexte.release();
		}
	}
	public static final WDObjet planningPlageSelectionnee(WDObjet pWDObjetPlanning)
	{
		// Property 0 reads the start date of the selected range.
		return planningPlageSelectionnee(pWDObjetPlanning,0);
	}
	public static final void planningSupprimeTout(WDObjet pWDObjetPlanning)
	{
		WDContexte contexte = ContextRegistry.openContext(stringTable[1],contextCode);
		try
		{
			getPlanning(pWDObjetPlanning,1).supprimerTout();
		}
		finally
		{
			contexte.release();
		}
	}
	public static final WDObjet planningVersiCalendar(WDObjet pWDObjetPlanning,String pCalendrier)
	{
		return planningVersiCalendar(pWDObjetPlanning,pCalendrier,null,null);
	}
	public static final WDEntier4 planningAjouteRendezVous(WDObjet pWDObjetPlanning,WDObjet pWDObjetRendezVous)
	{
		WDContexte contexte = ContextRegistry.openContext(stringTable[4],contextCode);
		try
		{
			WDChampPlanning planning = getPlanning(pWDObjetPlanning,1);
			// checkType yields null when the argument is not an appointment, and that case returns
			// -1 without touching the control.
			WDRendezVous rdv = pWDObjetRendezVous.checkType(WDRendezVous.class);
			if(rdv==null)
			{
				return new WDEntier4(-1);
			}
			return new WDEntier4(ValueConverter.incrementIfNonNegative(planning.ajouterRendezVous(rdv)));
		}
		finally
		{
			contexte.release();
		}
	}
	public static final void planningSupprimeRendezVous(WDObjet pWDObjetPlanning,int pIndice)
	{
		WDContexte contexte = ContextRegistry.openContext(stringTable[2],contextCode);
		try
		{
			// The caller's index is passed through ValueConverter.decrementIfPositive before
			// reaching the control. The one-argument overload below sends -1.
			getPlanning(pWDObjetPlanning,1).supprimerRendezVous(ValueConverter.decrementIfPositive(pIndice));
		}
		catch(CodedException e)
		{
			WDErreurManager.reportError(contexte,e.getMessage(),e.getCode());
		}
		finally
		{
			contexte.release();
		}
	}
	public static final void planningSupprimeRendezVous(WDObjet pWDObjetPlanning)
	{
		planningSupprimeRendezVous(pWDObjetPlanning,-1);
	}
	public static final void planningSelectPlus(WDObjet pWDObjetPlanning,int pIndice)
	{
		WDContexte contexte = ContextRegistry.openContext(stringTable[8],contextCode);
		try
		{
			// Uses the same index conversion as planningSupprimeRendezVous and
			// planningSelectMoins, so all three read the caller's index the same way.
			getPlanning(pWDObjetPlanning,1).selectionnerRDV(ValueConverter.decrementIfPositive(pIndice));
		}
		catch(CodedException e)
		{
			WDErreurManager.reportError(contexte,e.getMessage(),e.getCode());
		}
		finally
		{
			contexte.release();
		}
	}
	public static final void planningAffichePeriodePrecedente(WDObjet pWDObjetPlanning)
	{
		WDContexte contexte = ContextRegistry.openContext(stringTable[10],contextCode);
		try
		{
			getPlanning(pWDObjetPlanning,1).getView().showPreviousPeriod();
		}
		finally
		{
			contexte.release();
		}
	}
	public static final WDObjet planningVersiCalendar(WDObjet pWDObjetPlanning,String pCalendrier,WDObjet pWDObjetDateDebut)
	{
		return planningVersiCalendar(pWDObjetPlanning,pCalendrier,pWDObjetDateDebut,null);
	}
	public static final WDObjet planningVersiCalendar(WDObjet pWDObjetPlanning,String pCalendrier,WDObjet pWDObjetDateDebut,WDObjet pWDObjetDateFin)
	{
		WDContexte contexte = ContextRegistry.openContext(stringTable[22],contextCode);
		try
		{
			WDChampPlanning planning = getPlanning(pWDObjetPlanning,1);
			// Null date objects leave that bound unset. The resulting text is wrapped as a
			// WDChaineA using the encoding name in stringTable[23].
			return new WDChaineA(planning.toICalendar(pCalendrier,pWDObjetDateDebut!=null?ValueConverter.getDateHeure(pWDObjetDateDebut,true,true):null,
														pWDObjetDateFin!=null?ValueConverter.getDateHeure(pWDObjetDateFin,true,true):null),stringTable[23]);
		}
		catch(CodedException e)
		{
			WDErreurManager.reportError(contexte,e.getMessage(),e.getCode());
			// On a CodedException an empty WDChaine is returned, not a WDChaineA.
			return new WDChaine();
		}
		finally
		{
			contexte.release();
		}
	}
	/**
	 * Builds a WDRendezVous from the separate fields and delegates to the object overload. That
	 * overload opens its own context, so a second context is nested inside this one while it runs.
	 */
	public static final WDEntier4 planningAjouteRendezVous(WDObjet pWDObjetPlanning,String pModele,String pRessource,WDObjet pWDObjetDateDebut,WDObjet pWDObjetDateFin,String pTexteDuRendezVous)
	{
		WDContexte contexte = ContextRegistry.openContext(stringTable[4],contextCode);
		try
		{
			return planningAjouteRendezVous(pWDObjetPlanning,new WDRendezVous(pRessource,pModele,pWDObjetDateDebut,pWDObjetDateFin,pTexteDuRendezVous));
		}
		finally
		{
			contexte.release();
		}
	}
	public static final void planningHeureOuvrableRessource(WDObjet pWDObjetPlanning,String pHeureDebutOuvrable,String pHeureFinOuvrable,String pJourFinPlage,String pHeureFinPlage)
	{
		// Forwards pJourFinPlage but replaces pHeureFinPlage with null, so the full overload
		// always takes its three-value branch.
		planningHeureOuvrableRessource(pWDObjetPlanning,pHeureDebutOuvrable,pHeureFinOuvrable,pJourFinPlage,null,null,0);
	}
	public static final void planningHeureOuvrableRessource(WDObjet pWDObjetPlanning,String pHeureDebutOuvrable,String pHeureFinOuvrable,String pJourChevauche,String pHeureFinPlage,String pHeureDebutPlage)
	{
		planningHeureOuvrableRessource(pWDObjetPlanning,pHeureDebutOuvrable,pHeureFinOuvrable,pJourChevauche,pHeureFinPlage,pHeureDebutPlage,0);
	}
	public static final WDEntier4 planningMode(WDObjet pWDObjetPlanning)
	{
		WDContexte contexte = ContextRegistry.openContext(stringTable[6],contextCode);
		try
		{
			WDChampPlanning planning = getPlanning(pWDObjetPlanning,1);
			return new WDEntier4(planning.getPeriodeAffichee());
		}
		finally
		{
			contexte.release();
		}
	}
	/**
	 * A non-empty pJourFin selects the five-value style, with pHeureFinPlage ahead of
	 * pHeureFinOuvrable. An empty one passes only the two working-hour bounds. The first setStyle
	 * slot after the index is null in both branches.
	 */
	public static final void planningHeureOuvrable(WDObjet pWDObjetPlanning,String pHeureDebutOuvrable,String pHeureFinOuvrable,String pJourFin,String pHeureFinPlage,int pIndicePlage)
	{
		WDContexte contexte = ContextRegistry.openContext(stringTable[18],contextCode);
		try
		{
			WDChampPlanning planning = getPlanning(pWDObjetPlanning,1);
			if(!StringUtils.isEmpty(pJourFin))
			{
				planning.getModel().setStyle(pIndicePlage,null,pHeureDebutOuvrable,pHeureFinPlage,pHeureFinOuvrable,pJourFin);
			}
			else
			{
				planning.getModel().setStyle(pIndicePlage,null,pHeureDebutOuvrable,pHeureFinOuvrable,null,null);
			}
		}
		finally
		{
			contexte.release();
		}
	}
	/**
	 * pDestinataire is forwarded as the resource name and pWDObjetRessource as the start date,
	 * with no end date.
	 */
	public static final WDObjet planningListeRendezVous(WDObjet pWDObjetPlanning,String pDestinataire,WDObjet pWDObjetRessource)
	{
		return planningListeRendezVous(pWDObjetPlanning,pDestinataire,pWDObjetRessource,null);
	}
	public static final void planningSelectMoins(WDObjet pWDObjetPlanning,int pIndice)
	{
		WDContexte contexte = ContextRegistry.openContext(stringTable[0],contextCode);
		try
		{
			getPlanning(pWDObjetPlanning,1).deselectionnerRDV(ValueConverter.decrementIfPositive(pIndice));
		}
		catch(CodedException e)
		{
			WDErreurManager.reportError(contexte,e.getMessage(),e.getCode());
		}
		finally
		{
			contexte.release();
		}
	}
	public static final void planningHeureOuvrable(WDObjet pWDObjetPlanning,String pHeureDebutOuvrable,String pHeureOuvrableFin,String pJourFin)
	{
		// pJourFin is not forwarded: this overload sends the same arguments as the two-string
		// overload below.
		planningHeureOuvrable(pWDObjetPlanning,pHeureDebutOuvrable,pHeureOuvrableFin,null,null,0);
	}
	public static final void planningHeureOuvrable(WDObjet pWDObjetPlanning,String pHeureDebutOuvrable,String pHeureOuvrableFin)
	{
		planningHeureOuvrable(pWDObjetPlanning,pHeureDebutOuvrable,pHeureOuvrableFin,null,null,0);
	}
	public static final void planningChangeMode(WDObjet pWDObjetPlanning,int pMode,int pOption)
	{
		WDContexte contexte = ContextRegistry.openContext(stringTable[3],contextCode);
		try
		{
			getPlanning(pWDObjetPlanning,1).setPeriodeAffichee(pMode,pOption);
		}
		finally
		{
			contexte.release();
		}
	}
	public static final WDObjet planningPlageSelectionnee(WDObjet pWDObjetPlanning,int pPropriete)
	{
		WDContexte contexte = ContextRegistry.openContext(stringTable[15],contextCode);
		try
		{
			WDChampPlanning planning = getPlanning(pWDObjetPlanning,1);
			// Only the values 0 and 2 are accepted: 0 reads PROP_DATEDEBUT and 2 reads
			// PROP_DATEFIN.
			if(pPropriete==0)
			{
				return planning.getProp(EWDPropriete.PROP_DATEDEBUT);
			}
			if(pPropriete==2)
			{
				return planning.getProp(EWDPropriete.PROP_DATEFIN);
			}
			// Any other value is reported with its number in the message, and execution falls
			// through to return null after the context is released.
			WDErreurManager.reportError(LocalizedMessages.getMessage(stringTable[16],String.valueOf(pPropriete)));
		}
		finally
		{
			contexte.release();
		}
		return null;
	}
	public static final WDEntier4 planningAjouteRendezVous(WDObjet pWDObjetPlanning,String pModele,String pRessource,WDObjet pWDObjetDateDebut)
	{
		return planningAjouteRendezVous(pWDObjetPlanning,pModele,pRessource,pWDObjetDateDebut,null,null);
	}
	public static final WDEntier4 planningAjouteRendezVous(WDObjet pWDObjetPlanning,String pModele,String pRessource,WDObjet pWDObjetDateDebut,WDObjet pWDObjetDateFin)
	{
		return planningAjouteRendezVous(pWDObjetPlanning,pModele,pRessource,pWDObjetDateDebut,pWDObjetDateFin,null);
	}
	public static final WDEntier4 planningAjouteRessource(WDObjet pWDObjetPlanning,String pNomRessource)
	{
		return planningAjouteRessource(pWDObjetPlanning,pNomRessource,null);
	}
// Decodes the entries of the string table
private static String decodeString(char[] pCharcodeEncoded) {int i=0,l=pCharcodeEncoded.length,c;for(;i<l;i++){c=pCharcodeEncoded[i];pCharcodeEncoded[i]=(char) (c^((i%5!=0)?(i%5!=1)?(i%5!=2)?(i%5!=3)?0xF:0x15:0xE:0x7F:0x68));}return new String(pCharcodeEncoded).intern();}
/**
 * Copies the text into a char array, and a one-character input also has its character XORed once
 * here before decodeString's own per-position XOR.
 */
private static char[]toDecodeChars(String p){char []decodedChars=p.toCharArray();if(decodedChars.length==1)decodedChars[0]^=0xF;return decodedChars;}
}
