package fr.pcsoft.wdjava.api;

import fr.pcsoft.wdjava.core.EWDPropriete;
import fr.pcsoft.wdjava.core.WDObjet;
import fr.pcsoft.wdjava.core.context.WDContexte;
import fr.pcsoft.wdjava.core.context.ContextRegistry;
import fr.pcsoft.wdjava.core.exception.SimpleException;
import fr.pcsoft.wdjava.core.erreur.WDErreurManager;
import fr.pcsoft.wdjava.core.io.LocalizedMessages;
import fr.pcsoft.wdjava.core.types.NumericValue;
import fr.pcsoft.wdjava.core.types.WDBooleen;
import fr.pcsoft.wdjava.core.types.WDChaine;
import fr.pcsoft.wdjava.core.types.WDEntier4;
import fr.pcsoft.wdjava.core.types.WDReel;
import fr.pcsoft.wdjava.etat.WDChampEtat;
import fr.pcsoft.wdjava.etat.IWDEtat;
import fr.pcsoft.wdjava.etat.WDBlocEtat;
import fr.pcsoft.wdjava.etat.WDChampEtatInterne;
import fr.pcsoft.wdjava.etat.WDEnchainementEtat;
import fr.pcsoft.wdjava.etat.WDEtat;
import fr.pcsoft.wdjava.file.FileError;
import fr.pcsoft.wdjava.file.FileUtils;
import fr.pcsoft.wdjava.jni.WDJNIException;
import fr.pcsoft.wdjava.jni.WDJNIHelper;
import fr.pcsoft.wdjava.ui.utils.ObjetLookup;

/**
 * Classe contenant les routines -Etat-.
 */
public class WDAPIEtat {
   /**
    * Mode de contexte utilisé par les fonctions -Etat-.
    */
   protected static final int contexteMode = 16;

   private static final String[] chaines = {
      decode(toCharBuffer("")),//  0
      decode(toCharBuffer("")),//  1
      decode(toCharBuffer("")),//  2
      decode(toCharBuffer("")),//  3
      decode(toCharBuffer("")),//  4
      decode(toCharBuffer("")),//  5
      decode(toCharBuffer("")),//  6
      decode(toCharBuffer("")),//  7
      decode(toCharBuffer("")),//  8
      decode(toCharBuffer("")),//  9
      decode(toCharBuffer("")),//  10
      decode(toCharBuffer("")),//  11
      decode(toCharBuffer("")),//  12
      decode(toCharBuffer("")),//  13
      decode(toCharBuffer("")),//  14
      decode(toCharBuffer("")),//  15
      decode(toCharBuffer("")),//  16
      decode(toCharBuffer("")),//  17
      decode(toCharBuffer("")),//  18
      decode(toCharBuffer("")),//  19
      decode(toCharBuffer("")),//  20
      decode(toCharBuffer("")),//  21
      decode(toCharBuffer("")),//  22
      decode(toCharBuffer("")),//  23
      decode(toCharBuffer("")),//  24
      decode(toCharBuffer("")),//  25
      decode(toCharBuffer("")),//  26
      decode(toCharBuffer("")),//  27
   };

   protected static final IWDEtat getEtat(WDObjet p_wdEtat, int _nPosition) {
      IWDEtat etat = null;
      try {
         etat = ObjetLookup.getEtat(p_wdEtat);
      } catch (SimpleException e) {
         WDErreurManager.raiseErrors(new String[]{LocalizedMessages.getMessage(chaines[0], String.valueOf(_nPosition)), e.getMessage()});
      }
      return etat;
   }

   /**
    * Force l'impression du complément de corps.
    */
   public static void iForceComplement() {
      WDContexte contexte = ContextRegistry.openContext(chaines[27], contexteMode);
      try {
         WDJNIHelper.callVoid(21, 10);
      } catch (WDJNIException e) {
         WDErreurManager.handleJNIException(e);
      } finally {
         contexte.release();
      }
   }

   /**
    * Ferme la session -Etat-.
    */
   public static void iFermeEtat() {
      WDContexte contexte = ContextRegistry.openContext(chaines[3], contexteMode);
      try {
         WDJNIHelper.callVoid(21, 8);
      } catch (WDJNIException e) {
         WDErreurManager.handleJNIException(e);
      } finally {
         contexte.release();
      }
   }

