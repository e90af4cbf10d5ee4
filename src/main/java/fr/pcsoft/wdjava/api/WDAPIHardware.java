package fr.pcsoft.wdjava.api;

import fr.pcsoft.wdjava.auth.BiometricAuth;
import fr.pcsoft.wdjava.auth.CodedException;
import fr.pcsoft.wdjava.auth.ScreenBrightness;
import fr.pcsoft.wdjava.auth.VolumeController;
import fr.pcsoft.wdjava.core.WDObjet;
import fr.pcsoft.wdjava.core.annotations.AndroidVersion;
import fr.pcsoft.wdjava.core.annotations.MethodTypeMarker;
import fr.pcsoft.wdjava.core.context.WDContexte;
import fr.pcsoft.wdjava.core.context.ContextRegistry;
import fr.pcsoft.wdjava.core.exception.SimpleException;
import fr.pcsoft.wdjava.core.exception.WDBaseException;
import fr.pcsoft.wdjava.core.erreur.WDErreurManager;
import fr.pcsoft.wdjava.core.io.LocalizedMessages;
import fr.pcsoft.wdjava.core.types.WDBooleen;
import fr.pcsoft.wdjava.core.types.WDEntier4;
import fr.pcsoft.wdjava.core.CallbackSource;
import fr.pcsoft.wdjava.ui.champs.fenetre.FenetreComponent;
import fr.pcsoft.wdjava.ui.utils.ObjetLookup;

public class WDAPIHardware
{
  private static final String[] STRINGS = {decodeString(toCharArrayXor("")),decodeString(toCharArrayXor("")),decodeString(toCharArrayXor("")),decodeString(toCharArrayXor("")),decodeString(toCharArrayXor("")),decodeString(toCharArrayXor("")),decodeString(toCharArrayXor("")),decodeString(toCharArrayXor("")),decodeString(toCharArrayXor(""))};
  
  /**
   * Fonction permettant de modifier le niveau sonore du flux sonore indiqué.<br>
   * @return -1 en cas d'erreur.<br>
   */
  public static WDEntier4 volumeModifie(int p_iFluxSonore,int p_iNiveauVolume,int p_iOption)
  {
    WDContexte _contexte = ContextRegistry.openContextFlag(STRINGS[8],true);
    try
    {
      return new WDEntier4(VolumeController.setVolume(p_iFluxSonore,p_iNiveauVolume,p_iOption));
    }
    catch(CodedException _e)
    {
      WDErreurManager.signalError(_contexte,_e.getMessage(),_e.getCode());
      return new WDEntier4(-1);
    }
    finally
    {
      _contexte.release();
    }
  }
  
  /**
   * Fonction qui permet de trouver le niveau sonore actuel.<br>
   * @return -1 en cas d'erreur.<br>
   */
  public static final WDEntier4 volumeRecupere(int p_iFluxSonore,int p_iOption)
  {
    WDContexte _contexte = ContextRegistry.openContextFlag(STRINGS[4],false);
    try
    {
      return new WDEntier4(VolumeController.getVolume(p_iFluxSonore,p_iOption));
    }
    catch(CodedException _e)
    {
      WDErreurManager.signalError(_contexte,_e.getMessage(),_e.getCode());
      return new WDEntier4(-1);
    }
    finally
    {
      _contexte.release();
    }
  }
  
  /**
   * Fonction permettant de connaître le réglage des boutons de volume physique de l'appareil.<br>
   */
  public static final WDEntier4 volumeBoutonPhysique()
  {
    return volumeBoutonPhysique(null);
  }
  
  /**
   * Fonction permettant de connaître le réglage des boutons de volume physique de l'appareil.<br>
   */
  public static final WDEntier4 volumeBoutonPhysique(WDObjet p_oChamp)
  {
    WDContexte _contexte = ContextRegistry.openContextFlag(STRINGS[0],true);
    try
    {
      FenetreComponent _fenetre = resolveChamp(p_oChamp,1,true,true);
      return new WDEntier4(VolumeController.getActivityVolumeStream(_fenetre));
    }
    finally
    {
      _contexte.release();
    }
  }
  
  /**
   * Fonction permettant de modifier le réglage des boutons de volume physique de l'appareil.<br>
   * @return Faux en cas d'erreur.<br>
   */
  public static final WDBooleen volumeBoutonPhysique(WDObjet p_oChamp,int p_iFluxSonore)
  {
    WDContexte _contexte = ContextRegistry.openContextFlag(STRINGS[0],true);
    try
    {
      VolumeController.setActivityVolumeStream(resolveChamp(p_oChamp,1,true,true),p_iFluxSonore);
      return new WDBooleen(true);
    }
    catch(CodedException _e)
    {
      WDErreurManager.signalError(_contexte,_e.getMessage(),_e.getCode());
      return new WDBooleen(false);
    }
    finally
    {
      _contexte.release();
    }
  }
  
