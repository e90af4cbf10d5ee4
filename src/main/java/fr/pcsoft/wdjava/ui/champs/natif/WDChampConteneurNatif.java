/*
 * Field whose component is a NativeFrameLayout, built in the constructor to hold a view created
 * natively. Once attached, the frame fires processing code 1153, which executerTraitement routes
 * to trtCreationVueNative. setFenetre records whether the field lives in an internal window, so
 * the frame can wait for that window to load first. The value is read-only: reading it gives the
 * frame's view id, and assigning it signals an error.
 */
package fr.pcsoft.wdjava.ui.champs.natif;

import android.view.View;
import android.view.ViewGroup;

import fr.pcsoft.wdjava.core.WDObjet;
import fr.pcsoft.wdjava.core.erreur.WDErreurManager;
import fr.pcsoft.wdjava.core.io.LocalizedMessages;
import fr.pcsoft.wdjava.core.types.WDEntier4;
import fr.pcsoft.wdjava.ui.activite.ActivityContext;
import fr.pcsoft.wdjava.ui.champs.WDChamp;
import fr.pcsoft.wdjava.ui.champs.fenetre.FenetreComponent;
import fr.pcsoft.wdjava.ui.champs.fenetreinterne.InternalWindow;

public class WDChampConteneurNatif extends WDChamp
{
	private ViewGroup conteneurVue = null;

	/**
	 * Fenêtre interne contenant le champ (null si le champ n'est pas dans une fenêtre interne).
	 */
	InternalWindow internalWindow = null;

	@Override
	public void setFenetre(FenetreComponent fenetre)
	{
		super.setFenetre(fenetre);
		// Recomputed on every window change. Moving to a window that is not an InternalWindow
		// resets it to null, and the frame then fires code 1153 directly on attach.
		internalWindow = fenetre instanceof InternalWindow ? (InternalWindow) fenetre : null;
	}

	@Override
	public void release()
	{
		super.release();
		conteneurVue=null;
	}

	public WDChampConteneurNatif()
	{
		super();
		// Built here rather than lazily because getCompPrincipal, getCompConteneur and getValeur
		// all read conteneurVue.
		conteneurVue = new NativeFrameLayout(this, ActivityContext.getCurrentActivity());
	}

	@Override
	protected void appliquerTransparent()
	{
	}

	@Override
	protected void appliquerCouleur(int couleur)
	{
	}

	@Override
	protected WDObjet executerTraitement(int pcode)
	{
		// Only code 1153 is handled here and returns null; every other code falls through to the
		// base class.
		switch (pcode)
		{
			case 1153:
				trtCreationVueNative();
				break;
			default:
				return super.executerTraitement(pcode);
		}

		return null;
	}

	@Override
	public String getNomType()
	{
		return LocalizedMessages.formatMessage(STRINGS[0]);
	}

	@Override
	public View getCompConteneur()
	{
		return getCompPrincipal();
	}

	@Override
	public void setValeur(WDObjet value)
	{
		// The error message joins three localized messages, built from the type name and the field
		// name.
		WDErreurManager.signalError(LocalizedMessages.getMessage(STRINGS[2], getNomType())+"\n"+
				LocalizedMessages.getMessage(STRINGS[1], getName(), getNomType())+" "+LocalizedMessages.getMessage(STRINGS[3]));
	}

	@Override
	public WDObjet getValeur()
	{
		// Returns the frame's view id as a 4-byte integer. It depends on conteneurVue, which
		// release() sets to null.
		return new WDEntier4(conteneurVue.getId());
	}

	@Override
	public View getCompPrincipal()
	{
		return conteneurVue;
	}

	@Override
	public boolean isChampFocusable()
	{
		return false;
	}

	public void trtCreationVueNative()
	{
	}

	private static final String[] STRINGS =
			new String[] { decodeChars(encodeChars("")), //1
					decodeChars(encodeChars("")), //2
					decodeChars(encodeChars("")), //3
					decodeChars(encodeChars("")) //4
			};
	/**
	 * XORs each char in place with one of five key chars, chosen by its position modulo 5, and
	 * interns the result.
	 */
	private static String decodeChars(char[] chars)
	{
		int nBytes5 = chars.length;
		for (int i=0;nBytes5 > i;i++)
		{
			int value = (int) chars[i];
			switch(i % 5)
			{
				case 0:
					value ^= (int) ']';
					break;
				case 1:
					value ^= (int) 'A';
					break;
				case 2:
					value ^= (int) 'q';
					break;
				case 3:
					value ^= (int) 'c';
					break;
				default:
					value ^= (int) '\023';
					break;
			};
			chars[i] = (char)value;
		};
		return new String(chars).intern();
	}

	private static char[] encodeChars(String key)
	{
		// A one-char key is XORed with 19; longer or empty keys are returned unchanged.
		char[] retour = key.toCharArray();
		if (retour.length == 1)
		{
			retour[0] ^= 19;
		}
		return retour;
	}
}
