package fr.pcsoft.wdjava.ui;

import fr.pcsoft.wdjava.core.EWDPropriete;

/**
 * Tableau associatif des ordinals des propriétés pour le traitement.
 *
 */
class TraitementIndexMap
{
  static final int[] traitementOrdinalMap = new int[EWDPropriete.values().length];
  static
  {
    try
    {
      traitementOrdinalMap[EWDPropriete.PROP_TRAITEMENT.ordinal()] = 1;
    }
    catch (NoSuchFieldError e)
    {
    }
  }
}
