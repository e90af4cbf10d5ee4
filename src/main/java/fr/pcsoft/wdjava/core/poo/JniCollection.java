/*
 * Connects a script-level container to a collection held by a native object. Every native call
 * passes the same three values: the owner's handle, the subclass's getElementIndex() and its
 * isArrayAccess(). Reads by index or name return accessor objects bound to this collection. Writes
 * and calls pick a WDJNIHelper variant from an element kind derived from getTypeElement().
 * Operations the collection does not support, and any WDJNIException, are reported through
 * WDErreurManager rather than thrown, and the method then returns normally with a default value.
 */
package fr.pcsoft.wdjava.core.poo;

import fr.pcsoft.wdjava.core.CallbackSource;
import fr.pcsoft.wdjava.core.WDObjet;
import fr.pcsoft.wdjava.core.allocation.ObjetAllocator;
import fr.pcsoft.wdjava.core.debug.AssertChecks;
import fr.pcsoft.wdjava.core.erreur.WDErreurManager;
import fr.pcsoft.wdjava.core.io.LocalizedMessages;
import fr.pcsoft.wdjava.core.parcours.IWDParcours;
import fr.pcsoft.wdjava.core.types.collection.ContainerBase;
import fr.pcsoft.wdjava.core.types.WDEntier4;
import fr.pcsoft.wdjava.core.types.WDPoint;
import fr.pcsoft.wdjava.core.ValueConverter;
import fr.pcsoft.wdjava.jni.WDJNIException;
import fr.pcsoft.wdjava.jni.WDJNIHelper;

/**
 * Représente une collection associée à un objet JNI natif.
 * <p>Cette classe (dérivant de {@link ContainerBase}) est la base de la gestion de toutes les 
 * collections associées à un objet JNI natif (appelées par la suite collections JNI) et doit toujours 
 * être dérivée pour être spécialisée selon le type de données géré.</p>
 */
public abstract class JniCollection extends ContainerBase {
   /**
    * These kind codes are produced by getElementKind and used only as switch labels in
    * assignElement and callWithArgument, so their values need only be distinct.
    */
   private static final int KIND_INT=2;
   private static final int KIND_OBJECT=7;
   private static final int KIND_DOUBLE=5;
   private static final int KIND_BOOLEAN=4;
   private static final int KIND_BINARY=6;
   private static final int KIND_TEXT=1;
   private static final int KIND_LONG=3;
   private static final int KIND_POINT=8;

   /**
    * The message keys are built once at class load, by prepareChars and then decodeString. Index 3
    * serves every unsupported operation, 4 is logged when reflective instantiation fails, 1
    * reports an object of the wrong class, and 0 with 2 report a value that is not a point.
    */
   private final static String[] ENCODED_MESSAGES={
      decodeString(prepareChars("")),
      decodeString(prepareChars("")),
      decodeString(prepareChars("")),
      decodeString(prepareChars("")),
      decodeString(prepareChars("")),
   };

   /**
    * Représente le contexte JNI associé à la collection.
    */
   protected final JniContext owner;

   /**
    * Nothing is freed here; the class itself holds only the owner reference.
    */
   @Override
   public void release() {
   }

   /**
    * {@inheritDoc}.
    * <p><i>pas supporté avec des collections JNI</i></p>
    */
   @Override
   public void setCallback(int idc,CallbackSource wdcallback) {
      // An unsupported operation reports an error naming the type and then returns normally, so
      // the caller must not rely on an exception to detect it.
      WDErreurManager.reportError(LocalizedMessages.getMessage(ENCODED_MESSAGES[3],getNomType()));
   }

   /**
    * The context's handle is used by every native call below for the life of the collection.
    */
   protected JniCollection(JniContext ctx) {
      owner=ctx;
   }

