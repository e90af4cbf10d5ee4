package fr.pcsoft.wdjava.html;

import fr.pcsoft.wdjava.api.WDAPIHTML;
import fr.pcsoft.wdjava.core.EWDPropriete;
import fr.pcsoft.wdjava.core.WDObjet;
import fr.pcsoft.wdjava.core.annotations.ClassAlias;
import fr.pcsoft.wdjava.core.annotations.DependsOn;
import fr.pcsoft.wdjava.core.allocation.IdAllocator;
import fr.pcsoft.wdjava.core.erreur.WDErreurManager;
import fr.pcsoft.wdjava.core.io.LocalizedMessages;
import fr.pcsoft.wdjava.core.poo.JniCollection;
import fr.pcsoft.wdjava.core.types.WDBooleen;
import fr.pcsoft.wdjava.core.types.WDChaine;
import fr.pcsoft.wdjava.core.types.WDEntier4;
import fr.pcsoft.wdjava.core.types.WDEntier8;
import fr.pcsoft.wdjava.jni.WDJNIException;
import fr.pcsoft.wdjava.jni.WDJNIHelper;

/**
 * Définition de la classe métier WDHTMLNoeud.<br>
 * Accès au noeud d'un document HTML.
 */
@ClassAlias(name = "htmlNoeud") @DependsOn(types = {WDAPIHTML.class })
public class WDHTMLNoeud
	extends WDHTMLNoeudBase
{
	// bufferisation des libellés
	private static final		String[]  chaines = {		 decrypt(decryptChars("")),
	 		decrypt(decryptChars(""))};
					/**
					 * Liste des propriétés de la classe.
					 */
	public static final		EWDPropriete[]				proprietes = {EWDPropriete.PROP_TEXTE,EWDPropriete.PROP_HTMLEXTERNE,EWDPropriete.PROP_HTMLINTERNE,EWDPropriete.PROP_TYPE,EWDPropriete.PROP_OCCURRENCE,EWDPropriete.PROP_EXISTE,EWDPropriete.PROP_NOMBALISE,EWDPropriete.PROP_PARENT,EWDPropriete.PROP_INDICE,EWDPropriete.PROP_NOEUDFILS,EWDPropriete.PROP_NOEUDFILSPARNOM,EWDPropriete.PROP_NOEUDHOMONYME,EWDPropriete.PROP_ATTRIBUT,EWDPropriete.PROP_ATTRIBUTPARNOM};

	/**
	 * Factory permettant de créer/obtenir une instance de la classe.
	 */
	public static final		IdAllocator<WDHTMLNoeud>				CREATOR				= new WDHTMLNoeudAllocateur();


	// Collections associées à l'instance

				/**
				 * Collection des frères homonymes au noeud
				 */
	private 				JniCollection								noeudsHomonymes;

				/**
				 * Collection des attribut du noeud
				 */
	private 				JniCollection								attributs;

				/**
				 * Collection des attribut du noeud (indexé par nom)
				 */
	private 				JniCollection								attributsParNom;

	{
		this.noeudsHomonymes = null;
		this.attributs = null;
		this.attributsParNom = null;
	}

	/**
	 * Créer la collection des noeuds homonymes.
	 * @return la collection des noeuds homonymes
	 */
	private WDObjet getNoeudsHomonymes()
	{
		if( this.noeudsHomonymes == null )
			this.noeudsHomonymes = new NoeudsHomonymeCollection(this);
		return this.noeudsHomonymes;
	}

	/**
	 * Créer la collection des attributs du noeud.
	 * @return la collection des attributs du noeud
	 */
	private WDObjet getAttributs()
	{
		if( this.attributs == null )
			this.attributs = new AttributsCollection(this);
		return this.attributs;
	}

	/**
	 * Créer la collection des attributs du noeud (indexé par nom).
	 * @return la collection des attributs du noeud (indexé par nom)
	 */
	private WDObjet getAttributsParNom()
	{
		if( attributsParNom == null )
			attributsParNom = new AttributsParNomCollection(this);
		return attributsParNom;
	}

	/**
	 * Réceptionner les propriétés du noeud.
	 * @param eproperty paramètre de la fonction
	 * @return valeur de la propriété (ou null)
	 */
	public WDObjet getProp(EWDPropriete eproperty)
	{
		try
		{
			switch(eproperty)
			{
				case PROP_TEXTE :
				case PROP_HTMLEXTERNE :
				case PROP_HTMLINTERNE :
				case PROP_NOMBALISE :
				{
					return new WDChaine(WDJNIHelper.getPropString(idNatif,getPropertyIndex(eproperty)));
				}
				case PROP_TYPE :
				case PROP_OCCURRENCE :
				{
					return new WDEntier4(WDJNIHelper.getPropInt(idNatif,getPropertyIndex(eproperty)));
				}
				case PROP_EXISTE :
				{
					return new WDBooleen(WDJNIHelper.getPropBoolean(idNatif, getPropertyIndex(eproperty)));
				}
				case PROP_PARENT :
				{
					return new WDHTMLNoeud(WDJNIHelper.getPropId(idNatif,getPropertyIndex(eproperty)));
				}
				case PROP_INDICE :
				{
					return new WDEntier8(WDJNIHelper.getPropLong(idNatif,getPropertyIndex(eproperty)));
				}
				case PROP_NOEUDHOMONYME :
				{
					return getNoeudsHomonymes();
				}
				case PROP_ATTRIBUT :
				{
					return getAttributs();
				}
				case PROP_ATTRIBUTPARNOM :
				{
					return getAttributsParNom();
				}
				default :
					return super.getProp(eproperty);
			}
		}
		catch (WDJNIException e)
		{
			WDErreurManager.traiterErreurJNI(e);
		}
		return null;
	}

	/**
	 * Définir une propriété du noeud.
	 * @param eproperty
	 * @param objet
	 */
	public void setProp(EWDPropriete eproperty, WDObjet objet)
	{
		switch( eproperty )
		{
			case PROP_TEXTE :
			case PROP_HTMLEXTERNE :
			case PROP_HTMLINTERNE :
			case PROP_NOMBALISE :
			{
				setPropString(eproperty, objet.getString());
				break;
			}
			case PROP_TYPE :
			{
				setPropInt(eproperty, objet.getInt());
				break;
			}
			case PROP_OCCURRENCE :
			case PROP_EXISTE :
			case PROP_PARENT :
			case PROP_INDICE :
			case PROP_NOEUDHOMONYME :
			case PROP_ATTRIBUT :
			case PROP_ATTRIBUTPARNOM :
			{
				// propriétés en lecture seule
				WDErreurManager.signalerErreur(LocalizedMessages.getMessage(chaines[1]));
				break;
			}
			default :
				super.setProp(eproperty, objet);
		}
	}

	/**
	 * Récupérer la liste des propriétés associées à la classe.
	 * @return liste de propriétés de la classe.
	 */
	public EWDPropriete[] getProperties()
	{
		return proprietes;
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
			case PROP_TEXTE :
				return 0;
			case PROP_HTMLEXTERNE :
				return 1;
			case PROP_HTMLINTERNE :
				return 2;
			case PROP_TYPE :
				return 3;
			case PROP_OCCURRENCE :
				return 4;
			case PROP_EXISTE :
				return 5;
			case PROP_NOMBALISE :
				return 6;
			case PROP_PARENT :
				return 7;
			case PROP_INDICE :
				return 8;
			case PROP_NOEUDHOMONYME :
				return 2;
			case PROP_ATTRIBUT :
				return 3;
			case PROP_ATTRIBUTPARNOM :
				return 4;
			default :
				return super.getPropertyIndex(eproperty);
		}
	}

	/**
	 * Ajouter un attribut au noeud.
	 * @param attribut attribut existant ou nom de l'attribut
	 * @param valeur valeur de l'attribut
	 * @throws WDJNIException exception JNI
	 */
	public final void ajouterAttribut(WDObjet attribut, String valeur)
		throws WDJNIException
	{
		// Récupérer l'identifiant de l'attribut existant
		WDHTMLAttribut attr = attribut.checkType(WDHTMLAttribut.class);
		if(attr != null )
			if( valeur != null )
				WDJNIHelper.callWithIdAndString(29,15,idNatif,attr.getIdentifiantJNI(),valeur);
			else
				WDJNIHelper.callWithId(29,15,idNatif,attr.getIdentifiantJNI());
		else
			if( valeur != null )
				WDJNIHelper.callWithStrings(29,15,idNatif,attribut.getString(),valeur);
			else
				WDJNIHelper.callWithString(29,15,idNatif,attribut.getString());
	}

	/**
	 * Supprimer une valeur.
	 * @param attribut à détruire
	 * @throws WDJNIException exception JNI
	 */
	public final void supprimerAttribut(WDObjet attribut)
		throws WDJNIException
	{
		// Récupérer l'identifiant de l'attribut existant
		WDHTMLAttribut attr;
		if((attr = attribut.checkType(WDHTMLAttribut.class)) != null )
			WDJNIHelper.callWithId(29,16,idNatif,attr.getIdentifiantJNI());
		else
			WDJNIHelper.callWithString(29,16,idNatif,attribut.getString());
	}

	/**
	 * Ajouter un noeud dans les fils.
	 * @param noeud
	 * @throws WDJNIException
	 */
	public final void ajouterFils(final WDHTMLNoeud noeud) throws WDJNIException
	{
		WDJNIHelper.callWithId(29,7,idNatif,noeud.getIdentifiantJNI());
	}

	/**
	 * Ajouter un noeud dans les frères.
	 * @param noeud
	 * @throws WDJNIException
	 */
	public final void ajouterFrere(final WDHTMLNoeud noeud) throws WDJNIException
	{
		WDJNIHelper.callWithId(29,8,idNatif,noeud.getIdentifiantJNI());
	}
	
	/**
	 * Ajouter un noeud avant le noeud courant.
	 * @param noeud
	 * @throws WDJNIException
	 */
	public final void insererAvant(final WDHTMLNoeud noeud) throws WDJNIException
	{
		WDJNIHelper.callWithId(29,9,idNatif,noeud.getIdentifiantJNI());
	}
	
	/**
	 * Ajouter un noeud après le noeud courant.
	 * @param noeud
	 * @throws WDJNIException
	 */
	public final void insererApres(final WDHTMLNoeud noeud) throws WDJNIException
	{
		WDJNIHelper.callWithId(29,10,idNatif,noeud.getIdentifiantJNI());
	}
	
	
	/**
	 * Supprimer le noeud courant du document.
	 * 
	 * @throws WDJNIException
	 */
	public final void supprimerNoeud() throws WDJNIException
	{
		WDJNIHelper.call(29,11,idNatif);
	}
	
	/**
	 * Supprimer un noeud.
	 * @param noeud
	 * @throws WDJNIException
	 */
	public final void supprimerFils(final WDHTMLNoeud noeud) throws WDJNIException
	{
		WDJNIHelper.callWithId(29,12,idNatif,noeud.getIdentifiantJNI());
	}

	/**
	 * Supprimer tous les noeud fils du noeud.
	 * 
	 * @throws WDJNIException
	 */
	public final void viderFils() throws WDJNIException
	{
		WDJNIHelper.call(29,17,idNatif);
	}

	/**
	 * Deplacer un noeud dans la sous-arborescence.
	 * @param noeud
	 * @throws WDJNIException
	 */
	public final void deplacerNoeud(final WDHTMLNoeud noeud) throws WDJNIException
	{
		WDJNIHelper.callWithId(29,13,idNatif,noeud.getIdentifiantJNI());
	}

	/**
	 * Remplacer le noeud courant par le noeud précisé.
	 * @param noeud
	 * @throws WDJNIException
	 */
	public final void remplacerNoeud(final WDHTMLNoeud noeud) throws WDJNIException
	{
		WDJNIHelper.callWithId(29,14,idNatif,noeud.getIdentifiantJNI());
	}
	

	/**
	 * Constructeur vide.
	 */
	public WDHTMLNoeud()
	{
		super();
	}

	/**
	 * Constructeur sur base d'un identifiant natif.
	 * @param id
	 */
	public WDHTMLNoeud(final long id)
	{
		super(id);
	}

	/** 
	 * {@inheritDoc}
	 */
	protected int getNativeTypeId()
	{
		return 2097;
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
	protected int getNativeKind()
	{
		return 1;
	}

	/**
	 * Récupérer le nom du type.
	 * @return libellé
	*/
	public String getNomType()
	{
		return LocalizedMessages.formatMessage(chaines[0]);
	}


	/**
	 * {@inheritDoc}
	 */
	public WDObjet getMembre(String nommembre)
	{
		WDObjet returned = null;
		try { 
			final long  id = WDJNIHelper.getMemberId(getIdentifiantJNI(),nommembre);
			returned = (id != 0 ? new WDHTMLAttribut(id) : null); 
		}
		catch (WDJNIException e)
		{
			WDErreurManager.signalerErreurJNI(e);
		}
		return (WDObjet)returned;
	}

	/**
	 * Destructeur associé à la classe : libération des ressources allouées à cet objet.
	 */
	public void release()
	{
		super.release();
		// RAZ collections associées aux propriétés
		if(this.noeudsHomonymes != null )
		{
			this.noeudsHomonymes.release();
			this.noeudsHomonymes = null;
		}
		if(this.attributs != null )
		{
			this.attributs.release();
			this.attributs = null;
		}
		if(this.attributsParNom != null )
		{
			this.attributsParNom.release();
			this.attributsParNom = null;
		}
	}

	/**
	 * {@inheritDoc}
	 */
	public WDObjet get(int index)
	{
		return getNoeudsHomonymes().get(index);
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
				case 0 : crypte[i] ^= 'y'; break;
				case 1 : crypte[i] ^= 0x1F; break;
				case 2 : crypte[i] ^= 'y'; break;
				case 3 : crypte[i] ^= 'g'; break;
				default : crypte[i] ^= '}';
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
			__0[0] ^= '}';
		return __0;
	}
	

}