  /**
   * Résout la fenêtre désignée par l'objet.<br>
   * En cas d'échec, signale une erreur sur le paramètre indiqué et renvoie null.<br>
   */
  protected static final FenetreComponent resolveChamp(WDObjet p_oNomFenetre,int p_iIndiceParametre,boolean p_bNomFenetreOuvert,boolean p_bPresenceObligatoire)
  {
    FenetreComponent _fenetre;
    try
    {
      _fenetre = ObjetLookup.getFenetre(p_oNomFenetre,p_bNomFenetreOuvert,p_bPresenceObligatoire);
    }
    catch(SimpleException _e)
    {
      WDErreurManager.signalErrorMessages(new String[] {LocalizedMessages.getMessage(STRINGS[7],Integer.toString(p_iIndiceParametre)),_e.getMessage()});
      _fenetre = null;
    }
    return _fenetre;
  }
  
  /**
   * Fonction qui permet de trouver le niveau sonore actuel.<br>
   * @return -1 en cas d'erreur.<br>
   */
  public static final WDEntier4 volumeRecupere()
  {
    return volumeRecupere(2,0);
  }
  
  /**
   * Fonction permettant de modifier le niveau sonore courant du flux sonore indiqué.<br>
   * @return -1 en cas d'erreur.<br>
   */
  public static WDEntier4 volumeModifie(int p_iFluxSonore,int p_iNiveauVolume)
  {
    return volumeModifie(p_iFluxSonore,p_iNiveauVolume,0);
  }
  
  /**
   * Fonction permettant de modifier le niveau sonore courant du flux sonore indiqué.<br>
   * @return -1 en cas d'erreur.<br>
   */
  public static WDEntier4 volumeModifie(int p_iFluxSonore)
  {
    return volumeModifie(p_iFluxSonore,2,0);
  }
  
  /**
   * Fonction qui permet de trouver le niveau sonore actuel.<br>
   * @return -1 en cas d'erreur.<br>
   */
  public static final WDEntier4 volumeRecupere(int p_iFluxSonore)
  {
    return volumeRecupere(p_iFluxSonore,0);
  }
  
  /**
   * Fonction permettant de savoir si la luminosité automatique est activée.<br>
   */
  @MethodTypeMarker(descriptor = AndroidVersion.FROYO)
  public static final WDBooleen luminositeAuto()
  {
    WDContexte _contexte = ContextRegistry.openContextFlag(STRINGS[1],false);
    try
    {
      return new WDBooleen(ScreenBrightness.isAutoBrightness());
    }
    finally
    {
      _contexte.release();
    }
  }
  
  /**
   * Fonction permettant d'activer ou de désactiver la luminosité automatique.<br>
   */
  @MethodTypeMarker(descriptor = AndroidVersion.FROYO)
  public static final void luminositeAuto(boolean p_bAuto)
  {
    WDContexte _contexte = ContextRegistry.openContextFlag(STRINGS[1],true);
    try
    {
      ScreenBrightness.setAutoBrightness(p_bAuto);
    }
    catch(WDBaseException _e)
    {
      WDErreurManager.handleException(_e);
    }
    finally
    {
      _contexte.release();
    }
  }
  
  /**
   * Fonction qui permet de connaître la valeur courante de la luminosité.<br>
   */
  public static final WDEntier4 luminositeRecupere()
  {
    WDContexte _contexte = ContextRegistry.openContextFlag(STRINGS[2],true);
    try
    {
      return new WDEntier4(ScreenBrightness.getBrightness());
    }
    finally
    {
      _contexte.release();
    }
  }
  
  /**
   * Fonction permettant de modifier la luminosité de l'écran.<br>
   */
  public static final void luminositeModifie(int p_iNiveau)
  {
    WDContexte _contexte = ContextRegistry.openContextFlag(STRINGS[6],true);
    try
    {
      ScreenBrightness.setBrightness(p_iNiveau);
    }
    catch(WDBaseException _e)
    {
      WDErreurManager.handleException(_e);
    }
    finally
    {
      _contexte.release();
    }
  }
  
  /**
   * Fonction permettant de forcer l'utilisateur à s'authentifier.<br>
   */
  public static final void verifieIdentiteUtilisateur(String p_sTitre,CallbackSource p_oAuthentification,String p_sTexteBouton)
  {
    WDContexte _contexte = ContextRegistry.openContextChecked(STRINGS[5],45,AndroidVersion.MARSHMALLOW.getNumero());
    try
    {
      BiometricAuth.authenticate(p_oAuthentification,p_sTitre,p_sTexteBouton);
    }
    finally
    {
      _contexte.release();
    }
  }
  
  /**
   * Fonction permettant de forcer l'utilisateur à s'authentifier, avec le texte de bouton par défaut.<br>
   */
  public static final void verifieIdentiteUtilisateur(String p_sTitre,CallbackSource p_oAuthentification)
  {
    verifieIdentiteUtilisateur(p_sTitre,p_oAuthentification,LocalizedMessages.getMessageFromPrimary(STRINGS[3],new String[0]));
  }
  
  private static String decodeString(char[] pa_cChar)
  {
    int i = 0;
    for(int countFin = pa_cChar.length;countFin > i;i++) 
    {
      int _iIndice = i%5;
      pa_cChar[i] ^= _iIndice == 0 ? 18 :_iIndice == 1 ? 81 :_iIndice == 2 ? 102 :_iIndice == 3 ? 44 : 72 ;
    }
    return new String(pa_cChar).intern();
  }
  
  private static char[] toCharArrayXor(String s)
  {
    char[] p_cChar = s.toCharArray();
    if(p_cChar.length == 1) 
    {
      p_cChar[0] ^= 'H';
    }
    return p_cChar; 
  }
  
}