   public static final void iChangeSousEtatSource(WDObjet p_wdObjetSourceSousEtat, WDObjet p_wdEtatDestinationSousEtat) {
      WDContexte contexte = ContextRegistry.openContext(chaines[5], contexteMode);
      try {
         IWDEtat etatSource = getEtat(p_wdObjetSourceSousEtat, 1);
         IWDEtat etatDestination = getEtat(p_wdEtatDestinationSousEtat, 2);
         WDJNIHelper.callVoidTwoStrings(21, 25, etatSource.getName(), etatDestination.getName());
      } catch (WDJNIException e) {
         WDErreurManager.handleJNIException(e);
      } finally {
         contexte.release();
      }
   }

   /**
    * Termine l'état en cours.
    */
   public static void iFinEtat() {
      WDContexte contexte = ContextRegistry.openContext(chaines[3], contexteMode);
      try {
         WDJNIHelper.callVoid(21, 2);
      } catch (WDJNIException e) {
         WDErreurManager.handleJNIException(e);
      } finally {
         contexte.release();
      }
   }

   /**
    * Indique si les hauts et bas de page des états imbriqués sont imprimés.
    *
    * @param _bHautBasPage indicateur transmis à l'état.
    */
   public static void iHautBasPageImbrique(boolean _bHautBasPage) {
      WDContexte contexte = ContextRegistry.openContext(chaines[18], contexteMode);
      try {
         WDJNIHelper.callVoidBoolean(21, 13, _bHautBasPage);
      } catch (WDJNIException e) {
         WDErreurManager.handleJNIException(e);
      } finally {
         contexte.release();
      }
   }

   public static void iHautBasPageImbrique() {
      iHautBasPageImbrique(false);
   }

   /**
    * Renvoie le statut d'impression de l'état.
    *
    * @return statut d'impression.
    */
   public static WDObjet iStatusImpressionEtat() {
      WDContexte contexte = ContextRegistry.openContext(chaines[6], contexteMode);
      try {
         return new WDEntier4(WDJNIHelper.callInt(21, 6));
      } catch (WDJNIException e) {
         WDErreurManager.handleJNIException(e);
         return new WDEntier4(e.getIntValue());
      } finally {
         contexte.release();
      }
   }

   /**
    * Teste le numéro de la colonne courante.
    *
    * @return Entier indiquant la colonne courante.
    */
   public static WDObjet iNumColonne() {
      WDContexte contexte = ContextRegistry.openContext(chaines[26], contexteMode);
      try {
         return new WDEntier4(WDJNIHelper.callInt(21, 22));
      } catch (WDJNIException e) {
         WDErreurManager.handleJNIException(e);
         return new WDEntier4(e.getIntValue());
      } finally {
         contexte.release();
      }
   }

   /**
    * Termine la colonne courante.
    */
   public static void iTermineColonne() {
      WDContexte contexte = ContextRegistry.openContext(chaines[23], contexteMode);
      try {
         WDJNIHelper.callVoid(21, 23);
      } catch (WDJNIException e) {
         WDErreurManager.handleJNIException(e);
      } finally {
         contexte.release();
      }
   }

   /**
    * Renvoie le nom du fichier en cours d'écriture.
    *
    * @return chaîne de caractères indiquant le fichier en cours d'écriture.
    */
   public static WDObjet iFichierEnCours() {
      WDContexte contexte = ContextRegistry.openContextDefault(chaines[21]);
      try {
         return new WDChaine(WDJNIHelper.callString(9, 64));
      } catch (WDJNIException e) {
         WDErreurManager.handleJNIException(e);
         return new WDChaine(e.getStringValue());
      } finally {
         contexte.release();
      }
   }

   /**
    * Ajoute un état à la fin de l'enchaînement d'impression.
    *
    * @param _wdEtat objet -Etat- à ajouter à l'enchaînement.
    * @param _somethingAjout ensemble de paramètres possibles de l'état.
    */
   public static void iEnchainementAjoute(WDObjet _wdEtat, WDObjet... _somethingAjout) {
      WDContexte contexte = ContextRegistry.openContext(chaines[19], contexteMode);
      try {
         IWDEtat etat = getEtat(_wdEtat, 1);
         WDEnchainementEtat.getInstance().add((WDEtat) etat, _somethingAjout);
      } finally {
         contexte.release();
      }
   }

   public static final void iEnchainementAjoute(WDObjet _wdEtat) {
      iEnchainementAjoute(_wdEtat, new WDObjet[0]);
   }

   /**
    * Imprime l'enchaînement d'états.
    */
   public static void iEnchainementImprime() {
      WDContexte contexte = ContextRegistry.openContext(chaines[22], contexteMode);
      try {
         WDEnchainementEtat.getInstance().print();
      } finally {
         contexte.release();
      }
   }

