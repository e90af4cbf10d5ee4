/*
 * Defines the application's project object, which fills the framework's project hooks with fixed
 * settings and sets up startup state. The constructor stores the new object as the shared
 * instance, sets the project languages and template colour palette, and registers the single home
 * window under the name "FEN_Accueil". trtInitProjet then reads the saved "langue" parameter into
 * the global variable and, for stored values 1 to 4, switches the nation before the app continues.
 * The remaining overrides return constant identity, resource and screen settings, and the nested
 * launcher tells the framework which project class to start.
 */
package com.weltelor.calculprix.wdgen;

import com.weltelor.calculprix.R;

import fr.pcsoft.wdjava.api.WDAPIPersist;
import fr.pcsoft.wdjava.api.WDAPIVM;
import fr.pcsoft.wdjava.core.WDObjet;
import fr.pcsoft.wdjava.core.WDVarNonAllouee;
import fr.pcsoft.wdjava.core.application.EWDInfoPlateforme;
import fr.pcsoft.wdjava.core.application.WDAbstractLanceur;
import fr.pcsoft.wdjava.core.application.WDProjet;
import fr.pcsoft.wdjava.core.types.WDChaineU;
import fr.pcsoft.wdjava.core.types.WDEntier4;

public class GWDPCalculPrix extends WDProjet
{
	// Variable sLangueSauvée
	public static WDObjet			vWD_sLangueSauvee				= WDVarNonAllouee.ref;

	/**
	 * Set only by the constructor, so getInstance returns null until a project object has been
	 * built, and the most recently built one afterwards.
	 */
	private static GWDPCalculPrix	ms_instance						= null;

	// Fenêtre FEN_Accueil
	public GWDFFEN_Accueil			mWD_FEN_Accueil					= new GWDFFEN_Accueil();
	
	
	public static GWDPCalculPrix getInstance()
	{
		return ms_instance;
	}
	
	public GWDPCalculPrix()
	{
		super();
		// Assigned first, before the language, palette and window setup, so the shared instance
		// already exists while that setup runs.
		ms_instance = this;


		// Initialisation des langues
		setLangueProjet(new int[]{1, 2, 11, 8}, new int[]{0, 0, 0, 0}, 1, true);
		setPaletteCouleurGabarit(new int[]{16024898, 3227602, 42738, 5214221, 11099384, 12084626, 12012126,
				10855829, 6639172, 3684408, 0});
		
		// Initialisation des fenêtres
		ajouterFenetre("FEN_Accueil", mWD_FEN_Accueil);
	}

	// Liste des fenêtres
	public GWDFFEN_Accueil getFEN_Accueil()
	{
		// checkOuverture runs on every call before the window is handed out, so callers always go
		// through that check rather than reading the field directly.
		mWD_FEN_Accueil.checkOuverture();
		return mWD_FEN_Accueil;
	}
	
	@Override
	public String getAdresseEmail()
	{
		return "developpeur@mail.example";
	}

	@Override
	public int getIdNomApplication()
	{
		return R.string.app_name;
	}

	@Override
	public int getIdIconeApplication()
	{
		return R.drawable.euro_0;
	}

	@Override
	public String getIdentifiantAdMob()
	{
		return "ca-app-pub-XXXXXXXXXXXXXXXX/XXXXXXXXXX";
	}

	@Override
	public boolean isUniteAffichageLogique()
	{
		return false;
	}

	@Override
	public boolean isModeGestionFichierMultiUtilisateur()
	{
		return true;
	}

	@Override
	public String getPackageRacine()
	{
		return "com.weltelor.calculprix";
	}

	@Override
	public boolean isIgnoreErreurCertificatHTTPS()
	{
		return false;
	}

	@Override
	public boolean isModeAnsi()
	{
		return false;
	}

	@Override
	public boolean isAssistanceAutoHFActive()
	{
		return true;
	}

	@Override
	public boolean isAffectationTableauParCopie()
	{
		return true;
	}

	@Override
	public boolean isActiveThemeMaterialDesign()
	{
		return true;
	}

	@Override
	public boolean isCreationAutoFichierDonnees()
	{
		return true;
	}

	@Override
	public void trtInitProjet()
	{
		// Initialisation des variables globales
		vWD_sLangueSauvee = new WDChaineU();
		// The default is the integer -1 turned into text, so a parameter that was never saved
		// reads back as the same value the -1 check below tests for, and startup returns without
		// changing the nation.
		vWD_sLangueSauvee.setValeur(WDAPIPersist.chargeParametre("langue", new WDEntier4(-1).getString()));
		// Registered under the accented name, so lookups by that name reach this object rather
		// than the Java field name.
		ajouterVariableGlobale("sLangueSauvée", vWD_sLangueSauvee);

		// Chargement de la langue sauvegardée dans les paramètres
		if (vWD_sLangueSauvee.opEgal(-1, 0))
			return;
		
		WDObjet locvTypeLangue = vWD_sLangueSauvee;
		// Stored values 1, 2, 3 and 4 map to nation arguments 3, 7, 5 and 11; any other stored
		// value, for example 5, matches no branch and leaves the nation unchanged.
		if (locvTypeLangue.opEgal(1, 0))
			WDAPIVM.nation(3);
		else if (locvTypeLangue.opEgal(2, 0))
			WDAPIVM.nation(7);
		else if (locvTypeLangue.opEgal(3, 0))
			WDAPIVM.nation(5);
		else if (locvTypeLangue.opEgal(4, 0))
			WDAPIVM.nation(11);
	}

