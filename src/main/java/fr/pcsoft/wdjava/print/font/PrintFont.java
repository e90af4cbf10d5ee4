/*
 * Describes a printing font by wrapping a GlyphMetrics source with a size, style bit flags and
 * spacing, and measures and wraps text with it. The style bits are 1 bold, 2 italic, 4 underline
 * and 8 strike-through. Bold and italic are derived from a StandardFont's id at construction, and
 * setStyle swaps the metrics for the matching StandardFont variant. Metrics are stored in
 * thousandths of the font size, so every measure multiplies by size and divides by 1000. wrapText
 * relies on measureWidth, which counts widths only for StandardFont metrics; equality and hashing
 * use only the font name.
 */
package fr.pcsoft.wdjava.print.font;

import fr.pcsoft.wdjava.core.utils.StringUtils;
import fr.pcsoft.wdjava.ui.font.FontInfo;
import java.util.LinkedList;
import java.util.List;
import java.util.StringTokenizer;

/**
 * Cette classe reprend la notion d'une police,
 * autrement dit ses caractéristiques :
 * nom / taille / style (italique, gras)
 *
 */
public class PrintFont implements FontInfo {

  // --------------------------------------------------------------------------------------
  // Constantes
  // --------------------------------------------------------------------------------------

  /**
   * Unités des métriques de police
   */
  private static final int FONT_UNITS = 1000;

  /**
   * Identity order, so the five XOR keys in decodeChars cycle by position.
   */
  private static final int[] PARAM_ORDER = {0,1,2,3,4};
  private static final int PARAM_ORDER_LEN = PARAM_ORDER.length;

  /**
   * Built at class load: entry 0 prefixes toString output, and entry 1 is the delimiter set for
   * wrapText's tokenizer.
   */
  private static final String[] strings = new String[] {
      decodeChars(toKeyChars("")),
      decodeChars(toKeyChars(""))
  };

  // --------------------------------------------------------------------------------------
  // Attributs
  // --------------------------------------------------------------------------------------

  /**
   * Les informations de la métriques de police
   */
  private GlyphMetrics metrics;

  /**
   * Les attributs de style
   */
  protected int styleFlags = 0;

  /**
   * La taille
   */
  protected int size = 12;

  /**
   * L'espacement
   */
  private double spacing = 0.0d;

  // --------------------------------------------------------------------------------------
  // Méthodes
  // --------------------------------------------------------------------------------------

  PrintFont(GlyphMetrics font) {
    // Metrics that are not a StandardFont start with no style bits at all.
    metrics = font;
    if(metrics instanceof StandardFont) {
      // FontCodeMap codes 1–3 set bold, 4–6 set bold and italic, 7–9 set italic, and any other
      // code leaves the flags at 0.
      switch(FontCodeMap.fontCodes[((StandardFont) metrics).getFontId().ordinal()]) {
        case 1:
        case 2:
        case 3:
          // gras
          styleFlags |= 1;
          break;
        case 4:
        case 5:
        case 6:
          // gras et italique
          styleFlags |= 1;
          styleFlags |= 2;
          break;
        case 7:
        case 8:
        case 9:
          // italique
          styleFlags |= 2;
          break;
      }
    }
  }

  /**
   * Cette fonction construit l'objet police avec ses caractéristiques
   *
   * @param name            le nom de la police
   * @param size            la taille
   * @param isBold          si gras
   * @param isItalic        si italique
   * @param isUnderline     si souligné
   * @param isStrikeThrough si barré
   * @param spacing         l'espacement
   */
  PrintFont(String name, float size, boolean isBold, boolean isItalic, boolean isUnderline, boolean isStrikeThrough, int spacing) {
    // Looks up a standard font by name and bold/italic, falling back to the HELVETICA id. The
    // delegated constructor then sets the bold and italic bits from the font actually found, not
    // from the arguments.
    this(StandardFont.findFont(name, isBold, isItalic, StandardFontId.HELVETICA));
    if(isUnderline) {
      styleFlags |= 4;
    }
    if(isStrikeThrough) {
      styleFlags |= 8;
    }
    // Fractional sizes are truncated, so 10.9 becomes 10.
    this.size = (int) size;
    this.spacing = spacing;
  }