   /**
    * Substitue un bloc d'un état par un autre bloc.
    * <pre>
    * <b>Description</b>
    * Le bloc à remplacer peut etre spécifié par son nom sous forme de chaîne ou par un objet bloc.
    * </pre>
    *
    * @param p_wdBloc bloc d'état à substituer.
    * @param p_wdBlocCible bloc d'état cible pour la substitution.
    */
   public static void iSubstBloc(WDObjet p_wdBloc, WDObjet p_wdBlocCible) {
      WDContexte contexte = ContextRegistry.openContext(chaines[8], contexteMode);
      try {
         IWDEtat etat = contexte.getEtatEnCours();
         if (etat == null) return;
         String sNomBloc, sNouveauBloc = "";
         WDObjet wdBloc = p_wdBloc.checkType(WDBlocEtat.class);
         if (wdBloc == null) {
            sNomBloc = p_wdBloc.getString();
            wdBloc = ((WDObjet) etat).getElement(sNomBloc, false);
            if (wdBloc == null) WDErreurManager.raiseError(LocalizedMessages.getMessage(chaines[7], sNomBloc));
         } else {
            //On récupère le nom du bloc à substituer.
            sNomBloc = wdBloc.getProp(EWDPropriete.PROP_NOM).getString();
         }

         //On regarde si l'on doit remplacer le bloc par un nouveau ou non !
         if (p_wdBlocCible != null) {
            WDObjet wdBlocCible = p_wdBlocCible.checkType(WDBlocEtat.class);
            if (wdBlocCible == null) {
               sNouveauBloc = p_wdBlocCible.getString();
               //On vérifie la validité de ce nom de bloc.
               if (!sNouveauBloc.isEmpty()) {
                  wdBloc = ((WDObjet) etat).getElement(sNouveauBloc, false);
                  if (wdBloc == null) WDErreurManager.raiseError(LocalizedMessages.getMessage(chaines[7], sNouveauBloc));
               }
            } else {
               sNouveauBloc = wdBlocCible.getProp(EWDPropriete.PROP_NOM).getString();
            }
         }
         WDJNIHelper.callVoidTwoStrings(21, 5, sNomBloc, sNouveauBloc);
      } catch (WDJNIException e) {
         WDErreurManager.handleJNIException(e);
      } finally {
         contexte.release();
      }
   }

   public static void iSubstBloc(WDObjet p_wdBloc) {
      iSubstBloc(p_wdBloc, null);
   }

   /**
    * Imprime un bloc d'état.
    * <pre>
    * <b>Description</b>
    * Cette fonction imprime un bloc de l'état courant. Si le bloc n'existe 
    * pas dans l'état courant une erreur survient.
    * </pre>
    * 
    * @param p_wdBloc bloc d'état à imprimer.
    */
   public static void iImprimeBloc(WDObjet p_wdBloc) {
      WDContexte contexte = ContextRegistry.openContext(chaines[8], contexteMode);
      try {
         WDObjet wdBloc = p_wdBloc.checkType(WDBlocEtat.class);
         if (wdBloc == null) {
            IWDEtat etat = contexte.getEtatEnCours();
            if (etat == null) return;
            String sNomBloc = p_wdBloc.getString();
            //On vérifie la validité de ce nom de bloc.
            wdBloc = ((WDObjet) etat).getElement(sNomBloc, false);
            if (wdBloc == null) WDErreurManager.raiseError(LocalizedMessages.getMessage(chaines[7], sNomBloc));
         }
         WDJNIHelper.callVoidString(21, 3, wdBloc.getProp(EWDPropriete.PROP_NOM).getString());
      } catch (WDJNIException e) {
         WDErreurManager.handleJNIException(e);
      } finally {
         contexte.release();
      }
   }

   /**
    * Définit les paramètres de la requête de l'état.
    *
    * @param _wdEtat état qui sera imprimé.
    */
   public static void iInitRequeteEtat(WDObjet _wdEtat) {
      iInitRequeteEtat(_wdEtat, new WDObjet[0]);
   }

   /**
    * Définit les paramètres de la requête de l'état.
    *
    * @param _wdEtat état qui sera imprimé.
    * @param _somethingRequete Ensemble de paramètres éventuels de la requête de sélection de l'état à imprimer.
    */
   public static void iInitRequeteEtat(WDObjet _wdEtat, WDObjet... _somethingRequete) {
      WDContexte contexte = ContextRegistry.openContext(chaines[16], contexteMode);
      try {
         IWDEtat etat = getEtat(_wdEtat, 1);
         etat.setQueryParam(_somethingRequete);
      } finally {
         contexte.release();
      }
   }

