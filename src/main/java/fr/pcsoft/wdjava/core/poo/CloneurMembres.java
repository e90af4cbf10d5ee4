/*
 * Copies a class instance's allocated members into its clone, one member for each onChanged call.
 * The member name selects the field on the owner's runtime class. Fields marked with FieldMarker
 * and members holding the WDVarNonAllouee.ref sentinel are skipped. Otherwise the field receives a
 * clone of the member value, or liberer is called on the owner's field value. Reflection access
 * failures are logged and not propagated.
 */
package fr.pcsoft.wdjava.core.poo;

import fr.pcsoft.wdjava.core.Listener;
import fr.pcsoft.wdjava.core.WDObjet;
import fr.pcsoft.wdjava.core.WDVarNonAllouee;
import fr.pcsoft.wdjava.core.annotations.FieldMarker;
import fr.pcsoft.wdjava.core.debug.AssertChecks;

import java.lang.reflect.Field;

/***
 *  Recopie dans le clone les membres alloués d'une instance de classe.<br>
 *  Les membres marqués par {@link FieldMarker} sont ignorés.
 */
class CloneurMembres implements Listener<WDClasse.Membre>
{
  /**
   * Two message fragments built at class load; the error log puts the member name between them.
   */
  private static final String[] chaines = {
	  decoder(decoder("")),
	  decoder(decoder(""))
  };
  
	final WDClasse owner;
	final WDObjet clone;
	
	CloneurMembres(WDClasse owner, WDObjet clone)
	{
		this.owner = owner;
		this.clone = clone;
	}

	@Override
	public void onChanged(WDClasse.Membre membre)
	{
	  // A null result means there is no field of that name, and the member is ignored.
	  Field field = ReflectionUtils.findField(owner.getClass(), membre.m_strNomMembre);
	
	  if(field!=null)
	  {
	    try
      {
	      FieldMarker o = field.getAnnotation(FieldMarker.class);
	      
	      if(o==null)
	      {
	        if(membre.m_refMembre!=WDVarNonAllouee.ref)
	        {	          
	          // A null or unallocated reference goes to the else branch instead of being cloned.
	          if(membre.m_refMembre!=null && membre.m_refMembre.isAllloue())
	          {
              WDObjet p = membre.m_refMembre.getClone();
	            field.set(clone, p);
	          }
	          else {
	            ((WDObjet)field.get(owner)).liberer();
	          }
	        }
	      }
      }
      catch (IllegalAccessException e)
      {
        AssertChecks.logError(chaines[0]+membre.m_strNomMembre+chaines[1],e);
      }
	  }
	}

  // Décodage des chaînes de la classe
  private static String decoder(char[] chaine) {
    // Each char is XORed in place with a key chosen by i % 5: 34, 104, 92, then 29 for both 3 and
    // 4. For example, i = 7 gives 7 % 5 = 2 and key 92.
    for (int i = 0, len = chaine.length; len > i; i++) {
        char car = chaine[i];
        int v;
        switch (i % 5) {
            case 0:
                v = 34;
                break;
            case 1:
                v = 104;
                break;
            case 2:
                v = 92;
                break;
            default:
                v = 29;
                break;
        }
        chaine[i] = (char) (car ^ v);
    }

    return (new String(chaine)).intern();
  }
  /**
   * Only a one-char array is changed here, XORed with 0x1D; other lengths pass through unchanged.
   */
  private static char[] decoder(String chaine) {
    char[] arr = chaine.toCharArray();
    if (arr.length == 1) {
        arr[0] = (char) (arr[0] ^ 0x1D);
    }
    return arr;
  }
}
