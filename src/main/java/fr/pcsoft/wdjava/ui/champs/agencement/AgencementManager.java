/*
 * Keeps the list of layout variants of one AgencementHost and tracks which one is applied. addItem
 * converts sizes to pixels. refresh picks the best item for the current display through
 * findBestIndex and stores it through setSelectedIndex, which notifies the host. When the choice
 * changed, refresh also posts an AgencementRefresher. currentIndex stays -1 until the first
 * selection, and getCurrentIndex reports defaultIndex meanwhile. findManager locates the manager
 * that governs a UI element by climbing through its hosts.
 */
package fr.pcsoft.wdjava.ui.champs.agencement;

import android.graphics.Point;

import fr.pcsoft.wdjava.core.ValueConverter;
import fr.pcsoft.wdjava.core.erreur.WDErreurManager;
import fr.pcsoft.wdjava.core.ressources.messages.Messages;
import fr.pcsoft.wdjava.compat.PlatformCompat;
import fr.pcsoft.wdjava.thread.UiThreadDispatcher;
import fr.pcsoft.wdjava.ui.UIElement;
import fr.pcsoft.wdjava.ui.utils.ScreenUnits;

import java.util.ArrayList;

public final class AgencementManager extends ArrayList<AgencementItem> {

	private static final String MSG_INDEX_INVALIDE = decode(prepare(""));
	/**
	 * Package-visible so AgencementRefresher can reach the host. It is set by the constructor and
	 * read by addItem, findBestIndex and setSelectedIndex.
	 */
	AgencementHost host = null;
	/**
	 * Index de l'item en cours
	 */
	private int currentIndex = -1;
	/**
	 * Index de l'item par défaut
	 */
	private int defaultIndex = -1;
	
	/**
	 * Ajout d'un nouvel item d'agencement
	 * 
	 */
	public final void addItem(int aIndex, int pLargeur, int pHauteur, int pLargeurFix, int pHauteurFix, int pDensiteRef, int pModeRotation) {
		// Width and height are converted from the host's display unit to pixels, while fixed sizes
		// are instead rescaled by the ratio of current density to pDensiteRef.
		int pixX = ScreenUnits.toDefaultPixels(pLargeur, host.getDisplayUnit());
		int pixY = ScreenUnits.toDefaultPixels(pHauteur, host.getDisplayUnit());
		int densiteCourante = ScreenUnits.getDensityDpi();

		// redimension des constantes € [ 1  ; +∞ [
		pHauteurFix = pHauteurFix>0 ? (int)Math.floor(pHauteurFix * (densiteCourante / (double)pDensiteRef)) : pHauteurFix;
		pLargeurFix = pLargeurFix>0 ? (int)Math.floor(pLargeurFix * (densiteCourante / (double)pDensiteRef)) : pLargeurFix;

		// The item's flags argument receives aIndex, so pickBetter's default test reads this
		// value.
		add(new AgencementItem(aIndex, pixX, pixY, pLargeurFix, pHauteurFix, pModeRotation));
	}
	
	/**
	 * Calcul du meilleur élément ce cet agencement pour la rotation
	 * 
	 * @return index de l'agencement
	 */
	public final int findBestIndex() {
		int nb = size();
		
		int index = 0;
		// With no items the result is -1, which setSelectedIndex treats as out of range.
		if (nb==0) {
			return -1;
		}
		
		int flagAgencement = host.getAgencementComparisonFlags();
		Point display;
		// Bit 2 of the host flags compares against the screen size from PlatformCompat instead of
		// the host's own display size; the same flags then go to pickBetter.
		if ((flagAgencement & 2)==2) {
			display = PlatformCompat.getInstance().getScreenSize(true);
		} else {
			display = new Point();
			host.getDisplaySize(display);
		}

		// The running winner stays the receiver of each pickBetter call, so on a full tie the
		// earliest item survives.
		AgencementItem bestFit = get(index);
		for(int i = 1; i < nb; i++) {
			bestFit = bestFit.pickBetter(get(i), display.x, display.y, flagAgencement);
		}

		// AgencementItem does not override equals, so indexOf returns the winner's own position.
		index = indexOf(bestFit);
		return index;
	}

