package fr.pcsoft.wdjava.core.types;

import fr.pcsoft.wdjava.core.WDObjet;
import fr.pcsoft.wdjava.core.parcours.IWDParcours;

import java.util.LinkedList;

class CombinaisonIterator implements IWDParcours {

    static private final String errorMessage;
    static {
        final String p = "";
        errorMessage = decode(prepare(p));
    }

	final WDCombinaison	combinaison;

	final boolean					bSensParcoursAsc;

	final WDObjet					compteur;

	final WDObjet					cle;
		
	private int						index;

	LinkedList<WDCombinaison.Option>		options;

	@Override
	public void release()
	{
		if (options != null)
		{
			options.clear();
			options = null;
		}
	}

	@Override
	public WDObjet getSource() {
		return combinaison;
	}

	@Override
	public void reset() {
		index = -1;
	}

	@Override
	public int getIndex() {
		return index;
	}

	@Override
	public WDObjet getVariableParcours() {
		return options.get(index);
	}

	@Override
	public boolean testParcours()
	{
		index++;
		if ((index >= 0) && (index < options.size()))
		{
			// Mettre à jour la variable compteur si fournie
			if (compteur != null)
			{
				compteur.setValeur(fr.pcsoft.wdjava.core.ValueConverter.incrementIfNonNegative(index));
			}
			if (cle != null)
			{
				cle.setValeur(fr.pcsoft.wdjava.core.ValueConverter.incrementIfNonNegative(index));
			}
			return true;
		}
		
		return false;
	}

	@Override
	public void finParcours(){
		
	}

	@Override
	public Object getElementCourant()
	{
		return getVariableParcours();
	}

	CombinaisonIterator(WDCombinaison p_combinaison, boolean p_bSensParcoursAsc, WDObjet p_compteur, WDObjet p_cle) {
        super();
		combinaison = p_combinaison;
		bSensParcoursAsc = p_bSensParcoursAsc;
		compteur = p_compteur;
		cle = p_cle;
		index = -1;

		options = new LinkedList<WDCombinaison.Option>();

		// Collecter les options déclarées en champs statiques de la combinaison
		for (final java.lang.reflect.Field f : combinaison.getClass().getFields())
		{
			try
			{
				if (!java.lang.reflect.Modifier.isStatic(f.getModifiers()))
				{
					continue;
				}

				if (f.getType() == WDCombinaison.Option.class)
				{
					try
					{
						final WDCombinaison.Option option = (WDCombinaison.Option) f.get(null);

						if (combinaison.definition || combinaison.options.contains(option)){
							if (bSensParcoursAsc)
							{
								options.addLast(option);
							}
							else
							{
								options.addFirst(option);
							}
						}
					}
					catch (final Exception nse)
					{
						fr.pcsoft.wdjava.core.debug.AssertChecks.logError(errorMessage + f.getName(), nse);
					}
				}
			}
			catch (final Exception nse)
			{
				throw nse;
			}
		}
	}

	private static String decode(final char[] p_chaine)
    {
        int i = 0;
        for (final int l = p_chaine.length; l > i; i++)
        {
            p_chaine[i] ^= "Q0\u0012\u000EF".charAt(i % 5);
        }
        return new String(p_chaine).intern();
    }

    private static char[] prepare(final String p_chaine)
    {
        // Masque supplémentaire pour les chaînes de moins de deux caractères
        final char[] valeurs = p_chaine.toCharArray();
        if (valeurs.length == 1)
        {
            valeurs[0] ^= 0x46;
        }
        return valeurs;
    }
}
