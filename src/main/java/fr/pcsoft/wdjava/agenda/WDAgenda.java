/*
 * Represents one Android calendar row from CalendarContract.Calendars as a language object with an
 * id, a name, a color and an account name and type. readFromCursor fills these fields from the
 * current cursor row. findById and exists query the content resolver by id with the same
 * selection. All exposed properties are read-only: getProp returns wrapped values, while setProp
 * raises an error for them. An id of -1 marks an instance that holds no calendar, and razVariable
 * restores that state.
 */
package fr.pcsoft.wdjava.agenda;

import android.database.Cursor;
import android.provider.CalendarContract;

import fr.pcsoft.wdjava.core.EWDPropriete;
import fr.pcsoft.wdjava.core.WDObjet;
import fr.pcsoft.wdjava.core.allocation.ObjetAllocator;
import fr.pcsoft.wdjava.core.allocation.ObjetFactory;
import fr.pcsoft.wdjava.core.annotations.ClassAlias;
import fr.pcsoft.wdjava.core.application.ApplicationRuntime;
import fr.pcsoft.wdjava.core.debug.DebugAssert;
import fr.pcsoft.wdjava.core.erreur.WDErreurManager;
import fr.pcsoft.wdjava.core.poo.WDObjectBase;
import fr.pcsoft.wdjava.core.io.LocalizedMessages;
import fr.pcsoft.wdjava.core.utils.StringUtils;
import fr.pcsoft.wdjava.database.cursor.CursorHelper;
import fr.pcsoft.wdjava.ui.color.ColorUtils2;

/**
 * Classe qui représente un agenda Android.
 */
@ClassAlias(name = "Calendrier")
public class WDAgenda extends WDObjectBase {
   private static final String[] STRINGS = {decode(toCharArray("")),
      decode(toCharArray("")), decode(toCharArray("")),
      decode(toCharArray("")), decode(toCharArray("")),
      decode(toCharArray("")), decode(toCharArray("")),
      decode(toCharArray("")), decode(toCharArray("")),
      decode(toCharArray(""))};

	public final static EWDPropriete[] PROPERTIES = new EWDPropriete[] {
      EWDPropriete.PROP_NOM,
      EWDPropriete.PROP_COULEUR,
      EWDPropriete.PROP_NOMCOMPTE,
      EWDPropriete.PROP_TYPECOMPTE
	};

   /**
    * Rend la classe instanciable par le framework
    */
   public final static ObjetFactory<WDAgenda> CREATOR=new WDAgendaAllocator();

   /**
    * -1 means no calendar is loaded; exists treats any id of 0 or less as absent without querying.
    */
   private long id=-1;
   private String name=null;
   /**
    * Stored as read from the cursor; getProp swaps its red and blue channels before returning it.
    */
   private int color=-1;
   private String accountType=null;
   private String accountName=null;

   @Override
   public void release() {
      name=null;
      accountType=null;
      accountName=null;
   }

   final static WDAgenda readFromCursor(Cursor cursor) {
      WDAgenda agenda=new WDAgenda();
      // The cursor must be positioned on a row. If it is closed or past the end, the assertion
      // fires and an agenda with default fields (id -1) is still returned.
      boolean bValid=!(cursor.isClosed() || cursor.isAfterLast());
      DebugAssert.check(bValid, STRINGS[0]);
      if (bValid) {
         agenda.id=CursorHelper.getLong(cursor,STRINGS[6]);
         agenda.name=CursorHelper.getString(cursor, STRINGS[2]);
         // When the first name column is empty, the second name column is used instead.
         if (StringUtils.isEmpty(agenda.name)) {
            agenda.name=CursorHelper.getString(cursor, STRINGS[3]);
         }
         agenda.accountType=CursorHelper.getString(cursor,STRINGS[4]);
         agenda.accountName=CursorHelper.getString(cursor,STRINGS[1]);
         agenda.color=CursorHelper.getInt(cursor,STRINGS[5]);
      }
      return agenda;
   }

   /**
    * Pour rester compatible avec le langage, affecte à l'instance courant les
    * attribut de l'agenda passé en paramètre.
    */
   @Override
   public void setValeur(WDObjet autreAgenda) {
      // Copies all five fields when checkType yields a WDAgenda; otherwise the base implementation
      // handles the assignment.
      WDAgenda source=autreAgenda.checkType(WDAgenda.class);
      if (source!=null) {
         this.id=source.id;
         this.color=source.color;
         this.name=source.name;
         this.accountType=source.accountType;
         this.accountName=source.accountName;
      } else {
         super.setValeur(autreAgenda);
      }
   }

