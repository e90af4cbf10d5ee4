package fr.pcsoft.wdjava.core.types.database;

import fr.pcsoft.wdjava.core.WDObjet;
import fr.pcsoft.wdjava.core.parcours.IWDParcours;
import fr.pcsoft.wdjava.core.types.WDBooleen;
import fr.pcsoft.wdjava.core.types.WDChaine;
import fr.pcsoft.wdjava.core.types.WDEntier4;
import fr.pcsoft.wdjava.database.hyperfile.RecordInfo;
import fr.pcsoft.wdjava.database.hyperfile.WDHF_Connexion;

import java.util.Collections;
import java.util.Iterator;

/**
 * Base des sources de données (fichiers, requêtes, connexions, rubriques) : nom et propriétés
 * communes (..Nom, ..NomPhysique, ..Filtre...). Les sources qui les gèrent les redéfinissent ;
 * par défaut une propriété est vide.
 */
public abstract class DataSourceBase extends WDObjet
{
	/**
	 * Nom (logique) de la source.
	 */
	public abstract String getNom();

	public String getNomSourceDonnees()
	{
		return getNom();
	}

	public DataSourceBase getSourceDonnees(boolean partielle)
	{
		return this;
	}

	public boolean isFichier()
	{
		return false;
	}

	public boolean isSourceDonnees()
	{
		return false;
	}

	/**
	 * Sous-élément (rubrique) portant ce nom, null si la source n'en a pas.
	 */
	public WDObjet chercherSousElement(String nom)
	{
		return null;
	}

	public <T extends ElementDonnee> T findItem(String nom)
	{
		return null;
	}

	public <T extends RecordInfo> T getColumn(String nom)
	{
		return null;
	}

	public Iterator<? extends ElementDonnee> getIterateurRubriques()
	{
		return Collections.<ElementDonnee> emptyList().iterator();
	}

	public IWDParcours getParcours(boolean sens)
	{
		return null;
	}

	public void changerConnexion(WDHF_Connexion connexion)
	{
	}

	// Propriétés

	public WDChaine getNomPhysique()
	{
		return new WDChaine(getNom());
	}

	public WDChaine getNomPhysiqueDecrit()
	{
		return getNomPhysique();
	}

	public WDChaine getNomDecrit()
	{
		return new WDChaine(getNom());
	}

	public WDChaine getAbreviation()
	{
		return new WDChaine();
	}

	public WDChaine getConnexion()
	{
		return new WDChaine();
	}

	public WDChaine getBaseDeDonnees()
	{
		return new WDChaine();
	}

	public WDChaine getConditionFiltre()
	{
		return new WDChaine();
	}

	public WDChaine getRubriqueFiltree()
	{
		return new WDChaine();
	}

	public WDBooleen getFiltreAvecBornes()
	{
		return new WDBooleen(false);
	}

	public WDBooleen getNullSupporte()
	{
		return new WDBooleen(false);
	}

	public WDBooleen getNouvelEnregistrement()
	{
		return new WDBooleen(false);
	}

	public WDEntier4 getNbRubrique()
	{
		return new WDEntier4(0);
	}

	public WDEntier4 getNbRubriqueCle()
	{
		return new WDEntier4(0);
	}

	public WDEntier4 getNbRubriqueMemo()
	{
		return new WDEntier4(0);
	}

	public WDObjet getBorneMin()
	{
		return new WDChaine();
	}

	public WDObjet getBorneMax()
	{
		return new WDChaine();
	}

	/**
	 * Message de l'erreur levée à la lecture d'une propriété que la source n'autorise pas.
	 */
	public String getMessageLecturePropieteInterdite(String nomPropriete)
	{
		return nomPropriete + " : " + getNom();
	}

	/**
	 * Message de l'erreur levée à l'accès à une propriété que la source n'autorise pas.
	 */
	public String getMessageAccesPropieteInterdite(String nomPropriete)
	{
		return nomPropriete + " : " + getNom();
	}

	@Override
	public String toString()
	{
		return getNom();
	}
}
