package fr.pcsoft.wdjava.core.poo;

import fr.pcsoft.wdjava.core.EWDPropriete;
import fr.pcsoft.wdjava.core.Listener;
import fr.pcsoft.wdjava.core.NomUtils;
import fr.pcsoft.wdjava.core.Subscribable;
import fr.pcsoft.wdjava.core.WDObjet;
import fr.pcsoft.wdjava.core.context.ContexteFactory;
import fr.pcsoft.wdjava.core.context.WDAppelContexte;
import fr.pcsoft.wdjava.core.debug.DebugAssert;
import fr.pcsoft.wdjava.core.erreur.WDErreurManager;
import fr.pcsoft.wdjava.core.ressources.messages.MessageManager;
import fr.pcsoft.wdjava.core.serialisation.ISerialisable;
import fr.pcsoft.wdjava.core.serialisation.SerialisationException;
import fr.pcsoft.wdjava.core.serialisation.binaire.DeserialiseurBinaire;
import fr.pcsoft.wdjava.core.serialisation.binaire.SerialiseurBinaire;
import fr.pcsoft.wdjava.core.serialisation.xml.DeserialiseurXML;
import fr.pcsoft.wdjava.core.serialisation.xml.SerialiseurXML;
import fr.pcsoft.wdjava.core.types.WDChaine;
import fr.pcsoft.wdjava.core.types.WDTypeComplexe;
import fr.pcsoft.wdjava.core.types.collection.IWDCollection;
import fr.pcsoft.wdjava.core.types.collection.WDSerie;
import fr.pcsoft.wdjava.core.utils.StringUtils;
import fr.pcsoft.wdjava.core.utils.TableTypesDebug;
import fr.pcsoft.wdjava.database.hyperfile.ContexteHF;
import fr.pcsoft.wdjava.database.hyperfile.FichierHF;
import fr.pcsoft.wdjava.ui.champs.Champ;
import fr.pcsoft.wdjava.ws.NamedBuilder;
import fr.pcsoft.wdjava.xml.XMLException;
import fr.pcsoft.wdjava.xml.classic.LecteurXML;

import java.io.IOException;
import java.lang.reflect.Field;

public abstract class WDClasse extends WDTypeComplexe implements ClasseMembres, ISerialisable
{
	/**
	 * Propriete: contexte HF de la classe.
	 */
	private ContexteHF hfContext = null;

	/**
	 * Informations sur les membres d'une classe
	 */
	public static class Membre implements Subscribable<Membre>
	{
		// Constantes
		static final int			KIND_ONE					= 1;

		static final int			KIND_ZERO					= 0;

		static final int			KIND_TWO					= 2;

		/**
		 * Nom du membre (ie Var1)
		 */
		public String				m_strNomMembre				= "";

		/**
		 * Nom du membre (ie VAR1)
		 */
		public String				m_strNomMembreWL			= null;

		/**
		 * Reference vers le membre
		 */
		public WDObjet				m_refMembre					= null;

		/**
		 * Precise s'il s'agit d'un membre d'instance ou de classe (statique)
		 */
		public boolean				m_bStatique					= false;

		/**
		 * Precise si le membre est serialisable
		 */
		public boolean				m_bSerialisable				= true;

		/**
		 * Nom utilise pour reconnaitre le membre lors de la deserialisation.
		 */
		public String				m_strNomSerialisation		= null;

		/**
		 * Nom de mapping du membre
		 */
		public String				m_strMapping				= null;

		/**
		 * Option de copie du membre
		 */
		public int					m_nOptCopie					= 0;

		/**
		 * Option de copie utilise dans le cas ou l'element est dans un tableau
		 */
		public int					m_nOptCopieEltTableau		= 0;

		public boolean				m_bAssocie					= false;

		@Override
		public void addListener(Listener<Membre> listener)
		{
			listener.onChanged(this);
		}

	}/* FIN DE LA CLASSE Membre */

	// ///////////////////////////////////////
	// Variables d'instance
	private WDAbstractInstance instanceWrapper;

	protected boolean getMembreAssocieByIndex(int nIndice, Membre membre)
	{
		return false;
	}

	protected boolean getMembreByIndex(int nIndice, Membre membre)
	{
		return false;
	}

	protected WDObjet getMembreByName(String strNom)
	{
		return null;
	}

	protected WDPropriete getProprieteByIndex(int nIndice)
	{
		return null;
	}

