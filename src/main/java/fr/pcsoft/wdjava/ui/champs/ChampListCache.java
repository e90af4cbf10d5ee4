package fr.pcsoft.wdjava.ui.champs;

import fr.pcsoft.wdjava.core.erreur.WDErreurManager;
import fr.pcsoft.wdjava.core.io.LocalizedMessages;
import fr.pcsoft.wdjava.ui.ChildElement;
import fr.pcsoft.wdjava.ui.UIElement;
import fr.pcsoft.wdjava.ui.champs.fenetre.WDFenetre;
import fr.pcsoft.wdjava.ui.champs.onglet.WDVoletOnglet;

import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Iterator;

/**
 * Une classe de gestion de la liste des champs.
 *
 */
public class ChampListCache {

	// La liste des identifiants à conserver.
	private ArrayList<String> names = null ;
	
	// L'élement parent dont on souhaite consulter les enfants.
	private WeakReference<UIElement> owner = null ;
	
	// Le mode	
	private int mode = 0 ;
	
	/**
	 * C'est la liste des identifiants des champs associés à l'élement donné.<br>
	 * 
	 * @param _oOwner Un élement dont on souhaite obtenir les champs associés.
	 * @param _iOrdre L'ordre de classement de ces identifiants.
	 */
	private ChampListCache(UIElement _oOwner, int _iOrdre) {
		super();
		
		ArrayList<ChampHost>        oAllSortedChamps = null ;
		Iterator                    oChampIterator = null, oChildIterator ;
		WDFenetre                   oFenetreChamps ;
		UIElement                     oTmpElem ;
		WDVoletOnglet               oVolet ;
		WDGroupe                    oGroupe ;
		
		this.mode = _iOrdre ;
		
		// On constitue la liste des champs
		oAllSortedChamps = new ArrayList<ChampHost>() ;

		// On récupère la liste des champs à parcourir
		if (_oOwner.isFenetre())
			oChampIterator = ((WDFenetre) _oOwner).getLstFils() ;
		else {
			oGroupe = _oOwner.checkType(WDGroupe.class) ;
			if (oGroupe!=null)
				oChampIterator = oGroupe.getLstChamps().iterator() ;
			else if (_oOwner instanceof ChampFilsContainer)
				oChampIterator = ((ChampFilsContainer) _oOwner).getLstFils() ;
			else if (_oOwner.isVoletOnglet()) {
				oVolet = (WDVoletOnglet) _oOwner ;
				oChildIterator = oVolet.getOnglet().getLstFils() ;
				// Pour un onglet, on ne garde que les champs du volet
				while (oChildIterator.hasNext()) {
					oTmpElem = (UIElement) oChildIterator.next() ;
					
					// On ne renvoie que les champs
					if (oTmpElem.isChamp() && oVolet.isChampDuVolet((ChampHost) oTmpElem))
						oAllSortedChamps.add((ChampHost) oTmpElem) ;
				}
			}
			else
				WDErreurManager.declencherErreur(LocalizedMessages.getMessage(MESSAGE_KEY,_oOwner.getName()));
		}
		
		this.owner = new WeakReference<UIElement>(_oOwner) ;
		
		if (_oOwner instanceof ChildElement) {
			// On écoute la fenêtre contenant l'élément
			oFenetreChamps = (WDFenetre) (_oOwner.isFenetre()?_oOwner:((ChildElement)_oOwner).getFenetreMere()) ;
			if (oFenetreChamps!=null)
				oFenetreChamps.ajouterEcouteurFenetre(new ChampListCacheWindowListener(this)) ;
		}
		
		if (!_oOwner.isVoletOnglet() && oChampIterator!=null)
			// On constitue une liste d'itération simple avec que des WDChamps
			while (oChampIterator.hasNext()) {
				oTmpElem = (UIElement) oChampIterator.next() ;
				if (oTmpElem.isChamp())
					oAllSortedChamps.add((ChampHost) oTmpElem) ;
			}
		
		switch (_iOrdre) {
		case 1 :
			Collections.sort(oAllSortedChamps, new ChampOrderComparator(this)) ;
			break ;
		case 2 :
			Collections.sort(oAllSortedChamps, new ChampAlternateOrderComparator(this)) ;
			break ;
		}
		
		if (this.names==null)
			this.names = new ArrayList<String>() ;
		else
			this.names.clear() ;
		
		for (ChampHost oChampTmp : oAllSortedChamps)
			this.names.add(oChampTmp.getName()) ;
	}

	/**
	 * C'est le nom du nième champ dans la liste des champs.<br>
	 * 
	 * @param _iPosition Position du nom (pour la première postion, utilisée pour la valeur 0)
	 * @return Le nom ou null si le paramètre est incorrect.
	 */
	public synchronized String getNameAt(int _iPosition) throws IndexOutOfBoundsException {
		if (this.names==null || _iPosition<0 || _iPosition>=this.names.size())
			return null ;
		else
			return this.names.get(_iPosition) ;
	}

	/**
	 * C'est le mode de tri utilisé pour la liste des champs.<br>
	 * 
	 * @return Le mode de tri.
	 */
	public final int getMode() {
		return this.mode ;
	}
	
	static ChampListCache instance = null ;

	/**
	 * C'est l'instance unique de ChampListCache.<br>
	 * 
	 * @param _oOwner Un élement dont on souhaite obtenir les champs associés.
	 * @param _iOrdre L'ordre de classement de ces identifiants.
	 * @param _bReload Doit-t-on forcer le reloading des identifiants? 
	 * @return L'instance du cache.
	 *
	 */
	public static final synchronized ChampListCache getInstance(UIElement _oOwner, int _iOrdre, boolean _bReload) {
		if (ChampListCache.instance==null || _bReload || 
			ChampListCache.instance.getOwner()!=_oOwner || ChampListCache.instance.getMode()!=_iOrdre)  {
			
			if (ChampListCache.instance!=null)
				ChampListCache.instance.clear() ;
			
			ChampListCache.instance = new ChampListCache(_oOwner,_iOrdre) ;
		}
		
		return ChampListCache.instance ;
	}
	
	/**
	 * C'est le nombre de champs disponibles dans la table des identifiants.<br>
	 * 
	 * @return Le nombre d'identifiants, 0 si le cache est vidé.
	 */
	public int size() {
		return this.names!=null?this.names.size():0 ;
	}

	/**
	 * Permet de vider le cache.<br>
	 * La liste des identifiants des champs n'est pas conservee pour l'occasion.<br>
	 * 
	 */
	public void clear() {
		this.owner = null ;
		// On en profite pour vider la liste des identifiants
		if (this.names!=null) {
			this.names.clear() ;
			this.names = null ;
		}
	}

	/**
	 * C'est l'objet WEBDEV à l'origine du cache.<br>
	 * 
	 * @return null si l'objet est perdu.
	 */
	public final UIElement getOwner() {
		return this.owner!=null?this.owner.get():null ;
	}

	private static final String MESSAGE_KEY=decodeChars(toChars(""));
	
	private static String decodeChars(char[] tchars) {
		int iSize=tchars.length;

		for (int i=0;i<iSize;i++) {
			tchars[i]^=i%5==0?72:i%5==1?1:i%5==2?80:i%5==3?72:28;
		}

		return new String(tchars).intern();
	}

	private static char[] toChars(String source) {
		char[] target=source.toCharArray();
		if (target.length==1) {
			target[0]^=0x1c;
		}
		return target;
	}
}
