package fr.pcsoft.wdjava.core.types;

import fr.pcsoft.wdjava.core.WDCallback;
import fr.pcsoft.wdjava.core.WDObjet;
import fr.pcsoft.wdjava.core.WDObjetSimple;
import fr.pcsoft.wdjava.core.allocation.ObjetFactory;

/**
 * Variable de type Procédure : référence une procédure par son nom ou par un callback déjà résolu.
 */
public class WDProcedure extends WDObjetSimple
{
	public static final ObjetFactory<WDProcedure> CREATOR = new WDProcedureAllocator();

	/**
	 * Nom de la procédure référencée ("" si aucune).
	 */
	private String nom = "";

	/**
	 * Callback résolu (null tant que la procédure n'est pas résolue).
	 */
	private WDCallback callback = null;

	public WDProcedure()
	{
		super();
	}

	public WDProcedure(String p_nom)
	{
		super();
		this.nom = p_nom == null ? "" : p_nom;
	}

	public WDProcedure(WDCallback p_callback)
	{
		super();
		this.callback = p_callback;
		this.nom = p_callback != null && p_callback.getName() != null ? p_callback.getName() : "";
	}

	public WDProcedure(WDObjet p_valeur)
	{
		super();
		copier(p_valeur);
	}

	private void copier(WDObjet p_valeur)
	{
		final WDProcedure source = p_valeur == null ? null : p_valeur.checkType(WDProcedure.class);
		if (source != null)
		{
			this.nom = source.nom;
			this.callback = source.callback;
		}
		else
		{
			this.nom = p_valeur == null ? "" : p_valeur.getString();
			this.callback = null;
		}
	}

	/**
	 * Callback de la procédure, résolu par son nom au premier appel.
	 * 
	 * @param p_nbParametres
	 *            nombre de paramètres attendus (-1 si indifférent)
	 * @return le callback ou null si la procédure est introuvable
	 */
	public WDCallback getCallback(int p_nbParametres)
	{
		if (this.callback == null && this.nom.length() > 0)
		{
			this.callback = WDCallback.lookup(this.nom, p_nbParametres);
		}
		return this.callback;
	}

	/**
	 * Exécute la procédure avec les paramètres fournis.
	 * 
	 * @return la valeur renvoyée par la procédure (null si la procédure est introuvable)
	 */
	public WDObjet executer(WDObjet... p_parametres)
	{
		final WDCallback cb = getCallback(p_parametres == null ? 0 : p_parametres.length);
		return cb != null ? cb.execute(p_parametres) : null;
	}

	@Override
	public int getTypeVar()
	{
		return 61;
	}

	@Override
	public String getNomType()
	{
		return "Procédure";
	}

	@Override
	public String getString()
	{
		return this.nom;
	}

	@Override
	public boolean isNull()
	{
		return this.callback == null && this.nom.length() == 0;
	}

	@Override
	public boolean getBoolean()
	{
		return !isNull();
	}

	@Override
	public void setValeur(WDObjet p_valeur)
	{
		copier(p_valeur);
	}

	@Override
	public void setValeur(String p_valeur)
	{
		this.nom = p_valeur == null ? "" : p_valeur;
		this.callback = null;
	}

	@Override
	public boolean opEgal(WDObjet p_valeur, int p_option)
	{
		final WDProcedure autre = p_valeur == null ? null : p_valeur.checkType(WDProcedure.class);
		if (autre != null)
		{
			if (this.callback != null && autre.callback != null)
			{
				return this.callback.equals(autre.callback);
			}
			return this.nom.equalsIgnoreCase(autre.nom);
		}
		return super.opEgal(p_valeur, p_option);
	}

	@Override
	public void razVariable()
	{
		this.nom = "";
		this.callback = null;
	}

	@Override
	public void release()
	{
		razVariable();
	}
}
