package fr.pcsoft.wdjava.database.hyperfile;

import fr.pcsoft.wdjava.api.WDAPIFenetre_Commun;
import fr.pcsoft.wdjava.api.WDAPIHF;
import fr.pcsoft.wdjava.core.EWDPropriete;
import fr.pcsoft.wdjava.core.WDObjet;
import fr.pcsoft.wdjava.core.annotations.DependsOn;
import fr.pcsoft.wdjava.core.io.LocalizedMessages;
import fr.pcsoft.wdjava.core.context.WDAppelContexte;
import fr.pcsoft.wdjava.core.erreur.WDErreurManager;
import fr.pcsoft.wdjava.core.types.WDBooleen;
import fr.pcsoft.wdjava.core.types.WDChaine;
import fr.pcsoft.wdjava.core.types.WDEntier4;
import fr.pcsoft.wdjava.core.types.database.SourceDonneesAbstraite;
import fr.pcsoft.wdjava.core.types.database.WDSourceDonnees;
import fr.pcsoft.wdjava.core.utils.StringUtils;
import fr.pcsoft.wdjava.jni.WDJNIException;
import fr.pcsoft.wdjava.jni.WDJaugeJNI;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.LinkedList;

@DependsOn(types = {WDAPIHF.class, WDAPIFenetre_Commun.class})
public class ClauseParser extends SourceDonneesAbstraite implements Browsable, Storable, Searchable
{
   private static final String[]                      messages;

   protected HFConnectionParams                       currentKey = null;
   // Indique si un filtre a été appliqué.
   protected boolean                                  filtreActif = false;

   protected byte                                     mode = 0;

   protected long                                     handle;

   private ArrayList                                  erreurs;

   protected ClauseParser                             parent;