	protected WDPropriete getProprieteByName(String strNom)
	{
		return null;
	}

	public WDObjet getRefMembreAssocie(Class<?> clazz)
	{
		return null;
	}

	@Override
	public int getTypeVar()
	{
		return 37;
	}

	@Override
	public WDObjet getValeur()
	{
		return this;
	}

	@Override
	public boolean isEvaluable()
	{
		return false;
	}

	@Override
	public void runAutoProc()
	{

	}

	protected void destructeur()
	{

	}

	@Override
	protected void finalize() throws Throwable
	{

	}

	public void visitMembers(Listener<Membre> listener)
	{
		Membre elt = currentMembre();
		for (int i = 0; getMembreByIndex(i, elt); i++)
		{
			if (!elt.m_bStatique)
			{
				elt.addListener(listener);
			}
		}
	}

	/**
	 * Affectation du tableau de chaine donne aux variables membres de l'objet.<br>
	 * L'ordre des elements du tableau doit correspondre a l'ordre des elements de l'objet (la position est utilisee pour
	 * chaque affectation). Les valeurs en trop sont concatenees au dernier membre.
	 * 
	 * @param valeurs
	 */
	@Override
	public void chaineVersMembre(String[] valeurs)
	{
		int nNbValeurs = valeurs.length;
		for (int i = 0; i < nNbValeurs; i++)
		{
			Membre member = currentMembre();
			if (getMembreByIndex(i, member))
			{
				member.m_refMembre.setValeur(valeurs[i]);
			}
			else
			{
				if (member != null)
				{
					int nNewInd = i + 1;
					StringBuffer strMembre = new StringBuffer(valeurs[i]);
					for (; nNewInd < valeurs.length; nNewInd++)
					{
						strMembre.append(valeurs[nNewInd]);
					}
					member.m_refMembre.opPlus(strMembre.toString());
				}
				break;
			}
		}
	}

	private static final Membre currentMembre()
	{
		if (membreHolder == null)
		{
			membreHolder = new MembreLocal();
		}
		return membreHolder.get();
	}

	private static ThreadLocal<Membre>	membreHolder	= null;

	@Override
	public int getHashCode()
	{
		int hashCode = 17;

		Membre membre = currentMembre();
		for (int i = 0; getMembreByIndex(i, membre); i++)
		{
			if (!membre.m_bStatique)
			{
				hashCode = 37 * hashCode + membre.m_refMembre.getHashCode();
			}
		}
		return hashCode;
	}

	@Override
	public void serialize(SerialiseurBinaire stream) throws SerialisationException
	{
		if (ReflectionUtils.getClasseMere(getClass()) != null)
		{
			throw new SerialisationException(MessageManager.getMessage(encStrings[6], new String[]{}));
		}
		else
		{
			stream.debutObjet();
			try
			{
				visitMembers(new ChampListCache(this, stream));
			}
			catch (IllegalStateException t)
			{
				if (t.getCause() instanceof SerialisationException) { throw new SerialisationException(t.getCause().getMessage()); }
				throw t;
			}
			stream.finObjet();
		}
	}

	public void serialiser_XML(SerialiseurXML serialProcess, Class clazz, boolean bAvecSerialisationParents) throws java.io.IOException
	{
		String nomClasse = ReflectionUtils.getNomSerialisation(clazz);

		serialProcess.incrementerNiveau();

		serialProcess.ecrire(StringUtils.format(encStrings[4], new String[] { nomClasse, serialProcess.getAttributs(this, false) }));

		if (bAvecSerialisationParents)
		{
			// Serialise les membres de la classe mere
			Class clsMere = ReflectionUtils.getClasseMere(clazz);
			if (clsMere != null)
			{
				serialiser_XML(serialProcess, clsMere, true);
			}
		}

		serialProcess.incrementerNiveau();

		final java.io.IOException ioe[] = new java.io.IOException[1];
		visitMembers(new SerialiseurMembre(this, bAvecSerialisationParents, clazz, serialProcess, ioe));
		if (ioe[0] != null) { throw ioe[0]; }

		serialProcess.decrementerNiveau();
		serialProcess.ecrire(StringUtils.format(encStrings[5], new String[] { nomClasse }));
		serialProcess.decrementerNiveau();
	}

	@Override
	public void serialize(SerialiseurXML serialProcess) throws IOException
	{
		Class clazz = getClass();
		boolean bAvecSerialisationParents = ReflectionUtils.getClasseMere(clazz) != null;
		serialiser_XML(serialProcess, clazz, bAvecSerialisationParents);
	}

