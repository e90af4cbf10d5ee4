/*
 * Exposes static calls for appointments and calendars: listing, creating, displaying, adding,
 * modifying, deleting and resetting. Each call opens a call context named from strings. It
 * converts WDObjet arguments with toRendezVous or toAgenda, which report a type error giving the
 * parameter position, then calls WDRendezVous or ChampListCache and releases the context in
 * finally. On a CodedException, delete, modify and add report through raiseException and return
 * the exception's return value. Create and display report through raiseContextError and return
 * false, and the list calls fall back to a fresh WDTableauSimple. The shorter overloads fill in
 * month offset 0 and an empty XSL path.
 */
package fr.pcsoft.wdjava.api;

import fr.pcsoft.wdjava.agenda.WDAgenda;
import fr.pcsoft.wdjava.agenda.ChampListCache;
import fr.pcsoft.wdjava.agenda.CalendrierAllocator;
import fr.pcsoft.wdjava.core.WDObjet;
import fr.pcsoft.wdjava.core.context.WDContexte;
import fr.pcsoft.wdjava.core.context.ContextRegistry;
import fr.pcsoft.wdjava.core.annotations.AndroidVersion;
import fr.pcsoft.wdjava.core.erreur.WDErreurManager;
import fr.pcsoft.wdjava.core.io.LocalizedMessages;
import fr.pcsoft.wdjava.core.types.WDBooleen;
import fr.pcsoft.wdjava.core.types.collection.tableau.WDTableauSimple;
import fr.pcsoft.wdjava.rendezvous.CodedException;
import fr.pcsoft.wdjava.rendezvous.RendezVousAllocator;
import fr.pcsoft.wdjava.rendezvous.WDRendezVous;

public class WDAPIAgenda
{
	/**
	 * Built at class load. Indices 0, 1 and 5–10 name call contexts; 2, 3, 4 and 11 are message
	 * keys used in argument errors.
	 */
	private static final String[] strings = {
		xorDecode(stringToChars("")),
		xorDecode(stringToChars("")),
		xorDecode(stringToChars("")),
		xorDecode(stringToChars("")),
		xorDecode(stringToChars("")),
		xorDecode(stringToChars("")),
		xorDecode(stringToChars("")),
		xorDecode(stringToChars("")),
		xorDecode(stringToChars("")),
		xorDecode(stringToChars("")),
		xorDecode(stringToChars("")),
		xorDecode(stringToChars("")),
	};
    
    
    /**
     * Every rendezVousListe overload ends in the five-argument version, which does the context
     * handling.
     */
    public static final WDObjet rendezVousListe(WDObjet creation, WDObjet debut, WDObjet fin)
    {
    	return rendezVousListe(creation, debut, fin, 0, "");
    }

    public static final WDBooleen RendezVousSupprime(WDObjet pRendezVous)
    {
		WDBooleen retour=null;

		// Positionne le contexte de l'appel en cours
		WDContexte ct= ContextRegistry.openContextChecked(strings[6], 1, AndroidVersion.ICE_CREAM_SANDWICH.getNumero());
		try
		{
			toRendezVous( pRendezVous, 1 ).delete();
			// Reached only when delete returned without throwing.
			retour=new WDBooleen(true);
		} catch (CodedException e)
		{
			WDErreurManager.raiseException( ct, e);
			// The result comes from the exception rather than a fixed false, so the caller gets
			// the value the error carries.
			retour=new WDBooleen(e.getReturnValue());
		} finally
		{
			ct.release();
		}

		return retour;
    }
 
    public static final WDBooleen RendezVousCree(WDObjet pRendezVous)
    {
		WDBooleen retour=null;

		// Positionne le contexte de l'appel en cours
		WDContexte ct= ContextRegistry.openContextChecked(strings[5], 32, AndroidVersion.ICE_CREAM_SANDWICH.getNumero());
		try
		{
			WDRendezVous rdv = toRendezVous(pRendezVous, 1);
			// The result is edit()'s own boolean, not a fixed true.
			retour=new WDBooleen(rdv.edit());
		} catch (CodedException e)
		{
			WDErreurManager.raiseContextError( ct, e.getMessage(), e.getExtra());
			retour=new WDBooleen(false);
		} finally
		{
			ct.release();
		}

		return retour;
    }
    
