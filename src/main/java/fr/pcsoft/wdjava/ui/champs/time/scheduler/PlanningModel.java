package fr.pcsoft.wdjava.ui.champs.time.scheduler;

import fr.pcsoft.wdjava.core.ValueConverter;
import fr.pcsoft.wdjava.core.WDObjet;
import fr.pcsoft.wdjava.core.erreur.WDErreurManager;
import fr.pcsoft.wdjava.core.io.LocalizedMessages;
import fr.pcsoft.wdjava.core.types.WDChaine;
import fr.pcsoft.wdjava.core.types.WDDateHeure;
import fr.pcsoft.wdjava.core.utils.PackedDate;
import fr.pcsoft.wdjava.core.utils.StringUtils;
import fr.pcsoft.wdjava.core.utils.TimeOfDay;
import fr.pcsoft.wdjava.rendezvous.RendezVousListener;
import fr.pcsoft.wdjava.rendezvous.WDRendezVous;
import fr.pcsoft.wdjava.ui.utils.NameUtils;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Date;
import java.util.GregorianCalendar;
import java.util.Iterator;
import java.util.LinkedList;
import java.util.List;

/**
 * <b>Manager de données pour un planning.</b><br> permet d'enregistrer les informations primordiales pour le planning.
 * On trouvera donc ici :
 * - la liste des ressources<br>
 * - la liste des rendez vous<br>
 * - les classes de styles du planning<br>
 * - les caches<br>
 * <br>
 *
 */
public class PlanningModel
{		
	private static final String [] strings = {
												decryptString(decryptChars("")), // 0
												decryptString(decryptChars("")), // 1
												decryptString(decryptChars("")) // 2 
	};
	
	/**
	 * Liste des ressources du planning. 
	 */
	private ArrayList<SchedulerItem> ressources 		= null;

    /**
     * Liste des rendez vous du planning.
     */
    private LinkedList<WDRendezVous>rendezVous 		 = null;
    
    /**
     * listener pour mettre à jour le planning.
     */
    private SchedulerListener listener 			 		 = null;
    
    private DateRange headerStyle			 = null;
	
	/**
	 * la classe de style ce jour par défaut
	 */
	private DateRange defaultStyle			 		= null;
		
	/**
	 * Cache de classes de styles pour les entetes et les jours et le style de jour par défaut
	 */
	private DateRange[] dayStyles					 = null; 

	public PlanningModel(){
		ressources = new ArrayList<SchedulerItem>();
		rendezVous = new LinkedList<WDRendezVous>();						
	}
	
	
	/**ajoute un rendez vous au planning.
	 * si la ressource n'existe pas, ajoute la ressource
	 * @param rdv
	 * @return la référence du nouveau rdv , -1 si non ajouté
	 */
	public final int addRendezVous(WDRendezVous rdv){
		WDRendezVous clone = (WDRendezVous) rdv.getClone();
		if (rendezVous.add(clone)){
			String nameRes = clone.getResource();
			SchedulerItem res = findRessource(nameRes);
			if (res == null){
				res = new SchedulerItem(nameRes);
				addRessource(res);
			}
			
			if (listener!= null){
				listener.addRendezVous(clone);
			}
			
			return (rendezVous.size()-1);
		}
		return -1;
	}
	
	/**
	 * affecte le listener du planning.
	 * @param listener
	 */
	public void setListener(SchedulerListener listener)
	{
		this.listener = listener;
	}
	
	
	
	/**
	 * ajoute une ressource
	 * @param adh
	 * @return la référence de la ressource, -1 si non ajoutée. 
	 */
	public final int addRessource(SchedulerItem adh){
		if (ressources.add(adh)){
			if (listener != null){
				listener.removeResource(adh);
			}
			
			return ressources.size()-1;
		}
		
		return -1;
	}
	
	/**
	 * Renvoie le ième rendez vous.
	 * @param i
	 * @return
	 */
	public final WDRendezVous getRendezVous(int i){
		if (i >= 0 && i < rendezVous.size()){
			return rendezVous.get(i);
		}
		return null;
	}
	
	/**
	 * renvoie l'iterator sur les rendez vous
	 * @return le l'iterator.
	 */
	public final Iterator<WDRendezVous> rendezVousIterator(){
		return rendezVous.iterator();
	}
	
