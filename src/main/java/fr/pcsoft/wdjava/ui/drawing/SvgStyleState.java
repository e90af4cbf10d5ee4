/*
 * Holds style values that stay in force while an SVG is processed. setLengthAttribute stores
 * opacity, color, font and font family as Length objects. clear resets the MatrixPathBase state,
 * then clears and drops each one held. Because clear calls clear() on the stored objects, a Length
 * passed in is also reset for any other code holding it.
 */
package fr.pcsoft.wdjava.ui.drawing;

import fr.pcsoft.wdjava.core.debug.AssertChecks;

/**
 * Les données stylistiques également en cours lors du traitement du SVG
 * <p/>
 */
final class SvgStyleState
  extends MatrixPathBase
{
  /**
   * Opacité globale
   */
  Length opacity;

  /**
   * Couleur
   */
  Length color;

  /**
   * Police
   */
  Length font;

  /**
   * Famille de la police
   */
  Length fontFamily;

  /**
   * {@inheritDoc}
   */
  @Override
  public void clear()
  {
    super.clear();
    // The null checks are needed because a field is null until set, and a null argument can set it
    // back to null.
    if(null!=opacity)
    {
      opacity.clear();
      opacity=null;
    }
    if(null!=color)
    {
      color.clear();
      color=null;
    }
    if(null!=font)
    {
      font.clear();
      font=null;
    }
    if(null!=fontFamily)
    {
      fontFamily.clear();
      fontFamily=null;
    }
  }

  /**
   * {@inheritDoc}
   */
  @Override
  public void setLengthAttribute(final SvgAttribute pName, final Length pLength) throws SvgException
  {
    // A null pName makes this switch throw NullPointerException. Setting the same attribute twice
    // replaces the earlier Length without clearing it.
    switch(pName)
    {
      case opacity:
        opacity=pLength;
        break;

      case color:
        color=pLength;
        break;

      case font:
        font=pLength;
        break;

      case font_family:
        fontFamily=pLength;
        break;

      default:
        // Any other attribute is ignored apart from this assertion, whose message is the prefix
        // followed by the attribute name.
        AssertChecks.assertAlways(logPrefix+pName.name());
        break;
    }
  }

  /**
   * Préfixe pour les assertions
   */
  private static final String logPrefix = unscramble(toScrambledChars(""));

  /**
   * Same in-place XOR decoding as in SvgPathState, with a different set of five keys, and the
   * result is interned.
   */
  private static String unscramble(char[] encodedChars) {
    for (int i = 0, len = encodedChars.length; i < len; i++)
    {
      final char encodedChar = encodedChars[i];
      switch (i % 5)
      {
        case 0:
          encodedChars[i] = (char) (encodedChar ^ 42);
          break;

        case 1:
          encodedChars[i] = (char) (encodedChar ^ 76);
          break;

        case 2:
          encodedChars[i] = (char) (encodedChar ^ 89);
          break;

        case 3:
          encodedChars[i] = (char) (encodedChar ^ 111);
          break;

        default:
          encodedChars[i] = (char) (encodedChar ^ 121);
          break;
      }
    }

    return new String(encodedChars).intern();
  }

  /**
   * Conversion de la chaine en tableau de caractères à décoder
   * @param inputString chaine encodée
   * @return caractères encodés
   */
  private static char[] toScrambledChars(final String inputString) {
    // A one-char input is first XORed with 0x79.
    final char[] temp = inputString.toCharArray();
    if (temp.length == 1) {
      temp[0] ^= 0x79;
    }
    return temp;
  }
}
