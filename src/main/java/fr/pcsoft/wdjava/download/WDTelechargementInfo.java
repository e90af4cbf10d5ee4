/*
 * Holds a read-only snapshot of one download: WDDownloadManager fills the package-private fields
 * from the system manager's cursor, and getProp exposes them as language properties, computing the
 * progress on each read.
 */
package fr.pcsoft.wdjava.download;

import fr.pcsoft.wdjava.core.EWDPropriete;
import fr.pcsoft.wdjava.core.WDObjet;
import fr.pcsoft.wdjava.core.poo.WDObjectBase;
import fr.pcsoft.wdjava.core.types.WDChaine;
import fr.pcsoft.wdjava.core.types.WDEntier4;
import fr.pcsoft.wdjava.core.types.WDEntier8;

/**
 * Informations sur un téléchargement (type TéléchargementInfo), en lecture seule.
 * Etat : état du gestionnaire de téléchargements (en attente 1, en cours 2, en pause 4,
 * terminé 8, échec 16) ; EtatDétail : raison de la pause ou de l'échec.
 */
public class WDTelechargementInfo extends WDObjectBase
{
	/**
	 * These defaults match those WDDownloadManager uses for missing columns, and an info built
	 * without a cursor keeps them.
	 */
	long identifiant = -1;
	String titre = "";
	String description = "";
	String source = "";
	String destination = "";
	int etat = 0;
	int etatDetail = 0;
	long tailleFichier = -1;
	long octetsRecus = 0;

	public static final EWDPropriete[] SUPPORTED_PROPERTIES = new EWDPropriete[] {EWDPropriete.PROP_IDENTIFIANT,
			EWDPropriete.PROP_TITRE, EWDPropriete.PROP_DESCRIPTION, EWDPropriete.PROP_SOURCE,
			EWDPropriete.PROP_DESTINATION, EWDPropriete.PROP_ETAT, EWDPropriete.PROP_ETATDETAIL,
			EWDPropriete.PROP_TAILLEFICHIER, EWDPropriete.PROP_AVANCEMENT};

	public WDTelechargementInfo()
	{
		super();
	}

	@Override
	public EWDPropriete[] getSupportedProperties()
	{
		return SUPPORTED_PROPERTIES;
	}

	@Override
	protected int getNativeTypeId()
	{
		return 2107;
	}

	@Override
	public boolean isEvaluable()
	{
		return false;
	}

	/**
	 * @return l'avancement en pourcentage (0 si la taille est inconnue).
	 */
	public final int getAvancement()
	{
		// The bytes are multiplied by 100 before dividing so integer division does not drop to 0:
		// 512 of 2048 bytes gives 25. An unknown total size (-1 or 0) gives 0.
		return tailleFichier > 0 ? (int) ((octetsRecus * 100) / tailleFichier) : 0;
	}

	@Override
	public WDObjet getProp(EWDPropriete propriete)
	{
		// InfoPropertyIndexMap translates the property's ordinal into the local case number; a
		// property mapped to anything outside 1 to 9 is handled by the base class.
		switch (InfoPropertyIndexMap.propertyIndex[propriete.ordinal()])
		{
			case 1:
				return new WDEntier8(identifiant);
			case 2:
				return new WDChaine(titre);
			case 3:
				return new WDChaine(description);
			case 4:
				return new WDChaine(source);
			case 5:
				return new WDChaine(destination);
			case 6:
				return new WDEntier4(etat);
			case 7:
				return new WDEntier4(etatDetail);
			case 8:
				return new WDEntier8(tailleFichier);
			case 9:
				return new WDEntier4(getAvancement());
			default:
				return super.getProp(propriete);
		}
	}

	@Override
	public void setValeur(WDObjet source)
	{
		// Another download info has all nine fields copied; any other value is handled by the base
		// class.
		WDTelechargementInfo info = source.checkType(WDTelechargementInfo.class);
		if (info != null)
		{
			identifiant = info.identifiant;
			titre = info.titre;
			description = info.description;
			this.source = info.source;
			destination = info.destination;
			etat = info.etat;
			etatDetail = info.etatDetail;
			tailleFichier = info.tailleFichier;
			octetsRecus = info.octetsRecus;
		}
		else
		{
			super.setValeur(source);
		}
	}
}