	/**
	 * renvoie l'itérateur sur les ressources.
	 * @return
	 */
	public final Iterator<SchedulerItem> ressourceIterator(){
		return ressources.iterator();
	}
	
	
	/**
	 * recherche et renvoie la ressource si elle extiste.
	 * @param ressourceName
	 * @return
	 */
	public final SchedulerItem findRessource(String ressourceName){
		int idx = indexOfRessource(ressourceName);
		if (idx>=0){
			return ressources.get(idx);
		}
		return null;
	}
	
	
	
	/**
	 * renvoie la référence de la ressource présente dans la liste des 
	 * ressources du planning.
	 * @param ressourceName
	 * @return
	 */
	public final int indexOfRessource(String ressourceName){
		String resName[] = NameUtils.splitName(ressourceName);
		if (resName != null){
			ressourceName = resName[0];
		}
		
		int i = 0;
		for(SchedulerItem ad : ressources){
			if (StringUtils.compare(ressourceName, ad.getTitle() , 20)==0){
				return i;
			}
			i++;
		}
		return -1;
	}
	
	
	/**
	 * recherche une ressource par son nom et la supprime de la liste
	 * des ressource si elle existe
	 * @param ressourceName
	 * @return
	 */
	public final boolean removeRessource(String ressourceName){
		SchedulerItem res = findRessource(ressourceName);
		if (res != null){
			ressources.remove(res);
			if (listener!=null){
				listener.addResource(res);
			}
			return true;
		}
		return false;
	}
	
	
	
	/**
	 * supprime le endez vous refernecé à l'index i de la liste des rendez vous.
	 * @param i la référence du rendez-vous
	 * @return vrai si la suppression s'est bien passée.
	 */
	public final boolean removeRendezVous(int i){
		if (i>=0 && i < getRendezVousCount()){
			WDRendezVous rdv = rendezVous.remove(i);
			if (listener!=null){
				listener.removeRendezVous(rdv);
			}		
			
			return true;
		}
		
		return false;
	}
	
	
	/**
	 * renvoie l'index du rendez vous passé dans la liste.
	 * @param rendezVous
	 * @return
	 */
	public final int indexOfRendezVous(WDRendezVous rendezVous){
		int red = this.rendezVous.indexOf(rendezVous);
		if (red <0){
			boolean refDefine = !StringUtils.isEmpty(rendezVous.getReference());
			int i=0;
			for(WDRendezVous rdv : this.rendezVous){
				
				if (rdv.getResource().equals(rendezVous.getResource())){
					if (rdv.hasSameDates(rendezVous)){					
						if (refDefine){
							 if (rdv.getReference().equals(rendezVous.getReference())){
								 red = i;
								 break;
							 }
						}
						
						if (rdv.getTitleText().equals(rendezVous.getTitleText())){
							red = i;
							break;
						}					
					}
				}
				
				i++;
			}
		}
		
		return red;
	}
	
	/**
	 * renvoie le nombre de rendez vous.
	 * @return
	 */
	public final int getRendezVousCount(){
		return rendezVous.size();
	}
	
	
	/**
	 * renvoie le nombre de resources su planning.
	 * @return
	 */
	public final int getRessourceCount(){
		return ressources.size();
	}
	
	/**
	 * renvoie la ièeme ressources.
	 * @param i
	 * @return
	 */
	public final SchedulerItem getRessource(int i)
	{
		if (i>=0 && i < getRessourceCount()){
			return ressources.get(i);
		}
		return null;
	}
	/**
	 * vide le planning, sépare les rendez vous des ressource et nettoie les caches.
	 */
	public final void clearAll() {
		if (ressources!=null)
		{
			for( SchedulerItem ressource : ressources )
			{
				ressource.clear();				
			}
			ressources.clear();
		}
		
		if (rendezVous!=null)
		{
			for( WDRendezVous adh : rendezVous )
			{
				adh.setListener( (RendezVousListener)null );				
			}
			rendezVous.clear();
		}
		
		if (listener!=null){
			listener.refresh();
		}
	}

