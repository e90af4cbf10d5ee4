/*
 * Builds a lookup table from each EWDPropriete ordinal to a code from 1 to 8 for the eight color
 * properties (color, red, green, blue, opacity, hue, saturation, brightness), leaving every other
 * property at 0.
 */
package fr.pcsoft.wdjava.ui.dessin;

import fr.pcsoft.wdjava.core.EWDPropriete;

class ColorPropertyOrdinals
{
  static final int [] ordinals;
  static
  {
    ordinals = new int [EWDPropriete.values ().length];
            // Each entry has its own try so that a constant missing from EWDPropriete at run time
            // throws NoSuchFieldError for that entry only, which then stays 0 while the rest are
            // still filled.
            try{ordinals [EWDPropriete.PROP_COULEUR.ordinal ()] = 1;} catch (NoSuchFieldError ignore) {}
            try{ordinals [EWDPropriete.PROP_ROUGE.ordinal ()] = 2;} catch (NoSuchFieldError ignore) {}
            try{ordinals [EWDPropriete.PROP_VERT.ordinal ()] = 3;} catch (NoSuchFieldError ignore) {}
            try{ordinals [EWDPropriete.PROP_BLEU.ordinal ()] = 4;} catch (NoSuchFieldError ignore) {}
            try{ordinals [EWDPropriete.PROP_OPACITE.ordinal ()] = 5;} catch (NoSuchFieldError ignore) {}
            try{ordinals [EWDPropriete.PROP_TEINTE.ordinal ()] = 6;} catch (NoSuchFieldError ignore) {}
            try{ordinals [EWDPropriete.PROP_SATURATION.ordinal ()] = 7;} catch (NoSuchFieldError ignore) {}
            try{ordinals [EWDPropriete.PROP_LUMINOSITE.ordinal ()] = 8;} catch (NoSuchFieldError ignore) {}
  }
}