	/**
	 * Constructeur par défaut.
	 */
	public WDClasse()
	{
		int nModeContexteHF = getModeContexteHF();
		if (nModeContexteHF != 1)
		{
			DebugAssert.verifier(hfContext, encStrings[3]);
			hfContext = ContexteFactory.creer(ContexteHF.class, nModeContexteHF == 2);
		}
	}

	/**
	 * Methode d'appel des methodes membre d'une classe.<br>
	 * Si la methode n'est pas trouvee dans la classe, elle est recherchee dans les membres associes.
	 * 
	 * @param strNomMethode
	 *            le nom de la methode a appeler.
	 * @param p_bGenererErreur
	 *            pour indiquer si on doit generer une erreur en cas de methode non trouvee.
	 * @param arrParam
	 *            les parametres de la methode appelee dans l'ordre.
	 * @return Le resultat de la methode appelee ou null.
	 */
	public WDObjet invoquerMethodeExt(final String strNomMethode, boolean p_bGenererErreur, WDObjet... arrParam)
	{
		try
		{
			return ReflectionUtils.invoquerMethode(this, strNomMethode, arrParam);
		}
		catch (NoSuchMethodException e)
		{
			Membre elt = currentMembre();
			WDObjet wdo = null;
			for (int i = 0; getMembreAssocieByIndex(i, elt); i++)
			{
				WDClasse wdc = elt.m_refMembre.checkType(WDClasse.class);
				wdo = wdc.invoquerMethodeExt(strNomMethode, false, arrParam);
				if (wdo != null)
				{
					break;
				}
			}
			if (wdo == null && p_bGenererErreur)
			{
				WDErreurManager.signalerErreur(MessageManager.getMessage(encStrings[2], ReflectionUtils.getNomClasse(this), ReflectionUtils.getNomMethode(strNomMethode)));
			}
			return wdo;
		}
	}

	@Override
	public WDObjet invoquerMethode(String strNomMethode, WDObjet... arrParam)
	{
		return invoquerMethodeExt(strNomMethode, true, arrParam);
	}

	/**
	 * Creation d'une copie de cet objet (Fonction clone WDL)
	 * 
	 * @return
	 */
	@Override
	public WDObjet getClone()
	{
		WDObjet clone = super.getClone();
		visitMembers(new CloneurMembres(this, clone));
		return clone;
	}

	/**
	 * Methode d'appel des variables membre d'une classe en mode recuperation. Il s'agit d'un acces d'un membre de type
	 * Recuperation comme variable membre d'un objet, ou d'appel d'une propriete de la classe.<br>
	 * Ca peut egalement etre un acces a un element (foncteur ElementDef).
	 * 
	 * @param strNomVariable
	 *            nom de la variable membre a rechercher.
	 * @param p_bGenererErreur
	 *            pour indiquer si on doit generer une erreur en cas non trouvee.
	 * @return la reference sur le membre d'appel ou null.
	 */
	@Override
	public WDObjet getElement(final String strNomVariable, boolean p_bGenererErreur)
	{
		WDObjet wdo = findMemberOrPropertyByName(strNomVariable, false);

		if (wdo == null && p_bGenererErreur)
		{
			WDErreurManager.signalerErreur(MessageManager.getMessage(encStrings[1], ReflectionUtils.getNomClasse(this), strNomVariable));
		}
		return wdo;
	}

	/**
	 * Methode d'appel des variables membre d'une classe en mode lecture. Il s'agit d'un acces d'un membre de type
	 * Recuperation comme variable membre d'un objet, ou d'appel d'une propriete de la classe.<br>
	 * Ca peut egalement etre un acces a un element (foncteur ElementDef).
	 * 
	 * @param strNomVariable
	 *            nom de la variable membre a rechercher.
	 * @return la reference sur le membre d'appel ou null.
	 */
	@Override
	public WDObjet getElement(String strNomVariable)
	{
		return getElement(strNomVariable, true);
	}

	@Override
	public WDObjet get(String strNomVariable)
	{
		return getElement(strNomVariable, true);
	}