   /**
    * Définit la requête de l'état sur une connexion.
    * <pre>
    * <b>Description</b>
    * Si le deuxième paramètre est numérique, il désigne la connexion et le premier paramètre suivant
    * la requête ; sinon il désigne la requête, définie sur la connexion 0.
    * </pre>
    *
    * @param _wdEtat état qui sera imprimé.
    * @param p_wdConnexionCible connexion ou requête.
    * @param _somethingRequete ensemble de paramètres éventuels de la requête de sélection de l'état à imprimer.
    */
   public static void iInitRequeteEtatConnexion(WDObjet _wdEtat, WDObjet p_wdConnexionCible, WDObjet... _somethingRequete) {
      if (p_wdConnexionCible.checkType(NumericValue.class) != null) {
         if (_somethingRequete.length == 1) {
            iInitRequeteEtatConnexion(_wdEtat, p_wdConnexionCible.getInt(), _somethingRequete[0].getString());
         } else {
            WDObjet[] wdObjet = new WDObjet[_somethingRequete.length - 1];
            System.arraycopy(_somethingRequete, 1, wdObjet, 0, _somethingRequete.length - 1);
            iInitRequeteEtatConnexion(_wdEtat, p_wdConnexionCible.getInt(), _somethingRequete[0].getString(), wdObjet);
         }
      } else {
         iInitRequeteEtatConnexion(_wdEtat, 0, p_wdConnexionCible.getString(), _somethingRequete);
      }
   }

   /**
    * Définit la requête de l'état sur la connexion désignée.
    *
    * @param _wdEtat état qui sera imprimé par la requête.
    * @param _nConnexion Connexion sur laquelle on associe la requête.
    * @param _sRequete requête à associer à l'état imprimé.
    * @param _somethingRequete Ensemble de paramètres éventuels de la requête de sélection de l'état à imprimer.
    */
   public static void iInitRequeteEtatConnexion(WDObjet _wdEtat, int _nConnexion, String _sRequete, WDObjet... _somethingRequete) {
      WDContexte contexte = ContextRegistry.openContext(chaines[12], contexteMode);
      try {
         IWDEtat etat = getEtat(_wdEtat, 1);
         etat.setQueryParamWithConnection(_nConnexion, _sRequete, _somethingRequete);
      } finally {
         contexte.release();
      }
   }

   public static void iInitRequeteEtatConnexion(WDObjet _wdEtat, String _sRequete) {
      iInitRequeteEtatConnexion(_wdEtat, 0, _sRequete);
   }

   /**
    * Initialise les paramètres d'un état interne.
    * 
    * @param p_wdEtat état interne.
    */
   public static void iInitEtatInterne(WDObjet p_wdEtat) {
      iInitEtatInterne(p_wdEtat, new WDObjet[0]);
   }

   /**
    * Initialise les paramètres d'un état interne.
    *
    * @param p_wdEtat état interne.
    * @param _somethingValeur Ensemble de paramètres éventuels de l'état.
    */
   public static void iInitEtatInterne(WDObjet p_wdEtat, WDObjet... _somethingValeur) {
      WDContexte contexte = ContextRegistry.openContext(chaines[1], contexteMode);
      try {
         WDObjet wdEtat = p_wdEtat.checkType(WDChampEtat.class);
         if (wdEtat == null) {
            IWDEtat etat = contexte.getEtatEnCours();
            if (etat == null) return;
            String sNomEtat = p_wdEtat.getString();
            //On vérifie la validité de ce nom d'état.
            wdEtat = ((WDObjet) etat).getElement(sNomEtat, false);
            if (wdEtat == null) WDErreurManager.raiseError(LocalizedMessages.getMessage(chaines[2], sNomEtat));
         }
         if (wdEtat instanceof WDChampEtatInterne) {
            WDEtat etatSource = ((WDChampEtatInterne) wdEtat).getEtatSource();
            if (etatSource != null) {
               etatSource.setParametreEtatInterne(((WDChampEtatInterne) wdEtat).getName(), _somethingValeur);
            }
         }
      } finally {
         contexte.release();
      }
   }

