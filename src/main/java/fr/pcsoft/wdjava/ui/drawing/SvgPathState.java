/*
 * Holds the data of an SVG path element. setPathAttribute keeps the Path given for the d
 * attribute, getPath returns it, and clear resets it along with the MatrixPathBase state.
 * setFloatAttribute deals only with pathLength and rejects negative values with SvgException. The
 * char constants are the SVG path command letters: upper case for absolute coordinates, lower case
 * for relative ones.
 */
package fr.pcsoft.wdjava.ui.drawing;

import android.graphics.Path;
import fr.pcsoft.wdjava.core.debug.AssertChecks;

/**
 * Données d'un élément path du SVG
 */
final class SvgPathState
  extends MatrixPathBase
{
  /**
   * Messages
   */
  private static final String[] messages = new String[]{
      unscramble(toScrambledChars("")),
      unscramble(toScrambledChars(""))
  };

  /**
   * Path local
   */
  private Path path=null;

  /**
   * {@inheritDoc}
   */
  @Override
  public void setFloatAttribute(final SvgAttribute pName, final float pValue) throws SvgException
  {
    // The if below repeats this test, so any other attribute has no effect whatever the assertion
    // does.
    AssertChecks.assertTrue(pName== SvgAttribute.pathLength,messages[0]+pName.name());
    if (pName == SvgAttribute.pathLength) {

      // Only strictly negative values throw, so -1 throws while 0 passes. NaN also passes, because
      // NaN < 0 is false.
      if (pValue < 0)
        throw new SvgException(messages[1]);

    }
  }

  /**
   * {@inheritDoc}
   */
  @Override
  public void setPathAttribute(final SvgAttribute pAttr, final Path pValue) throws SvgException
  {
    AssertChecks.assertTrue(SvgAttribute.d==pAttr,messages[0]+pAttr.name());

    if (pAttr == SvgAttribute.d)
    {
      // Keeps the caller's Path object itself, so changes made later through another reference
      // show through getPath.
      this.path = pValue;
    }
  }

  /**
   * {@inheritDoc}
   */
  @Override
  public void clear()
  {
    // Resets the parent state first. getPath then returns null until a new d value arrives.
    super.clear();
    this.path=null;
  }

  public static final char MOVE_ABS = 'M';
  public static final char LINE_ABS = 'L';
  public static final char HLINE_ABS = 'H';
  public static final char VLINE_ABS = 'V';
  public static final char QUAD_ABS = 'Q';
  public static final char CUBIC_ABS = 'C';
  public static final char SMOOTH_QUAD_ABS = 'T';
  public static final char SMOOTH_CUBIC_ABS = 'S';
  public static final char CLOSE_ABS = 'Z';
  public static final char ARC_ABS = 'A';
  public static final char MOVE_REL = 'm';
  public static final char LINE_REL = 'l';
  public static final char HLINE_REL = 'h';
  public static final char VLINE_REL = 'v';
  public static final char QUAD_REL = 'q';
  public static final char CUBIC_REL = 'c';
  public static final char SMOOTH_QUAD_REL = 't';
  public static final char SMOOTH_CUBIC_REL = 's';
  public static final char ARC_REL = 'a';
  public static final char CLOSE_REL = 'z';

  /**
   * Retourne le Chemin de path si il y en a un de défini.
   *
   * @return Chemin de path
   */
  public final Path getPath()
  {
    return path;
  }

  /**
   * Decodes in place by XORing each char with a key picked by its position modulo 5, then interns
   * the result.
   */
  private static String unscramble(char[] encodedChars) {
    for (int i = 0, len = encodedChars.length; i < len; i++)
    {
      final char encodedChar = encodedChars[i];
      switch (i % 5)
      {
        case 0:
          encodedChars[i] = (char) (encodedChar ^ 49);
          break;

        case 1:
          encodedChars[i] = (char) (encodedChar ^ 125);
          break;

        case 2:
          encodedChars[i] = (char) (encodedChar ^ 67);
          break;

        case 3:
          encodedChars[i] = (char) (encodedChar ^ 56);
          break;

        default:
          encodedChars[i] = (char) (encodedChar ^ 104);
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
    // toCharArray gives a fresh array, so the input is never altered. A one-char input is XORed
    // with 0x68 before unscramble applies its own key.
    final char[] temp = inputString.toCharArray();
    if (temp.length == 1) {
      temp[0] ^= 0x68;
    }
    return temp;
  }
}