	/**
	 * Recherche un membre ou une propriete de la classe par son nom.
	 * 
	 * @param strNomMembre
	 *            nom du membre ou de la propriete
	 * @param bObjetReference
	 *            si true, recherche parmi les membres d'instance (par nom de mapping ou nom WL)
	 * @return le membre ou la propriete trouve, ou null
	 */
	@Override
	public WDObjet findMemberOrPropertyByName(String strNomMembre, boolean bObjetReference)
	{
		String strNomMembreUpperCase = StringUtils.normaliser(strNomMembre, 20, 0);

		// Gestion des proprietes de la classe
		WDPropriete p = getProprieteByName(strNomMembreUpperCase);
		if (p != null) { return p; }

		// Gestion des membres de la classe
		if (bObjetReference)
		{
			Membre member = currentMembre();
			for (int i = 0; getMembreByIndex(i, member); i++)
			{
				if (!member.m_bStatique)
				{
					String strMapping;
					if (StringUtils.isEmpty(member.m_strMapping))
					{
						strMapping = member.m_strNomMembreWL;
					}
					else
					{
						strMapping = member.m_strMapping;
					}
					if (StringUtils.compare(strMapping, strNomMembre, 20) == 0) { return member.m_refMembre; }
				}
			}
		}
		else
		{
			WDObjet wdVariable = getMembreByName(strNomMembreUpperCase);
			if (wdVariable != null) { return wdVariable; }
		}

		// Gestion des mecanismes internes des fonctions de la classe
		WDObjet wd = getPropertyAccessor(strNomMembre);
		if (wd != null) { return wd; }

		// Cherche dans les membres associes
		Membre elt = currentMembre();
		for (int i = 0; getMembreAssocieByIndex(i, elt); i++)
		{
			HtmlCallback wdc = elt.m_refMembre.checkType(HtmlCallback.class);
			if (wdc != null)
			{
				WDObjet wdo = wdc.findMemberOrPropertyByName(strNomMembre, bObjetReference);
				if (wdo != null) { return wdo; }
			}
		}
		return null;
	}

	/**
	 * Recupere un membre de la classe par son nom (erreur si non trouve).
	 * 
	 * @return
	 */
	@Override
	public WDObjet getMembre(String strNomMembre)
	{
		return getElement(strNomMembre, true);
	}

	/**
	 * @param p_eProp
	 * @return WDObjet la valeur de la propriete en entree
	 */
	@Override
	public WDObjet getProp(EWDPropriete p_eProp)
	{
		if (p_eProp == EWDPropriete.PROP_CLASSE) { return new WDChaine(ReflectionUtils.getNomClasseWL(getClass().getSimpleName())); }

		return super.getProp(p_eProp);
	}

	/**
	 * Affectation d'une valeur quelconque a la classe.<br>
	 * Il s'agit d'une duplication d'objet. En particulier, la classe recupere la valeur de l'objet en parametre.<br>
	 * <b>Important : L'objet doit etre de meme nature que cet objet pour que l'affectation soit realisee .</b>
	 * 
	 * @param valeur
	 *            reference sur l'objet a dupliquer
	 */
	@Override
	public void setValeur(WDObjet valeur)
	{
		copyValue(valeur, false);
	}

	private void copyValue(WDObjet valeur, boolean bDuplication)
	{
		WDClasse wdc = valeur.checkType(WDClasse.class);
		if (wdc != null && (bDuplication || (wdc.getTypeVar() == getTypeVar() && getClass().getName().equals(wdc.getClass().getName()))))
		{
			wdc.visitMembers(new MembreCopier(this, bDuplication));
		}
		else if (valeur.isSerie())
		{
			WDObjet tabWD[] = ((WDSerie)valeur).getElements();
			for (int nInd = 0, nNbElts = tabWD.length; nInd < nNbElts; nInd++)
			{
				Membre wdMembre = currentMembre();
				if (!getMembreByIndex(nInd, wdMembre))
				{
					break;
				}
				if (wdMembre.m_refMembre != null)
				{
					wdMembre.m_refMembre.setValeur(tabWD[nInd]);
				}
			}
		}
		else if (valeur instanceof NamedBuilder)
		{
			Membre wdMembre = currentMembre();
			for (int i = 0; getMembreByIndex(i, wdMembre); i++)
			{
				if (wdMembre.m_refMembre != null)
				{
					NamedBuilder wdo = ((NamedBuilder)valeur).named(wdMembre.m_strNomMembreWL);
					if (wdo != null)
					{
						wdMembre.m_refMembre.setValeur((WDObjet)wdo);
					}
				}
			}
		}
		else
		{
			IWDCollection colCollection = valeur.checkType(IWDCollection.class);
			if (colCollection != null)
			{
				Membre wdMembre = currentMembre();
				for (int i = 0; getMembreByIndex(i, wdMembre); i++)
				{
					if (wdMembre.m_refMembre != null)
					{
						WDObjet wdo = colCollection.getElementByName(wdMembre.m_strNomMembreWL, false);
						if (wdo != null)
						{
							wdMembre.m_refMembre.opCopie(wdo);
						}
					}
				}
			}
			else
			{
				WDErreurManager.signalerErreur(MessageManager.getMessage(encStrings[0], new String[] {}));
			}
		}
	}