   /**
    * Réinitialise la numérotation des pages.
    */
   public static void iRazNbPages() {
      WDContexte contexte = ContextRegistry.openContext(chaines[20], contexteMode);
      try {
         WDJNIHelper.callVoid(21, 35);
      } catch (WDJNIException e) {
         WDErreurManager.handleJNIException(e);
      } finally {
         contexte.release();
      }
   }

   /**
    * Fixe la date et l'heure de référence de l'état.
    * 
    * @param _tDateHeure date et heure de référence.
    */
   public static void iFixeDateHeure(String _tDateHeure) {
      WDContexte contexte = ContextRegistry.openContext(chaines[11], contexteMode);
      try {
         WDJNIHelper.callVoidString(21, 30, _tDateHeure);
      } catch (WDJNIException e) {
         WDErreurManager.handleJNIException(e);
      } finally {
         contexte.release();
      }
   }

   /**
    * Ajoute une pièce jointe (fichier ou mémo binaire).
    */
   public static void iAjoutePieceJointe(WDObjet p_wdDocument, String _sNomFichier, String _sOrdreCroissant) {
      if (p_wdDocument.isMemoBinaire()) {
         iAjoutePieceJointe(p_wdDocument, _sNomFichier, _sOrdreCroissant, chaines[14], chaines[17], chaines[17]);
         return;
      }
      WDContexte contexte = ContextRegistry.openContextDefault(chaines[10]);
      try {
         WDJNIHelper.callVoidThreeStrings(9, 66, FileUtils.getFile(p_wdDocument.getString()).getPath(), _sNomFichier, _sOrdreCroissant);
      } catch (WDJNIException e) {
         WDErreurManager.handleJNIException(e);
      } finally {
         contexte.release();
      }
   }

   /**
    * Ajoute une pièce jointe (fichier ou mémo binaire).
    */
   public static void iAjoutePieceJointe(WDObjet p_wdDocument, String _sNomFichier, String _sOrdreCroissant, String _sCommentaire) {
      iAjoutePieceJointe(p_wdDocument, _sNomFichier, _sOrdreCroissant, _sCommentaire, chaines[17], chaines[17]);
   }

   /**
    * Ajoute une pièce jointe (fichier ou mémo binaire).
    */
   public static void iAjoutePieceJointe(WDObjet p_wdDocument, String _sNomFichier, String _sOrdreCroissant, String _sCommentaire, String _sAuteur) {
      iAjoutePieceJointe(p_wdDocument, _sNomFichier, _sOrdreCroissant, _sCommentaire, _sAuteur, chaines[17]);
   }

   /**
    * Ajoute une pièce jointe à partir des données binaires du document (mémo binaire ou contenu du fichier).
    */
   public static void iAjoutePieceJointe(WDObjet p_wdDocument, String _sNomFichier, String _sOrdreCroissant, String _sCommentaire, String _sAuteur, String _sMotsCles) {
      WDContexte contexte = ContextRegistry.openContext(chaines[10], contexteMode);
      try {
         byte[] donnees = p_wdDocument.isMemoBinaire() ? p_wdDocument.getDonneeBinaire() : FileUtils.readBytes(p_wdDocument.getString(), null);
         WDJNIHelper.callVoidBinaryStrings(9, 66, donnees, _sNomFichier, _sOrdreCroissant, _sCommentaire, _sAuteur, _sMotsCles);
      } catch (WDJNIException e) {
         WDErreurManager.handleJNIException(e);
      } catch (FileError e) {
         WDErreurManager.handleException(e);
      } finally {
         contexte.release();
      }
   }

   /**
    * Renvoie la hauteur restante sur la page.
    * 
    * @return hauteur restante.
    */
   public static WDObjet iHauteurRestantePage() {
      WDContexte contexte = ContextRegistry.openContext(chaines[13], contexteMode);
      try {
         return new WDReel(WDJNIHelper.callDouble(21, 7));
      } catch (WDJNIException e) {
         WDErreurManager.handleJNIException(e);
         return new WDReel(e.getDoubleValue());
      } finally {
         contexte.release();
      }
   }

   /**
    * Imprime le complément de corps.
    *
    * @param _rValeur valeur transmise à l'état.
    */
   public static void iImprimeComplementCorps(double _rValeur) {
      WDContexte contexte = ContextRegistry.openContext(chaines[25], contexteMode);
      try {
         WDJNIHelper.callVoidDouble(21, 11, _rValeur);
      } catch (WDJNIException e) {
         WDErreurManager.handleJNIException(e);
      } finally {
         contexte.release();
      }
   }

