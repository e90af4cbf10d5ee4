/*
 * Wraps a reference to a UIElement so it can be handled as a WDObjet. Assignment through
 * opPriseReference accepts another wrapper, a UIElement or a null value, and reports an error for
 * anything else. getRefProxy hands out the referenced element after checking that it is set and
 * not released. liberer and release only drop the reference and leave the element itself
 * untouched.
 */
package fr.pcsoft.wdjava.ui.champs;

import fr.pcsoft.wdjava.core.WDObjet;
import fr.pcsoft.wdjava.core.WDObjetReference;
import fr.pcsoft.wdjava.core.allocation.ObjetFactory;
import fr.pcsoft.wdjava.core.erreur.WDErreurManager;
import fr.pcsoft.wdjava.core.io.LocalizedMessages;
import fr.pcsoft.wdjava.ui.UIElement;

/**
 * Représente un champ du langage WinDev.
 * Un WDChampWL référence un {@link UIElement} :
 * zone de saisie, bouton, etc.
 */
public class WDChampWL extends WDObjetReference {
	/**
	 * Message keys for LocalizedMessages: 0 when no element is referenced, 1 when it is released,
	 * 2 and 3 for the incompatible-type error.
	 */
	private static final String[]	messages = {xorDecode(toCharKey("")),
													 xorDecode(toCharKey("")),
													 xorDecode(toCharKey("")),
													 xorDecode(toCharKey("")) };
	public static final ObjetFactory<WDChampWL> CREATOR = new WDChampWLFactory();
    private UIElement champ;
	private static String xorDecode(char[] c_) { int l = c_.length; for(int i=0;l>i;i++) c_[i]^=(i%5)!=0?(i%5)!=1?(i%5)!=2?(i%5)!=3?99:64:96:43:37; return new String(c_).intern();}private static char[] toCharKey(String s_){char[] c_ = s_.toCharArray(); if (c_.length == 1) c_[0] = (char)(c_[0] ^ 99); return c_;}

	@Override
	public void liberer() {
		champ = null;
	}

	/**
	 * The clone shares the same UIElement instance; only the wrapper is new.
	 */
	@Override
	public WDObjet getClone() {
        WDChampWL ret = new WDChampWL();
		ret.champ = champ;
		return ret;
	}
	
	@Override
	public WDObjet getRefProxy() {
		// Checks run in order: first a missing element, then a released one.
		if (champ == null ) WDErreurManager.signalerErreur(LocalizedMessages.getMessage(messages[0], new String[0]));
		if (champ.isReleased()) WDErreurManager.signalerErreur(LocalizedMessages.getMessage(messages[1], new String[0]));
		return champ;
	}

	@Override
	public int getTypeVar() {
		return 138;
	}

	@Override
	public boolean isNull() {
		return champ == null;
	}

	@Override
	public boolean isAllloue() {
		return champ != null;
	}

	/**
	 * An existing wrapper is tested before a raw UIElement, so assigning a wrapper copies its
	 * target instead of wrapping the wrapper.
	 */
	@Override
	public void opPriseReference(WDObjet p, boolean bReference) {
		WDChampWL ref = p.checkType(WDChampWL.class);
		if (ref != null) {
			champ = ref.champ;
		} else {
			UIElement champ_ = p.checkType(UIElement.class);
			if (champ_ != null) {
				champ = champ_;
			} else if (p.isValeurNull()) {
				champ = null;
			} else {// Valeur non nulle et qui ne correspond à aucun type utilisable -> erreur de casting
				// Any other non-null value is a type mismatch. The error message is built from the
				// source's type name.
				WDErreurManager.signalerErreur(LocalizedMessages.getMessage(messages[3], p.getNomType(),
										LocalizedMessages.formatMessage(messages[2], new String[0])));
			}
		}
	}
	
	public WDChampWL() {
		super();
	}
	
	@Override
	public void release() {
		champ = null;
	}

	/**
	 * Instancie un WDChampWL à partir d'un élément d'interface existant.
	 * @param champ élément d'interface référencé
	 */
	public WDChampWL(UIElement champ) {
		this.champ = champ;
	}

}