	/**
	 * Affectation d'un objet a un autre.<br>
	 * Il s'agit d'une duplication d'objet. Si l'objet n'est pas de la meme classe, la copie se fait membre a membre.
	 * 
	 * @param valeur
	 *            reference sur l'objet a dupliquer.
	 */
	@Override
	public void opCopie(WDObjet valeur)
	{
		WDClasse valeurClasse = valeur.checkType(WDClasse.class);
		boolean bDuplication;
		if (valeurClasse != null && valeurClasse.getClass() == getClass())
		{
			bDuplication = false;
		}
		else if (valeurClasse == null && valeur.getClass() == getClass())
		{
			bDuplication = false;
		}
		else
		{
			bDuplication = true;
		}
		copyValue(valeur, bDuplication);
	}

	/**
	 * Transforme tous les membres en chaine (avec separateur en entree).<br>
	 * 
	 * @param strSeparateur
	 *            la chaine de separation.
	 * @return la chaine resultant de la transformation
	 */
	@Override
	public String membresVersChaine(String strSeparateur)
	{
		StringBuffer ret = new StringBuffer();
		int count[] = new int[1];
		visitMembers(new MembreStringBuilder(this, count, ret, strSeparateur));
		return ret.toString();
	}

	@Override
	public int getSizeOf()
	{
		int count[] = new int[1];
		visitMembers(new SizeCounter(this, count));
		return count[0];
	}

	/**
	 * Remet a zero les membres de la classe.
	 */
	@Override
	public void razVariable()
	{
		visitMembers(new RazMembre(this));
	}

	/**
	 * Methode pour determiner si l'objet contient une propriete.
	 * 
	 * @Param p_strNom nom de la propriete attendue
	 * @return true si la classe possede la propriete.
	 */
	@Override
	public boolean hasProperty(String p_strNom)
	{
		return findPropriete(p_strNom) != null;
	}

	private WDPropriete findPropriete(String p_strNom)
	{
		return getProprieteByName(StringUtils.normaliserNom(p_strNom.toLowerCase()));
	}

	private WDObjet findMembre(String strNomMembre)
	{
		return getMembreByName(StringUtils.normaliserNom(strNomMembre.toLowerCase()));
	}

	/**
	 * Duplication de cet objet.
	 * 
	 * @return une instance contenant un clone de cet objet.
	 */
	@Override
	public WDObjet inferCopie()
	{
		return new WDInstance((HtmlCallback)getClone());
	}

	@Override
	public WDObjet inferRef()
	{
		return new WDInstance(this);
	}

	@Override
	public boolean opInstanceOf(Class clazz)
	{
		return clazz.isInstance(this);
	}

	/**
	 * Cette methode recherche le membre de la classe avec le nom Interfacage.
	 * 
	 * @param p_strNomMember
	 *            nom de la variable membre a rechercher
	 * @return le nom reel du membre de la classe a partir du nom d'interfacage ou une chaine vide si rien n'a ete
	 *         trouve.
	 */
	final String getMemberName(String p_strNomMember)
	{
		Membre elt = currentMembre();
		for (int i = 0; getMembreByIndex(i, elt); i++)
		{
			if (!elt.m_bStatique && !StringUtils.isEmpty(elt.m_strMapping)
					&& StringUtils.compare(elt.m_strMapping, p_strNomMember, 20) == 0) { return elt.m_strNomMembre; }
		}
		return "";
	}

	/**
	 * @return le contexte HF (si null, signifie que les contextes HF de la classe sont independants entre eux)
	 */
	@Override
	public ContexteHF getHFContext()
	{
		return hfContext;
	}

	private static final String[] encStrings = {
			decodeString(stringToChars("")),
			decodeString(stringToChars("")),
			decodeString(stringToChars("")),
			decodeString(stringToChars("")),
			decodeString(stringToChars("")),
			decodeString(stringToChars("")),
			decodeString(stringToChars("")),
			decodeString(stringToChars("")),
			decodeString(stringToChars("")),
			decodeString(stringToChars("")) };