   /**
    * {@inheritDoc}.
    * <p><i>pas supporté avec des collections JNI</i></p>
    */
   @Override
   public void deleteElement() {
      WDErreurManager.reportError(LocalizedMessages.getMessage(ENCODED_MESSAGES[3],getNomType()));
   }
   /**
    * {@inheritDoc}.
    */
   @Override
   public WDObjet createElement() {
      // Type code 111 is built by reflection from getElementClass(), which yields null if that
      // fails; any other code takes the allocator's default object for that type.
      int tp=getTypeElement();
      if(tp==111) {
         return newElementInstance();
      }
      return ObjetAllocator.createByTypeDefault(tp);
   }
   /**
    * {@inheritDoc}.
    */
   @Override
   public void clearAll() {
      try {
         // A failure to clear is reported and swallowed, so the caller sees no error apart from
         // the report.
         WDJNIHelper.clearElements(owner.handle,getElementIndex(),isArrayAccess());
      } catch(WDJNIException e) {
         WDErreurManager.reportException(e);
      }
   }
   /**
    * Permet d'accéder à un élément en lecture et/ou en écriture.
    * <p>Retourne un {@link WDObjet} donnant accès par l'intermédiaire de son index à l'élément de la 
    * collection associée.</p>
    * @param indice l'index de l'élément dans la collection associée.
    * @return un {@link WDObjet} donnant accès par l'intermédiaire de son index à 
    *         l'élément de la collection associée.
    */
   @Override
   public WDObjet getElementByIndice(long indice) {
      // The long is narrowed to int first, so indices outside int range wrap. The accessor keeps
      // the adjusted index with this collection instead of reading the element now.
      int index=ValueConverter.incrementIfNonNegative((int)indice);
      return new JniElementAccessor(this,index);
   }
   /**
    * {@inheritDoc}.
    * <p><i>pas supporté avec des collections JNI</i></p>
    */
   @Override
   public void insertElements(int idc,int nbelem) {
      WDErreurManager.reportError(LocalizedMessages.getMessage(ENCODED_MESSAGES[3],getNomType()));
   }
   /**
    * {@inheritDoc}.
    * <p><i>pas supporté avec des collections JNI</i></p>
    */
   @Override
   public void moveElement(int source,int destination) {
      WDErreurManager.reportError(LocalizedMessages.getMessage(ENCODED_MESSAGES[3],getNomType()));
   }
   /**
    * {@inheritDoc}.
    * <p><i>pas supporté avec des collections JNI</i></p>
    */
   @Override
   public int executeCallback(CallbackSource wdcallback,int numProc,int numCallback,WDObjet[] params) {
      WDErreurManager.reportError(LocalizedMessages.getMessage(ENCODED_MESSAGES[3],getNomType()));
      return 0;
   }
   /**
    * {@inheritDoc}.
    * <p><i>pas supporté avec des collections JNI</i></p>
    */
   @Override
   public void reset() {
      WDErreurManager.reportError(LocalizedMessages.getMessage(ENCODED_MESSAGES[3],getNomType()));
   }
   /**
    * {@inheritDoc}.
    */
   @Override
   public void razVariable() {
      // Unlike reset(), which reports it as unsupported, resetting the variable empties the native
      // collection.
      clearAll();
   }
   /**
    * {@inheritDoc}.
    * <p><i>pas supporté avec des collections JNI</i></p>
    */
   @Override
   public int invokeMethod(int idc,WDObjet[] params) {
      WDErreurManager.reportError(LocalizedMessages.getMessage(ENCODED_MESSAGES[3],getNomType()));
      return 0;
   }

   /**
    * {@inheritDoc}.
    */
   @Override
   public WDObjet getNamedElement(String nom,boolean b) {
      // The accessor is keyed by name only; the boolean argument is not used.
      return new JniNamedAccessor(this,nom);
   }

   WDObjet getElementAt(long index) {
      // The element is rebuilt from the element class's name and the native index through
      // ObjetAllocator.
      return ObjetAllocator.loadInstance(getElementClass().getName(),index);
   }

   /**
    * Retourne un itérateur destiné à parcourir les éléments de la collection.
    *
    * @return l'itérateur utilisé pour parcourir les éléments de la collection.
    */
   @Override
   public IWDParcours createIterator(WDObjet operandeStructure,WDObjet operandePremier,WDObjet operandeDernier,WDObjet operandeSaut,boolean sensParcours,boolean supprimer) {
      // This collection is passed both as the collection and as the source, and operandeSaut is
      // not forwarded.
      return new JniCollectionIterator(this,this,operandeStructure,operandePremier,operandeDernier,sensParcours,supprimer);
   }
   
   /**
    * {@inheritDoc}.
    */
   @Override
   public int indexOf(WDObjet obj) {
      // The searched object is reduced to its integer value, which is taken as its native handle;
      // after a reported failure the method returns 0.
      int handleToSearch=obj.getInt();
      int index=0;
      try {
         index=WDJNIHelper.indexOfElement(owner.handle,getElementIndex(),isArrayAccess(),handleToSearch);
      } catch(WDJNIException e) {
         WDErreurManager.reportException(e);
      }
      return index;
   }

