/*
 * Fills a table indexed by EWDPropriete ordinal with small case numbers: PROP_NOM gets 1,
 * PROP_ACCORDE gets 2, PROP_DESCRIPTION gets 3 and every other constant gets 0. Each assignment is
 * wrapped so that a NoSuchFieldError leaves that slot at 0 and the rest are still filled.
 */
package fr.pcsoft.wdjava.core.application.permission;

import fr.pcsoft.wdjava.core.EWDPropriete;

/* synthetic */ class PermissionPropertyOrdinals
{
    static final int[] ordinals;
    static
    {
        ordinals=new int[EWDPropriete.values().length];
        try
        {
            PermissionPropertyOrdinals.ordinals[EWDPropriete.PROP_NOM.ordinal()]=1;
        }
        catch (NoSuchFieldError ignored)
        {
         // Rien à faire
        }
        try
        {
            PermissionPropertyOrdinals.ordinals[EWDPropriete.PROP_ACCORDE.ordinal()]=2;
        }
        catch (NoSuchFieldError ignored)
        {
         // Rien à faire
        }
        try
        {
            PermissionPropertyOrdinals.ordinals[EWDPropriete.PROP_DESCRIPTION.ordinal()]=3;
        }
        catch (NoSuchFieldError ignored)
        {
         // Rien à faire
        }
    }
}
