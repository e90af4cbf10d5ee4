package fr.pcsoft.wdjava.database.hyperfile;

import fr.pcsoft.wdjava.api.WDAPIFenetre_Commun;
import fr.pcsoft.wdjava.api.WDAPIHF;
import fr.pcsoft.wdjava.core.EWDPropriete;
import fr.pcsoft.wdjava.core.WDObjet;
import fr.pcsoft.wdjava.core.annotations.DependsOn;
import fr.pcsoft.wdjava.core.application.PlatformType;
import fr.pcsoft.wdjava.core.context.WDAppelContexte;
import fr.pcsoft.wdjava.core.debug.AssertChecks;
import fr.pcsoft.wdjava.core.erreur.WDErreurManager;
import fr.pcsoft.wdjava.core.io.LocalizedMessages;
import fr.pcsoft.wdjava.core.types.WDBooleen;
import fr.pcsoft.wdjava.core.types.WDChaine;
import fr.pcsoft.wdjava.core.types.WDEntier4;
import fr.pcsoft.wdjava.core.types.database.SourceDonnees;
import fr.pcsoft.wdjava.core.utils.DeviceUtils;
import fr.pcsoft.wdjava.core.utils.StreamUtils;
import fr.pcsoft.wdjava.core.utils.StringDataInputStream;
import fr.pcsoft.wdjava.core.utils.StringUtils;
import fr.pcsoft.wdjava.database.hf.jdbc.JdbcSqlDialect;
import fr.pcsoft.wdjava.database.hf.requete.RequeteHF;
import fr.pcsoft.wdjava.file.FileError;
import fr.pcsoft.wdjava.file.FileUtils;
import fr.pcsoft.wdjava.jni.WDJNIException;
import fr.pcsoft.wdjava.jni.WDJaugeJNI;
import java.io.File;
import java.io.IOException;
import java.util.HashMap;
import java.util.Iterator;
import java.util.LinkedHashMap;

@DependsOn(types = { WDAPIHF.class, WDAPIFenetre_Commun.class})
public class ClauseParser  extends SourceDonnees implements FilterSource, HFConfigurable, HFSource
{
	private final static String SEPARATOR;
	
	private static final String[] messages;

	private static WDHF_Connexion connexionParDefaut;
	
	protected WDHF				hfHandle = null;
	protected byte				mode = 0;
	/**
	 * Type de la connexion associée
	 */
	private int					bufferSize;

	/**
	 * Nom de la connexion
	 */
	protected 		String				connectionName;
	/**
	 * Chaine de la clause HF
	 */
	protected 	String				connectionString="";

	private 		String		label="";
	private 		String		cachedSql=null;
	protected String				aliasName = "";
	protected LinkedHashMap<String, HFField>	fieldsByName		= new LinkedHashMap<String, HFField>();

	/**
	 * Handle HF courant
	 */
	protected long				handle;
	// Rubrique par défaut
	protected	HFField				currentRecord	= null;
	// indique la position courante dans la clause
	protected int					positionCourante		= 0;
	// indique si le dernier ordre de recherche a trouvé ou non
	protected	boolean			found			= false;
	// Indique si le curseur est prêt a la navigation dans les enregistrements
	protected	boolean			ready			= true;
	// Tableau des valeurs primitives
	protected Object[]		values			= null;
	// Tableau des valeurs des rubriques du fichier local
	protected Object[]		currentValues				= null;
	// Clé de parcours courante
	protected HFConnectionParams	currentKey	= null;

	private boolean				isModified;
	protected boolean				filtreActif		= false;
	// Rubrique courante mémorisée
	protected HFField				filterField			= null;
	// États mémorisés par clé
	protected HashMap				cache	= null;
	protected boolean				modified = false;
	private	boolean					charge;
	