   @Override
   public WDObjet getProp(EWDPropriete nIdProp) {
      switch (nIdProp) {
         case PROP_NOM:{
            return ObjetAllocator.wrap(getName());
         }
         // PROP_CODE is answered here even though PROPERTIES does not list it.
         case PROP_CODE:{
            return ObjetAllocator.wrapLong(getId());
         }
         case PROP_COULEUR:{
            return ObjetAllocator.wrap(ColorUtils2.swapRedBlue(this.color));
         }
         case PROP_TYPECOMPTE: {
            return ObjetAllocator.wrap(accountType);
         }
         case PROP_NOMCOMPTE: {
            return ObjetAllocator.wrap(accountName);
         }
         default: {
            break;
         }
      }
      return super.getProp(nIdProp);
   }

   /**
    * <p>
    * Recherche un agenda existant à partir de son identifiant interne.
    * </p>
    *
    * @param nIdAgenda
    *           <p>
    *           Identifiant interne de l'agenda à récupérer.
    *           </p>
    * @return <p>
    *         L'agenda trouvé dans Android ou <code>null</code> si l'agenda
    *         n'existe pas.
    *         </p>
    */
   public final static WDAgenda findById(long nIdAgenda) {
      Cursor cursor=null;
      try {
         // The projection lists exactly the six columns readFromCursor reads, so a new field needs
         // its column added here too. The id is bound as a selection argument.
         cursor = ApplicationRuntime.getInstance().getResolver().query(CalendarContract.Calendars.CONTENT_URI,
               new String[] {STRINGS[6],STRINGS[3], STRINGS[2],STRINGS[5],STRINGS[4],STRINGS[1] },
                  STRINGS[8],
                  new String[]{String.valueOf(nIdAgenda)},null);
         // Only the first matching row is used; a null cursor or an empty result gives null. The
         // finally block closes the cursor on both paths.
         if (cursor!=null && cursor.moveToFirst()) {
            return readFromCursor(cursor);
         }
      } finally {
         CursorHelper.close(cursor);
      }
      return null;
   }

   @Override
   public void razVariable() {
      id=-1;
      color=-1;
      name=null;
      accountName=null;
      accountType=null;
   }

   /**
    * <p>
    * Indique si cet agenda existe réellement dans Android.
    * </p>
    * <p>
    * 	Utilise la propriété d'identification {@link WDAgenda#getId()}
    * </p>
    * @return Vrai si receveur correspond à un agenda Android valide (existe
    * dans le système)
    *          faux sinon.
    */
   public final boolean exists() {
      if (id<=0) {
         return false;
      }
      Cursor localCursor=null;
      try {
         localCursor=ApplicationRuntime.getInstance().getResolver().query(
               CalendarContract.Calendars.CONTENT_URI,
               new String[] {STRINGS[6]},
               STRINGS[8],
               new String[] {String.valueOf(id)},
               null);
         // Existence means a non-empty result from the same id query; the cursor is closed in
         // finally before the value reaches the caller.
         return localCursor!=null && localCursor.getCount()>0;
      } finally {
         CursorHelper.close(localCursor);
      }
   }

   @Override
   public WDObjet getValeur() {
      // The value of the object is its name, wrapped as for PROP_NOM.
      return getProp(EWDPropriete.PROP_NOM);
   }

   @Override
   public EWDPropriete[] getPropertyList() {
      return PROPERTIES;
   }

   /**
    * <p>
    * Retourne le nom de l'agenda.
    * </p>
    *
    * @return <p>
    *         Le nom de l'agenda.
    *         </p>
    */
   public final String getName() {
      return name;
   }

   @Override
   public void setProp(EWDPropriete nIdProp, WDObjet valeur) {
      switch (nIdProp) {
         case PROP_NOM:
         case PROP_TYPECOMPTE:
         case PROP_NOMCOMPTE:
         case PROP_COULEUR:
         case PROP_CODE:{
            // Propriétés en lecture seule
            WDErreurManager.raiseError(LocalizedMessages.getMessage(STRINGS[9],nIdProp.getNom()));
            break;
         }
         default: {
            super.setProp(nIdProp, valeur);
            break;
         }
      }
   }

   /**
    * Retourne l'identifiant interne de l'agenda.
    */
   public final long getId() {
      return id;
   }

   @Override
   public boolean isEvaluable() {
      return true;
   }

   @Override
   protected int getClassId() {
      return 2026;
   }

   @Override
   public String getNomType() {
      // The type name is a localized message with no arguments.
      return LocalizedMessages.formatMessage(STRINGS[7],new String[] {});
   }


   /**
    * Rebuilds each string constant by XORing every character in place with one of five values
    * picked by its index modulo 5, then interns the result.
    */
   private static String decode(char[] object) {
      int length=object.length;
      for(int i=0;length>i;i++) {
         object[i]=(char)(object[i] ^ (i%5==0?93:i%5==1?93:i%5==2?81:i%5==3?39:103));
      }
      return new String(object).intern();
   }

   /**
    * A one-character input gets an extra XOR with 0x67 before decode.
    */
   private static char[] toCharArray(String value) {
      char aValue[] = value.toCharArray();
      if(aValue.length==1) {
         aValue[0]^=0x67;
      }
      return aValue;
   }
}
