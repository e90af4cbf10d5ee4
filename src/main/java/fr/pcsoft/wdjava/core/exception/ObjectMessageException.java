/*
 * Exception tied to a WDObjet target that builds a localized description for a numeric error code.
 * describeError picks a message template from STRINGS by the code's range and value, then fills it
 * with the target's name, type name, string value or a TypeLabels label. Codes 1000 to 1999 go
 * through a switch that mostly treats the target as a UIElement; other codes use a generic
 * template. The static initializer fills the twenty-entry STRINGS table before any instance can
 * call describeError.
 */
package fr.pcsoft.wdjava.core.exception;

import fr.pcsoft.wdjava.core.TypeLabels;
import fr.pcsoft.wdjava.core.WDObjet;
import fr.pcsoft.wdjava.core.debug.AssertChecks;
import fr.pcsoft.wdjava.core.io.LocalizedMessages;
import fr.pcsoft.wdjava.ui.UIElement;

public class ObjectMessageException
  extends WDBaseException
{
  private static final String[] STRINGS;
  /**
   * The object the message is about. The constructor sets it and nothing in this class reassigns
   * it; describeError reads it on every call.
   */
  private WDObjet target;
  
  /**
   * Builds the text on demand rather than storing it in the exception message, which the
   * constructor always leaves empty.
   */
  public String describeError(int errorCode)
  {
	    AssertChecks.assertNotNull(this.target, STRINGS[14]);
    // The assertion only reports a null target; this check is what actually stops the null
    // dereferences below and returns an empty string.
    if (this.target == null) {
      return "";
    }
    // Codes 1000 to 1999 concern an element of the UI
    if ((errorCode >= 1000) && (errorCode < 2000))
    {
      // A target for which isObjetAPCode is false gets one generic message built from its type
      // name and a fixed label, whatever UI code was passed.
      if (!this.target.isObjetAPCode()) {
        return LocalizedMessages.getMessage(STRINGS[6], new String[] { this.target.getNomType(), LocalizedMessages.formatMessage(STRINGS[17], new String[0]) });
      }
      // Every case except 1000, and the default after the switch, casts the target to UIElement,
      // so an APCode target that is not a UIElement throws ClassCastException for those codes.
      switch (errorCode)
      {
      case 1000: 
        // Code 1000 is the only UI case that uses the target's string value instead of its element
        // name, so it needs no cast.
        return LocalizedMessages.getMessage(STRINGS[16], new String[] { this.target.getString() });
      
      case 1001: 
        // STRINGS[7] is shared by codes 1001, 1007, 1010, 1012 and the default; only the second
        // argument changes, a fixed label here and a TypeLabels label in the default.
        return LocalizedMessages.getMessage(STRINGS[7], new String[] { ((UIElement)this.target).getName(), LocalizedMessages.formatMessage(STRINGS[0], new String[0]) });
      
      case 1007: 
        return LocalizedMessages.getMessage(STRINGS[7], new String[] { ((UIElement)this.target).getName(), LocalizedMessages.formatMessage(STRINGS[2], new String[0]) });
      
      case 1008: 
        return LocalizedMessages.getMessage(STRINGS[3], new String[] { ((UIElement)this.target).getName() });
      
      case 1010: 
        return LocalizedMessages.getMessage(STRINGS[7], new String[] { ((UIElement)this.target).getName(), LocalizedMessages.formatMessage(STRINGS[15], new String[0]) });
      
      case 1012: 
        return LocalizedMessages.getMessage(STRINGS[7], new String[] { ((UIElement)this.target).getName(), LocalizedMessages.formatMessage(STRINGS[19], new String[0]) });
      
      case 1014: 
        return LocalizedMessages.getMessage(STRINGS[1], new String[] { ((UIElement)this.target).getName(), this.target.getNomType() });
      
      case 1011: 
      case 1019: 
      case 1020: 
        // Three codes map to the same template with element name and type name, so they produce
        // identical text.
        return LocalizedMessages.getMessage(STRINGS[12], new String[] { ((UIElement)this.target).getName(), this.target.getNomType() });
      
      case 1015: 
        return LocalizedMessages.getMessage(STRINGS[8], new String[] { ((UIElement)this.target).getName(), this.target.getNomType() });
      
      case 1004: 
        // Code 1004 is the only case that returns two localized messages joined by a newline.
        return LocalizedMessages.getMessage(STRINGS[13], new String[] { ((UIElement)this.target).getName() }) + "\n" + LocalizedMessages.getMessage(STRINGS[9], new String[] { this.target.getNomType() });
      
      case 1018: 
        return LocalizedMessages.getMessage(STRINGS[11], new String[] { ((UIElement)this.target).getName(), this.target.getNomType() });
      
      case 1016: 
        return LocalizedMessages.getMessage(STRINGS[10], new String[] { ((UIElement)this.target).getName(), this.target.getNomType() });
      
      case 1005: 
        return LocalizedMessages.getMessage(STRINGS[18], new String[] { ((UIElement)this.target).getName() });
      
      case 1017: 
        return LocalizedMessages.getMessage(STRINGS[5], new String[] { ((UIElement)this.target).getName(), LocalizedMessages.formatMessage(STRINGS[4], new String[0]) });
      }
      // A UI-range code with no case of its own, for example 1003, uses STRINGS[7] with the
      // element name and TypeLabels.getTypeLabel(1003).
      return LocalizedMessages.getMessage(STRINGS[7], new String[] { ((UIElement)this.target).getName(), TypeLabels.getTypeLabel(errorCode) });
    }
    // Codes outside 1000 to 1999, for example 999 or 2500, never cast the target, so any WDObjet
    // works; the text uses its type name and the TypeLabels label for the code.
    return LocalizedMessages.getMessage(STRINGS[6], new String[] { this.target.getNomType(), TypeLabels.getTypeLabel(errorCode) });
  }
  
  public final WDObjet getTarget()
  {
	    return this.target;
  }
  
  public ObjectMessageException(WDObjet obj)
  {
	    // The base message stays empty; callers get readable text from describeError with a code
	    // instead.
	    super("");
    this.target = obj;
  }
  
  // Decodes the obfuscated strings
  static
  {
	    // Twenty slots are filled in index order by the same loop, and describeError reads indices
	    // 0 to 19 only.
	    String[] strings = new String[20];
    
    char[] chars = "".toCharArray();
    if (chars.length == 1) {
    	chars[0] ^= 0x34;
    }
    int i = chars.length;
    int j = 0;
    while (i > j)
    {
      char c = chars[j];
      // Each char is XORed with one of five keys chosen by index mod 5; a one-char array also gets
      // one extra XOR first.
      chars[j] = ((char)(c ^ (j % 5 == 0 ? 43 : j % 5 == 1 ? 88 : j % 5 == 2 ? 13 : j % 5 == 3 ? 101 : 52)));
      j++;
    }
    strings[0] = new String(chars).intern();
    
    chars = "".toCharArray();
    if (chars.length == 1) {
    	chars[0] ^= 0x34;
    }
    i = chars.length;
    j = 0;
    while (i > j)
    {
      char c = chars[j];
      chars[j] = ((char)(c ^ (j % 5 == 0 ? 43 : j % 5 == 1 ? 88 : j % 5 == 2 ? 13 : j % 5 == 3 ? 101 : 52)));
      j++;
    }
    strings[1] = new String(chars).intern();
    
    chars = "".toCharArray();
    if (chars.length == 1) {
    	chars[0] ^= 0x34;
    }
    i = chars.length;
    j = 0;
    while (i > j)
    {
      char c = chars[j];
      chars[j] = ((char)(c ^ (j % 5 == 0 ? 43 : j % 5 == 1 ? 88 : j % 5 == 2 ? 13 : j % 5 == 3 ? 101 : 52)));
      j++;
    }
    strings[2] = new String(chars).intern();
    
    chars = "".toCharArray();
    if (chars.length == 1) {
    	chars[0] ^= 0x34;
    }
    i = chars.length;
    j = 0;
    while (i > j)
    {
      char c = chars[j];
      chars[j] = ((char)(c ^ (j % 5 == 0 ? 43 : j % 5 == 1 ? 88 : j % 5 == 2 ? 13 : j % 5 == 3 ? 101 : 52)));
      j++;
    }
    strings[3] = new String(chars).intern();
    
    chars = "".toCharArray();
    if (chars.length == 1) {
    	chars[0] ^= 0x34;
    }
    i = chars.length;
    j = 0;
    while (i > j)
    {
      char c = chars[j];
      chars[j] = ((char)(c ^ (j % 5 == 0 ? 43 : j % 5 == 1 ? 88 : j % 5 == 2 ? 13 : j % 5 == 3 ? 101 : 52)));
      j++;
    }
    strings[4] = new String(chars).intern();
    
    chars = "".toCharArray();
    if (chars.length == 1) {
    	chars[0] ^= 0x34;
    }
    i = chars.length;
    j = 0;
    while (i > j)
    {
      char c = chars[j];
      chars[j] = ((char)(c ^ (j % 5 == 0 ? 43 : j % 5 == 1 ? 88 : j % 5 == 2 ? 13 : j % 5 == 3 ? 101 : 52)));
      j++;
    }
    strings[5] = new String(chars).intern();
    
    chars = "".toCharArray();
    if (chars.length == 1) {
    	chars[0] ^= 0x34;
    }
    i = chars.length;
    j = 0;
    while (i > j)
    {
      char c = chars[j];
      chars[j] = ((char)(c ^ (j % 5 == 0 ? 43 : j % 5 == 1 ? 88 : j % 5 == 2 ? 13 : j % 5 == 3 ? 101 : 52)));
      j++;
    }
    strings[6] = new String(chars).intern();
    
    chars = "".toCharArray();
    if (chars.length == 1) {
    	chars[0] ^= 0x34;
    }
    i = chars.length;
    j = 0;
    while (i > j)
    {
      char c = chars[j];
      chars[j] = ((char)(c ^ (j % 5 == 0 ? 43 : j % 5 == 1 ? 88 : j % 5 == 2 ? 13 : j % 5 == 3 ? 101 : 52)));
      j++;
    }
    strings[7] = new String(chars).intern();
    
    chars = "".toCharArray();
    if (chars.length == 1) {
    	chars[0] ^= 0x34;
    }
    i = chars.length;
    j = 0;
    while (i > j)
    {
      char c = chars[j];
      chars[j] = ((char)(c ^ (j % 5 == 0 ? 43 : j % 5 == 1 ? 88 : j % 5 == 2 ? 13 : j % 5 == 3 ? 101 : 52)));
      j++;
    }
    strings[8] = new String(chars).intern();
    
    chars = "".toCharArray();
    if (chars.length == 1) {
    	chars[0] ^= 0x34;
    }
    i = chars.length;
    j = 0;
    while (i > j)
    {
      char c = chars[j];
      chars[j] = ((char)(c ^ (j % 5 == 0 ? 43 : j % 5 == 1 ? 88 : j % 5 == 2 ? 13 : j % 5 == 3 ? 101 : 52)));
      j++;
    }
    strings[9] = new String(chars).intern();
    
    chars = "".toCharArray();
    if (chars.length == 1) {
    	chars[0] ^= 0x34;
    }
    i = chars.length;
    j = 0;
    while (i > j)
    {
      char c = chars[j];
      chars[j] = ((char)(c ^ (j % 5 == 0 ? 43 : j % 5 == 1 ? 88 : j % 5 == 2 ? 13 : j % 5 == 3 ? 101 : 52)));
      j++;
    }
    strings[10] = new String(chars).intern();
    
    chars = "".toCharArray();
    if (chars.length == 1) {
    	chars[0] ^= 0x34;
    }
    i = chars.length;
    j = 0;
    while (i > j)
    {
      char c = chars[j];
      chars[j] = ((char)(c ^ (j % 5 == 0 ? 43 : j % 5 == 1 ? 88 : j % 5 == 2 ? 13 : j % 5 == 3 ? 101 : 52)));
      j++;
    }
    strings[11] = new String(chars).intern();
    
    chars = "".toCharArray();
    if (chars.length == 1) {
    	chars[0] ^= 0x34;
    }
    i = chars.length;
    j = 0;
    while (i > j)
    {
      char c = chars[j];
      chars[j] = ((char)(c ^ (j % 5 == 0 ? 43 : j % 5 == 1 ? 88 : j % 5 == 2 ? 13 : j % 5 == 3 ? 101 : 52)));
      j++;
    }
    strings[12] = new String(chars).intern();
    
    chars = "".toCharArray();
    if (chars.length == 1) {
    	chars[0] ^= 0x34;
    }
    i = chars.length;
    j = 0;
    while (i > j)
    {
      char c = chars[j];
      chars[j] = ((char)(c ^ (j % 5 == 0 ? 43 : j % 5 == 1 ? 88 : j % 5 == 2 ? 13 : j % 5 == 3 ? 101 : 52)));
      j++;
    }
    strings[13] = new String(chars).intern();
    
    chars = "".toCharArray();
    if (chars.length == 1) {
    	chars[0] ^= 0x34;
    }
    i = chars.length;
    j = 0;
    while (i > j)
    {
      char c = chars[j];
      chars[j] = ((char)(c ^ (j % 5 == 0 ? 43 : j % 5 == 1 ? 88 : j % 5 == 2 ? 13 : j % 5 == 3 ? 101 : 52)));
      j++;
    }
    strings[14] = new String(chars).intern();
    
    chars = "".toCharArray();
    if (chars.length == 1) {
    	chars[0] ^= 0x34;
    }
    i = chars.length;
    j = 0;
    while (i > j)
    {
      char c = chars[j];
      chars[j] = ((char)(c ^ (j % 5 == 0 ? 43 : j % 5 == 1 ? 88 : j % 5 == 2 ? 13 : j % 5 == 3 ? 101 : 52)));
      j++;
    }
    strings[15] = new String(chars).intern();
    
    chars = "".toCharArray();
    if (chars.length == 1) {
    	chars[0] ^= 0x34;
    }
    i = chars.length;
    j = 0;
    while (i > j)
    {
      char c = chars[j];
      chars[j] = ((char)(c ^ (j % 5 == 0 ? 43 : j % 5 == 1 ? 88 : j % 5 == 2 ? 13 : j % 5 == 3 ? 101 : 52)));
      j++;
    }
    strings[16] = new String(chars).intern();
    
    chars = "".toCharArray();
    if (chars.length == 1) {
    	chars[0] ^= 0x34;
    }
    i = chars.length;
    j = 0;
    while (i > j)
    {
      char c = chars[j];
      chars[j] = ((char)(c ^ (j % 5 == 0 ? 43 : j % 5 == 1 ? 88 : j % 5 == 2 ? 13 : j % 5 == 3 ? 101 : 52)));
      j++;
    }
    strings[17] = new String(chars).intern();
    
    chars = "".toCharArray();
    if (chars.length == 1) {
    	chars[0] ^= 0x34;
    }
    i = chars.length;
    j = 0;
    while (i > j)
    {
      char c = chars[j];
      chars[j] = ((char)(c ^ (j % 5 == 0 ? 43 : j % 5 == 1 ? 88 : j % 5 == 2 ? 13 : j % 5 == 3 ? 101 : 52)));
      j++;
    }
    strings[18] = new String(chars).intern();
    
    chars = "".toCharArray();
    if (chars.length == 1) {
    	chars[0] ^= 0x34;
    }
    i = chars.length;
    j = 0;
    while (i > j)
    {
      char c = chars[j];
      chars[j] = ((char)(c ^ (j % 5 == 0 ? 43 : j % 5 == 1 ? 88 : j % 5 == 2 ? 13 : j % 5 == 3 ? 101 : 52)));
      j++;
    }
    strings[19] = new String(chars).intern();
    
    // STRINGS is assigned only after every slot is filled, so no reader sees a partly built table.
    STRINGS = strings;
  }
}