	public boolean executerAvecJauge(long pFlag,WDJaugeJNI pJauge)
	{
		if(isEtatUnique())
		{
			WDHF hfHandle=getWdhfHandle();
			try
			{
				boolean bOk=hfHandle.executerAvecJauge(handle,pFlag,pJauge);
				if(!bOk)
				{
					WDHF_Manager.verifierErreur(hfHandle);
				}
				return bOk;
			} 
			catch (WDJNIException e) 
			{
				WDHF_Manager.traiterException(e,hfHandle);
			}
		}
		// This is also reached after a native exception has been handled, so error 73001 naming
		// the current function follows it.
		WDHF_Contexte.getCurrent().signalerErreur(new CallInfo(73001,LocalizedMessages.getMessage(messages[1],WDAppelContexte.getContexte().getNomFonction()),getNomSource()));
		return false;
	}

	public	WDHF_Connexion	trouverConnexion(String pLogin,boolean bTesterNomBase,boolean bInitIdentifiant)
	{
		WDHF_Connexion mem=null;

		// A connection that has not been modified is opened or created first; if that fails there
		// is no connection.
		if(bInitIdentifiant && !modified)
		{
			if(!openOrCreate(null,3))
			{
				return null;
			}
		}
		
		// With no alias the default connection is used. An unknown alias raises an error before
		// falling back to it.
		if(!aliasName.equals(""))
		{
			mem=WDHF_Contexte.getCurrent().getConnexion(aliasName);
			if(mem != null)
			{
				if(!bTesterNomBase)
				{
					return mem;
				}
				
				// A non-empty login always reopens the connection with that login. An empty login
				// reuses an open connection or opens it without one.
				if(!pLogin.equals(""))
				{
					if(mem.ouvrir(true,pLogin))
					{
						return mem;
					}
				} 
				else if(mem.estOuverte() || mem.ouvrir(true,null))
				{
					return mem;
				}
				return null;
			} 
			WDErreurManager.declencherErreur(LocalizedMessages.getMessage(messages[25],aliasName));
		} 
		return connexionParDefaut;
	}

	public boolean chargerFichierRubrique(
			HFField infoRubrique, 
			String pCheminFichierReference,
			int pTypeSourceChargement,
			String codePageAlphaOuCheminDestination
	)
	{
		File fichierSource=null;
		if(!pCheminFichierReference.equals(""))
		{
			fichierSource=FileUtils.getFichier(pCheminFichierReference);
		}
		if(infoRubrique.getType()!=30)
		{
			WDErreurManager.declencherErreur(LocalizedMessages.getMessage(messages[55],infoRubrique.getNom(),getNomSource()));
		}
		boolean bOk_=false;
		if(isEtatUnique())
		{
			WDHF hfScope=getWdhfHandle();
			try
			{
				bOk_=hfScope.chargerFichierRubrique(handle,infoRubrique.getHandle(),pCheminFichierReference,pTypeSourceChargement,codePageAlphaOuCheminDestination);
				if(!bOk_)
				{
					WDHF_Manager.verifierErreur(hfScope);
				}
			}
			catch(WDJNIException _fenixe0)
			{
				WDHF_Manager.traiterException(_fenixe0,hfScope);
			}
		} 
		else
		{
			// Without a native handle the value is stored in the local values array. An empty path
			// stores the field's default value, and this branch returns true unless reading the
			// file fails.
			if(currentValues==null)
			{
				currentValues=buildValues();
			}
			
			if(fichierSource==null)
			{
				currentValues[infoRubrique.getIndice()]=infoRubrique.getValeurDefaut();
			} 
			else
			{
				try
				{
					WDChaine valeur= 
							new WDChaine(StreamUtils.lireFichier(fichierSource,null));
					currentValues[infoRubrique.getIndice()]=valeur;
				} 
				catch(FileError _fichiere)
				{
					WDErreurManager.declencherErreur(_fichiere.getMessage());
					return false;
				}
			}
			return true;
		}
		return bOk_;
	}
	

	// Shallow copy: the elements are shared with pSrc, and null gives null.
	Object[] copierTableau(Object[] pSrc)
	{
		if(pSrc == null)
		{
			return null;
		}
		Object[] unsort_;
		
		unsort_=new Object[pSrc.length];
		System.arraycopy(pSrc,0,unsort_,0,pSrc.length);
		
		return unsort_;
	}