	/**
	 * renvoie la liste des rendez vous compris entre le début et la fin.
	 * @param rss
	 * @param debut
	 * @param fin
	 * @param breakOnReccurrence : sans date de fin, conserve le rdv récurrent d'origine ; sinon les occurrences perdent leur répétition
	 * @return
	 */
	public LinkedList<WDRendezVous> getRendezVous(String rss, WDDateHeure debut, WDDateHeure fin, boolean breakOnReccurrence){
		LinkedList<WDRendezVous> rdvs = new LinkedList<WDRendezVous>();	
		if (fin!= null) {
			if ((int)(fin.getPartieHeure().getInt())==0){
				fin = (WDDateHeure) fin.getClone();
				fin.setPartieHeure(new WDChaine(strings[2]));
			} 
		}	
		// jackpot je prends tout et je gère les repetitions
		if ((rss == null) && (debut == null) && (fin== null)){
			collectRendezVous(rdvs, new RendezVousAcceptAllFilter(this),true);			
		} else {
			collectRendezVous(rdvs, new PeriodRendezVousFilter(this, rss,debut,fin),true);
		} 
		
		// on rajoute les rdv, & periodiques...
		if ((debut!=null) || (fin!=null))
		{
			GregorianCalendar day = ValueConverter.getFrenchCalendar();
			long debutD = debut.toMillis(day);			
			long finD = fin!=null ? fin.toMillis(day) : new WDDateHeure(strings[1]).toMillis(day);

			int i = 0;
			while (i < rdvs.size())
			{ // on va rajouter les rdv entre les 2...
				WDRendezVous rdv = rdvs.get(i);

				if( rdv.hasRecurrence(true) )
				{
					rdvs.remove(i);
					long drv = ((WDDateHeure)rdv.getDateDebut()).toMillis(day);
					long ardv = ((WDDateHeure)rdv.getDateFin()).toMillis(day);
					long r=-1;					
					if (debutD>drv)
						r =	debutD-1000;// on va demarrer de telle sorte à avoir le 1er rdv à debutD ou après
					else
						r = drv-1000;
					
					long dur = (ardv-drv);
					
					Date occurrence;
					while ((occurrence = rdv.getNextOccurrence(r,day)) != null){
						long debutOccurrence = occurrence.getTime();
						// la recherche suivante repart de la fin de cette occurrence
						r = debutOccurrence + dur;
						if (!((debutOccurrence<=debutD) && (r>debutD) || ((debutOccurrence>=debutD) && (debutOccurrence<finD))))
						{
							break;
						}
						if (breakOnReccurrence && (fin == null) )
						{
							rdvs.add(i,rdv);
							i++;
							break;
						}
						WDRendezVous rdvC = (WDRendezVous)rdv.getClone();
						rdvC.setDateDebut(ValueConverter.fromDate( new Date(debutOccurrence)));
						rdvC.setDateFin(ValueConverter.fromDate(new Date(r)));
						if (breakOnReccurrence)
						{
							rdvC.setRepetition((WDObjet)null);
							rdvC.setRecurring(false);
						}
						rdvs.add(i, rdvC);
						i++;						
					}//while						
				}// if
				else
				{
					i++;
				}
			}// while
					
		}
		
		return rdvs;
	}
	
	/**
	 * @param ressourceDebutPeriode date d'début de période de style du planning
	 */
	public final void resetRessourceStyle(String ressourceDebutPeriode){
		defaultStyle.setLowerLimit(ressourceDebutPeriode);
		if (listener!=null){
			listener.clearResources();
		}
	}
	
	/**
	 * @param ressourceFinPeriode date de fin de période de style du planning
	 */
	public final void resetDayStyle(String ressourceFinPeriode){
		defaultStyle.setUpperLimit(ressourceFinPeriode);
		if (listener!=null){
			listener.clearResources();
		}
	}
	
	/**
	 * permet d'affecter le format des heures d'entetes du planning.
	 * @param formatColonne
	 * @param formatEntete
	 */
	public final void setHeaderStyle( String formatColonne, String formatEntete )
	{		
		headerStyle = new DateRange( formatColonne, formatEntete );
		if( listener != null )
			listener.clearResources();
	}

	/**
	 * Renvoie le format des colonnes d'entete
	 */
	public final TimeOfDay getHeaderFormat()
	{
		return headerStyle.getStart();
	}
	
	/**
	 * Renvoie le format des heures de début et de fin des colonnes d'entete
	 */
	public final TimeOfDay getHeaderTextFormat()
	{
		return headerStyle.getEnd();		
	}

	
	/**
	 * permet de changer le style par defaut (Du planning).
	 * @param resDebut : chaine de caractères au format Time Chain de la classes de style de debut  de journée.
	 * @param resFin : chaine de caractères au format Time Chain de la classes de style de fin  de journée. 
	 */
	public final void setDefaultStyle(String resDebut, String resFin){
		defaultStyle  = new DateRange(resDebut, resFin);
		if (listener!=null){
			listener.clearResources();
		}
	}
	