   /**
    * Crée une nouvelle instance de la classe des éléments de la collection.
    *
    * @return l'instance créée, ou <code>null</code> en cas d'échec.
    */
   private WDObjet newElementInstance() {
      try {
         // Class.newInstance calls the no-argument constructor, and any Exception it raises is
         // logged, after which null is returned.
         return (WDObjet)getElementClass().newInstance();
      } catch(Exception e) {
         AssertChecks.logError(ENCODED_MESSAGES[4],e);
      }
      return null;
   } 
   /**
    * {@inheritDoc}.
    */
   @Override
   public void assignElement(WDObjet index,WDObjet operande,int champLie) {
      // The target position comes from operande's integer value and the new value from index, and
      // a null index stores a native null there. Otherwise the value is converted by kind; for
      // example type code 9 maps to KIND_LONG and is written with index.getLong().
      int idx=operande.getInt();
      try {
         if(index==null) {
            WDJNIHelper.assignElementNull(owner.handle,getElementIndex(),isArrayAccess(),idx);
         } else {
            switch(getElementKind()) {
               case KIND_TEXT:
                  WDJNIHelper.assignElementString(owner.handle,getElementIndex(),isArrayAccess(),idx,index.getString());
                  break;
               case KIND_INT:
                  WDJNIHelper.assignElementInt(owner.handle,getElementIndex(),isArrayAccess(),idx,index.getInt());
                  break;
               case KIND_LONG:
                  WDJNIHelper.assignElementLong(owner.handle,getElementIndex(),isArrayAccess(),idx,index.getLong());
                  break;
               case KIND_BOOLEAN:
                  WDJNIHelper.assignElementBoolean(owner.handle,getElementIndex(),isArrayAccess(),idx,index.getBoolean());
                  break;
               case KIND_DOUBLE:
                  WDJNIHelper.assignElementDouble(owner.handle,getElementIndex(),isArrayAccess(),idx,index.getDouble());
                  break;
               case KIND_BINARY:
                  WDJNIHelper.assignElementBinary(owner.handle,getElementIndex(),isArrayAccess(),idx,index.getDonneeBinaire());
                  break;
               case KIND_POINT: {
                  // A point element accepts only a WDPoint value; anything else reports a type
                  // error and writes nothing.
                  WDPoint pt=index.checkType(WDPoint.class);
                  if(pt!=null) {
                     WDJNIHelper.assignElementPoint(owner.handle,getElementIndex(),isArrayAccess(),idx,pt);
                  } else {
                     WDErreurManager.reportError(LocalizedMessages.getMessage(ENCODED_MESSAGES[0],index.getNomType(),LocalizedMessages.formatMessage(ENCODED_MESSAGES[2],new String[0])));
                  }
                  break;
               }
               case KIND_OBJECT:
                  // checkType against the element class gives the JniContext whose handle is
                  // stored. Bit 0 of champLie selects the bound variant, so champLie 3 binds and 2
                  // does not.
                  JniContext oc=(JniContext)index.checkType(getElementClass());
                  if(oc!=null) {
                     if((champLie&1)>0) {
                        WDJNIHelper.assignElementObjectBound(owner.handle,getElementIndex(),isArrayAccess(),idx,oc.handle);
                     } else {
                        WDJNIHelper.assignElementObject(owner.handle,getElementIndex(),isArrayAccess(),idx,oc.handle);
                     }
                  } else {
                     WDErreurManager.reportError(LocalizedMessages.getMessage(ENCODED_MESSAGES[1],index.getNomType()));
                  }
                  break;
            }
         }
      } catch(WDJNIException e) {
         WDErreurManager.reportException(e);
      }
   }