  private final boolean isStandard() {
    return metrics instanceof StandardFont;
  }
  
  /**
   * Greedy line breaking: tokens are added while the running width fits. A token that does not fit
   * starts a new line, and a token wider than the whole width is split character by character.
   * Null or empty text gives an empty list.
   */
  public List<String> wrapText(String textLine, double width) {
    double tempw = 0.0d;
    
    final LinkedList<String> output = new LinkedList<>();
    if (StringUtils.isNullOrEmpty(textLine)) {
      return output;
    }
    final StringBuilder line = new StringBuilder((int)(width/measureWidth(" ")));
    // Delimiters are returned as tokens, so a lone newline can force a break and separators are
    // measured like any other token.
    final StringTokenizer st=new StringTokenizer(textLine,strings[1],true);
    // false : l'espace en début de ligne est supprimé
    boolean trimspace = true;
    while (st.hasMoreTokens()) {
      final String token = st.nextToken();
      int len = token.length();
      // An explicit newline emits the current line even when it is empty, so blank lines are kept.
      if (len == 1 && token.charAt(0)=='\n') {
        output.add(trimLeadingSpace(line.toString(), trimspace));
        line.setLength(0);
        tempw=0;
        trimspace = true;
      }
      else {
        double w = measureWidth(token);
        if (tempw + w <= width) {
          line.append(token);
          tempw += w;
        }
        else {
          // Example with width 10, 3 units per character and token "abcd": a, b and c reach 9, d
          // would reach 12, so "abc" is emitted and "d" starts the next line at 3.
          if (w>width) {
            if (line.length()>0) {
              output.add(trimLeadingSpace(line.toString(), trimspace));
              tempw=0;
              line.setLength(0);
              trimspace = false;
            }
            len = token.length();
            for (int i=0;i<len;i++) {
              final char c = token.charAt(i);
              final String chr = String.valueOf(c);
              w = measureWidth(chr);
              tempw += w;
              if (tempw<=width) {
                line.append(c);
              }
              else {
                output.add(trimLeadingSpace(line.toString(), trimspace));
                line.setLength(0);
                line.append(c);
                tempw = w;
                trimspace = false;
              }
            }
          }
          else {
            // The token fits on a line of its own, so the pending line is flushed and the token
            // starts the new one.
            if (line.length()>0) {
              output.add(trimLeadingSpace(line.toString(), trimspace));
              line.setLength(0);
              tempw=0;
              trimspace=false;
            }
            line.append(token);
            tempw = w;
          }
        }
      }
    }
    // Emits the final partial line.
    if (line.length()>0) {
      output.add(trimLeadingSpace(line.toString(), trimspace));
    }
    return output;
  }

  /**
   * Sums character widths and scales them by size/1000; for example, two 500-unit characters at
   * size 12 give 12. Metrics that are not a StandardFont always measure 0.
   */
  public double measureWidth(String text) {
    if (StringUtils.isNullOrEmpty(text)) {
      return 0.0d;
    }
    double len = 0.0d;
    int length = text.length();
    final boolean isStandard = isStandard();
    for (int i=0;i<length;i++) {
      char chars = text.charAt(i);
      // les largeurs ne sont comptées que pour les polices standard
      if (isStandard) {
        len += metrics.getCharWidth(chars);
      }
    }
    return len * size / FONT_UNITS;
  }

  public final double getAscent() {
    // Line height is YMax minus YMin, both scaled by size/1000.
    return metrics.getYMax() * (float) size / (double) FONT_UNITS;
  }

  public final double getDescent() {
    return metrics.getYMin() * (float) size / (double) FONT_UNITS;
  }

  public final double getLineHeight() {
    return getAscent() - getDescent();
  }

