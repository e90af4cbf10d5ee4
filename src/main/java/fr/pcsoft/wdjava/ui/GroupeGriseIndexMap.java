package fr.pcsoft.wdjava.ui;

import fr.pcsoft.wdjava.core.EWDPropriete;

/**
 * Tableau associatif des ordinals des propriétés pour le grisage d'un groupe.
 *
 */
class GroupeGriseIndexMap
{
  static final int[] groupeGriseOrdinalMap = new int[EWDPropriete.values().length];
  static
  {
    try
    {
      groupeGriseOrdinalMap[EWDPropriete.PROP_GROUPE.ordinal()] = 1;
    }
    catch (NoSuchFieldError e)
    {
    }
    try
    {
      groupeGriseOrdinalMap[EWDPropriete.PROP_GRISE.ordinal()] = 2;
    }
    catch (NoSuchFieldError e)
    {
    }
  }
}
