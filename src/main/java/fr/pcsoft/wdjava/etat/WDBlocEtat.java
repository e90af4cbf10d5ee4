/*
 * A Source that is also a ContainerNode. Child UIElements live in a ContainerBase created in the
 * constructor, and every child lookup, add, remove and membership test is delegated to it.
 * executerTraitement sends ids 12, 13 and 17 to overridable hooks that do nothing here, and passes
 * other ids to Source. release frees the container and sets it to null, so child methods must not
 * be called afterwards.
 */
package fr.pcsoft.wdjava.etat;

import fr.pcsoft.wdjava.core.WDObjet;
import fr.pcsoft.wdjava.core.application.HFContextListener;
import fr.pcsoft.wdjava.core.io.LocalizedMessages;
import fr.pcsoft.wdjava.ui.champs.ContainerNode;
import fr.pcsoft.wdjava.ui.UIElement;
import fr.pcsoft.wdjava.ui.ControlBase;

import java.util.Iterator;

/*
 * Un objet de type WDBlocEtat est un objet qui contient des objets fils.
 */
public class WDBlocEtat
		extends Source
		implements ContainerNode
{
	public WDBlocEtat()
	{
		super();
		// Every ContainerNode method below relies on this field being set here.
		conteneur = new ContainerBase(this);
	}

	@Override
	protected WDObjet executerTraitement( int anIdTraitement )
	{
		WDObjet res = null;
		// For example, id 13 runs trtFinImpression and returns null, id 17 returns trtRupture's
		// value, and id 5 is answered by Source.
		switch(anIdTraitement)
		{
			case 12:
				trtDebutImpression();
				break;
			case 13:
				trtFinImpression();
				break;
			case 17:
				res = trtRupture();
				break;
			default:
				res = super.executerTraitement(anIdTraitement);
				break;
		}
		return res;
	}

	/**
	 * Empty hooks for subclasses; the default trtRupture gives null, so id 17 returns null unless
	 * it is overridden.
	 */
	protected void trtDebutImpression()
	{}

	protected void trtFinImpression()
	{}

	protected WDObjet trtRupture()
	{
		return null;
	}

	@Override
	public HFContextListener getElementProjet()
	{
		// The project element is the parent état returned by getEtatParent.
		return getEtatParent();
	}

	@Override
	protected boolean isGroupable()
	{
		return false;
	}

	@Override
	public String getNomType()
	{
		// The type name is the localized message keyed by nomType.
		return LocalizedMessages.getMessage(nomType, new String[0]);
	}

	@Override
	public boolean isNamespace()
	{
		return false;
	}

	@Override
	public boolean isEvaluable()
	{
		return false;
	}

	@Override
	public UIElement getFils( String pIdentificateur )
	{
		// getFils passes true and getFilsDirect passes false to the same rechercherFils call; that
		// flag is their only difference.
		return conteneur.rechercherFils(pIdentificateur, true);
	}

	@Override
	public UIElement getFilsDirect( String pIdentificateur )
	{
		return conteneur.rechercherFils(pIdentificateur, false);
	}

	@Override
	public void release()
	{
		super.release();
		// Runs after the superclass release; the null check means a repeated call skips the
		// container step.
		if (conteneur != null)
		{
			conteneur.liberer();
			conteneur = null;
		}
	}

	@Override
	public UIElement getFils( long pnIdentificateur )
	{
		// Id lookup passes true, like the name-based getFils.
		return conteneur.rechercherFilsParId(pnIdentificateur, true);
	}

	@Override
	public Iterator getLstFils()
	{
		return conteneur.getIterateurFils();
	}

	@Override
	public void ajouter( String pIdentificateur, UIElement pObjAjouter )
	{
		conteneur.ajouterFils(pIdentificateur, pObjAjouter);
	}

	@Override
	public void removeObjAPCode( UIElement pObjASupprimer )
	{
		conteneur.supprimerFils(pObjASupprimer);
	}

	@Override
	public ControlBase getConteneurManager()
	{
		// Hands out the ContainerBase itself, typed as ControlBase.
		return conteneur;
	}

	@Override
	public boolean contains( UIElement pObjet )
	{
		return conteneur.contientFils(pObjet);
	}

	/**
	 * Assigned in the constructor and set to null by release.
	 */
	protected ControlBase conteneur = null;

	// Decodage XOR avec une cle tournante sur 5 caracteres
	private static String xorDecrypt( char[] pChars )
	{
		// The array is overwritten in place and the result is interned; index 6 (6 % 5 = 1) is
		// XORed with 62.
		int length = pChars.length;
		for (int i = 0; length > i; i++)
		{
			char c = pChars[i];
			int key;
			switch(i % 5)
			{
				case 0:
					key = 122;
					break;
				case 1:
					key = 62;
					break;
				case 2:
					key = 102;
					break;
				case 3:
					key = 32;
					break;
				default:
					key = 44;
					break;
			}
			pChars[i] = (char) (c ^ key);
		}
		return new String(pChars).intern();
	}

	private static char[] toXorKey( String pTexte )
	{
		// Only a one-char input is changed, by XOR with 0x2c; other lengths come back as their
		// plain char array.
		char[] chars = pTexte.toCharArray();
		if (chars.length == 1)
		{
			chars[0] ^= 0x2c;
		}
		return chars;
	}

	/**
	 * Computed once at class initialization, before getNomType can read it.
	 */
	private static final String nomType = xorDecrypt(toXorKey(""));
}