  public final double getDescentHeight() {
    return metrics.descent * size / FONT_UNITS;
  }

  public final double getMidlineOffset() {
    // For example, ascent 700, descent 200 and size 10 give -7 plus half of 2, which is -6.
    return metrics.ascent * size / -FONT_UNITS + getDescentHeight() / 2.0D;
  }

  /**
   * Retourne le nom de la police.
   */
  @Override
  public String getName() {
    return metrics.getFontName();
  }

  @Override
  public final int getStyle() {
    return styleFlags;
  }

  @Override
  public int getSize() {
    return size;
  }
  
  public final double getSpacing() {
    return spacing;
  }

  /**
   * Truncates like the constructor and leaves the metrics unchanged.
   */
  public final void setSize(float size) {
    this.size = (int) size;
  }

  @Override
  public boolean isBold() {
    return (styleFlags & 1) == 1;
  }

  @Override
  public boolean isItalic() {
    return (styleFlags & 2) == 2;
  }

  @Override
  public boolean isUnderline() {
    return (styleFlags & 4) == 4;
  }

  @Override
  public boolean isStrikeThrough() {
    return (styleFlags & 8) == 8;
  }

  /**
   * Does nothing when the flags are unchanged. For a StandardFont it looks up the variant with the
   * same name and the new bold/italic bits, passing null as the fallback. The underline and strike
   * bits are only stored.
   */
  public final void setStyle(int style) {
    if(styleFlags != style) {
      if(metrics instanceof StandardFont) {
        metrics = StandardFont.findFont(getName(), (style & 1) == 1, (style & 2) == 2, null);
      }
      styleFlags = style;
    }
  }

  /**
   * Removes exactly one leading space, and only when flag is false.
   */
  private final String trimLeadingSpace(String line, boolean flag) {
    String trimmedLine = line;
    if(!flag && line.length() > 0 && line.charAt(0) == ' ') {
      trimmedLine = line.substring(1);
    }

    return trimmedLine;
  }

  /**
   * Retourne la description de la police sous forme de
   * chaine de caractères.
   */
  @Override
  public String toString() {
    // Gives the strings[0] prefix followed by the font name.
    final StringBuilder sb = new StringBuilder();
    sb.append(strings[0]);
    sb.append(getName());
    sb.append("");
    return sb.toString();
  }

  @Override
  public boolean equals(Object obj) {
    // Fonts with the same name compare equal regardless of case, size or style.
    return obj != null && obj instanceof PrintFont && getName().equalsIgnoreCase(((PrintFont) obj).getName());
  }

  @Override
  public int hashCode() {
    // Lower-casing keeps the hash in line with the case-insensitive equals.
    return getName().toLowerCase().hashCode();
  }

  @Override
  public boolean isDynamic() {
    boolean isDynamic = false;
    return isDynamic;
  }

  public GlyphMetrics getMetrics() {
    return metrics;
  }

  /**
   * Holds nothing to free.
   */
  public void release() {
  }

  /**
   * XORs each character in place with a key chosen by its position modulo five, then interns the
   * result.
   */
  private static String decodeChars(char buffer[]) {
  	final int i = buffer.length;
  	char c;
  	for (int index = 0; i > index; index++) {
  		switch (PARAM_ORDER[(index % PARAM_ORDER_LEN)]) {
  			case 0: c = 0x1E;
  			break;      
  			case 1: c = 0x43;
  			break;   
  			case 2: c = 0x38;
  			break;   
  			case 3: c = 0x47;
  			break;   
  			default: c = 0x6F;
  			break;   
  		}
  		buffer[index] ^= c ;
  	}
  	return new String(buffer).intern();
  }
  /**
   * Only a one-character input gets an extra XOR with 0x6f.
   */
  private static final char[] toKeyChars(String keychars) {
  	final char []keys = keychars.toCharArray();
  	if (keys.length==1) {
  		keys[0] ^=0x6f;
  	}
  	return keys;
  }

}
