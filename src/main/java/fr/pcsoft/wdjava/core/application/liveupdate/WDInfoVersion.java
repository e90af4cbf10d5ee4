/*
 * Holds the seven fields of one version description, which parse fills from a separator-delimited
 * string and getProp reads. Writing a property that getProp serves raises an error, and so does
 * reading the object as a single value. setValeur copies another instance field by field. reset
 * gives every field its empty default and is used both at construction and by razVariable.
 */
package fr.pcsoft.wdjava.core.application.liveupdate;

import fr.pcsoft.wdjava.core.EWDPropriete;
import fr.pcsoft.wdjava.core.WDObjet;
import fr.pcsoft.wdjava.core.allocation.ObjetFactory;
import fr.pcsoft.wdjava.core.annotations.ClassAlias;
import fr.pcsoft.wdjava.core.erreur.WDErreurManager;
import fr.pcsoft.wdjava.core.io.LocalizedMessages;
import fr.pcsoft.wdjava.core.poo.WDObjectBase;
import fr.pcsoft.wdjava.core.ValueConverter;
import fr.pcsoft.wdjava.core.types.WDBooleen;
import fr.pcsoft.wdjava.core.types.WDChaine;
import fr.pcsoft.wdjava.core.types.WDEntier8;
import fr.pcsoft.wdjava.core.utils.StringUtils;

@ClassAlias(name="InfoVersion")
public class WDInfoVersion extends WDObjectBase
{
   /**
    * Index 0 gives the type name key, index 1 the write-error key and index 2 the read-error key.
    */
   private static final String[] messageKeys=new String[] { decodeString(prepareChars("")),decodeString(prepareChars("")),decodeString(prepareChars("")) };

   /**
    * Properties reported by getSupportedProperties; the array itself is returned, not a copy.
    */
   private static final EWDPropriete[] supportedProps=new EWDPropriete[] { EWDPropriete.PROP_TAILLE,EWDPropriete.PROP_COMMENTAIRE,
                                                                             EWDPropriete.PROP_ACTIVE,EWDPropriete.PROP_NUMEROVERSION,
                                                                             EWDPropriete.PROP_FORCE,EWDPropriete.PROP_INTERDIT,
                                                                             EWDPropriete.PROP_PARTIEDATE,EWDPropriete.PROP_DATE };

   private boolean active;
   private String comment;
   private String partDate;
   private boolean forced;
   private boolean forbidden;
   private String versionNumber;
   /**
    * Set to -1 by reset and replaced only by parse's seventh piece or by setValeur.
    */
   private long date;


   @Override
   public WDObjet getProp(EWDPropriete toFetch)
   {
      WDObjet result;
      // The ordinal table maps each property to a code; codes 1 to 5 pick one field each, and any
      // other code falls to the inner switch.
      switch ((PropertyOrdinalMap.ordinalMap)[toFetch.ordinal()])
      {
         case 1:
            result=new  WDBooleen(active);
            break;
         case 2:
            result=new  WDBooleen(forbidden);
            break;
         case 3:
            result=new  WDBooleen(forced);
            break;
         case 4:
            result=new WDChaine(versionNumber);
            break;
         case 5:
            result=new WDChaine(comment);
            break;
         default:
            // Reads the same table again: codes 6 and 7 both give partDate, 8 gives date as a
            // WDEntier8, and the rest go to the base class.
            switch ((PropertyOrdinalMap.ordinalMap)[toFetch.ordinal()])
            {
               case 7:
               case 6:
                  result=new WDChaine(partDate);
                  break;
               case 8:
                  result=new WDEntier8(date);
                  break;
               default:
                  result=super.getProp(toFetch);
                  break;
            }
            break;
      }

      return result;
   }

   public WDInfoVersion()
   {
      super();
      reset();
   }

   private void reset()
   {
      active=false;
      comment="";
      partDate="";
      forced=false;
      forbidden=false;
      versionNumber="";
      date=-1;
   }
   
   @Override
   public void razVariable()
   {
      reset();
   }