   /**
    * {@inheritDoc}.
    */
   @Override
   public WDObjet callWithArgument(WDObjet index,int champLie) {
      try {
         if(index==null) {
            // With no argument the native call runs without a value, and each scalar kind wraps
            // its native int result in a WDEntier4.
            return new WDEntier4(WDJNIHelper.callWithNoValue(owner.handle,getElementIndex(),isArrayAccess()));
         }

         switch(getElementKind()) {
            case KIND_INT:
               return new WDEntier4(WDJNIHelper.callWithInt(owner.handle,getElementIndex(),isArrayAccess(),index.getInt()));
            case KIND_LONG:
               return new WDEntier4(WDJNIHelper.callWithLong(owner.handle,getElementIndex(),isArrayAccess(),index.getLong()));
            case KIND_BOOLEAN:
               return new WDEntier4(WDJNIHelper.callWithBoolean(owner.handle,getElementIndex(),isArrayAccess(),index.getBoolean()));
            case KIND_DOUBLE:
               return new WDEntier4(WDJNIHelper.callWithDouble(owner.handle,getElementIndex(),isArrayAccess(),index.getDouble()));
            case KIND_BINARY:
               return new WDEntier4(WDJNIHelper.callWithBinary(owner.handle,getElementIndex(),isArrayAccess(),index.getDonneeBinaire()));
            case KIND_POINT: {
               // Unlike assignElement, a value that is not a point is converted by building a new
               // WDPoint and assigning index into it.
               WDPoint pt=index.checkType(WDPoint.class);
               if(pt==null) {
                  pt=new WDPoint();
                  pt.setValeur(index);
               }
               return new WDEntier4(WDJNIHelper.callWithPoint(owner.handle,getElementIndex(),isArrayAccess(),pt));
            }
            case KIND_OBJECT:
               JniContext oc=(JniContext)index.checkType(getElementClass());
               if(oc!=null) {
                  if((champLie&1)>0) {
                     // Object calls return the helper's result directly instead of wrapping an
                     // int.
                     return WDJNIHelper.callWithObjectBound(owner.handle,getElementIndex(),isArrayAccess(),oc.handle);
                  } else {
                     return WDJNIHelper.callWithObject(owner.handle,getElementIndex(),isArrayAccess(),oc.handle);
                  }
               } else {
                  WDErreurManager.reportError(LocalizedMessages.getMessage(ENCODED_MESSAGES[1],index.getNomType()));
                  // A class mismatch returns null after the report.
                  return null;
               }
         }
         // KIND_TEXT has no case above, so text elements fall through to this string call.
         return new WDEntier4(WDJNIHelper.callWithString(owner.handle,getElementIndex(),isArrayAccess(),index.getString()));
      } catch(WDJNIException e) {
         WDErreurManager.reportException(e);
      }
      // Reached only after a WDJNIException has been reported.
      return null;
   }

   /**
    * Any type code not listed, including 111, is treated as KIND_OBJECT. For example, code 14
    * gives KIND_INT and code 28 gives KIND_BINARY.
    */
   private final int getElementKind() {
      switch(getTypeElement()) {
         case 150:
            return KIND_POINT;
         case 5:
         case 9:
            return KIND_LONG;
         case 4:
         case 14:
         case 8:
            return KIND_INT;
         case 12:
            return KIND_DOUBLE;
         case 1:
            return KIND_BOOLEAN;
         case 28:
         case 30:
            return KIND_BINARY;
         case 81:
         case 19:
         case 21:
         case 22:
         case 23:
         case 24:
         case 25:
         case 26:
         case 16:
         case 17:
            return KIND_TEXT;
      }
      return KIND_OBJECT;
   }

   /**
    * {@inheritDoc}.
    *
    * @return 0 si une erreur est survenue.
    */
   @Override
   public long getNbElementTotal() {
      // After a reported failure 0 is returned, so an error looks the same as an empty collection.
      int count=0;
      try {
         count=WDJNIHelper.getElementCount(owner.handle,getElementIndex(),isArrayAccess());
      } catch(WDJNIException e) {
         WDErreurManager.reportException(e);
         return 0;
      }
      return count;
   }

   /**
    * Indique si la collection associée est indéxable.
    * @return <code>true</code> si la collection associée est indéxable, <code>false</code> sinon.
    */
   @Override
   public boolean isIndexable() {
      return true;
   }

   /**
    * Together with owner.handle and isArrayAccess(), this selects which native collection of the
    * owner each helper call targets.
    */
   protected abstract int getElementIndex();

   /**
    * Passed unchanged to every WDJNIHelper call alongside getElementIndex().
    */
   protected abstract boolean isArrayAccess();

   private static String decodeString(char[] data) {
      int len=data.length;
      // Each char is XORed in place with a key taken from a five-value cycle by its position
      // modulo 5, so the caller's array is altered.
      for(int i=0;len>i;i++) {
         char c=data[i];
         c^=(i%5==0)?99:(i%5==1)?101:(i%5==2)?99:(i%5==3)?12:100;
         data[i]=c;
      }
      // Interning makes equal results share one String instance.
      return new String(data).intern();
   }

   private static char[] prepareChars(String s) {
      char[] data=s.toCharArray();
      // Only a one-character input has its char XORed with 100 before decodeString; empty or
      // longer input is returned unchanged.
      if(data.length==1) {
         data[0]^=100;
      }
      return data;
   }
}
