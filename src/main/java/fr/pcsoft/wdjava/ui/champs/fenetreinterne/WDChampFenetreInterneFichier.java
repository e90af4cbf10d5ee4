package fr.pcsoft.wdjava.ui.champs.fenetreinterne;

import fr.pcsoft.wdjava.core.WDObjet;
import fr.pcsoft.wdjava.core.erreur.WDErreurManager;
import fr.pcsoft.wdjava.core.erreur.WDException;
import fr.pcsoft.wdjava.core.io.LocalizedMessages;

public class WDChampFenetreInterneFichier
      extends WDChampFenetreInterneExt
{
   private static final String[] messages = {decrypt(toKeyChars("")),
         decrypt(toKeyChars(""))};

   String id = "";
   private boolean positionneParcours = false;

   @Override
   protected void postInit()
   {
      PagerModel adapter = ((PagerModel)modeleDonnees);
      adapter.initialiser();

      // Positionnement initial sur l'enregistrement courant (si l'option est activée)
      if (positionneParcours && adapter.getParcours().isPositionValide())
      {
         int index = adapter.getParcours().getIndexEnregCourant(true);
         if (index >= 0)
            // On se positionne sur la page de l'enregistrement courant
            setPositionFenetreInterne(index, false, false);
      }

      // S'il y a au moins une fenêtre interne
      if (getNbFenetreInterne()>0)
         appelPCode(33);

      super.postInit();
   }

   @Override
   protected void onPageAffichee(Page pageCourante, boolean bChangement)
   {
      if (bChangement && pageCourante instanceof InternalPage)
         // Si la page courante a changée alors on change le record courant dans la source de  données
         ((PagerModel)modeleDonnees).getParcours().setEnregCourant((InternalPage)pageCourante);
      super.onPageAffichee(pageCourante, bChangement);
   }

   @Override
   public void setNbFenetreAvantRecyclage(int nbEnregAvRecyclage)
   {
      super.setNbFenetreAvantRecyclage(3);
   }

   @Override
   protected final DataModel creerModeleDonnees()
   {
      return new PagerModel(this, null);
   }

   @Override
   protected boolean isAvecParcoursAuto()
   {
      return true;
   }

   @Override
   public void majParcoursAuto(String nomFichier)
   {
      if (nomFichier.equals(""))
         // On se positionne sur la première page
         setPositionFenetreInterne(0, true, false);
      else if (nomFichier.equals(""))
      {
         PagerModel pagerModel = ((PagerModel)modeleDonnees);
         Page pageCourante = pagerModel.getPageCourante();
         int index = 0;
         if (pageCourante != null)
         {
            pagerModel.getParcours().setEnregCourant((InternalPage)pageCourante);
            index = pagerModel.getParcours().getIndexEnregCourant(true);
         }
         // Positionnement sur la page de l'enregistrement courant (0 si aucun)
         setPositionFenetreInterne(Math.max(index, 0), true, false);
      }
      // S'il y a au moins une fenêtre interne
      if (getNbFenetreInterne() > 0)
         appelPCode(33);
   }

   @Override
   public void setFenetreInterne(String nomFenetre, WDObjet[] parametres)
   {

      // La fenêtre interne ne peut plus être changée une fois créée
      if (isFenetreCree())
         WDErreurManager.declencherErreur(LocalizedMessages.getMessage(messages[1], new String[0]));

      id = nomFenetre;
   }

   @Override
   public void setPositionFenetreInterne(int position, boolean premiere, boolean avecEvenement)
   {
      // Si premiere = true, réinitialisation du parcours et des pages
      if (premiere)
      {
         ((PagerModel)modeleDonnees).getParcours().reinitialiser();
         if (modeleDonnees.getNbPages() > 0)
            modeleDonnees.viderPages();
      }
      // On repositionne la vue courante sur la position de la page passée.
      super.setPositionFenetreInterne(position, premiere, avecEvenement);
   }

   @Override
   public void onPageSelected(int position)
   {
      super.onPageSelected(position);
      // Si position == 0 alors première fenetre affichée
      if (position == 0)
         modeleDonnees.onPremierePageAffichee();

      // Si position == nombre de pages moins 1 alors dernière fenetre affichée
      if (position == modeleDonnees.getNbPages()-1)
         modeleDonnees.onDernierePageAffichee();
   }

   protected boolean isAccesDirect()
   {
      return false;
   }

   protected void setSourceRemplissage(String nomFichier, String expressionSelection, boolean bModifAuto)
   {
      // Modification de la source de remplissage
      try
      {
         ((PagerModel)modeleDonnees).setSource(nomFichier, expressionSelection, bModifAuto);
      }
      catch (WDException e)
      {
         WDErreurManager.declencherErreur(
               LocalizedMessages.getMessage(messages[0], getName(), e.getMessage()));
      }
   }

   /**
    * @param positionneParcours the positionneParcours to set
    */
   protected final void setPositionneParcoursInitialSurEnregCourant(boolean positionneParcours)
   {
      this.positionneParcours = positionneParcours;
   }

   // Déchiffrement des chaînes par XOR avec une clé cyclique
   private static String decrypt(char[] a)
   {
      int len = a.length;
      for (int i = 0; len > i; ++i)
         a[i] = ((char)(a[i] ^ ((i % 5) != 0 ? ((i % 5) != 1 ? ((i % 5) != 2 ? ((i % 5) != 3 ? 67 : 23) : 60) : 85) : 118)));
      return new String(a).intern();
   }

   private static char[] toKeyChars(String s)
   {
      char[] a = s.toCharArray();
      if (a.length == 1)
         a[0] = ((char)(a[0] ^ 67));
      return a;
   }

}