	/**
	 * Définir l'index par défaut
	 * @param aIndex index par défaut
	 */
	public final void setDefaultIndex(int aIndex) {
		defaultIndex = aIndex;
	}
	
	/**
	 * Climbs from aElement to the nearest AgencementHost that has a manager, and returns null when
	 * no such host is found.
	 */
	public static final AgencementManager findManager(UIElement aElement) {
		AgencementHost lParent = null;
		AgencementManager lMenuAgencementManager = null;
		UIElement lCurrentElement = aElement;
		while(lCurrentElement!=null) {
			lParent = lCurrentElement.getObjOrParentOfType(AgencementHost.class);
			if (lParent==null || (lMenuAgencementManager = lParent.getAgencementManager())!=null) {
				break;
			} else if (lCurrentElement == lParent) {
				lCurrentElement = (UIElement) lCurrentElement.getPere();
			} else {
				lCurrentElement = (UIElement) lParent;
			}
		}
		return lMenuAgencementManager;
	}
	
	public AgencementManager(AgencementHost aHost) {
		host = aHost;
	}
	
	public final void releaseItems() {
		
		// Each item is reset before the list is emptied.
		for (AgencementItem item : this) {
			item.reset();
		}
		clear();
	}
	
	/**
	 * Obtenir l'item d'agencement par défaut
	 * 
	 * @return item d'agencement par défaut
	 */
	public final AgencementItem getDefaultItem() {
		// Null until setDefaultIndex stores a non-negative index.
		return defaultIndex>=0 ? get(defaultIndex) : null;
	}
	
	public final void refresh() {
		
		boolean changement = false;
		
		int index = findBestIndex();
		// si on a pas encore déterminé d'agencement à appliquer
		if (currentIndex<0) {
			changement = true;
			if (index==defaultIndex) {
				currentIndex = index;
			} else {
				setSelectedIndex(index);
			}
		} else {
			changement = setSelectedIndex(index);
		}
		if (changement) {
			// Handed to UiThreadDispatcher.post2 rather than run inline.
			UiThreadDispatcher.post2(new AgencementRefresher(this));
		}
	}
	
	public final int getCurrentIndex() {
		// -1 means no layout has been chosen yet, so the default index is reported.
		return currentIndex==-1 ? defaultIndex : currentIndex; 
	}
	
	public final boolean setSelectedIndex(int aIndex) {
		// An out-of-range index raises an error through WDErreurManager, quoting the host name and
		// currentIndex passed through ValueConverter.incrementIfNonNegative.
		if (aIndex<0 || aIndex>=size()) {
			WDErreurManager.declencherErreur(Messages.formatMessage(MSG_INDEX_INVALIDE, String.valueOf(ValueConverter.incrementIfNonNegative(currentIndex)), host.getName()));	
		}
		// The host is notified only on a real change, with the previous item (null on the first
		// selection) and the new one. The return value tells refresh whether to post the
		// refresher.
		boolean changed = currentIndex != aIndex;
		if (changed) {
			AgencementItem lForme = currentIndex>=0 ? get(currentIndex) : null;
			currentIndex = aIndex;
			host.onAgencementChanged(lForme, get(currentIndex), currentIndex);
		}
		return changed;
	}

	// décodage des chaînes
	private static String decode(char[] chars) {
		int length = chars.length;
		for (int i = 0; length > i; i++) {
			char c = chars[i];
			int k = i % 5;
			chars[i] = (char) (c ^ (k != 0 ? k != 1 ? k != 2 ? k != 3 ? 12 : 106 : 52 : 124 : 38));
		}
		return new String(chars).intern();
	}

	private static char[] prepare(String s) {
		char[] chars = s.toCharArray();
		if (chars.length == 1) {
			chars[0] ^= 0xc;
		}
		return chars;
	}
}