   public String computeValue(HFField pRubriqueValeur, WDObjet pValeurMin, WDObjet pValeurMax, String code) {
      try {
         HFField rubriqueFiltre = pRubriqueValeur;
         WDObjet valeurMin;
         WDObjet valeurMax;

         // Conversion des valeurs selon la rubrique
         if( pRubriqueValeur != null && pRubriqueValeur.isTypeSpecifique())
         {
            valeurMin = convertValue(pRubriqueValeur, pValeurMin);
            valeurMax = convertValue(pRubriqueValeur, pValeurMax);
         } else {
            valeurMax = pValeurMax;
            valeurMin = pValeurMin;
         }

         String strColonne = "";
         if( isEtatUnique() ) {
            String strRubVal = null;
            final WDHF wdhf = getWdhfHandle();

            // Si la valeur max n'est pas précisée, prendre la valeur min
            if (valeurMax == null || valeurMax.isValeurNull()) {
               valeurMax = valeurMin;
            }

            try {
               strRubVal = (pRubriqueValeur != null) ? executeWithObjects(pRubriqueValeur, valeurMin, valeurMax, code) : wdhf.filtrer(handle, code);

               if (strRubVal!=null && !strRubVal.equals("")) {
                  ((HFField) findRubrique(strRubVal)).setFiltree(true);
                  final String minValue = (valeurMin != null && !valeurMin.isValeurNull()) ? valeurMin.getString() : "";
                  final String maxValue = (valeurMax != null && !valeurMax.isValeurNull()) ? valeurMax.getString() : "";
                  currentKey = new HFConnectionParams("", code, strRubVal, minValue, maxValue);
                  filtreActif = true;
               }
            } catch (WDJNIException e1) {
               WDHF_Manager.traiterErreur(e1, wdhf);
            }

            if( strRubVal == null || strRubVal.equals("")) {
               WDHF_Manager.verifierErreur(wdhf);
            }
            return strRubVal;
         }

         final StringBuffer strRecherche = new StringBuffer("");

         // Option de recherche pour la rubrique == valeur
         if( pRubriqueValeur != null && valeurMin!=null && !valeurMin.isValeurNull()) {
            String strValeurMin = valeurMin.getString();
            strRecherche.append("(");

            if( !pRubriqueValeur.isTypeSpecifique()) {
               // Remplace les caractères limites par ceux de la rubrique
               strValeurMin = StringUtils.remplacer(StringUtils.remplacer(strValeurMin, String.valueOf('\0'), pRubriqueValeur.getCaractereMin().toString()), String.valueOf('\uffff'), pRubriqueValeur.getCaractereMax().toString());

               if (pRubriqueValeur.isAvecConversion()) {
                  strValeurMin = pRubriqueValeur.convertir(new WDChaine(strValeurMin)).toString();
               }
            }

            WDAppelContexte.getContexte().getIdContexte();

            // Gestion champ avec intervalle
            if( valeurMax != null && !valeurMax.isValeurNull()) {
               String strValeurMax = valeurMax.getString();
               if( strValeurMin.startsWith(String.valueOf('\u0002'))) {
                  strRecherche.append(formaterChaine(strValeurMin, 16, true, null));
               } else {
                  strRecherche.append(formaterRubrique(pRubriqueValeur, strValeurMin, 16, true, false));
               }
               strRecherche.append(messages[13]);

               if( !pRubriqueValeur.isTypeSpecifique()) {
                  // Remplace les caractères limites par ceux de la rubrique
                  final String strValeurMax2 = StringUtils.remplacer(StringUtils.remplacer(strValeurMax, String.valueOf('\0'), pRubriqueValeur.getCaractereMin().toString()), String.valueOf('\uffff'), pRubriqueValeur.getCaractereMax().toString());
                  strValeurMax = pRubriqueValeur.isAvecConversion() ? pRubriqueValeur.convertir(new WDChaine(strValeurMax2)).toString() : strValeurMax2;
               }
               if( strValeurMax.startsWith(String.valueOf('\u0002'))) {
                  strRecherche.append(formaterChaine(strValeurMax, 32, true, null));
               } else {
                  strRecherche.append(formaterRubrique(pRubriqueValeur, strValeurMax, 32, true, false));
               }
            } else {
               if( strValeurMin.startsWith(String.valueOf('\u0002'))) {
                  strRecherche.append(formaterChaine(strValeurMin, 1, true, null));
               } else {
                  strRecherche.append(formaterRubrique(pRubriqueValeur, strValeurMin, 1, true, false));
               }
            }
            strRecherche.append(")");
         } else {
            rubriqueFiltre = null;
         }

         if( !code.equals("")) {
            final LinkedList listeChampsAVerifier = new LinkedList<>();
            final String parsedCode = parseExpression(code, listeChampsAVerifier);

            if( parsedCode.equals("")) {
               return "";
            }

            if( !strRecherche.toString().equals("")) {
               strRecherche.append(messages[38]);
               strRecherche.append(parsedCode);
               strRecherche.append(")");
            }
            else {
               strRecherche.append("(");
               strRecherche.append(parsedCode);
               strRecherche.append(")");
            }

            for (String chaine : (LinkedList<String>) listeChampsAVerifier) {
               if (findRubrique(chaine) == null) {
                  logMessage(LocalizedMessages.getMessage(messages[40], chaine, getNomSource()));
               }
            }

            final WDHF_Connexion connex = trouverConnexion("" ,true ,true );
            if( connex==null ) {
               return "";
            }

            final String _strCode_ = connex.getPilote().genererRequete(messages[30]
                  , construireListeRubriques((HFField) null, true)
                  , messages[29]+strRecherche.toString()
                  , ""
                  , 1);

            if (!connex.getPilote().executerRequete( _strCode_, false )) {
               logMessage(LocalizedMessages.getMessage(messages[39]));
            }

            // Choix de la rubrique de parcours parmi les rubriques utilisées
            if( rubriqueFiltre == null ) {
               if( !listeChampsAVerifier.isEmpty() ) {
                  // Recherche si un des champs est indexé
                  rubriqueFiltre = (HFField) findRubrique((String) listeChampsAVerifier.get(0));
                  for (String champAVerifier : (LinkedList<String>) listeChampsAVerifier) {
                     HFField rubrique = (HFField) findRubrique(champAVerifier);
                     if (rubrique == null) {
                        continue;
                     }
                     if (rubrique.isIndexee()) {
                        rubriqueFiltre = rubrique;
                        break;
                     }
                     if (rubriqueFiltre == null || rubrique.getNiveauIndex() > rubriqueFiltre.getNiveauIndex()) {
                        rubriqueFiltre = rubrique;
                     }
                  }
                  if (rubriqueFiltre == null || rubriqueFiltre.isNonParcourable()) {
                     rubriqueFiltre = getRubriqueCourante();
                  }
               } else {
                  rubriqueFiltre = getRubriqueCourante();
               }
            }
         }

         if (rubriqueFiltre != null) {
            strColonne = rubriqueFiltre.getNom();
            rubriqueFiltre.setFiltree(true);
            final String minValue = (valeurMin != null && !valeurMin.isValeurNull()) ? valeurMin.getString() : "";
            final String maxValue = (valeurMax != null && !valeurMax.isValeurNull()) ? valeurMax.getString() : "";
            currentKey = new HFConnectionParams(strRecherche.toString(), code, strColonne, minValue, maxValue);
            filtreActif = true;
         }
         return strColonne;
      } catch (Throwable exception) {
         throw sneakyThrow(exception);
      }
   }