   /**
    * Imprime un état.
    *
    * @param _wdEtat état à imprimer.
    * @param _somethingValeur ensemble de paramètres possibles de l'état.
    * @return résultat de l'impression.
    */
   public static WDObjet iImprimeEtat(WDObjet _wdEtat, WDObjet... _somethingValeur) {
      WDContexte contexte = ContextRegistry.openContext(chaines[9], contexteMode);
      try {
         IWDEtat etat = getEtat(_wdEtat, 1);
         return etat.print(_somethingValeur);
      } finally {
         contexte.release();
      }
   }

   public static WDObjet iImprimeEtat(WDObjet _wdEtat) {
      return iImprimeEtat(_wdEtat, new WDObjet[0]);
   }

   /**
    * Liste des états imbriqués.
    * <pre>
    * <b>Description</b>
    * Cette fonction retourne la liste des états actuellement imbriqués et en cours d'impression.
    * </pre>
    */
   public static WDObjet iListeEtatsImbriques() {
      WDContexte contexte = ContextRegistry.openContext(chaines[24], contexteMode);
      try {
         return new WDChaine(WDJNIHelper.callString(21, 9));
      } catch (WDJNIException e) {
         WDErreurManager.handleJNIException(e);
         return new WDChaine(e.getStringValue());
      } finally {
         contexte.release();
      }
   }

   /**
    * Ajoute une pièce jointe (fichier ou mémo binaire).
    */
   public static void iAjoutePieceJointe(WDObjet p_wdDocument, String _sNomFichier) {
      if (p_wdDocument.isMemoBinaire()) {
         iAjoutePieceJointe(p_wdDocument, _sNomFichier, "");
      } else {
         iAjoutePieceJointe(p_wdDocument, _sNomFichier, chaines[14]);
      }
   }

   /**
    * Ajoute une pièce jointe (fichier ou mémo binaire).
    */
   public static void iAjoutePieceJointe(WDObjet p_wdDocument) {
      iAjoutePieceJointe(p_wdDocument, "", chaines[14]);
   }

   /**
    * Termine une page.
    * <pre>
    * <b>Description</b>
    * Cette fonction termine une page.
    * La prochaine impression s'exécutera sur une nouvelle page.
    * </pre>
    */
   public static void iTerminePage() {
      WDContexte contexte = ContextRegistry.openContext(chaines[15], contexteMode);
      try {
         WDJNIHelper.callVoid(21, 1);
      } catch (WDJNIException e) {
         WDErreurManager.handleJNIException(e);
      } finally {
         contexte.release();
      }
   }

   /**
    * Ajoute un signet.
    * 
    * @param _sIdObjet Identifiant de l'objet.
    * @param _sTexteSignet Texte du signet.
    * @return indicateur de réussite.
    */
   public static WDObjet iAjouteSignet(String _sIdObjet, String _sTexteSignet) {
      return iAjouteSignet(_sIdObjet, _sTexteSignet, "");
   }

   /**
    * Ajoute un signet.
    * 
    * @param _sIdObjet Identifiant de l'objet.
    * @param _sTexteSignet Texte du signet.
    * @param _sIdObjetNiveauSuperieur Identifiant de l'objet de niveau supérieur.
    * @return indicateur de réussite.
    */
   public static WDObjet iAjouteSignet(String _sIdObjet, String _sTexteSignet, String _sIdObjetNiveauSuperieur) {
      WDContexte contexte = ContextRegistry.openContext(chaines[4], contexteMode);
      try {
         return new WDBooleen(WDJNIHelper.callBooleanStrings(9, 61, _sIdObjet, _sTexteSignet, _sIdObjetNiveauSuperieur));
      } catch (WDJNIException e) {
         WDErreurManager.handleJNIException(e);
         return new WDBooleen(e.getBooleanValue());
      } finally {
         contexte.release();
      }
   }

   /**
    * Décode une chaîne chiffrée par un XOR sur une clé de cinq caractères.
    */
   private static String decode(char[] cs) {
      int length = cs.length;
      for (int i = 0; length > i; i++) {
         char c = cs[i];
         int i1 = i % 5;
         cs[i] = (char) (c ^ (i1 != 0 ? i1 != 1 ? i1 != 2 ? i1 != 3 ? 58 : 107 : 25 : 97 : 5));
      }
      return new String(cs).intern();
   }

   private static char[] toCharBuffer(String s) {
      char[] cs = s.toCharArray();
      if (cs.length == 1) {
         cs[0] ^= 0x3a;
      }
      return cs;
   }
}
