package fr.pcsoft.wdjava.core.types;

import fr.pcsoft.wdjava.core.WDObjet;
import fr.pcsoft.wdjava.core.allocation.ObjetFactory;

import java.math.BigDecimal;

/**
 * Monétaire du WLangage : valeur décimale exacte à 6 décimales, calculée comme un numérique.
 */
public class WDMonetaire extends WDNumerique
{
	public static final ObjetFactory<WDMonetaire> CREATOR = new WDMonetaireFactory();

	public WDMonetaire()
	{
		super();
	}

	public WDMonetaire(BigDecimal p_valeur)
	{
		super(p_valeur);
	}

	public WDMonetaire(String p_valeur)
	{
		super(p_valeur);
	}

	public WDMonetaire(WDObjet p_valeur)
	{
		super(p_valeur);
	}

	/**
	 * Monétaire ayant la valeur indiquée.
	 */
	@Override
	public WDMonetaire withValue(BigDecimal p_valeur)
	{
		return new WDMonetaire(p_valeur);
	}

	@Override
	public int getTypeVar()
	{
		return 10;
	}

	@Override
	public String getNomType()
	{
		return "Monétaire";
	}
}