	static final ClauseParser chargerDepuisFlux(StringDataInputStream pFlu, boolean avecRequete)throws IOException
	{
		ClauseParser	descCl;
		// The read order must match the order the stream was written: text, physical name,
		// description, sort mode, field count, then the fields.
		if(avecRequete)
		{
			descCl=new RequeteHF(pFlu.readString());
		} 
		else 
		{
			descCl=new ClauseParser(pFlu.readString());
		}
		descCl.setNomPhysiqueDecrit(pFlu.readString());
		descCl.setDescription(pFlu.readString());
		descCl.setModeTrie(pFlu.readBoolean());
		
		int nb=pFlu.readInt();
		int i;
		for(i=0;i<nb;i++)
		{
			descCl.addRubrique(HFField.lire(pFlu));
		}
		descCl.charge=false;
		return descCl;
	}

	public Object[] getValeurs()
	{
		return values;
	}

	public Object[] obtenirValeurs()
	{
		Object[] tab=null;
		WDHF hfScope;
		if(isEtatUnique())
		{
			hfScope=getWdhfHandle();
			Iterator<HFField> iter=fieldsByName.values().iterator();

			try
			{
				tab=hfScope.lireValeurs(this,iter,fieldsByName.size());
			}
			catch(WDJNIException _fenixe0)
			{
				WDHF_Manager.traiterException(_fenixe0,hfScope);
			}
			return tab;
		}
		// A query reads its current row on first access before the array is built.
		if(currentValues==null&&isRequete())
		{
			readRubrique(getRubriqueCourante(),true,true,8192L);
		}
		
		if(currentValues==null)
		{
			currentValues=buildValues();
		}
		return currentValues;
	}

	public String formaterRubrique(HFField pInfoRub,Object pVal,int pContexte,boolean pBMultiRub,boolean pAvecNomTable)
	{
		StringBuffer 	chaine=new StringBuffer();
		
		String			nomRubrique = pAvecNomTable ? pInfoRub.getNomComplet(true, null) : pInfoRub.getNom();

		chaine.append(nomRubrique);
		
		// With several fields, a null value yields only the name and a null marker; the comparison
		// value is left out.
		if(pVal==null && pBMultiRub)
		{
			if(pContexte==1)
			{
				chaine.append(messages[6]);
			} else 
			{
				chaine.append(messages[12]);
			}
			return chaine.toString();
		} 
		switch (pContexte)
		{
		case 1:
			chaine.append(messages[5]);
			break;
		case 2:
		case 64:
			if(pInfoRub.utiliseOperateurSimple())
			{
				chaine.append(messages[5]);
				break;
			} 
			if(pVal==null)
			{
				return chaine.append(messages[6]).toString();
			}
			// For connection type 3 the buffer is replaced by the name wrapped according to the
			// field type, so the plain name is not repeated.
			if(pInfoRub.necessiteConversion()&&!isEtatUnique()&&findConnexion().getType()==3)
			{
				chaine=new StringBuffer(JdbcSqlDialect.wrapByType(nomRubrique,pInfoRub.getType()));
			}
			return chaine.append(messages[11]).append(getGenerateurSQL().formaterValeur(pInfoRub,pVal.toString(),pContexte)).toString();
		case 4:
			chaine.append(messages[8]);
			break;
		case 8:
			chaine.append(messages[9]);
			break;
		case 16:
			chaine.append(messages[10]);
			break;
		case 32:
			chaine.append(messages[7]);
			break;
		default:
			break;
		}
		chaine.append(getGenerateurSQL().formaterValeur(pInfoRub,pVal, 
				pContexte));
		return chaine.toString();
	}

	/**
	 * Met a jour le nom logique de la connexion
	 */
	public void setNomLogique(String nom)
	{
		// connectionName follows the logical name only while no alias is set.
		if(aliasName.equals(""))
		{
			connectionName=nom;
		}
		setConnexionName(nom);
	}

	/**
	 * Indique si un handle HF est associé
	 */
	public boolean initialiserConnexionEstConnecte()
	{
		return hfHandle!=null;
	}

