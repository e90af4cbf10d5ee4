package fr.pcsoft.wdjava.html;

import fr.pcsoft.wdjava.core.EWDPropriete;
import fr.pcsoft.wdjava.core.WDObjet;
import fr.pcsoft.wdjava.core.erreur.WDErreurManager;
import fr.pcsoft.wdjava.core.io.LocalizedMessages;
import fr.pcsoft.wdjava.core.poo.JniCollection;
import fr.pcsoft.wdjava.core.poo.JniContext;
import fr.pcsoft.wdjava.core.types.collection.IWDCollection;
import fr.pcsoft.wdjava.jni.WDJNIException;
import fr.pcsoft.wdjava.jni.WDJNIHelper;

/**
 * Classe de base d'un lien vers un noeud de document HTML en JNI.<br>
 * Cette classe ne peut pas être instanciée.
 */
			
public abstract class WDHTMLNoeudBase
extends JniContext
{
	// bufferisation des libellés
	 private static final		String[]  chaines = {		 decrypt(decryptChars("")),
		decrypt(decryptChars("")),
		decrypt(decryptChars(""))};
				
	/**
	 * Collection des noeuds fils
	 */
	private 				JniCollection	noeudsFils;
	{
		noeudsFils = null;
	}

	/**
	 * Collection des noeuds fils (indexé par nom)
	 */
	private 				JniCollection	noeudsFilsParNom;
	{
		noeudsFilsParNom = null;
	}
	
	
	/**
	 * Réceptionner les propriétés du document.
	 * @param eproperty paramètre de la fonction
	 * @return valeur de la propriété (ou null)
	 */
	public WDObjet getProp(EWDPropriete eproperty)
	{
		switch(eproperty)
		{
			case PROP_NOEUDFILS :
				return getNoeudsFils();
			case PROP_NOEUDFILSPARNOM :
				return getNoeudsFilsParNom();
			default :
				WDErreurManager.proprieteInconnue(eproperty);
				return null;
		}
	}

	/**
	 * Définir une propriété du document.
	 * @param eproperty
	 * @param objet
	 */
	public void setProp(EWDPropriete eproperty, WDObjet objet)
	{
		switch( eproperty )
		{
			case PROP_NOEUDFILS :
			case PROP_NOEUDFILSPARNOM :
			{
				// propriétés en lecture seule
				WDErreurManager.signalerErreur(LocalizedMessages.getMessage(chaines[2]));
				break;
			}
			default :
				WDErreurManager.proprieteInconnue(eproperty);
		}
	}

	/**
	 * Retourner l'index d'une propriété.
	 * @param eproperty
	 * @return index de la propriété si trouvé
	 */
	protected int getPropertyIndex(EWDPropriete eproperty)
	{
		switch(eproperty)
		{
			case PROP_NOEUDFILS :
				return 0;
			case PROP_NOEUDFILSPARNOM :
				return 1;
			default :
				WDErreurManager.proprieteInconnue(eproperty);
				return 0;
		}
	}


	/**
	 * Récupération d'un élément par son nom (noeud fils, valeur ou propriété).
	 */
	public WDObjet getElement(String cle, boolean lookgloblal)
	{
		WDObjet retour;
		
		// noeud fils portant ce nom
		if( (retour = getNoeudParNom(cle)) == null )
		{
			// si l'on a demandé d'associer la valeur
			if( cle.equals(chaines[0]) )
				retour = getValeur();
			// Sinon bonne vieilles propriétés
			else
				if( (retour = getPropertyAccessor(cle)) == null && lookgloblal )
					WDErreurManager.signalerErreur(LocalizedMessages.getMessage(chaines[1],cle));
		}
		return retour;
	}

	/**
	 * Destructeur associé à la classe : libération des ressources allouées à cet objet.
	 */
	public void release()
	{
		super.release();
		// RAZ collections associées aux propriétés
		if(this.noeudsFils != null )
		{
			this.noeudsFils.release();
			this.noeudsFils = null;
		}
		if(this.noeudsFilsParNom != null )
		{
			this.noeudsFilsParNom.release();
			this.noeudsFilsParNom = null;
		}
	}


	/**
	 * Collection des noeuds fils.
	 */
	protected WDObjet getNoeudsFils()
	{
		if( this.noeudsFils == null )
			this.noeudsFils = new NoeudsFilsCollection(this);
		return this.noeudsFils;
	}

	/**
	 * Collection des noeuds fils (indxé par nom)
	 * @return Collection des noeuds fils indexé par nom
	 */
	protected WDObjet getNoeudsFilsParNom()
	{
		if( this.noeudsFilsParNom == null )
			this.noeudsFilsParNom = new NoeudsFilsParNomCollection(this);
		return this.noeudsFilsParNom;
	}
	
	/**
	 * Retourner le noeud associé au nom.
	 * @param nomnoeud
	 * @return noeud
	 */
	public final WDHTMLNoeud getNoeudParNom(final String nomnoeud)
	{
		WDHTMLNoeud returned = null;
		try {
			final long  id = WDJNIHelper.getChildId(getIdentifiantJNI(),nomnoeud);
			returned = (id != 0 ? new WDHTMLNoeud(id) : null);
		}
		catch (WDJNIException e) {}
		return (WDHTMLNoeud)returned;
	}
	
	
	/**
	 * Récupérer la liste des identifiants des noeuds fils.
	 * @return identifiants (long) des noeuds
	 * @throws WDJNIException
	 */
	public long[] getIdentifiantsFils() throws WDJNIException
	{
		return WDJNIHelper.callForIds(29,6,idNatif);
	}
	
	/**
	 * Récupérer la liste des identifiants des noeuds fils (par nom).
	 * @param nomnoeud
	 * @return identifiants (long) des noeuds
	 * @throws WDJNIException
	 */
	public long[] getIdentifiantsFilsParNom(final String nomnoeud) throws WDJNIException
	{
		return WDJNIHelper.callWithStringForIds(29,6,idNatif,nomnoeud);
	}
	
	/**
	 * Récupérer la liste des identifiants des noeuds homonymes.<br>
	 * Ces noeuds ont le même nom.
	 * @param noeud (noeud demandé)
	 * @return identifiants (long) des noeuds
	 * @throws WDJNIException
	 */
	public long[] getIdentifiantsHomonymes(final String noeud) throws WDJNIException
	{
		return  WDJNIHelper.callWithStringForIds(29,5,idNatif,noeud);
	}

	/**
	 * Récupérer une liste d'identifiants de noeuds à partir d'un nom.
	 * @param nom nom recherché
	 * @return identifiants (long) des noeuds
	 * @throws WDJNIException
	 */
	public long[] rechercherIdentifiants(final String nom) throws WDJNIException
	{
		return WDJNIHelper.callWithStringForIds(29,3,idNatif,nom);
	}

	/**
	 * Récupérer l'identifiant de l'élément noeud par son nom.<br>
	 * @param noeud (noeud demandé)
	 * @return identifiants (long) du noeud
	 * @throws WDJNIException
	 */
	public long getIdentifiantNoeud(final String noeud) throws WDJNIException
	{
		return WDJNIHelper.callWithStringForId(29,0,idNatif,noeud);
	}

	/**
	 * Constructeur vide.
	 */
	public WDHTMLNoeudBase()
	{
		super();
	}

	/**
	 * Constructeur sur base d'un identifiant natif.
	 * @param id
	 */
	public WDHTMLNoeudBase(final long id)
	{
		super(id);
	}



	/** 
	 * {@inheritDoc}
	 */
	protected int getNativeClassId()
	{
		return 29;
	}

	
	/**
	 * {@inheritDoc}
	 */
	public <T> T checkType(Class<T> classeDemandee)
	{
		Object returned;
		if( classeDemandee == IWDCollection.class ) 
			returned = getProp(EWDPropriete.PROP_NOEUDFILS);
		else
			returned = super.checkType(classeDemandee);
		return (T)returned;		
	}

	/**
	 * {@inheritDoc}
	 */
	public WDObjet get(int index)
	{
		return getNoeudsFils().get(index);
	}
	
	/**
	 * Décrypteur de chaine.<br>
	 * @param crypte
	 * @return désobfuscation.
	 */
	@SuppressWarnings("unused")
	static private String decrypt (final char[] crypte)
	{
		int taille = crypte.length;
		for (int i = 0; taille > i; i++)
		{
			switch (i % 5)
			{
				case 0 : crypte[i] ^= 'f'; break;
				case 1 : crypte[i] ^= 0x50; break;
				case 2 : crypte[i] ^= '>'; break;
				case 3 : crypte[i] ^= 'Y'; break;
				default : crypte[i] ^= 'I';
			}
		}
		return new String(crypte).intern();
	}
	
	/**
	 * Valeurs pour le décryptage de la chaine.<br>
	 * @param aCrypter
	 * @return la chaine décompressée et à décrypter.
	 */
	@SuppressWarnings("unused")
	static private char[] decryptChars (String aCrypter)
	{
		char[] __0 = aCrypter.toCharArray();
		if (__0.length == 1)
			__0[0] ^= 'I';
		return __0;
	}
	
}
