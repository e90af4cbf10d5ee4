/*
 * Holds a parallel task's procedure, parameter array and options as one WLangage object. Its three
 * properties are read and written through getProp and setProp, which map each property through
 * TaskConfigPropertyIndex.propertyOrdinals to cases 1 to 3, with any other property going to the
 * base class. getCallback, getParameterCount, getParameters and getPriority expose the same fields
 * to Java callers. setValeur copies another description's fields, and razVariable clears them back
 * to the empty state.
 */
package fr.pcsoft.wdjava.task;

import fr.pcsoft.wdjava.api.WDAPITacheParallele;
import fr.pcsoft.wdjava.core.EWDPropriete;
import fr.pcsoft.wdjava.core.WDCallback;
import fr.pcsoft.wdjava.core.WDObjet;
import fr.pcsoft.wdjava.core.allocation.ObjetFactory;
import fr.pcsoft.wdjava.core.annotations.ClassAlias;
import fr.pcsoft.wdjava.core.annotations.DependsOn;
import fr.pcsoft.wdjava.core.poo.WDObjectBase;
import fr.pcsoft.wdjava.core.types.WDChaine;
import fr.pcsoft.wdjava.core.types.WDEntier4;
import fr.pcsoft.wdjava.core.types.collection.tableau.WDTableau;
import fr.pcsoft.wdjava.core.types.collection.tableau.WDTableauSimple;

import java.util.ArrayList;
import java.util.Collections;

/**
 * Description d'une tâche parallèle (DescriptionTâcheParallèle) : la procédure à exécuter, ses paramètres et
 * les options d'exécution, donnés ensemble à TâcheParallèleExécute.
 */
@DependsOn(types = WDAPITacheParallele.class)
@ClassAlias(name = "DescriptionTâcheParallèle")
public class WDDescriptionTacheParallele extends WDObjectBase
{
	public static final EWDPropriete[] proprietes = { EWDPropriete.PROP_OPTION, EWDPropriete.PROP_PROCEDURE,
		EWDPropriete.PROP_PARAMETRE };

	public static final ObjetFactory<WDDescriptionTacheParallele> CREATOR = new DescriptionAllocator();

	/** Procédure à exécuter (null tant qu'elle n'est pas donnée). */
	private WDObjet procedure = null;

	/** Paramètres de la procédure (null : aucun). */
	private WDTableau parametres = null;

	/** Options d'exécution de la tâche. */
	private int options = 0;

	public WDDescriptionTacheParallele()
	{
	}

	/**
	 * Callback de la procédure, exécutable hors du thread principal ; null sans procédure.
	 */
	public final WDCallback getCallback()
	{
		// With no procedure the result is null; otherwise the callback is built with the current
		// parameter count, so parameters should be set before this is called.
		return procedure != null ? WDCallback.forceAsync(procedure, getParameterCount()) : null;
	}

	public final int getParameterCount()
	{
		// The element total is cast to int; an unset array counts as 0 parameters.
		return parametres != null ? (int) parametres.getNbElementTotal() : 0;
	}

	public final WDTableau getParameters()
	{
		return parametres;
	}

	public final int getPriority()
	{
		return options;
	}

	@Override
	public WDObjet getProp(EWDPropriete propriete)
	{
		switch (TaskConfigPropertyIndex.propertyOrdinals[propriete.ordinal()])
		{
			case 1:
				return new WDEntier4(options);
			case 2:
				// An unset procedure reads as an empty string rather than null.
				return procedure != null ? procedure : new WDChaine();
			case 3:
				// Reading the parameters of an empty description creates and keeps an empty
				// string-typed array, so later reads return that same array and the count stays 0.
				if (parametres == null)
				{
					parametres = new WDTableauSimple(Collections.<WDObjet> emptyList(), WDChaine.typeDescriptor());
				}
				return parametres;
			default:
				return super.getProp(propriete);
		}
	}

	@Override
	public void setProp(EWDPropriete propriete, WDObjet valeur)
	{
		switch (TaskConfigPropertyIndex.propertyOrdinals[propriete.ordinal()])
		{
			case 1:
				options = valeur.getInt();
				break;
			case 2:
				procedure = valeur.getValeur();
				break;
			case 3:
				// un tableau donne tous les paramètres, une autre valeur le seul paramètre
				final WDTableau tableau = valeur.checkType(WDTableau.class);
				if (tableau != null)
				{
					// An array is stored as given, not copied.
					parametres = tableau;
				}
				else
				{
					final ArrayList<WDObjet> liste = new ArrayList<WDObjet>(1);
					// Any other value is cloned into a one-element array typed like that value;
					// setting 5, for example, gives a parameter count of 1.
					liste.add(valeur.getValeur().getClone());
					parametres = new WDTableauSimple(liste, valeur.getTypeVar());
				}
				break;
			default:
				super.setProp(propriete, valeur);
				break;
		}
	}

	@Override
	public EWDPropriete[] getProprietes()
	{
		return proprietes;
	}

	@Override
	public void setValeur(WDObjet valeur)
	{
		final WDDescriptionTacheParallele description = valeur.checkType(WDDescriptionTacheParallele.class);
		if (description != null)
		{
			procedure = description.procedure;
			// The parameters array is shared with the source description rather than copied.
			parametres = description.parametres;
			options = description.options;
		}
		else
		{
			super.setValeur(valeur);
		}
	}

	@Override
	public void razVariable()
	{
		procedure = null;
		parametres = null;
		options = 0;
	}

	@Override
	public void release()
	{
		// Fields are cleared before the base class releases the object.
		razVariable();
		super.release();
	}

	@Override
	public boolean isEvaluable()
	{
		return false;
	}
}
