package fr.pcsoft.wdjava.agenda;

import fr.pcsoft.wdjava.core.debug.DebugAssert;

import java.util.LinkedList;
import java.util.List;
import java.util.Stack;

/**
 * Construit les calendriers iCalendar à partir des composants et propriétés lus.
 */
final class CalendarBuilder {
   private static final String[] STRINGS = {decode(toCharArray("")), decode(toCharArray("")),
      decode(toCharArray("")), decode(toCharArray("")),
       decode(toCharArray("")), decode(toCharArray("")),
       decode(toCharArray(""))};

   CalendarVersion root = null;
   List<WDICalendar.ICalendar> components = new LinkedList<WDICalendar.ICalendar>();
   WDICalendar.ICalendar currentCalendar = null;
   private Stack<CalendarComponent> componentStack = new Stack<CalendarComponent>();
   private Stack<String> pendingNames = null;

   private boolean hasPendingNames() {
      return pendingNames != null && !pendingNames.isEmpty();
   }

   /**
    * Constructeur par défaut
    */
   CalendarBuilder() {
   }

   /**
    * Fin d'un composant : dépile jusqu'au composant correspondant.
    * @param name Nom du composant terminé
    */
   public final void endComponent(String name) {
      Class clazz=WDICalendar.findComponentClass(name);
      if (clazz!=null) {
         if (hasPendingNames()) {
            // Composant ignoré à son début dans un composant inconnu
            return;
         }
         CalendarComponent component;
         do {
            component=(!componentStack.isEmpty()?componentStack.pop():null);
         } while (component != null && !component.getClass().equals(clazz));
         DebugAssert.check(component, STRINGS[6]);
      } else {
         // Important, on est peut être déjà à la fin d'un composant étranger
         String sComponent=null;
         if (pendingNames != null) {
            do {
               sComponent = (!pendingNames.isEmpty()?pendingNames.pop():null);
            } while (sComponent != null && !sComponent.equalsIgnoreCase(name));
         }
         DebugAssert.check(sComponent, STRINGS[6]);
      }
   }

   private void applyParameters(ParameterMap2 parameters) {
      List<String> names = parameters.getValues(null);
      if (names != null && !names.isEmpty()) {
         for (String sName: names) {
            String sType;
            if (ParameterMap.get(sName) != null) {
               sType = STRINGS[3];
            } else if (ParameterValue.get(sName) != null) {
               sType = STRINGS[5];
            } else {
               sType = STRINGS[4];
            }
            parameters.put(sType, sName);
         }
         parameters.remove(null);
      }
   }

   /**
    * Début d'un composant.
    * @param name Nom du composant à ajouter
    */
   public final void beginComponent(String name) {
      if (currentCalendar==null && !STRINGS[1].equalsIgnoreCase(name)) {
         // Pas encore de calendrier en cours, on ignore le composant
         return;
      }

      // Recherche du composant
      Class clazz=WDICalendar.findComponentClass(name);
      if (clazz!=null) {
         if (hasPendingNames()) {
            // On est déjà dans un state ERROR, on ne fait rien
            return;
         }

         // Récupération du composant en cours de parsing
         CalendarComponent parent=(!componentStack.isEmpty()?componentStack.peek():null);

         // Création du composant à ajouter
         CalendarComponent component=WDICalendar.getComponentCreator(clazz).createEmpty();
         // On push le composant dans la pile
         componentStack.push(component);

         if (parent==null) {
            // Y'a rien dans la pile, c'est forcément le point de départ
            DebugAssert.checkInstance(component, WDICalendar.ICalendar.class, STRINGS[0]);
            currentCalendar = (WDICalendar.ICalendar)component;
            components.add(currentCalendar);
         } else {
            parent.addComponent(component);
         }
      } else {
         // Composant inconnu : on conserve son nom pour ignorer son contenu
         if (pendingNames==null) {
            pendingNames=new Stack<String>();
         }
         pendingNames.push(name);
      }
   }

   /**
    * Ajout d'une propriété dans la liste des propriétés du composant actuel
    * @param name Nom de la propriété à ajouter
    * @param value Valeur de la propriété à ajouter
    * @param parameters Paramètres du composants
    */
   public final void addProperty(String name, String value, ParameterMap2 parameters) {
      if (hasPendingNames()) {
         // On est déjà dans un state ERROR, on ne fait rien
         return;
      }
      Class clazz=WDICalendar.findPropertyClass(name);
      if (clazz!=null) {
         if (parameters!=null) {
            applyParameters(parameters);
         }
         ParameterMap aparameters = parameters!=null?parameters.toParameterMap():null;
         CalendarComponent component=(!componentStack.isEmpty()?componentStack.peek():null);
         DebugAssert.check(component, STRINGS[2]);
         if (component!=null) {
            PropertyBase property = WDICalendar.getPropertyCreator(clazz).create(value, aparameters, parameters);
            if (property!=null) {
               component.addProperty(property);
            }
         }
      }
   }

   private static String decode(char[] object) {
      int length=object.length;
      for(int i=0;length>i;i++) {
         object[i]=(char)(object[i] ^ (i%5==0?10:i%5==1?122:i%5==2?23:i%5==3?62:120));
      }
      return new String(object).intern();
   }

   private static char[] toCharArray(String value) {
      char aValue[] = value.toCharArray();
      if(aValue.length==1) {
         aValue[0]^=0x78;
      }
      return aValue;
   }
}