	private boolean verrouillerRubrique(int pFlagAttente,boolean pAvecLoggingErreur)
	{
		boolean ok;
		WDHF hfScope=getWdhfHandle();
		
		ok = false;
		try
		{
			ok=hfScope.verrouiller(handle,pFlagAttente);
			if(!ok)
			{
				WDHF_Manager.verifierErreur(hfScope);
			}
		}
		catch(WDJNIException _fenixe1)
		{
			WDHF_Manager.traiterException(_fenixe1,hfScope);
		}
		return ok;
	}

	/**
	 * Retourne si l'UC courante est un nouvel enregistrement.
	 * 
	 * @return si nouvel enregistrement
	 */
	@Override
	public WDBooleen getNouvelEnregistrement()
	{
		// Without a native handle the local isModified flag is the answer.
		boolean 		bEst=isModified;
		
		if(isEtatUnique())
		{
			WDHF				hfScope=getWdhfHandle();
			try
			{
				bEst=hfScope.estNouvelEnregistrement(handle);
			} 
			catch(WDJNIException _fenixe0)
			{
				WDHF_Manager.traiterException(_fenixe0,hfScope);
			}
		}
		return new WDBooleen(bEst);
	}

	/**
	 * Restaure l'état mémorisé sous la clé indiquée.
	 */
	public boolean changerMode(int ked,int pModeModification)
	{
		boolean 	ok	= false;
		Integer		key	= new Integer(ked);
		
		QueryResult du= getMapEntry(key);
		if(du!=null)
		{
			ok=appliquerParametres(key,du,pModeModification);
		}
		return ok;
	}
	

	protected final boolean supprimerEnregistrement()
	{
		boolean 	ok	= false;
		WDHF						hfScope=getWdhfHandle();
		try
		{
			ok=hfScope.supprimer(getHandleId());
			if(!ok)
			{
				WDHF_Manager.verifierErreur(hfScope);
			}
		}
		catch(WDJNIException _fenixe1)
		{
			WDHF_Manager.traiterException(_fenixe1,hfScope);
		}
		return ok;
	}

	/**
	 * Initialise le mode et le type selon la connexion.
	 */
	private final void initialiserConnexion(WDHF_Connexion pConnexion)
	{
		if(pConnexion.estClientServeur())
		{
			mode=1;
			bufferSize=pConnexion.getType();
		}
		else 
		{
			releaseHandles();
			
			hfHandle=null;
			handle=-1L;
			if(DeviceUtils.getPlatform()==PlatformType.ANDROID)
			{
				if(pConnexion.getType()==17)
				{
					mode=3;
					bufferSize = 17;
				}
				else
				{
					mode=-1;
				}
			}
			else
			{
				mode=0;
			}
			// In the local branch this sets bufferSize from the connection type, whatever the
			// platform.
			bufferSize = pConnexion.getType();
		}
	}

	/**
	 * Calcul et renvoi la position courante pour la rubrique indiquée du fichier courant.
	 * 
	 * @param pInfoRubrique information sur la rubrique dont la position doit etre calculee
	 * @param pJaugeJNI jauge de progression
	 * @return position courante
	 */
	public int 	calculerPosition(HFField pInfoRubrique,WDJaugeJNI pJaugeJNI)
	{
		if(isEtatUnique())
		{
			WDHF				hfScope=getWdhfHandle();
			try
			{
				return hfScope.calculerPosition(handle,pInfoRubrique!=null ? pInfoRubrique.getHandle() : 0L,pJaugeJNI);
			} 
			catch(WDJNIException _fenixe0)
			{
				WDHF_Manager.traiterException(_fenixe0,hfScope);
			}
		}
		// Same rule as above: position is only computed with a native handle, and 0 comes back
		// otherwise or after an exception.
		WDHF_Contexte.getCurrent().signalerErreur(new CallInfo(73001,LocalizedMessages.getMessage(messages[1],WDAppelContexte.getContexte().getNomFonction()),getNomSource()));
		return 0;
	}

	public boolean estVide()
	{
		if(isEtatUnique())
		{
			WDHF				hfScope= getWdhfHandle();
			try
			{
				return hfScope.estVide(handle);
			}
			catch(WDJNIException _fenixe0)
			{
				WDHF_Manager.traiterException(_fenixe0,hfScope);
			}
		}
		WDHF_Contexte.getCurrent().signalerErreur(new CallInfo(73001,LocalizedMessages.getMessage(messages[1],WDAppelContexte.getContexte().getNomFonction()),getNomSource()));
		return false;
	}