	/**
	 * Deserialisation des membres de la classe depuis un flux.<BR>
	 * En cas d'erreur, cette fonction jete une exception de type SerialisationException.
	 * 
	 * @param stream
	 *            le flux de lecture.
	 */
	@Override
	public void deserialize(DeserialiseurBinaire stream) throws SerialisationException
	{
		try
		{
			visitMembers(new Descriptor(this, stream));
		}
		catch (java.lang.IllegalStateException t)
		{
			if (t.getCause() instanceof SerialisationException) { throw new SerialisationException(t.getCause().getMessage()); }
			throw t;
		}
	}

	@Override
	public final void deserialize(DeserialiseurXML deserialiseur) throws SerialisationException
	{
		deserialiserXML(deserialiseur, getClass());
	}

	/**
	 * Deserialise depuis un flux XML les membres declares par la classe donnee (et par ses classes meres).
	 * 
	 * @param deserialiseur
	 *            le deserialiseur XML.
	 * @param clazz
	 *            la classe dont on lit les membres.
	 */
	private final void deserialiserXML(DeserialiseurXML deserialiseur, Class clazz) throws SerialisationException
	{
		try
		{
			LecteurXML lecteur = deserialiseur.getLecteur();
			String nomClasse = ReflectionUtils.getNomSerialisation(clazz);
			if (!lecteur.getNom().equals(nomClasse))
			{
				throw new SerialisationException(MessageManager.getMessage(encStrings[8], new String[] {}));
			}
			if (!lecteur.allerPremierEnfant())
			{
				return;
			}
			do
			{
				if (lecteur.getTypeNoeud() != 1)
				{
					continue;
				}
				try
				{
					String strNomMembre = lecteur.getNom();
					Membre membre = currentMembre();
					WDObjet wdMembre = null;
					for (int i = 0; getMembreByIndex(i, membre); i++)
					{
						if (membre.m_bStatique)
						{
							continue;
						}
						boolean bTrouve;
						if (!StringUtils.isEmpty(membre.m_strNomSerialisation))
						{
							bTrouve = StringUtils.compare(strNomMembre, membre.m_strNomSerialisation, 20) == 0;
						}
						else
						{
							bTrouve = StringUtils.compare(strNomMembre, membre.m_strNomMembreWL, 20) == 0;
						}
						if (bTrouve)
						{
							wdMembre = membre.m_refMembre;
							strNomMembre = membre.m_strNomMembreWL;
							break;
						}
					}

					if (wdMembre == null)
					{
						// Le noeud peut correspondre aux membres de la classe mere
						Class clsMere = ReflectionUtils.getClasseMere(clazz);
						if (clsMere != null && ReflectionUtils.getNomSerialisation(clsMere).equalsIgnoreCase(strNomMembre))
						{
							int nPosition = lecteur.getPosition();
							deserialiserXML(deserialiseur, clsMere);
							lecteur.setPosition(nPosition, 0);
						}
						continue;
					}

					WDAbstractInstance instance = wdMembre.checkType(WDAbstractInstance.class);
					if (instance != null && !instance.isAllloue())
					{
						instance.allouer();
					}

					if (wdMembre.checkType(ClasseMembres.class) == null)
					{
						ISerialisable serialisable = wdMembre.checkType(ISerialisable.class);
						if (serialisable != null)
						{
							int nPosition = lecteur.getPosition();
							serialisable.deserialize(deserialiseur);
							lecteur.setPosition(nPosition, 0);
						}
						else
						{
							wdMembre.setValeurXMLDeserialisation(lecteur.getValeur());
						}
						continue;
					}

					// Recherche de l'objet reference par le membre
					int nPosition = lecteur.getPosition();
					lecteur.chercher(encStrings[9], false, 2, 16, false, 1);
					if (lecteur.descendre(null))
					{
						WDObjet wdReference = deserialiseur.getObjetReference(lecteur.getValeur());
						if (wdReference == null)
						{
							throw new SerialisationException(MessageManager.getMessage(encStrings[8], new String[] {}));
						}
						if (wdMembre instanceof WDInstanceDynamique)
						{
							wdMembre.setValeur(wdReference);
						}
						else
						{
							Field field = ReflectionUtils.getChamp(clazz, NomUtils.composer(strNomMembre, encStrings[7]), 15);
							if (field != null)
							{
								field.set(this, wdReference);
							}
						}
					}
					lecteur.remonter();
					lecteur.setPosition(nPosition, 0);
				}
				catch (Exception e)
				{
					WDErreurManager.signalerException(e);
				}
			}
			while (lecteur.allerSuivant());
		}
		catch (XMLException e)
		{
			throw new SerialisationException(MessageManager.getMessage(encStrings[8], new String[] {}));
		}
	}

