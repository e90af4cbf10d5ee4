/*
 * List collection (CollectionKind.LIST) whose displayed type name is a localized message looked up
 * by the key in typeName. It can be built from an allocator, which supplies the element type and
 * is kept, or from a bare element type code with a null allocator. copy picks the matching
 * constructor, so a copy keeps this instance's element type and allocator.
 */
package fr.pcsoft.wdjava.core.types.collection;

import fr.pcsoft.wdjava.api.WDAPICollection;
import fr.pcsoft.wdjava.core.allocation.IWDAllocateur;
import fr.pcsoft.wdjava.core.annotations.DependsOn;
import fr.pcsoft.wdjava.core.io.LocalizedMessages;

@DependsOn(types = WDAPICollection.class)
public class WDListeWL extends WDCollectionBase
{

  private static final String typeName = decodeChars(toXorChars(""));

  public WDListeWL(final IWDAllocateur i_allocateur)
  {
    super(CollectionKind.LIST, i_allocateur.getTypeWL(), i_allocateur);
  }

  /**
   * XORs each char in place with a key chosen by its position modulo 5, so index 5 uses the same
   * key as index 0, then interns the string.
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
        codeC = (byte)0x35;
        break;
      case 1:
        codeC = (byte)0x4E;
        break;
      case 2:
        codeC = (byte)0x15;
        break;
      case 3:
        codeC = (byte)0x42;
        break;
      default:
        codeC = 0x69;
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
      result[0] ^= 0x69;
    }
    return result;
  }

  @Override
  public String getNomType()
  {
    return LocalizedMessages.formatMessage(typeName, new String[0]);
  }

  /**
   * The new list receives no elements here, only the allocator or type code.
   */
  @Override
  public WDCollectionBase copy()
  {
    return allocateur != null ? new WDListeWL(allocateur) : new WDListeWL(typeContenu);
  }

  public WDListeWL(final int i_typeContenu)
  {
    super(CollectionKind.LIST, i_typeContenu, null);
  }

  /**
   * Returns the same value as WDFile and WDPile; the collections differ by the CollectionKind
   * given to the superclass.
   */
  @Override
  public int getTypeVar()
  {
    return 113;
  }

}
