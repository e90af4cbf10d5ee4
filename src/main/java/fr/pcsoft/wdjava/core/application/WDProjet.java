package fr.pcsoft.wdjava.core.application;

import fr.pcsoft.wdjava.core.debug.AssertChecks;
import fr.pcsoft.wdjava.core.resource.ResourceLoader;
import fr.pcsoft.wdjava.core.utils.DeviceUtils;
import fr.pcsoft.wdjava.core.utils.StringUtils;

/**
 * Classe de base des classes de projet.
 */
public abstract class WDProjet extends ProjectBase {
    private static final String logTag = decrypt( toKeyChars( "" ) );

    private static final String NOM_PREMIERE_FENETRE_PHONE = decrypt( toKeyChars( "" ) );
    private static final String NOM_PREMIERE_FENETRE_TABLET = decrypt( toKeyChars( "" ) );

    private String nomPremiereFenetre = null;


    public abstract String getNomAPK();

    public abstract String getPackageRacine();

    public abstract int getIdNomApplication();

    public int getIdIconeApplication() {
        return 0;
    }

    public boolean isActiveThemeMaterialDesign() {
        return false;
    }

    public int getBuildNumber() {
        return 0;
    }

    /**
     * Obtient la clé pour l'utilisation des Google Maps Api.
     *
     * @return la clé
     */
    public String getCleGoogleMapsApi() {
        return "";
    }

    /**
     * Obtient l'identifiant de l'application utilisé pour ADMob.
     *
     * @return l'identifiant de l'application Admob
     */
    public String getIdentifiantAdMob() {
        return "";
    }

    /**
     * Obtient l'écran de démarrage de l'application.<br>
     * Par défaut, l'application n'utilise pas d'écran de démarrage.
     *
     * @return l'écran de démarrage, <code>null</code> sinon.
     */
    public IWDSplashScreen getSplashScreenApplication() {
        return null;
    }

    /**
     * Obtient le nom de la première fenêtre affichée au lancement de l'application.
     *
     * @return la chaine contenant le nom de la fenêtre à afficher au lancement de l'application.
     */
    @Override
    public final String getNomPremiereFenetre() {
        if(StringUtils.isEmpty( nomPremiereFenetre )) {
            ApplicationRuntime ctx = ApplicationRuntime.getInstance();

            if(DeviceUtils.isTablet()) {
                nomPremiereFenetre = ctx.getMetaDataString( NOM_PREMIERE_FENETRE_TABLET );
                if(StringUtils.isEmpty( nomPremiereFenetre )) {
                    // Sinon on prend la fenêtre définie pour smartphone.
                    nomPremiereFenetre = ctx.getMetaDataString( NOM_PREMIERE_FENETRE_PHONE );
                }
            }
            else {
                nomPremiereFenetre = ctx.getMetaDataString( NOM_PREMIERE_FENETRE_PHONE );
                // Sinon on prend la fenêtre définie pour tablette.
                if(StringUtils.isEmpty( nomPremiereFenetre )) {
                    nomPremiereFenetre = ctx.getMetaDataString( NOM_PREMIERE_FENETRE_TABLET );
                }
            }
            AssertChecks.assertNotEmptyString( nomPremiereFenetre, logTag );
        }
        return nomPremiereFenetre;
    }
    /**
     * Permet d'ajouter une police personnalisée à utiliser dans l'application.
     *
     * @param nomPolice nom de la police personnalisée.
     * @param locationPolice chemin d'accès du fichier contenant la police.
     * @param style style de la police.
     */
    public void ajouterPolicePerso( String nomPolice, String locationPolice, int style ) {
        ResourceLoader.registerFont(nomPolice,locationPolice,style);
    }
    /**
     * Permet d'ajouter un fichier associé de façon dynamique au projet.
     *
     * @param locationFichier Chemin d'accès au fichier associé.
     * @param modeAccessFichier mode d'accès au fichier.
     */
    public void ajouterFichierAssocie(String locationFichier, int modeAccessFichier) {
        ajouterFichierAssocie( locationFichier, modeAccessFichier ,null);
    }
    /**
     * Permet d'ajouter un fichier associé de façon dynamique au projet.
     *
     * @param locationFichier Chemin d'accès au fichier associé.
     * @param modeAccessFichier mode d'accès au fichier.
     * @param type type du fichier
     */
    public void ajouterFichierAssocie(String locationFichier, int modeAccessFichier, String type) {
        ResourceLoader.registerResourceId(locationFichier,modeAccessFichier, type);
    }

    public int getInfoPlateforme(EWDInfoPlateforme code) {
        return 0;
    }

    private static String decrypt( char[] chars ) {
        final int nMax = chars.length;
        for(int n = 0; n < nMax; n++) {
            int r = n % 5;
            chars[n] = (char)(chars[n] ^ (r != 0
                                            ? r != 1
                                                ? r != 2
                                                    ? r != 3
                                                        ? 8
                                                        : 14
                                                    : 82
                                                : 112
                                            : 120));
        }
        return new String(chars).intern();
    }

    private static char[] toKeyChars( String s ) {
        char[] chars = s.toCharArray();
        if(chars.length == 1) {
            chars[0] = (char)(chars[0] ^ 8);
        }
        return chars;
    }
}