   public final boolean isEnDehors() {
      if( isEtatUnique() ) {
         final WDHF wdhf = getWdhfHandle();
         try {
            return wdhf.enDehors(handle);
         } catch (WDJNIException e1) {
            WDHF_Manager.traiterErreur(e1, wdhf);
         }
      }
      WDHF_Contexte.getInstance().signalerErreur( new CallInfo(
            73001
            , LocalizedMessages.getMessage(ClauseParser.messages[1], WDAppelContexte.getContexte().getNomFonction())
            , getNomSource()) );
      return false;
   }

   private boolean positionner(HFField colonneAChoisir) {
      final WDHF wdhf = getWdhfHandle();
      boolean outOfRange = false;

      try {
         if (colonneAChoisir == null) {
            outOfRange = wdhf.positionner(handle);
         } else {
            final long cleId = colonneAChoisir.getIdentifiant();
            try {
               // Se déplace sur l'enregistrement indiqué
               outOfRange = wdhf.positionner(handle, cleId);
            } catch (WDHF_Exception e) {
               // L'échec est traité ci-dessous
            }
         }

         if (!outOfRange) {
            WDHF_Manager.verifierErreur(wdhf);
         }
      } catch (WDJNIException e1) {
         WDHF_Manager.traiterErreur(e1, wdhf);
      }
      return outOfRange;
   }

   public boolean updateProgress( int nb , WDJaugeJNI jauge , int nbTotal )
   {
      if( isEtatUnique() )
      {
         final WDHF wdhf = getWdhfHandle();
         try
         {
            final boolean resultat = getWdhfHandle().executerAvecJauge( handle , nb , jauge, nbTotal);

            // Génère une erreur ?
            if( !resultat )
            {
               WDHF_Manager.verifierErreur(wdhf);
            }
            return resultat;
         }
         catch( WDJNIException e1 )
         {
            WDHF_Manager.traiterErreur(e1, wdhf);
         }
      }
      WDHF_Contexte.getInstance().signalerErreur(
           new CallInfo( 73001
                       , LocalizedMessages.getMessage(messages[1], WDAppelContexte.getContexte().getNomFonction())
                       , getNomSource() )
                       );
      return false;
   }

   /**
    *      <b>Description :</b><br>
    *      <p>Cette méthode permet d'accéder à une propriété à partir de son identifiant.</p>
    *
    *      @param prop Identifiant de la propriété dont on souhaite récupérer la valeur.
    *      @return Valeur de la propriété demandée
    */
   @Override
   public WDObjet getProp(EWDPropriete prop)
   {
      switch (ProprieteSwitchMap.ordinaux[prop.ordinal()]) {
         case 1:
            return new WDBooleen(getPropBooleenne());
         case 2:
            return new WDEntier4(getEntierProperty( 16 ));
         case 3:
            return new WDEntier4(getEntierProperty( 18 ));
         case 4:
            return new WDEntier4(getEntierProperty( 17 ));
         case 5:
            return new WDChaine(readField( 2 ));
         case 6:
            return new WDChaine( getNomSource() );
         case 7:
            return new WDEntier4(72);
         default:
            // Propriété non spécifique : traitée par la superclasse
            return super.getProp(prop);
      }
   }

   // Interroge l'état du fichier pour l'option indiquée
   public boolean checkFlag(int flag)
   {
      if( isEtatUnique() )
      {
         final WDHF wdhf = getWdhfHandle();
         try
         {
            return wdhf.verifierOption(handle, flag);
         }
         catch( WDJNIException e1 )
         {
            WDHF_Manager.traiterErreur(e1, wdhf);
         }
      }
      WDHF_Contexte.getInstance().signalerErreur(
           new CallInfo( 73001
                       , LocalizedMessages.getMessage(messages[1], WDAppelContexte.getContexte().getNomFonction())
                       , getNomSource()) );
      return false;
   }