   @Override
   public void setValeur(WDObjet value)
   {
      // When checkType returns no instance, the value goes to the base class; otherwise all seven
      // fields are copied.
      WDInfoVersion source=value.checkType(WDInfoVersion.class);
      if (source!=null)
      {
         this.active=source.active;
         this.comment=source.comment;
         this.partDate=source.partDate;
         this.forced=source.forced;
         this.forbidden=source.forbidden;
         this.versionNumber=source.versionNumber;
         this.date=source.date;
      }
      else
         super.setValeur(value);
   }


   
   /**
    * Splits data on the separator and reads at most the first seven pieces in the fixed order
    * active, comment, partDate, forced, forbidden, versionNumber, date. Extra pieces are ignored
    * and missing ones keep reset defaults. For example, "a;b;c" split on ";" sets only active,
    * comment and partDate, leaving forced and forbidden false, versionNumber empty and date -1.
    */
   public final static WDInfoVersion parse(String data,String chaineSeparateurVersion)
   {
      WDInfoVersion infoVersion=new WDInfoVersion();
      
      String donneesInfoVersion[]=StringUtils.split(data,chaineSeparateurVersion);
      int tailleMaxIndexEnreg=Math.min(7,donneesInfoVersion.length);
      String valeur;
      for (int i=0;i<tailleMaxIndexEnreg;++i)
      {
         valeur=donneesInfoVersion[i];
         switch (i)
         {
            case 0:
               infoVersion.active=ValueConverter.isTrueValue(valeur);
               break;
            case 1:
               infoVersion.comment=valeur;
               break;
            case 2:
               infoVersion.partDate=valeur;
               break;
            case 3:
               infoVersion.forced=ValueConverter.isTrueValue(valeur);
               break;
            case 4:
               infoVersion.forbidden=ValueConverter.isTrueValue(valeur);
               break;
            case 5:
               infoVersion.versionNumber=valeur;
               break;
            case 6:
               infoVersion.date=ValueConverter.parseLong(valeur);
               break;
         }
      }
      return infoVersion;
   }

   @Override
   public EWDPropriete[] getSupportedProperties()
   {
      return supportedProps;
   }

   @Override
   public String getNomType()
   {
      // Formats key 0 with no arguments to get the type name, which the read-error message also
      // uses.
      return LocalizedMessages.formatMessage(messageKeys[0],new String[0]);
   }


   @Override
   public WDObjet getValeur()
   {
      // Reading the object as one value is refused with an error naming the type; null is returned
      // if raiseError returns.
      WDErreurManager.raiseError(LocalizedMessages.getMessage(messageKeys[2],getNomType()));
      return null;
   }

   @Override
   public void setProp(EWDPropriete prop,WDObjet value)
   {
      // Every code from 1 to 8 that getProp serves is refused with key 1 and the property name;
      // other properties go to the base class.
      switch ((PropertyOrdinalMap.ordinalMap)[prop.ordinal()])
      {
         case 1:
         case 2:
         case 3:
         case 4:
         case 5:
         case 6:
         case 7:
         case 8:
            WDErreurManager.raiseError(LocalizedMessages.getMessage(messageKeys[1],prop.getNom()));
            break;
         default:
            super.setProp(prop,value);
            break;
      }
   }
   
   public final static ObjetFactory<WDInfoVersion> CREATOR = new WDInfoVersionFactory();

   // Decodes an obfuscated string with a 5-character XOR key
   private static final String decodeString(char[] datas)
   {
      // The array is changed in place and the result interned, so equal keys share one String.
      for (int i=0,t=datas.length;t>i;i++)
      {
         datas[i]^=((i%5)==1?37:((i%5)==2?84:((i%5)==3?7:((i%5)==4?104:20))));
      }
      return new String(datas).intern();
   }

   private static final char[] prepareChars(String in)
   {
      char[] tmp=in.toCharArray();
      // Only a one-character input is altered here; any other length is returned as converted.
      if (tmp.length==1)
         tmp[0]^=0x68;
      return tmp;
   }

   @Override
   public void release()
   {
      // Rien
   }

   @Override
   public boolean isEvaluable()
   {
      return false;
   }

   @Override
   protected int getTypeCode()
   {
      return 2091;
   }
}