    public static final WDObjet RendezVousListeCalendrier()
    {
        // Passes null as the XSL path, whereas the rendezVousListe overloads pass an empty string.
        return RendezVousListeCalendrier( 0, null);
    }

    public static final WDBooleen RendezVousAffiche(WDObjet pRendezVous)
    {
		WDBooleen retour=null;

		// Positionne le contexte de l'appel en cours
		WDContexte ct= ContextRegistry.openContextChecked(strings[1], 32, AndroidVersion.ICE_CREAM_SANDWICH.getNumero());
		try
		{
			WDRendezVous rdv = toRendezVous(pRendezVous, 1);
			rdv.open();
			retour=new WDBooleen(true);
		} catch (CodedException e)
		{
			WDErreurManager.raiseContextError( ct, e.getMessage(), e.getExtra());
			retour=new WDBooleen(false);
		} finally
		{
			ct.release();
		}
		
		return retour;
    }
    
    public static final WDObjet rendezVousListe(WDObjet creation, WDObjet debut, WDObjet fin, int decalageMois)
    {
    	return rendezVousListe(creation, debut, fin, decalageMois, "");
    }
    
    public static final WDObjet RendezVousListeCalendrier(int decalageMois, String fichierXsl)
    {
		// Positionne le contexte de l'appel en cours
		WDContexte ct= ContextRegistry.openContextChecked(strings[10], 1, AndroidVersion.ICE_CREAM_SANDWICH.getNumero());
		try
		{
			return ChampListCache.listCalendars(decalageMois,fichierXsl);
		} catch (CodedException e)
		{
			WDErreurManager.raiseException( ct, e);
		} finally
		{
			ct.release();
		}

    	// Reached only if listCalendars threw and raiseException returned. It returns a
    	// WDTableauSimple with dimensions {0} and a CalendrierAllocator in place of the list.
    	return new WDTableauSimple(1, new int[] { 0 }, 0, new CalendrierAllocator());
    }

    public static final WDObjet rendezVousListe(WDObjet creation, WDObjet debut, WDObjet fin, int decalageMois, String fichierXsl)
    {
		// Positionne le contexte de l'appel en cours
		WDContexte ct= ContextRegistry.openContextChecked(strings[0], 1, AndroidVersion.ICE_CREAM_SANDWICH.getNumero());
		try
		{
			return ChampListCache.listRendezVous(creation,debut,fin,decalageMois,fichierXsl);
		} catch (CodedException e)
		{
			WDErreurManager.raiseException( ct, e);
		} finally
		{
			ct.release();
		}
		
    	// Same fallback as the calendar list, but with a RendezVousAllocator so the array matches
    	// appointment elements.
    	return new WDTableauSimple(1, new int[] { 0 }, 0, new RendezVousAllocator());
    }

    public static final void rendezVousRAZ(WDObjet pRendezVous)
    {
		// Positionne le contexte de l'appel en cours
		WDContexte ct= ContextRegistry.openContextWithCheck(strings[8], true, false, AndroidVersion.ICE_CREAM_SANDWICH.getNumero());
		try
		{
			toRendezVous(pRendezVous, 2).razVariable();
		} 
		finally
		{
			ct.release();
		}
    }

    public static final WDObjet rendezVousListe()
    {
    	// Passes null for creation, debut and fin straight to ChampListCache.listRendezVous.
    	return rendezVousListe(null, null, null, 0, "");
    }