   // Retourne le nom du parent s'il existe, sinon celui de la source.
   @Override
   public WDChaine getNomDecrit()
   {
      if( hasParent() && parent!=null ) {
         return new WDChaine(parent.getNomSource());
      }

      return new WDChaine(getNomSource());
   }

   public final String formaterEnregistrement(Object[] valeurs, String separateur) {
      if (valeurs == null) {
         valeurs = obtenirValeurs();
      }
      final String[] noms = StringUtils.decouperListe(lireInformation("", "", 22));
      final StringBuilder builder = new StringBuilder();
      int nb = 0;
      for (String nom : noms) {
         final HFField rubrique = (HFField) findRubrique(nom);
         if (rubrique != null && rubrique.getType() != 30) {
            if (nb > 0) {
               builder.append(separateur);
            }
            final Object valeur = rubrique.getValeur(valeurs);
            if (valeur == null) {
               builder.append("");
            } else {
               builder.append(rubrique.formaterValeur(valeur));
            }
            nb++;
         }
      }
      return builder.toString();
   }

   // Libère les sources liées : toutes, ou seulement celle nommée.
   private boolean removeMatching(boolean tous, String nomTable) {
      boolean resultat = false;
      if (erreurs != null) {
         if (erreurs.size() <= 0) {
            return resultat;
         }
         if (!nomTable.equals("")) {
            nomTable = StringUtils.normaliserNom(nomTable).toLowerCase();
         }
         final WDHF_Contexte contexte = WDHF_Contexte.getInstance();
         if (erreurs.isEmpty()) {
            return true;
         }
         final Iterator iterator = erreurs.iterator();
         resultat = false;
         while (iterator.hasNext()) {
            final String nom = iterator.next().toString();
            final ClauseParser fichier = contexte.getFichier(nom);
            if (fichier != null) {
               if (!tous && !nom.equalsIgnoreCase(nomTable)) {
                  continue;
               }
               if (contexte.isModeStrict() && !checkName(nom)) {
                  return false;
               }
               fichier.removeMatching(true, "");
               if (fichier.isRequete()) {
                  contexte.libererRequete(nom);
               } else {
                  contexte.libererFichier(nom);
               }
               iterator.remove();
               if (!tous) {
                  return true;
               }
               resultat = true;
            }
         }
         return resultat;
      }
      return resultat;
   }

   @Override
   public WDObjet getBorneMax() {
      final HFConnectionParams cle = currentKey;
      final String valeur = cle != null ? cle.getValeurMax() : "";
      return new WDChaine(valeur);
   }

   public boolean assignValue(WDObjet requete) {
      String str;
      if( requete!=null ) {
         str = requete.getString();
      } else {
         str= "";
      }

      boolean resultat = true;
      boolean create = false;

      if( !str.equals("")) {
         // Sauvegarde le mode
         final byte mode = this.mode;
         try {
            WDHF wdhf = null;
            try {
               final boolean __etatAppli = isEtatUnique();
               try {
                  wdhf = getWdhfHandle();
               } catch (Throwable e1) {
                  if( __etatAppli ) {
                     // Transfere l'erreur
                     throw new RuntimeException(e1);
                  }
                  create = true;
               }
               if( wdhf != null )
               {
                  create = wdhf.definirSource(getHandleId() , str );
               }
            } catch (WDJNIException e1) {
               WDHF_Manager.traiterErreur(e1, getWdhfHandle());
            }
         } finally {
            // Restaure l'état du mode.
            this.mode = mode;
         }

         if( !create )
         {
            WDHF_Manager.verifierErreur( getWdhfHandle());
            return create;
         }
      }

      if( str.equals("") ) {
         resultat = removeMatching( true , "" );
      } else {
         final ClauseParser newClause = createChild( str );
         if( newClause!=null ) {
            if( requete instanceof WDSourceDonnees ) {
               ((WDSourceDonnees)requete).setValeur( newClause );
            }
         } else {
            resultat = false;
         }
      }
      return resultat;
   }

   @Override
   public void setConnexion(final String str) {
      // Trouve la connexion spécifiée
      final WDHF_Connexion dossier = WDHF_Contexte.getInstance().getConnexion(str);

      if (dossier == null) {
         WDErreurManager.signalerErreur( LocalizedMessages.getMessage(messages[25], str));
      } else {
         resetState();

         // Transfert la clause actuelle vers la nouvelle connexion associée
         WDHF_Manager.changerConnexion(this, dossier);
      }
   }
}