	@Override
	public String getMotDePasseAnalyse()
	{
		return "";
	}

	@Override
	public String getNomAPK()
	{
		return "Calcul Prix";
	}

	@Override
	public String getNomAnalyse()
	{
		return "";
	}

	@Override
	public String getNomConfiguration()
	{
		return "Application Android";
	}

	@Override
	public String getNomProjet()
	{
		return "CalculPrix";
	}

	@Override
	public String getNomSociete()
	{
		return "EditeurLogiciel";
	}

	@Override
	public String getVersionApplication()
	{
		return "26.0.22.0";
	}

	@Override
	protected void declarerRessources()
	{
		// Affectation des ressources du projet (images/textes/...) à leur identifiant java
		super.ajouterFichierAssocie("E:\\Projets\\Perso\\CalculPrix\\Gabarits\\WM\\250 BlackStellar\\BlackStellar_Tab_Top.png?E2_3O_1NP", R.drawable.blackstellar_tab_top_9_np1_selector, "");
		super.ajouterFichierAssocie("E:\\Projets\\Perso\\CalculPrix\\Gabarits\\WM\\250 BlackStellar\\BlackStellar_Radio.png?E12_8O", R.drawable.blackstellar_radio_8_selector, "");
		super.ajouterFichierAssocie("E:\\Projets\\Perso\\CalculPrix\\Gabarits\\WM\\250 BlackStellar\\BlackStellar_Combo.png?E5_3NP_32_6_42_6", R.drawable.blackstellar_combo_7_np3_32_6_42_6_selector, "");
		super.ajouterFichierAssocie("E:\\Projets\\Perso\\CalculPrix\\Gabarits\\WM\\250 BlackStellar\\BlackStellar_Edt.png?E5_3NP_8_8_8_8", R.drawable.blackstellar_edt_6_np3_8_8_8_8_selector, "");
		super.ajouterFichierAssocie("E:\\PROJETS\\PERSO\\CALCULPRIX\\GABARITS\\WM\\250 PHOENIX\\PHOENIX_TAB_TOP.PNG?E2_3O_1NP", R.drawable.phoenix_tab_top_5_np1_selector, "");
		super.ajouterFichierAssocie("E:\\PROJETS\\PERSO\\CALCULPRIX\\GABARITS\\WM\\250 PHOENIX\\PHOENIX_TABSLIDE_TOP.PNG", R.drawable.phoenix_tabslide_top_4, "");
		super.ajouterFichierAssocie("E:\\PROJETS\\PERSO\\CALCULPRIX\\GABARITS\\WM\\250 PHOENIX\\PHOENIX_RADIO.PNG?E12_8O", R.drawable.phoenix_radio_3_selector, "");
		super.ajouterFichierAssocie("E:\\PROJETS\\PERSO\\CALCULPRIX\\GABARITS\\WM\\250 PHOENIX\\PHOENIX_EDT.PNG?E5_3NP_8_8_8_8", R.drawable.phoenix_edt_2_np3_8_8_8_8_selector, "");
		super.ajouterFichierAssocie("E:\\PROJETS\\PERSO\\CALCULPRIX\\GABARITS\\WM\\250 PHOENIX\\PHOENIX_COMBO.PNG?E5_3NP_30_8_26_8", R.drawable.phoenix_combo_1_np3_30_8_26_8_selector, "");
	}

	@Override
	public int getInfoPlateforme(EWDInfoPlateforme locInfo)
	{
		int loc = 0;
		// Cases not listed keep the initial 0, and the bottom bar and action bar share the height
		// 48, so a query for either returns 48.
		switch (locInfo)
		{
			case HAUTEUR_ECRAN :
				loc = 1280;
				break;
			case LARGEUR_ECRAN :
				loc = 800;
				break;
			case DPI_ECRAN :
				loc = 160;
				break;
			case HAUTEUR_BARRE_BAS :
			case HAUTEUR_ACTION_BAR :
				loc = 48;
				break;
			case HAUTEUR_BARRE_TITRE :
				loc = 25;
				break;
			case HAUTEUR_BARRE_SYSTEME :
				loc = 0;
				break;
		}
		return loc;
	}

	@Override
	public String getFichierWDM()
	{
		return null;
	}

	/**
	 * Its only job is to return the project class, which gives the launcher the type it should
	 * create at startup.
	 */
	public static class WDLanceur extends WDAbstractLanceur
	{
		public Class<? extends fr.pcsoft.wdjava.core.application.WDProjet> getClasseProjet()
		{
			return GWDPCalculPrix.class;
		}
	}
}