	@Override
	public void setProp(EWDPropriete pProp,WDObjet pValeur)
	{
		// These properties are read-only, so setting one raises an error.
		switch(pProp)
		{
		case PROP_WLANGAGE9_OCCURRENCE:
		case PROP_WLANGAGE9_DATEDESTRUCTION:
		case PROP_WLANGAGE9_ETATGROUPE:
		case PROP_WLANGAGE9_PARTIESELECTIONNEE:
		case PROP_WLANGAGE9_POSITIONCOURANTE:
			WDErreurManager.declencherErreur(LocalizedMessages.getMessage(messages[70],pProp.getNom()));
			break;
		default:
			super.setProp(pProp,pValeur);
		}
	}

	// Application de la dernière clé de tri
	private void appliquerTri()
	{
		HFConnectionParams	infos=currentKey;
		if(infos!=null)
		{
			HFField 	 infoRubrique=(HFField)findRubrique(infos.getLogin());
			if(infoRubrique!=null)
			{
				if(infoRubrique.estTriee() && infoRubrique.getCurseur()!=null)
				{
					infoRubrique.getCurseur().setPosition(positionCourante);
					infoRubrique.getCurseur().setActif(true);
				}
			}
		}
	}

	/**
	 * Formate une chaine pour HyperFile.
	 */
	public String formaterChaine(String pSep,int pContexte,boolean pBMultiRub,String[] memo)
	{
		String chVal="";
		StringBuffer resultat=new StringBuffer("");
		String ch= pSep.substring(1,
				pSep.length());
		
		if(ch.endsWith(String.valueOf('\0'))||ch.endsWith(String.valueOf('\uffff')))
		{
			chVal=ch.substring(ch.length()-1);
			ch=ch.substring(0,ch.length()-1);
		}
		WDAppelContexte.getContexte().preparerAppel();
		String[] cl=StringUtils.decouper(ch,String.valueOf('\u001d'));
		for(int i=0;i<cl.length;i++)
		{
			String[] ruVa=StringUtils.decouper(cl[i],String.valueOf('\u001f'));
			if(i>0)
			{
				resultat.append(messages[13]);
			}
			resultat.append(formaterRubrique((HFField)findRubrique(ruVa[0]),ruVa[1]+chVal,pContexte,pBMultiRub,false));
		}
		return resultat.toString();
	}

	/**
	 * Retourne le nombre de mémos que comporte l'UC.
	 * 
	 * @return le nombre de mémos que comporte l'UC
	 */
	@Override
	public WDEntier4 getNbRubriqueMemo()
	{
		int i=0;
		Iterator<HFField> iterator=fieldsByName.values().iterator();
		while(iterator.hasNext())
		{
			HFField infoRubrique=iterator.next();
			if(infoRubrique.estMemo())
			{
				i++;
			}
		}
		return new WDEntier4(i);
	}

	public boolean appliquerParametres(Integer pCle,QueryResult pUsine,int pMode)
	{
		boolean				bPasDAccesExterne	= false;
		// Bit 2 of pMode restores the fields without external access and keeps the stored entry in
		// the cache. Bit 8 also restores the browse key and the filter flag. Example: pMode 10
		// does both, and the entry is not removed.
		boolean				bOk					= true;
		boolean				bModeContenuResultat= (pMode & 8)==8;
		
		if((pMode & 2)==2)
		{
			bPasDAccesExterne=true;
		}

		// A sentinel entry holds no saved values; the range is applied again from the key instead.
		if(pUsine.isSentinel())
		{
			bOk=setRange(pCle.intValue(),pMode);
		}
		else 
		{
			ready=pUsine.hasMore();
			found=pUsine.isFound();
			initParametres(pUsine.getValues(),true);
			
			if(bModeContenuResultat)
			{
				currentKey=pUsine.getCursorInfo();
				filtreActif=pUsine.isClosed();
			}
	
			Iterator<HFField> iterator=fieldsByName.values().iterator();
			while(iterator.hasNext())
			{
				HFField infoRubrique=iterator.next();
				infoRubrique.restaurerEtat(pCle,positionCourante,bPasDAccesExterne);
	
				if(bModeContenuResultat)
				{
					if(currentKey!=null)
					{
						infoRubrique.setRubriqueParcours(infoRubrique.getNom().equals(currentKey.getLogin()));
					}
				}
			}
		}

		// Without bit 2 the state can be restored only once, and cache must be non-null here.
		if(!bPasDAccesExterne)
		{
			cache.remove(pCle);
		}
		return bOk;
	}