    public static final WDBooleen RendezVousAjoute(WDObjet pAgenda, WDObjet pRendezVous)
    {
		WDBooleen retour=null;

		// Positionne le contexte de l'appel en cours
		WDContexte ct= ContextRegistry.openContextChecked(strings[9], 1, AndroidVersion.ICE_CREAM_SANDWICH.getNumero());
		try
		{
			// The agenda is resolved before the appointment, so an agenda error, reported as
			// parameter 1, is raised first.
			WDAgenda agenda = toAgenda(pAgenda, 1);
			toRendezVous(pRendezVous, 2).save(agenda);
			retour=new WDBooleen(true);
		} catch (CodedException e)
		{
			WDErreurManager.raiseException( ct, e);
			retour=new WDBooleen(e.getReturnValue());
		} finally
		{
			ct.release();
		}

		return retour;
    }

    public static final WDObjet rendezVousListe(WDObjet creation, WDObjet debut)
    {
    	return rendezVousListe(creation, debut, null, 0, "");
    }

    public static final WDBooleen RendezVousModifie(WDObjet pRendezVous)
    {
		WDBooleen retour=null;

		// Positionne le contexte de l'appel en cours
		WDContexte ct= ContextRegistry.openContextChecked(strings[7], 1, AndroidVersion.ICE_CREAM_SANDWICH.getNumero());
		try
		{
			toRendezVous(pRendezVous, 1).update();
			retour=new WDBooleen(true);
		} catch (CodedException e)
		{
			WDErreurManager.raiseException( ct, e);
			retour=new WDBooleen(e.getReturnValue());
		} finally
		{
			ct.release();
		}

		return retour;
    }

	/**
	 * Returns pObjet as a WDAgenda when checkType accepts it. For null or a wrong type, it reports
	 * two details: the parameter position, and a mismatch naming the actual type (empty for null)
	 * and the expected type from strings[11]. It returns the null result after that report.
	 */
	private static final WDAgenda toAgenda(WDObjet pObjet, int numParam)
	{
		WDAgenda retour = null;
		if (pObjet != null)
			retour = pObjet.checkType(WDAgenda.class);
		if (retour == null)
			WDErreurManager
					.raiseErrorWithDetails(new String[]
					{
							LocalizedMessages.getMessage(strings[3],
									String.valueOf(numParam)),
							LocalizedMessages.getMessage(strings[4],
									pObjet != null ? pObjet.getNomType() : "",
									LocalizedMessages
											.formatMessage(strings[11])) });

		return retour;
	}
    
	/**
	 * Same check as toAgenda, with the expected-type text taken from strings[2].
	 */
	private static final WDRendezVous toRendezVous(WDObjet pObjet, int numParam)
	{
		WDRendezVous retour = null;
		if (pObjet != null)
			retour = pObjet.checkType(WDRendezVous.class);
		if (retour == null)
			WDErreurManager
					.raiseErrorWithDetails(new String[]
					{
							LocalizedMessages.getMessage(strings[3],
									String.valueOf(numParam)),
							LocalizedMessages.getMessage(strings[4],
									pObjet != null ? pObjet.getNomType() : "",
									LocalizedMessages
											.formatMessage(strings[2])) });

		return retour;
	}

	// Décodage XOR des chaînes internes
	private static String xorDecode(char[] chars)
	{
		int i = 0;
		int j = chars.length;
		while (j > i)
		{
			char c = chars[i];
			int k = i % 5;
			// XORs each char in place with a key chosen by i % 5: 0→49, 1→82, 2→113, 3→70, 4→51.
			// For example, index 6 gives 6 % 5 = 1, so the key is 82.
			chars[i] = (char) (c ^= k != 0 ? k != 1 ? k != 2 ? k != 3 ? 51 : 70
					: 113
					: 82
					: 49);
			i++;
		}
		return new String(chars).intern();
	}

	private static char[] stringToChars(String s)
	{
		char[] chars = s.toCharArray();
		if (chars.length == 1)
		{
			// A one-char input is XORed with 0x33 here and then with 49 at index 0, for a combined
			// XOR of 51 ^ 49 = 2.
			chars[0] = (char) (chars[0] ^ 0x33);
		}
		return chars;
	}

}