	/**
	 * Libere le wrapper d'instance et le contexte HF de la classe.
	 */
	@Override
	public void release()
	{
		instanceWrapper = null;
		if (hfContext != null)
		{
			hfContext.liberer();
			hfContext = null;
		}
	}

	private static char[] stringToChars(String strEncrypted)
	{
		char[] ret = strEncrypted.toCharArray();
		if (ret.length == 1)
		{
			ret[0] = (char)(ret[0] ^ 'y');
		}
		return ret;
	}

	private static String decodeString(char[] strEncrypted)
	{
		for (int i = 0, c = strEncrypted.length; c > i; i++)
		{
			char ch = strEncrypted[i];
			int mod = i % 5;
			char bitNum = 'y';
			left: switch (mod)
			{
				case 0:
					bitNum = '!';
					break left;
				case 1:
					bitNum = 'O';
					break left;
				case 2:
					bitNum = ' ';
					break left;
				case 3:
					bitNum = 29;
					break left;
				case 4:
				default:
					break left;
			}
			strEncrypted[i] = (char)(ch ^ bitNum);
		}
		return new String(strEncrypted).intern();
	}

	/**
	 * Renvoie la presentation de la classe.<br>
	 * 
	 * @return la presentation du wrapper d'instance ou null
	 */
	public Champ getPresentation()
	{
		Champ p = null;
		WDAbstractInstance wdci = getInstanceWrapper();
		if (wdci != null)
		{
			p = wdci.getPresentation();
		}
		return p;
	}

	/**
	 * Permet de lier chaque membre de la classe au fichier HF
	 * 
	 * @param p_wdFichier
	 *            le fichier
	 * @param p_bIsFilAttach
	 *            option transmise a chaque membre
	 */
	@Override
	public void binderFichier(FichierHF p_wdFichier, boolean p_bIsFilAttach)
	{
		visitMembers(new Element2(this, p_wdFichier, p_bIsFilAttach));
	}

	/**
	 * Cette methode propage la presentation a toutes les instances associees a cette instance.
	 * 
	 * @param p_jwdPresentation
	 *            la presentation a propager
	 * @param p_bOverride
	 *            permet de forcer la presentation si necessaire
	 */
	@Override
	public void propagatePresentation(Champ p_jwdPresentation, boolean p_bOverride)
	{
		Membre elt = currentMembre();
		for (int i = 0; getMembreAssocieByIndex(i, elt); i++)
		{
			WDClasse wdc = elt.m_refMembre.checkType(WDClasse.class);
			if (wdc != null)
			{
				WDAbstractInstance wdci = wdc.getInstanceWrapper();
				if (wdci != null)
				{
					wdci.appliquerPresentation(p_jwdPresentation, p_bOverride);
				}
				wdc.propagatePresentation(p_jwdPresentation, p_bOverride);
			}
		}
	}

	@Override
	public WDAbstractInstance getInstanceWrapper()
	{
		return instanceWrapper;
	}

	@Override
	public void setInstanceWrapper(WDAbstractInstance p_cInstanceWrapper)
	{
		this.instanceWrapper = p_cInstanceWrapper;
	}

	/**
	 * Cette methode permet d'ecrire des informations supplementaires dans la table de type pour le debugger (nom du
	 * type de la classe).
	 * 
	 * @param p_tbTypeElement
	 *            la table de types du debugger
	 */
	@Override
	public void dbgWriteInfoType(TableTypesDebug p_tbTypeElement) throws java.io.IOException
	{
		super.dbgWriteInfoType(p_tbTypeElement);
		p_tbTypeElement.ecrire(getNomType(), 0);
	}

	@Override
	public String getName()
	{
		return ReflectionUtils.getNomClasse(this);
	}

	@Override
	public String getNomType()
	{
		return ReflectionUtils.getNomClasse(this);
	}