	// The result is cached in filterField. Without a current record it is the field with the
	// highest rang; ties keep the first one in insertion order, and null is returned when there
	// are no fields.
	public HFField getRubriqueCourante()
	{
		if(filterField!=null)
		{
			return filterField;
		} 
		else if(currentRecord!=null)
		{
			filterField=currentRecord;
			return filterField;
		} 
		else
		{
			Iterator<HFField> iterator=fieldsByName.values().iterator();
			while(iterator.hasNext())
			{
				HFField infoRubrique=iterator.next();
				if(filterField==null)
				{
					filterField=infoRubrique;
				} 
				else if(infoRubrique.getRang()>filterField.getRang())
				{
					filterField=infoRubrique;
				}
			}
			return filterField;
		}
	}

	private boolean verifierRubrique(long pHandleRubrique,int pFlagAttente)
	{
		WDHF		hfScope=getWdhfHandle();
		boolean		ok = false;

		try
		{
			ok=hfScope.verifierRubrique(handle,pHandleRubrique,pFlagAttente);
			if(!ok)
			{
				WDHF_Manager.verifierErreur(hfScope);					
			}
		} 
		catch(WDJNIException _fenixe1)
		{
			WDHF_Manager.traiterException(_fenixe1,hfScope);					
		}
		return ok;
	} 
	
	public final	String getLibelleRubrique(HFField pInfoRubrique)
	{
		if(isEtatUnique())
		{
			WDHF				hfScope;
			hfScope=getWdhfHandle();
	
			try
			{
				return hfScope.getLibelleRubrique(handle,pInfoRubrique!=null ? pInfoRubrique.getHandle() : 0L);
			}
			catch(WDJNIException _fenixe0)
			{
				WDHF_Manager.traiterException(_fenixe0,hfScope);
			}
		}
		WDHF_Contexte.getCurrent().signalerErreur(new CallInfo(73001,LocalizedMessages.getMessage(messages[1],WDAppelContexte.getContexte().getNomFonction()),getNomSource()));
		return "";
	}
	
	public String getNomAffiche(boolean pAvecNomBase,SqlQueryBuilder pConnexion)
	{
		String nomAffiche;
		if(isEtatUnique())
		{
			WDHF hfScope=getWdhfHandle();
			try
			{
				nomAffiche=hfScope.getNomAffiche(handle);
			} 
			catch(WDJNIException _fenixe0)
			{
				WDHF_Manager.traiterException(_fenixe0,hfScope);
				nomAffiche="";
			}
			if(nomAffiche!=null)
				return nomAffiche;
		}
		
		// Otherwise cachedSql, cut at SEPARATOR, takes priority, then label, then
		// connectionString.
		String nom = (cachedSql==null?(label.equals("")?connectionString:label):cachedSql);

		if(cachedSql!=null)
		{
			int pos;
			if((pos=cachedSql.indexOf(SEPARATOR))!=-1)
			{
				nom = cachedSql.substring(0,pos);
			}
			
		}
		
		if(pAvecNomBase)
		{
			if(pConnexion==null)
			{
				WDHF_Connexion connex=trouverConnexion("",true,false);
				if(connex!=null)
				{
					pConnexion=connex.getGenerateurSQL();
				}
			}
			AssertChecks.assertNotNull(pConnexion,messages[4]);
			if(pConnexion!=null)
			{
				nom=pConnexion.wrapWith(nom);
			}
		}
		return nom;
	}
}
