package fr.pcsoft.wdjava.ui;

import fr.pcsoft.wdjava.core.EWDPropriete;

/**
 * Tableau associatif des ordinals des propriétés pour le type et le nom.
 *
 */
class TypeNomIndexMap
{
  static final int[] typeNomOrdinalMap = new int[EWDPropriete.values().length];
  static
  {
    try
    {
      typeNomOrdinalMap[EWDPropriete.PROP_TYPE.ordinal()] = 1;
    }
    catch (NoSuchFieldError e)
    {
    }
    try
    {
      typeNomOrdinalMap[EWDPropriete.PROP_NOM.ordinal()] = 2;
    }
    catch (NoSuchFieldError e)
    {
    }
  }
}