	public final DateRange getStyleFor( PackedDate day, SchedulerItem resource )
	{
		// on cherche d'abord dans le style de ressources
		DateRange style = null;
		if( resource != null && resource.getDateRanges() != null )
			style = resource.getDateRanges()[day.getWeekday()-1];						
		
		// puis le style du jour
		if( style == null && dayStyles != null )
			style = dayStyles[day.getWeekday()-1];
		
		// enfin on prend le style par defaut
		if( style == null )
			style = defaultStyle;
		
		return style;			
	}
	
	/**
	 * retourne le style par défaut du planning
	 * @return 
	 */
	public final DateRange getDefaultStyle(){
		return defaultStyle;
	}
	
	private static String decryptString( char [] lstChars )
	{
		String sRes;
		for( int i = 0, nLength = lstChars.length; nLength > i; i++ )
		{
			switch( ( i % 5 ) )
			{
				case 0:
					lstChars[i] ^= 47;
					break;
				case 1:
					lstChars[i] ^= 89;
					break;
				case 2:
					lstChars[i] ^= 7;
					break;
				case 3:
					lstChars[i] ^= 82;
					break;
				default:
					lstChars[i] ^= 58;
					break;
			}
		}
		sRes = new String( lstChars );
		sRes = sRes.intern();
		return sRes;
	}

	private static char [] decryptChars( String par_sEncyptedString )
	{
		char [] lstChars = par_sEncyptedString.toCharArray();
		if( 1 == lstChars.length )
			lstChars[0] ^= 0x3a;
		return lstChars;
	}
	
	/**
	 * Applique le style à une classe de style
	 * @param jour jour de la semaine (0 pour tous les jours, 1 à 7 sinon)
	 * @param nomRessource nom de la ressource à laquelle appliquer le style (si vide appliqué au planning)
	 * @param resDebut
	 * @param resFin
	 * @param timeDebut
	 * @param timeFin
	 */
	public final void setStyle(int jour, String nomRessource, String resDebut, String resFin, String timeDebut, String timeFin){
		if (jour<0 || jour >7){
			WDErreurManager.raiseError(LocalizedMessages.getMessage(strings[0],String.valueOf(jour)));
		}
		
		SchedulerItem adr = null;
		if (!StringUtils.isEmpty(nomRessource)){
			// on recherche le plage de la ressource.
			adr = findRessource(nomRessource);
			if (adr==null){
				return;
			}
		
			if (adr.getDateRanges() == null){
				adr.setDateRanges(new DateRange[7]);				
			}					
		} 
			
		DateRange res = null;
		if (StringUtils.isEmpty(timeDebut)){
			res = new DateRange(resDebut, resFin);
		} else {
			res = new DateRange(resDebut, resFin, timeDebut, timeFin);
		}
		if (!res.isValid()){
			return;
		}
				
		if (jour == 0){			
			if (adr != null){
				// on l'affecte à tous les jours de la ressource
				Arrays.fill(adr.getDateRanges(), res);				
			} else {
				// on l'affecte à tous les jours
				defaultStyle =res;
			}
		} else {
			if (adr != null){
				adr.getDateRanges()[jour-1] = res;
			} else {
				if (dayStyles == null){
					dayStyles = new DateRange[7];					
				}
				dayStyles[jour-1] = res;
			}						
		}
		
		if (listener!=null){
			listener.clearResources();
		}
	}		

	
	private final void collectRendezVous(List<WDRendezVous>list, RendezVousFilter filter, boolean clone)
	{
		for( WDRendezVous rdv : rendezVous )
		{
			if( filter.accepts( rdv ) )
			{
				if( clone )
				{
					rdv = (WDRendezVous)rdv.getClone();
				}
								
				list.add( rdv );
			}
					
		}				
	}

	/**
	 * remet à zero le planning, supprime les ressources et le flush
	 * les rendez vous.
	 */
	public void reset() {	
		this.listener = null;
		clearAll();
		rendezVous = null;
		ressources = null;
		if (headerStyle != null)
		{
			headerStyle.reset();
			headerStyle = null;
		}
		if (defaultStyle!=null){
			defaultStyle.reset();
			defaultStyle = null;
		}
		if (dayStyles!=null){
			for (DateRange day : dayStyles){
				if (day!=null) day.reset();
			}
			dayStyles = null;
		}
		
	}	

	
}
