/*
 * Stack collection (CollectionKind.STACK) whose type name is a localized message found by the key
 * in typeName. An allocator constructor takes the element type from the allocator and keeps it. A
 * type code constructor passes a null allocator. copy uses the allocator when one is held and
 * falls back to typeContenu otherwise.
 */
package fr.pcsoft.wdjava.core.types.collection;

import fr.pcsoft.wdjava.api.WDAPICollection;
import fr.pcsoft.wdjava.core.allocation.IWDAllocateur;
import fr.pcsoft.wdjava.core.annotations.DependsOn;
import fr.pcsoft.wdjava.core.io.LocalizedMessages;

@DependsOn(types = WDAPICollection.class)
public class WDPile extends WDCollectionBase
{

  private static final String typeName = decodeChars(toXorChars(""));

  public WDPile(final IWDAllocateur i_allocateur)
  {
    super(CollectionKind.STACK, i_allocateur.getTypeWL(), i_allocateur);
  }

  /**
   * XORs every char in place with a key that cycles every five positions, then returns the
   * interned string.
   */
  private static String decodeChars(final char[] i_data)
  {
    final int length = i_data.length;
    for (int i = 0; length > i; i++)
    {
      final int c = i_data[i];
      final int codeC;
      switch (i % 5)
      {
      case 0:
        codeC = (byte)0x48;
        break;
      case 1:
        codeC = (byte)0x34;
        break;
      case 2:
        codeC = (byte)0x13;
        break;
      case 3:
        codeC = (byte)0x1B;
        break;
      default:
        codeC = 0x29;
      }
      i_data[i] = (char)(c ^ codeC);
    }
    return (new String(i_data)).intern();
  }

  private static char[] toXorChars(final String i_string)
  {
    final char[] result = i_string.toCharArray();
    if (result.length == 1)
    {
      result[0] ^= 0x29;
    }
    return result;
  }

  /**
   * The name is formatted with an empty argument array, so it is the message text as found.
   */
  @Override
  public String getNomType()
  {
    return LocalizedMessages.formatMessage(typeName, new String[0]);
  }

  public WDPile(final int i_typeContenu)
  {
    super(CollectionKind.STACK, i_typeContenu, null);
  }

  /**
   * A copy is an empty stack of the same element type, built from the allocator or the type code
   * alone.
   */
  @Override
  public WDCollectionBase copy()
  {
    return allocateur != null ? new WDPile(allocateur) : new WDPile(typeContenu);
  }

  @Override
  public int getTypeVar()
  {
    return 113;
  }

}