	/**
	 * Permet de declarer une classe
	 * 
	 * @param p_strClasse
	 *            nom de la classe en upperCase
	 */
	protected static void initDeclarationClasse(String p_strClasse)
	{
		WDAppelContexte.getContexte().debutDeclarationClasse(p_strClasse);
	}

	/**
	 * Indique la fin de la declaration d'une classe
	 */
	protected static void finDeclarationClasse()
	{
		WDAppelContexte.getContexte().finExecution();
	}

	/**
	 * Indique le debut de l'execution du constructeur de la classe
	 */
	protected void initExecConstructeurClasse()
	{
		WDAppelContexte.getContexte().debutExecConstructeur(ReflectionUtils.getNomClasse(this), WDClasse.this);
	}

	/**
	 * Indique la fin de l'execution du constructeur de la classe
	 * 
	 */
	protected void finExecConstructeurClasse()
	{
		WDAppelContexte.getContexte().finExecution();
	}

	/**
	 * Indique le debut de l'execution du destructeur de la classe
	 */
	protected void initExecDestructeurClasse()
	{
		WDAppelContexte.getContexte().debutExecDestructeur(ReflectionUtils.getNomClasse(this), WDClasse.this);
	}

	/**
	 * Indique la fin de l'execution du destructeur de la classe
	 * 
	 */
	protected void finExecDestructeurClasse()
	{
		WDAppelContexte.getContexte().finExecution();
	}

	/**
	 * Initialise l'execution d'une methode de classe
	 * 
	 * @param p_strMethode
	 *            nom de la methode en upperCase
	 */
	protected static void initExecMethodeStatiqueClasse(String p_strMethode, String p_strClasse)
	{
		WDAppelContexte.getContexte().debutExecMethode(p_strMethode, null, p_strClasse);
	}

	/**
	 * Initialise l'execution d'une methode d'instance
	 * 
	 * @param p_strMethode
	 *            nom de la methode en upperCase
	 */
	protected void initExecMethodeClasse(String p_strMethode)
	{
		WDAppelContexte.getContexte().debutExecMethode(p_strMethode, WDClasse.this, ReflectionUtils.getNomWL(getClass()));
	}

	/**
	 * Indique la fin de l'execution d'une methode
	 */
	protected static void finExecMethodeClasse()
	{
		WDAppelContexte.getContexte().finExecution();
	}

	/**
	 * Initialise l'execution d'un accesseur d'une propriete
	 * 
	 * @param p_strProprieteGlobale
	 *            nom de la propriete globale en upperCase
	 */
	protected static void initRecuperationValeurProprieteGlobale(String p_strProprieteGlobale, String p_strClasse)
	{
		WDAppelContexte.getContexte().debutRecuperationPropriete(p_strProprieteGlobale, null, p_strClasse);
	}

	/**
	 * Initialise l'execution d'un mutateur d'une propriete
	 * 
	 * @param p_strProprieteGlobale
	 *            nom de la propriete globale en upperCase
	 */
	protected static void initAffectationValeurProprieteGlobale(String p_strProprieteGlobale, String p_strClasse)
	{
		WDAppelContexte.getContexte().debutAffectationPropriete(p_strProprieteGlobale, null, p_strClasse);
	}

	/**
	 * Initialise l'execution d'un accesseur d'une propriete d'une instance
	 * 
	 * @param p_strProprieteGlobale
	 *            nom de la propriete en upperCase
	 */
	protected void initRecuperationValeurPropriete(String p_strProprieteGlobale)
	{
		WDAppelContexte.getContexte().debutRecuperationPropriete(p_strProprieteGlobale, WDClasse.this, ReflectionUtils.getNomWL(getClass()));
	}

	/**
	 * Indique la fin de l'execution de l'accesseur
	 */
	protected static void finRecuperationValeurPropriete()
	{
		WDAppelContexte.getContexte().finExecution();
	}

	/**
	 * Initialise l'execution du mutateur d'une propriete d'une instance
	 * 
	 * @param p_strProprieteGlobale
	 *            nom de la propriete en upperCase
	 */
	protected void initAffectationValeurPropriete(String p_strProprieteGlobale)
	{
		WDAppelContexte.getContexte().debutAffectationPropriete(p_strProprieteGlobale, WDClasse.this, ReflectionUtils.getNomWL(getClass()));
	}

	/**
	 * Indique la fin de l'execution du mutateur
	 */
	protected static void finAffectationValeurPropriete()
	{
		WDAppelContexte.getContexte().finExecution();
	}
}/* FIN DE LA CLASSE WDClasse */
