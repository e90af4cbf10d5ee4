/*
 * Builds the app's home window: a banner on top and a tab with three panes, two price calculators
 * and a settings pane. On the first pane, editing quantity or price, or picking a unit, calls
 * fWD_calculPrixAuKg, which converts the quantity to kilograms or litres and writes a price per
 * unit into a result field. The second pane works the other way through fWD_calculPrixArticle,
 * multiplying a unit price by the quantity. Both methods also rewrite labels of fields on the tab.
 * The third pane saves theme and language choices with WDAPIPersist and applies them.
 */
package com.weltelor.calculprix.wdgen;

import fr.pcsoft.wdjava.api.WDAPIChaine;
import fr.pcsoft.wdjava.api.WDAPIDivers;
import fr.pcsoft.wdjava.api.WDAPIDiversSTD;
import fr.pcsoft.wdjava.api.WDAPIFenetre;
import fr.pcsoft.wdjava.api.WDAPIMath;
import fr.pcsoft.wdjava.api.WDAPIPersist;
import fr.pcsoft.wdjava.api.WDAPIVM;
import fr.pcsoft.wdjava.core.EWDPropriete;
import fr.pcsoft.wdjava.core.WDObjet;
import fr.pcsoft.wdjava.core.application.IWDEnsembleElement;
import fr.pcsoft.wdjava.core.application.WDParametre;
import fr.pcsoft.wdjava.core.application.WDProjet;
import fr.pcsoft.wdjava.core.context.WDContexte;
import fr.pcsoft.wdjava.core.types.WDChaineMultilangue;
import fr.pcsoft.wdjava.core.types.WDChaineU;
import fr.pcsoft.wdjava.core.types.WDEntier4;
import fr.pcsoft.wdjava.ui.activite.WDActivite;
import fr.pcsoft.wdjava.ui.cadre.WDCadreFactory;
import fr.pcsoft.wdjava.ui.champs.combo.WDCombo;
import fr.pcsoft.wdjava.ui.champs.fenetre.WDFenetre;
import fr.pcsoft.wdjava.ui.champs.groupeoptions.WDBoutonRadio;
import fr.pcsoft.wdjava.ui.champs.groupeoptions.WDSelecteur;
import fr.pcsoft.wdjava.ui.champs.libelle.WDLibelle;
import fr.pcsoft.wdjava.ui.champs.onglet.WDOnglet;
import fr.pcsoft.wdjava.ui.champs.onglet.WDVoletOnglet;
import fr.pcsoft.wdjava.ui.champs.pub.WDChampPub;
import fr.pcsoft.wdjava.ui.champs.saisie.WDChampSaisieSimple;

/**
 * The window object. Every control is an inner class, so control code can reach the window's
 * fields and the two calculation methods through the enclosing instance, with no references passed
 * around. creerChamps instantiates the two top-level controls. initialiserObjet then configures
 * the window and cascades into each control's own initialiserObjet. The style methods come in
 * pairs selected by a boolean, and the remaining overrides return fixed presentation settings.
 */
public class GWDFFEN_Accueil extends WDFenetre
{
	/**
	 * The activity class tied to this window. It holds no reference of its own and resolves the
	 * window on demand from the project object.
	 */
	public static class WDActiviteFenetre extends WDActivite
	{
		@Override
		public WDFenetre getFenetre()
		{
			// Reads the window from the mWD_FEN_Accueil field of GWDPCalculPrix.getInstance(), so
			// this activity and the language selector's reopen call both go through the same
			// project field.
			return GWDPCalculPrix.getInstance().mWD_FEN_Accueil;
		}
	}

	/**
	 * The banner control, assigned in creerChamps and initialised first in initialiserObjet, so it
	 * is placed before the tab.
	 */
	public GWDPUB_SansNom1 mWD_PUB_SansNom1;
	/**
	 * The tab control. All calculator and settings fields hang off this object, which is why the
	 * calculation methods address them as mWD_ONG_SansNom2.mWD_....
	 */
	public GWDONG_SansNom2 mWD_ONG_SansNom2;
	/**
	 * The tab control. Its child fields are created eagerly as field initialisers, in declaration
	 * order, when the tab object is constructed. They are configured later, when each pane's
	 * initialiserSousObjets runs, so pane code can rely on the child objects already existing.
	 */
	class GWDONG_SansNom2 extends WDOnglet
	{
		/**
		 * The first five children belong to the "price per weight" pane: an explanatory label, the
		 * quantity and price inputs, the read-only result and the unit combo. Pane 1 attaches them
		 * in that order.
		 */
		public GWDLIB_Saisissez_le_poids_ou mWD_LIB_Saisissez_le_poids_ou = new GWDLIB_Saisissez_le_poids_ou();
		public GWDSAI_Poids mWD_SAI_Poids = new GWDSAI_Poids();
		public GWDSAI_Prix mWD_SAI_Prix = new GWDSAI_Prix();
		public GWDSAI_res mWD_SAI_res = new GWDSAI_res();
		public GWDCOMBO_SansNom1 mWD_COMBO_SansNom1 = new GWDCOMBO_SansNom1();
		/**
		 * The pane objects are created here, after the first pane's children and before the second
		 * pane's. That is harmless, because panes reach those children only inside
		 * initialiserObjet, not in their constructors.
		 */
		public GWDONG_SansNom2_Volet1 mWD_ONG_SansNom2_Volet1 = new GWDONG_SansNom2_Volet1();
		/**
		 * The second pane's children mirror the first pane's, with a "1" suffix. They feed
		 * fWD_calculPrixArticle instead of fWD_calculPrixAuKg.
		 */
		public GWDLIB_Saisissez_le_poids_ou1 mWD_LIB_Saisissez_le_poids_ou1 = new GWDLIB_Saisissez_le_poids_ou1();
		public GWDSAI_Poids1 mWD_SAI_Poids1 = new GWDSAI_Poids1();
		public GWDCOMBO_SansNom2 mWD_COMBO_SansNom2 = new GWDCOMBO_SansNom2();
		public GWDSAI_Prix1 mWD_SAI_Prix1 = new GWDSAI_Prix1();
		public GWDSAI_res1 mWD_SAI_res1 = new GWDSAI_res1();
		public GWDONG_SansNom2_Volet2 mWD_ONG_SansNom2_Volet2 = new GWDONG_SansNom2_Volet2();
		/**
		 * The theme and language selectors shown on the third pane, whose values are persisted by
		 * hand in their init and modification handlers.
		 */
		public GWDSEL_SansNom1 mWD_SEL_SansNom1 = new GWDSEL_SansNom1();
		public GWDSEL_Langue mWD_SEL_Langue = new GWDSEL_Langue();
		public GWDONG_SansNom2_Volet3 mWD_ONG_SansNom2_Volet3 = new GWDONG_SansNom2_Volet3();
		/**
		 * A static text block explaining the first pane. It listens to nothing, so its
		 * activerEcoute is empty.
		 */
		class GWDLIB_Saisissez_le_poids_ou extends WDLibelle
		{
			@Override
			public void activerEcoute()
			{
			}

			@Override
			public void initialiserObjet()
			{
				super.initialiserObjet();
				// Binds the control to the enclosing window instance through GWDFFEN_Accueil.this.
				// Each control in this window repeats this call right after the base
				// initialisation, before any other property is set.
				super.setFenetre(GWDFFEN_Accueil.this.getWDFenetreThis());
				super.setQuid(2346802445953123058L);
				super.setChecksum("631196846");
				super.setNom("LIB_Saisissez_le_poids_ou");
				super.setType(3);
				super.setBulle(fr.pcsoft.wdjava.core.types.WDChaineMultilangue.getString("", "", "", ""));
				super.setTypeSaisie(0);
				super.setMasqueSaisie(new fr.pcsoft.wdjava.core.types.WDChaineU(fr.pcsoft.wdjava.core.types.WDChaineMultilangue.getString("0","0","0","0")));
				// WDChaineMultilangue.getString takes four translations. Throughout this window
				// they are ordered French, English, Italian, Spanish, and every new text must keep
				// that order, or users will see the wrong language.
				super.setLibelle(fr.pcsoft.wdjava.core.types.WDChaineMultilangue.getString("Saisissez le poids ou le volume de l'article ainsi que son prix.\r\nLe prix au kilogramme ou au litre sera automatiquement calculé.","Enter the weight or volume of the item and its price.\r\nThe price per kilogram or liter will be automatically calculated.","Inserisci il peso o il volume dell'articolo e il suo prezzo.\r\nIl prezzo per chilogrammo o litro verrà calcolato automaticamente.","Ingrese el peso o volumen del artículo y su precio.\r\nEl precio por kilogramo o litro se calculará automáticamente."));
				super.setNote("", fr.pcsoft.wdjava.core.types.WDChaineMultilangue.getString("", "", "", ""));
				super.setCurseurSouris(0);
				super.setEtatInitial(0);
				super.setPositionInitiale(8,60);
				super.setTailleInitiale(304,101);
				super.setPlan(0);
				super.setCadrageHorizontal(0);
				super.setCadrageVertical(1);
				super.setTailleMin(0,0);
				super.setTailleMax(Integer.MAX_VALUE,Integer.MAX_VALUE);
				super.setVisibleInitial(true);
				super.setAltitude(1);
				super.setAncrageInitial(8,1000,1000,1000,1000,0);
				super.setEllipse(0);
				super.setTauxParallaxe(0,0);
				super.setPresenceLibelle(true);
				super.setParamAnimationChamp(42,1,200);
				super.setMiseABlancSiZero(true);
				// The same closing order appears in every control here: initStyle, then
				// activerEcoute to register listeners, then terminerInitialisation. Listeners are
				// therefore registered only after all properties are set.
				super.initStyle();
				activerEcoute();
				super.terminerInitialisation();
			}

			/**
			 * Re-applies colours, fonts and frames. The false branch uses the images of the
			 * template named by getNomGabarit, the true branch those of a second template. Both
			 * branches set the same properties, so switching between them leaves no value from the
			 * other branch behind.
			 */
			@Override
			public void appliquerStyle(boolean bRemiseAZero)
			{
				super.appliquerStyle(bRemiseAZero);
				if (!bRemiseAZero)
				{
					super.setStyleLibelle(6841183,-1,creerPolice_GEN("Roboto Light",-8,0),3,0,0,0);
					super.setCadreExterieur(fr.pcsoft.wdjava.ui.cadre.WDCadreFactory.creerCadre_GEN(1,14736602,6315098,-1,2,2,0,1),0,0,0,0);
				}
				else
				{
					super.setStyleLibelle(16777215,-1,creerPolice_GEN("Roboto Light",-8,0),3,0,0,0);
					super.setCadreExterieur(fr.pcsoft.wdjava.ui.cadre.WDCadreFactory.creerCadre_GEN(1,4472896,0,-1,2,2,0,1),0,0,0,0);
				}
			}
		}
		/**
		 * Quantity input of the first pane. Every change recomputes the price per kilogram or
		 * litre into mWD_SAI_res.
		 */
		class GWDSAI_Poids extends WDChampSaisieSimple
		{
			/**
			 * Registers focus and change listening. Without these calls the entreeChamp,
			 * sortieChamp and modification overrides below would not be triggered for this field.
			 */
			@Override
			public void activerEcoute()
			{
				super.activerEcouteurFocus();
				super.activerEcouteurModification();
			}

			@Override
			public void initialiserObjet()
			{
				super.initialiserObjet();
				super.setFenetre(GWDFFEN_Accueil.this.getWDFenetreThis());
				// The label rectangle occupies the top 21 pixels and the input the next 42, so the
				// caption sits above the entry box within the 208×65 control.
				super.setRectLibelle(0,0,208,21);
				super.setRectCompPrincipal(1,21,207,42);
				super.setQuid(2346802445953254145L);
				super.setChecksum("631373938");
				super.setNom("SAI_Poids");
				super.setType(20004);
				super.setBulle(fr.pcsoft.wdjava.core.types.WDChaineMultilangue.getString("", "", "", ""));
				super.setLibelle(fr.pcsoft.wdjava.core.types.WDChaineMultilangue.getString("Poids ou volume de l'article","Item weight or volume","Peso o volume dell'articolo","Peso o volumen del artículo"));
				super.setMenuContextuelSysteme();
				super.setNote("", fr.pcsoft.wdjava.core.types.WDChaineMultilangue.getString("", "", "", ""));
				super.setCurseurSouris(0);
				super.setTaille(0);
				super.setNavigable(true);
				super.setEtatInitial(0);
				super.setPositionInitiale(16,172);
				super.setTailleInitiale(208,65);
				super.setValeurInitiale(fr.pcsoft.wdjava.core.types.WDChaineMultilangue.getString("", "", "", ""));
				super.setPlan(0);
				super.setCadrageHorizontal(2);
				super.setMotDePasse(false);
				super.setTypeSaisie(1);
				// Both the entry type and the mask are the same in every language, so the numeric
				// entry behaves identically whatever the current language.
				super.setMasqueSaisie(new fr.pcsoft.wdjava.core.types.WDChaineU(fr.pcsoft.wdjava.core.types.WDChaineMultilangue.getString("MoneySystemMask","MoneySystemMask","MoneySystemMask","MoneySystemMask")));
				super.setTailleMin(0,0);
				super.setTailleMax(Integer.MAX_VALUE,Integer.MAX_VALUE);
				super.setVisibleInitial(true);
				super.setAltitude(2);
				super.setAncrageInitial(4,1000,1000,500,1000,0);
				super.setEllipse(0);
				super.setIndication(fr.pcsoft.wdjava.core.types.WDChaineMultilangue.getString("", "", "", ""));
				super.setNumTab(1);
				super.setModeAscenseur(2,2);
				super.setEffacementAutomatique(true);
				super.setFinSaisieAutomatique(false);
				super.setLettreAppel(65535);
				super.setSelectionEnAffichage(true);
				super.setPersistant(false);
				super.setClavierEnSaisie(true);
				super.setMasqueAffichage(new fr.pcsoft.wdjava.core.types.WDChaineU(fr.pcsoft.wdjava.core.types.WDChaineMultilangue.getString("", "", "", "")));
				super.setParamBtnActionClavier(0,fr.pcsoft.wdjava.core.types.WDChaineMultilangue.getString("", "", "", ""));
				super.setRetraitGauche(6);
				super.setMiseABlancSiZero(true);
				super.setVerifieOrthographe(true);
				super.setTauxParallaxe(0,0);
				super.setBoutonSuppression(3);
				super.setPresenceLibelle(true);
				super.setParamSaisieObligatoire(false,true);
				super.setParamErreurSaisieInvalide(fr.pcsoft.wdjava.core.types.WDChaineMultilangue.getString("", "", "", ""),true,false,false);
				super.setParamErreurSaisieObligatoire(fr.pcsoft.wdjava.core.types.WDChaineMultilangue.getString("", "", "", ""),true,false,false);
				super.setParamIndicationSaisieObligatoire(true,false,false);
				super.setParamAnimationChamp(42,1,200);
				super.initStyle();
				activerEcoute();
				super.terminerInitialisation();
			}

			/**
			 * Input styling. Apart from the label, frame and entry colours, both branches share
			 * the same error and mandatory-entry styling values.
			 */
			@Override
			public void appliquerStyle(boolean bRemiseAZero)
			{
				super.appliquerStyle(bRemiseAZero);
				if (!bRemiseAZero)
				{
					super.setStyleLibelle(6841183,creerPolice_GEN("Roboto Light",-8,0),0,0,8421504);
					super.setCadreExterieur(fr.pcsoft.wdjava.ui.cadre.WDCadreFactory.creerCadre_GEN(1,-1,-1,-1,2,2,1,1),0,0,0,0);
					super.setCadreInterne(fr.pcsoft.wdjava.ui.cadre.WDCadreFactory.creerCadre_GEN("E:\\Projets\\Perso\\CalculPrix\\Gabarits\\WM\\250 Phoenix\\Phoenix_Edt@dpi1x.png?E5_3NP_8_8_8_8",new int[]{1,2,1,2,2,2,1,2,1},new int[]{8,8,8,8},-1,1,5));
					super.setStyleSaisie(2500134,creerPolice_GEN("Roboto",-8,0));
					super.setStyleTexteIndication(7434609,creerPolice_GEN("Roboto",-8,0),0);
					super.setStyleJeton(fr.pcsoft.wdjava.ui.cadre.WDCadreFactory.creerCadre_GEN(27,16024898,7603456,16777215,16,16,1,1),16024898,-16777215,"",1);
					super.setStyleChampErreurSaisieInvalide(null,null,255,255);
					super.setStyleLibelleErreurSaisieInvalide(2500134,creerPolice_GEN("Roboto",-8,0));
					super.setStylePictoErreurSaisieInvalide(21,141);
					super.setStyleChampErreurSaisieObligatoire(null,null,255,255);
					super.setStyleLibelleErreurSaisieObligatoire(2500134,creerPolice_GEN("Roboto",-8,0));
					super.setStylePictoErreurSaisieObligatoire(21,141);
					super.setStyleChampIndicationSaisieObligatoire(null,null,255,255);
					super.setStyleLibelleIndicationSaisieObligatoire(2500134,creerPolice_GEN("Roboto",-8,0));
					super.setStylePictoIndicationSaisieObligatoire(21,141);
				}
				else
				{
					super.setStyleLibelle(16777215,creerPolice_GEN("Roboto Light",-8,0),0,0,8421504);
					super.setCadreExterieur(fr.pcsoft.wdjava.ui.cadre.WDCadreFactory.creerCadre_GEN(1,4472896,0,-1,2,2,1,1),0,0,0,0);
					super.setCadreInterne(fr.pcsoft.wdjava.ui.cadre.WDCadreFactory.creerCadre_GEN("E:\\Projets\\Perso\\CalculPrix\\Gabarits\\WM\\250 BlackStellar\\BlackStellar_Edt@dpi1x.png?E5_3NP_8_8_8_8",new int[]{1,4,1,2,2,2,1,4,1},new int[]{8,8,8,8},0,1,5));
					super.setStyleSaisie(16777215,creerPolice_GEN("Roboto",-8,0));
					super.setStyleTexteIndication(9670029,creerPolice_GEN("Roboto",-8,0),0);
					super.setStyleJeton(fr.pcsoft.wdjava.ui.cadre.WDCadreFactory.creerCadre_GEN(27,16024898,7603456,16777215,16,16,1,1),16024898,-16777215,"",1);
					super.setStyleChampErreurSaisieInvalide(null,null,255,255);
					super.setStyleLibelleErreurSaisieInvalide(2500134,creerPolice_GEN("Roboto",-8,0));
					super.setStylePictoErreurSaisieInvalide(21,141);
					super.setStyleChampErreurSaisieObligatoire(null,null,255,255);
					super.setStyleLibelleErreurSaisieObligatoire(2500134,creerPolice_GEN("Roboto",-8,0));
					super.setStylePictoErreurSaisieObligatoire(21,141);
					super.setStyleChampIndicationSaisieObligatoire(null,null,255,255);
					super.setStyleLibelleIndicationSaisieObligatoire(2500134,creerPolice_GEN("Roboto",-8,0));
					super.setStylePictoIndicationSaisieObligatoire(21,141);
				}
			}

			/**
			 * When the field gains focus, sets the background property of the current object,
			 * resolved through WDContexte.getMoiMeme(), to a highlight colour. sortieChamp sets it
			 * back, so the two handlers must stay paired.
			 */
			@Override
			public void entreeChamp()
			{
				super.entreeChamp();
				WDContexte.getMoiMeme().setProp(EWDPropriete.PROP_COULEURFOND,10066431);
			}

			/**
			 * On leaving the field, sets the background to a fixed colour rather than one taken
			 * from the current theme branch.
			 */
			@Override
			public void sortieChamp()
			{
				super.sortieChamp();
				WDContexte.getMoiMeme().setProp(EWDPropriete.PROP_COULEURFOND,16777215);
			}

			/**
			 * Runs after each edit of the quantity, so the result field stays in step with the
			 * keyboard rather than waiting for validation.
			 */
			@Override
			public void modification()
			{
				super.modification();
				// The quantity comes from this field, the price from mWD_SAI_Prix and the unit
				// from the combo's displayed text. For example, 250 with "g" and a price of 3.50
				// makes the result read "14 € / kg".
				mWD_SAI_res.setValeur(fWD_calculPrixAuKg(this,mWD_SAI_Prix,mWD_COMBO_SansNom1.getProp(EWDPropriete.PROP_VALEURAFFICHEE)));
			}
		}
		/**
		 * Price input of the first pane. It mirrors the quantity field, but the calculation
		 * receives it as its second argument.
		 */
		class GWDSAI_Prix extends WDChampSaisieSimple
		{
			@Override
			public void activerEcoute()
			{
				super.activerEcouteurFocus();
				super.activerEcouteurModification();
			}

			@Override
			public void initialiserObjet()
			{
				super.initialiserObjet();
				super.setFenetre(GWDFFEN_Accueil.this.getWDFenetreThis());
				// Unlike the quantity field, the caption sits to the left, 57 pixels wide, and the
				// input fills the remaining width on the same row.
				super.setRectLibelle(0,2,57,40);
				super.setRectCompPrincipal(57,2,229,40);
				super.setQuid(2346802445953385233L);
				super.setChecksum("631505026");
				super.setNom("SAI_Prix");
				super.setType(20004);
				super.setBulle(fr.pcsoft.wdjava.core.types.WDChaineMultilangue.getString("", "", "", ""));
				super.setLibelle(fr.pcsoft.wdjava.core.types.WDChaineMultilangue.getString("Prix","Price","Prezzo","Premio"));
				super.setMenuContextuelSysteme();
				super.setNote("", fr.pcsoft.wdjava.core.types.WDChaineMultilangue.getString("", "", "", ""));
				super.setCurseurSouris(0);
				super.setTaille(0);
				super.setNavigable(true);
				super.setEtatInitial(0);
				super.setPositionInitiale(16,239);
				super.setTailleInitiale(286,44);
				super.setValeurInitiale(fr.pcsoft.wdjava.core.types.WDChaineMultilangue.getString("", "", "", ""));
				super.setPlan(0);
				super.setCadrageHorizontal(2);
				super.setMotDePasse(false);
				super.setTypeSaisie(1);
				super.setMasqueSaisie(new fr.pcsoft.wdjava.core.types.WDChaineU(fr.pcsoft.wdjava.core.types.WDChaineMultilangue.getString("MoneySystemMask","MoneySystemMask","MoneySystemMask","MoneySystemMask")));
				super.setTailleMin(0,0);
				super.setTailleMax(Integer.MAX_VALUE,Integer.MAX_VALUE);
				super.setVisibleInitial(true);
				super.setAltitude(3);
				super.setAncrageInitial(4,1000,1000,500,1000,0);
				super.setEllipse(0);
				super.setIndication(fr.pcsoft.wdjava.core.types.WDChaineMultilangue.getString("", "", "", ""));
				super.setNumTab(2);
				super.setModeAscenseur(2,2);
				super.setEffacementAutomatique(true);
				super.setFinSaisieAutomatique(false);
				super.setLettreAppel(65535);
				super.setSelectionEnAffichage(true);
				super.setPersistant(false);
				super.setClavierEnSaisie(true);
				super.setMasqueAffichage(new fr.pcsoft.wdjava.core.types.WDChaineU(fr.pcsoft.wdjava.core.types.WDChaineMultilangue.getString("", "", "", "")));
				super.setParamBtnActionClavier(0,fr.pcsoft.wdjava.core.types.WDChaineMultilangue.getString("", "", "", ""));
				super.setRetraitGauche(6);
				super.setMiseABlancSiZero(true);
				super.setVerifieOrthographe(true);
				super.setTauxParallaxe(0,0);
				super.setBoutonSuppression(3);
				super.setPresenceLibelle(true);
				super.setParamSaisieObligatoire(false,true);
				super.setParamErreurSaisieInvalide(fr.pcsoft.wdjava.core.types.WDChaineMultilangue.getString("", "", "", ""),true,false,false);
				super.setParamErreurSaisieObligatoire(fr.pcsoft.wdjava.core.types.WDChaineMultilangue.getString("", "", "", ""),true,false,false);
				super.setParamIndicationSaisieObligatoire(true,false,false);
				super.setParamAnimationChamp(42,1,200);
				super.initStyle();
				activerEcoute();
				super.terminerInitialisation();
			}

			@Override
			public void appliquerStyle(boolean bRemiseAZero)
			{
				super.appliquerStyle(bRemiseAZero);
				if (!bRemiseAZero)
				{
					super.setStyleLibelle(6841183,creerPolice_GEN("Roboto Light",-8,0),-2,0,8421504);
					super.setCadreExterieur(fr.pcsoft.wdjava.ui.cadre.WDCadreFactory.creerCadre_GEN(1,-1,-1,-1,2,2,1,1),0,0,0,0);
					super.setCadreInterne(fr.pcsoft.wdjava.ui.cadre.WDCadreFactory.creerCadre_GEN("E:\\Projets\\Perso\\CalculPrix\\Gabarits\\WM\\250 Phoenix\\Phoenix_Edt@dpi1x.png?E5_3NP_8_8_8_8",new int[]{1,2,1,2,2,2,1,2,1},new int[]{8,8,8,8},-1,1,5));
					super.setStyleSaisie(2500134,creerPolice_GEN("Roboto",-8,0));
					super.setStyleTexteIndication(7434609,creerPolice_GEN("Roboto",-8,0),0);
					super.setStyleJeton(fr.pcsoft.wdjava.ui.cadre.WDCadreFactory.creerCadre_GEN(27,16024898,7603456,16777215,16,16,1,1),16024898,-16777215,"",1);
					super.setStyleChampErreurSaisieInvalide(null,null,255,255);
					super.setStyleLibelleErreurSaisieInvalide(2500134,creerPolice_GEN("Roboto",-8,0));
					super.setStylePictoErreurSaisieInvalide(21,141);
					super.setStyleChampErreurSaisieObligatoire(null,null,255,255);
					super.setStyleLibelleErreurSaisieObligatoire(2500134,creerPolice_GEN("Roboto",-8,0));
					super.setStylePictoErreurSaisieObligatoire(21,141);
					super.setStyleChampIndicationSaisieObligatoire(null,null,255,255);
					super.setStyleLibelleIndicationSaisieObligatoire(2500134,creerPolice_GEN("Roboto",-8,0));
					super.setStylePictoIndicationSaisieObligatoire(21,141);
				}
				else
				{
					super.setStyleLibelle(16777215,creerPolice_GEN("Roboto Light",-8,0),-2,0,8421504);
					super.setCadreExterieur(fr.pcsoft.wdjava.ui.cadre.WDCadreFactory.creerCadre_GEN(1,4472896,0,-1,2,2,1,1),0,0,0,0);
					super.setCadreInterne(fr.pcsoft.wdjava.ui.cadre.WDCadreFactory.creerCadre_GEN("E:\\Projets\\Perso\\CalculPrix\\Gabarits\\WM\\250 BlackStellar\\BlackStellar_Edt@dpi1x.png?E5_3NP_8_8_8_8",new int[]{1,4,1,2,2,2,1,4,1},new int[]{8,8,8,8},0,1,5));
					super.setStyleSaisie(16777215,creerPolice_GEN("Roboto",-8,0));
					super.setStyleTexteIndication(9670029,creerPolice_GEN("Roboto",-8,0),0);
					super.setStyleJeton(fr.pcsoft.wdjava.ui.cadre.WDCadreFactory.creerCadre_GEN(27,16024898,7603456,16777215,16,16,1,1),16024898,-16777215,"",1);
					super.setStyleChampErreurSaisieInvalide(null,null,255,255);
					super.setStyleLibelleErreurSaisieInvalide(2500134,creerPolice_GEN("Roboto",-8,0));
					super.setStylePictoErreurSaisieInvalide(21,141);
					super.setStyleChampErreurSaisieObligatoire(null,null,255,255);
					super.setStyleLibelleErreurSaisieObligatoire(2500134,creerPolice_GEN("Roboto",-8,0));
					super.setStylePictoErreurSaisieObligatoire(21,141);
					super.setStyleChampIndicationSaisieObligatoire(null,null,255,255);
					super.setStyleLibelleIndicationSaisieObligatoire(2500134,creerPolice_GEN("Roboto",-8,0));
					super.setStylePictoIndicationSaisieObligatoire(21,141);
				}
			}

			@Override
			public void entreeChamp()
			{
				super.entreeChamp();
				WDContexte.getMoiMeme().setProp(EWDPropriete.PROP_COULEURFOND,10066431);
			}

			@Override
			public void sortieChamp()
			{
				super.sortieChamp();
				WDContexte.getMoiMeme().setProp(EWDPropriete.PROP_COULEURFOND,16777215);
			}

			/**
			 * Keeps the argument order quantity, price, unit even though the edit came from the
			 * price field. The method reads its first parameter as the quantity and divides by it.
			 */
			@Override
			public void modification()
			{
				super.modification();
				mWD_SAI_res.setValeur(fWD_calculPrixAuKg(mWD_SAI_Poids,this,mWD_COMBO_SansNom1.getProp(EWDPropriete.PROP_VALEURAFFICHEE)));
			}
		}
		/**
		 * Output field of the first pane. Only code writes to it, through setValeur in the three
		 * handlers and the label changes in fWD_calculPrixAuKg and init.
		 */
		class GWDSAI_res extends WDChampSaisieSimple
		{
			/**
			 * Left empty on purpose: the result needs no focus or change events, because nothing
			 * reacts to edits made here.
			 */
			@Override
			public void activerEcoute()
			{
			}

			@Override
			public void initialiserObjet()
			{
				super.initialiserObjet();
				super.setFenetre(GWDFFEN_Accueil.this.getWDFenetreThis());
				super.setRectLibelle(0,2,106,42);
				super.setRectCompPrincipal(106,2,214,42);
				super.setQuid(2346802445953516305L);
				super.setChecksum("631589637");
				super.setNom("SAI_res");
				super.setType(20001);
				super.setBulle(fr.pcsoft.wdjava.core.types.WDChaineMultilangue.getString("", "", "", ""));
				// The "%1" placeholder is filled in by the window's init using the combo's
				// displayed unit, and later replaced by fWD_calculPrixAuKg with its own template.
				super.setLibelle(fr.pcsoft.wdjava.core.types.WDChaineMultilangue.getString("Prix au %1","Price at %1","Prezzo a %1","Precio en %1"));
				super.setMenuContextuelSysteme();
				super.setNote("", fr.pcsoft.wdjava.core.types.WDChaineMultilangue.getString("", "", "", ""));
				super.setCurseurSouris(0);
				super.setTaille(0);
				super.setNavigable(true);
				// Initial state 1, where the input fields use 0, which separates this output field
				// from the editable ones.
				super.setEtatInitial(1);
				super.setPositionInitiale(-1,290);
				super.setTailleInitiale(320,46);
				super.setValeurInitiale(fr.pcsoft.wdjava.core.types.WDChaineMultilangue.getString("", "", "", ""));
				super.setPlan(0);
				super.setCadrageHorizontal(0);
				super.setMotDePasse(false);
				super.setTypeSaisie(0);
				super.setMasqueSaisie(new fr.pcsoft.wdjava.core.types.WDChaineU(fr.pcsoft.wdjava.core.types.WDChaineMultilangue.getString("0","0","0","0")));
				super.setTailleMin(0,0);
				super.setTailleMax(Integer.MAX_VALUE,Integer.MAX_VALUE);
				super.setVisibleInitial(true);
				super.setAltitude(4);
				super.setAncrageInitial(8,1000,1000,1000,1000,0);
				super.setEllipse(0);
				super.setIndication(fr.pcsoft.wdjava.core.types.WDChaineMultilangue.getString("", "", "", ""));
				super.setNumTab(3);
				super.setModeAscenseur(2,2);
				super.setEffacementAutomatique(true);
				super.setFinSaisieAutomatique(false);
				super.setLettreAppel(65535);
				super.setSelectionEnAffichage(true);
				super.setPersistant(false);
				super.setClavierEnSaisie(true);
				super.setMasqueAffichage(new fr.pcsoft.wdjava.core.types.WDChaineU(fr.pcsoft.wdjava.core.types.WDChaineMultilangue.getString("", "", "", "")));
				super.setParamBtnActionClavier(0,fr.pcsoft.wdjava.core.types.WDChaineMultilangue.getString("", "", "", ""));
				super.setRetraitGauche(6);
				super.setMiseABlancSiZero(true);
				super.setVerifieOrthographe(true);
				super.setTauxParallaxe(0,0);
				super.setBoutonSuppression(0);
				super.setPresenceLibelle(true);
				super.setParamSaisieObligatoire(false,true);
				super.setParamErreurSaisieInvalide(fr.pcsoft.wdjava.core.types.WDChaineMultilangue.getString("", "", "", ""),true,false,false);
				super.setParamErreurSaisieObligatoire(fr.pcsoft.wdjava.core.types.WDChaineMultilangue.getString("", "", "", ""),true,false,false);
				super.setParamIndicationSaisieObligatoire(true,false,false);
				super.setParamAnimationChamp(42,1,200);
				super.initStyle();
				activerEcoute();
				super.terminerInitialisation();
			}

			/**
			 * Result styling. Its entry font differs from the inputs' only in the last
			 * creerPolice_GEN argument, and its inner frame is built from numeric values rather
			 * than an image in the false branch.
			 */
			@Override
			public void appliquerStyle(boolean bRemiseAZero)
			{
				super.appliquerStyle(bRemiseAZero);
				if (!bRemiseAZero)
				{
					super.setStyleLibelle(16777215,creerPolice_GEN("Roboto Light",-8,0),-2,0,8421504);
					super.setCadreExterieur(fr.pcsoft.wdjava.ui.cadre.WDCadreFactory.creerCadre_GEN(1,-1,-1,3556340,2,2,1,1),0,0,0,0);
					super.setCadreInterne(fr.pcsoft.wdjava.ui.cadre.WDCadreFactory.creerCadre_GEN(15,-1,-1,16777215,2,2,1,1));
					super.setStyleSaisie(3556340,creerPolice_GEN("Roboto",-8,1));
					super.setStyleTexteIndication(7434609,creerPolice_GEN("Roboto",-8,0),0);
					super.setStyleJeton(fr.pcsoft.wdjava.ui.cadre.WDCadreFactory.creerCadre_GEN(27,16024898,7603456,16777215,16,16,1,1),16024898,-16777215,"",1);
					super.setStyleChampErreurSaisieInvalide(null,null,255,255);
					super.setStyleLibelleErreurSaisieInvalide(2500134,creerPolice_GEN("Roboto",-8,0));
					super.setStylePictoErreurSaisieInvalide(21,141);
					super.setStyleChampErreurSaisieObligatoire(null,null,255,255);
					super.setStyleLibelleErreurSaisieObligatoire(2500134,creerPolice_GEN("Roboto",-8,0));
					super.setStylePictoErreurSaisieObligatoire(21,141);
					super.setStyleChampIndicationSaisieObligatoire(null,null,255,255);
					super.setStyleLibelleIndicationSaisieObligatoire(2500134,creerPolice_GEN("Roboto",-8,0));
					super.setStylePictoIndicationSaisieObligatoire(21,141);
				}
				else
				{
					super.setStyleLibelle(16777215,creerPolice_GEN("Roboto Light",-8,0),-2,0,8421504);
					super.setCadreExterieur(fr.pcsoft.wdjava.ui.cadre.WDCadreFactory.creerCadre_GEN(1,4472896,0,-1,2,2,1,1),0,0,0,0);
					super.setCadreInterne(fr.pcsoft.wdjava.ui.cadre.WDCadreFactory.creerCadre_GEN("E:\\Projets\\Perso\\CalculPrix\\Gabarits\\WM\\250 BlackStellar\\BlackStellar_Edt@dpi1x.png?E5_3NP_8_8_8_8",new int[]{1,4,1,2,2,2,1,4,1},new int[]{8,8,8,8},0,1,5));
					super.setStyleSaisie(16777215,creerPolice_GEN("Roboto",-8,1));
					super.setStyleTexteIndication(9670029,creerPolice_GEN("Roboto",-8,0),0);
					super.setStyleJeton(fr.pcsoft.wdjava.ui.cadre.WDCadreFactory.creerCadre_GEN(27,16024898,7603456,16777215,16,16,1,1),16024898,-16777215,"",1);
					super.setStyleChampErreurSaisieInvalide(null,null,255,255);
					super.setStyleLibelleErreurSaisieInvalide(2500134,creerPolice_GEN("Roboto",-8,0));
					super.setStylePictoErreurSaisieInvalide(21,141);
					super.setStyleChampErreurSaisieObligatoire(null,null,255,255);
					super.setStyleLibelleErreurSaisieObligatoire(2500134,creerPolice_GEN("Roboto",-8,0));
					super.setStylePictoErreurSaisieObligatoire(21,141);
					super.setStyleChampIndicationSaisieObligatoire(null,null,255,255);
					super.setStyleLibelleIndicationSaisieObligatoire(2500134,creerPolice_GEN("Roboto",-8,0));
					super.setStylePictoIndicationSaisieObligatoire(21,141);
				}
			}
		}
		/**
		 * Unit picker of the first pane. A new selection recomputes the price per unit with the
		 * current quantity and price.
		 */
		class GWDCOMBO_SansNom1 extends WDCombo
		{
			@Override
			public void activerEcoute()
			{
				// Only selection listening is enabled, which is what triggers selectionLigne
				// below.
				super.activerEcouteurSelection();
			}

			@Override
			public void initialiserObjet()
			{
				super.initialiserObjet();
				super.setFenetre(GWDFFEN_Accueil.this.getWDFenetreThis());
				super.setRectLibelle(0,0,71,21);
				super.setRectCompPrincipal(0,21,71,42);
				super.setQuid(2346802738039869062L);
				super.setChecksum("664108037");
				super.setNom("COMBO_SansNom1");
				super.setType(10002);
				super.setBulle(fr.pcsoft.wdjava.core.types.WDChaineMultilangue.getString("", "", "", ""));
				super.setLibelle(fr.pcsoft.wdjava.core.types.WDChaineMultilangue.getString("Unité","Unit","Unità","Unidad"));
				super.setMenuContextuelSysteme();
				super.setNote("", fr.pcsoft.wdjava.core.types.WDChaineMultilangue.getString("", "", "", ""));
				super.setCurseurSouris(0);
				super.setNavigable(true);
				super.setEtatInitial(0);
				super.setPositionInitiale(231,173);
				super.setTailleInitiale(71,65);
				super.setValeurInitiale(fr.pcsoft.wdjava.core.types.WDChaineMultilangue.getString("", "", "", ""));
				super.setPlan(0);
				super.setCadrageHorizontal(0);
				// The unit list is identical in all four languages. That matters because the
				// calculation methods compare the displayed text with "g", "L", "ml" and "cl", so
				// translating these entries would break unit detection.
				super.setContenuInitial(fr.pcsoft.wdjava.core.types.WDChaineMultilangue.getString("kg\ng\nL\nml\ncl","kg\ng\nL\nml\ncl","kg\ng\nL\nml\ncl","kg\ng\nL\nml\ncl"));
				// Unsorted, so the items stay in the order listed above, with kg first.
				super.setTriee(false);
				super.setTailleMin(0,0);
				super.setTailleMax(Integer.MAX_VALUE,Integer.MAX_VALUE);
				super.setVisibleInitial(true);
				super.setAltitude(5);
				super.setAncrageInitial(4,1000,1000,500,1000,0);
				super.setNumTab(4);
				super.setLettreAppel(65535);
				super.setRetourneValeurProgrammation(false);
				// Marked persistent, unlike the text inputs. Window init reads this combo's
				// displayed value to build the result label.
				super.setPersistant(true);
				super.setTauxParallaxe(0,0);
				super.setPresenceLibelle(true);
				super.setParamSaisieObligatoire(false);
				super.setParamErreurSaisieObligatoire(fr.pcsoft.wdjava.core.types.WDChaineMultilangue.getString("", "", "", ""),true,false,false);
				super.setParamIndicationSaisieObligatoire(true,false,false);
				super.setParamAnimationChamp(42,1,200);
				super.initStyle();
				activerEcoute();
				super.terminerInitialisation();
			}

			@Override
			public void appliquerStyle(boolean bRemiseAZero)
			{
				super.appliquerStyle(bRemiseAZero);
				if (!bRemiseAZero)
				{
					super.setStyleLibelle(6841183,creerPolice_GEN("Roboto Light",-8,0),2,0,8421504);
					super.setCadreExterieur(fr.pcsoft.wdjava.ui.cadre.WDCadreFactory.creerCadre_GEN(1,-251658240,-218103808,-1,2,2,1,1),0,0,0,0);
					super.setCadreInterne(fr.pcsoft.wdjava.ui.cadre.WDCadreFactory.creerCadre_GEN("E:\\Projets\\Perso\\CalculPrix\\Gabarits\\WM\\250 Phoenix\\Phoenix_Combo@dpi1x.png?E5_3NP_30_8_26_8",new int[]{1,2,1,4,2,4,1,2,1},new int[]{8,26,8,30},-1,1,5));
					super.setStyleElement(2500134,-1,creerPolice_GEN("Roboto",-8,0),60);
					super.setStyleSelection(0,12237498,creerPolice_GEN("Roboto",-8,0));
					super.setStyleBouton(fr.pcsoft.wdjava.ui.cadre.WDCadreFactory.creerCadre_GEN(1,-1,-1,-1,2,2,1,1),-1);
					super.setStyleChampErreurSaisieObligatoire(null,null,255,255);
					super.setStyleLibelleErreurSaisieObligatoire(2500134,creerPolice_GEN("Roboto",-8,0));
					super.setStylePictoErreurSaisieObligatoire(21,141);
					super.setStyleChampIndicationSaisieObligatoire(null,null,255,255);
					super.setStyleLibelleIndicationSaisieObligatoire(2500134,creerPolice_GEN("Roboto",-8,0));
					super.setStylePictoIndicationSaisieObligatoire(21,141);
				}
				else
				{
					super.setStyleLibelle(16777215,creerPolice_GEN("Roboto Light",-8,0),2,0,8421504);
					super.setCadreExterieur(fr.pcsoft.wdjava.ui.cadre.WDCadreFactory.creerCadre_GEN(1,4472896,0,-1,2,2,1,1),0,0,0,0);
					super.setCadreInterne(fr.pcsoft.wdjava.ui.cadre.WDCadreFactory.creerCadre_GEN("E:\\Projets\\Perso\\CalculPrix\\Gabarits\\WM\\250 BlackStellar\\BlackStellar_Combo@dpi1x.png?E5_3NP_32_6_42_6",new int[]{1,4,1,2,2,2,1,4,1},new int[]{6,42,6,32},0,1,5));
					super.setStyleElement(16777215,0,creerPolice_GEN("Roboto",-8,0),60);
					super.setStyleSelection(16777215,9670278,creerPolice_GEN("Roboto",-8,0));
					super.setStyleBouton(fr.pcsoft.wdjava.ui.cadre.WDCadreFactory.creerCadre_GEN(1,4472896,0,-1,2,2,1,1),-1);
					super.setStyleChampErreurSaisieObligatoire(null,null,255,255);
					super.setStyleLibelleErreurSaisieObligatoire(2500134,creerPolice_GEN("Roboto",-8,0));
					super.setStylePictoErreurSaisieObligatoire(21,141);
					super.setStyleChampIndicationSaisieObligatoire(null,null,255,255);
					super.setStyleLibelleIndicationSaisieObligatoire(2500134,creerPolice_GEN("Roboto",-8,0));
					super.setStylePictoIndicationSaisieObligatoire(21,141);
				}
			}

			@Override
			public void selectionLigne()
			{
				super.selectionLigne();
				// Reads its own displayed value through getProp, the unit text such as "ml", and
				// passes it with the pane's two inputs. With 500 ml at price 2, the result becomes
				// "4 € / L".
				mWD_SAI_res.setValeur(fWD_calculPrixAuKg(mWD_SAI_Poids,mWD_SAI_Prix,getProp(EWDPropriete.PROP_VALEURAFFICHEE)));
			}
		}
		/**
		 * Quantity input of the second pane. It feeds fWD_calculPrixArticle, and the computed item
		 * price goes into mWD_SAI_res1.
		 */
		class GWDSAI_Poids1 extends WDChampSaisieSimple
		{
			@Override
			public void activerEcoute()
			{
				super.activerEcouteurFocus();
				super.activerEcouteurModification();
			}

			@Override
			public void initialiserObjet()
			{
				super.initialiserObjet();
				super.setFenetre(GWDFFEN_Accueil.this.getWDFenetreThis());
				super.setRectLibelle(0,0,208,21);
				super.setRectCompPrincipal(1,21,207,42);
				super.setQuid(2346802527559814457L);
				super.setChecksum("633555645");
				super.setNom("SAI_Poids1");
				super.setType(20004);
				super.setBulle(fr.pcsoft.wdjava.core.types.WDChaineMultilangue.getString("", "", "", ""));
				super.setLibelle(fr.pcsoft.wdjava.core.types.WDChaineMultilangue.getString("Poids ou volume de l'article","Item weight or volume","Peso o volume dell'articolo","Peso o volumen del artículo"));
				super.setMenuContextuelSysteme();
				super.setNote("", fr.pcsoft.wdjava.core.types.WDChaineMultilangue.getString("", "", "", ""));
				super.setCurseurSouris(0);
				super.setTaille(0);
				super.setNavigable(true);
				super.setEtatInitial(0);
				super.setPositionInitiale(17,173);
				super.setTailleInitiale(208,65);
				super.setValeurInitiale(fr.pcsoft.wdjava.core.types.WDChaineMultilangue.getString("", "", "", ""));
				super.setPlan(0);
				super.setCadrageHorizontal(2);
				super.setMotDePasse(false);
				super.setTypeSaisie(1);
				super.setMasqueSaisie(new fr.pcsoft.wdjava.core.types.WDChaineU(fr.pcsoft.wdjava.core.types.WDChaineMultilangue.getString("MoneySystemMask","MoneySystemMask","MoneySystemMask","MoneySystemMask")));
				super.setTailleMin(0,0);
				super.setTailleMax(Integer.MAX_VALUE,Integer.MAX_VALUE);
				super.setVisibleInitial(true);
				super.setAltitude(2);
				super.setAncrageInitial(4,1000,1000,500,1000,0);
				super.setEllipse(0);
				super.setIndication(fr.pcsoft.wdjava.core.types.WDChaineMultilangue.getString("", "", "", ""));
				super.setNumTab(1);
				super.setModeAscenseur(2,2);
				super.setEffacementAutomatique(true);
				super.setFinSaisieAutomatique(false);
				super.setLettreAppel(65535);
				super.setSelectionEnAffichage(true);
				super.setPersistant(false);
				super.setClavierEnSaisie(true);
				super.setMasqueAffichage(new fr.pcsoft.wdjava.core.types.WDChaineU(fr.pcsoft.wdjava.core.types.WDChaineMultilangue.getString("", "", "", "")));
				super.setParamBtnActionClavier(0,fr.pcsoft.wdjava.core.types.WDChaineMultilangue.getString("", "", "", ""));
				super.setRetraitGauche(6);
				super.setMiseABlancSiZero(true);
				super.setVerifieOrthographe(true);
				super.setTauxParallaxe(0,0);
				super.setBoutonSuppression(3);
				super.setPresenceLibelle(true);
				super.setParamSaisieObligatoire(false,true);
				super.setParamErreurSaisieInvalide(fr.pcsoft.wdjava.core.types.WDChaineMultilangue.getString("", "", "", ""),true,false,false);
				super.setParamErreurSaisieObligatoire(fr.pcsoft.wdjava.core.types.WDChaineMultilangue.getString("", "", "", ""),true,false,false);
				super.setParamIndicationSaisieObligatoire(true,false,false);
				super.setParamAnimationChamp(42,1,200);
				super.initStyle();
				activerEcoute();
				super.terminerInitialisation();
			}

			@Override
			public void appliquerStyle(boolean bRemiseAZero)
			{
				super.appliquerStyle(bRemiseAZero);
				if (!bRemiseAZero)
				{
					super.setStyleLibelle(6841183,creerPolice_GEN("Roboto Light",-8,0),0,0,8421504);
					super.setCadreExterieur(fr.pcsoft.wdjava.ui.cadre.WDCadreFactory.creerCadre_GEN(1,-1,-1,-1,2,2,1,1),0,0,0,0);
					super.setCadreInterne(fr.pcsoft.wdjava.ui.cadre.WDCadreFactory.creerCadre_GEN("E:\\Projets\\Perso\\CalculPrix\\Gabarits\\WM\\250 Phoenix\\Phoenix_Edt@dpi1x.png?E5_3NP_8_8_8_8",new int[]{1,2,1,2,2,2,1,2,1},new int[]{8,8,8,8},-1,1,5));
					super.setStyleSaisie(2500134,creerPolice_GEN("Roboto",-8,0));
					super.setStyleTexteIndication(7434609,creerPolice_GEN("Roboto",-8,0),0);
					super.setStyleJeton(fr.pcsoft.wdjava.ui.cadre.WDCadreFactory.creerCadre_GEN(27,16024898,7603456,16777215,16,16,1,1),16024898,-16777215,"",1);
					super.setStyleChampErreurSaisieInvalide(null,null,255,255);
					super.setStyleLibelleErreurSaisieInvalide(2500134,creerPolice_GEN("Roboto",-8,0));
					super.setStylePictoErreurSaisieInvalide(21,141);
					super.setStyleChampErreurSaisieObligatoire(null,null,255,255);
					super.setStyleLibelleErreurSaisieObligatoire(2500134,creerPolice_GEN("Roboto",-8,0));
					super.setStylePictoErreurSaisieObligatoire(21,141);
					super.setStyleChampIndicationSaisieObligatoire(null,null,255,255);
					super.setStyleLibelleIndicationSaisieObligatoire(2500134,creerPolice_GEN("Roboto",-8,0));
					super.setStylePictoIndicationSaisieObligatoire(21,141);
				}
				else
				{
					super.setStyleLibelle(16777215,creerPolice_GEN("Roboto Light",-8,0),0,0,8421504);
					super.setCadreExterieur(fr.pcsoft.wdjava.ui.cadre.WDCadreFactory.creerCadre_GEN(1,4472896,0,-1,2,2,1,1),0,0,0,0);
					super.setCadreInterne(fr.pcsoft.wdjava.ui.cadre.WDCadreFactory.creerCadre_GEN("E:\\Projets\\Perso\\CalculPrix\\Gabarits\\WM\\250 BlackStellar\\BlackStellar_Edt@dpi1x.png?E5_3NP_8_8_8_8",new int[]{1,4,1,2,2,2,1,4,1},new int[]{8,8,8,8},0,1,5));
					super.setStyleSaisie(16777215,creerPolice_GEN("Roboto",-8,0));
					super.setStyleTexteIndication(9670029,creerPolice_GEN("Roboto",-8,0),0);
					super.setStyleJeton(fr.pcsoft.wdjava.ui.cadre.WDCadreFactory.creerCadre_GEN(27,16024898,7603456,16777215,16,16,1,1),16024898,-16777215,"",1);
					super.setStyleChampErreurSaisieInvalide(null,null,255,255);
					super.setStyleLibelleErreurSaisieInvalide(2500134,creerPolice_GEN("Roboto",-8,0));
					super.setStylePictoErreurSaisieInvalide(21,141);
					super.setStyleChampErreurSaisieObligatoire(null,null,255,255);
					super.setStyleLibelleErreurSaisieObligatoire(2500134,creerPolice_GEN("Roboto",-8,0));
					super.setStylePictoErreurSaisieObligatoire(21,141);
					super.setStyleChampIndicationSaisieObligatoire(null,null,255,255);
					super.setStyleLibelleIndicationSaisieObligatoire(2500134,creerPolice_GEN("Roboto",-8,0));
					super.setStylePictoIndicationSaisieObligatoire(21,141);
				}
			}

			@Override
			public void entreeChamp()
			{
				super.entreeChamp();
				WDContexte.getMoiMeme().setProp(EWDPropriete.PROP_COULEURFOND,10066431);
			}

			@Override
			public void sortieChamp()
			{
				super.sortieChamp();
				WDContexte.getMoiMeme().setProp(EWDPropriete.PROP_COULEURFOND,16777215);
			}

			@Override
			public void modification()
			{
				super.modification();
				// The quantity comes from this field, the unit price from mWD_SAI_Prix1 and the
				// unit from mWD_COMBO_SansNom2. The method also rewrites the captions of
				// mWD_SAI_res1 and mWD_SAI_Prix1 as a side effect.
				mWD_SAI_res1.setValeur(fWD_calculPrixArticle(this,mWD_SAI_Prix1,mWD_COMBO_SansNom2.getProp(EWDPropriete.PROP_VALEURAFFICHEE)));
			}
		}
		/**
		 * Unit picker of the second pane, with the same unit list as the first pane's. It sits
		 * third in tab order because here the unit follows the quantity directly.
		 */
		class GWDCOMBO_SansNom2 extends WDCombo
		{
			@Override
			public void activerEcoute()
			{
				super.activerEcouteurSelection();
			}

			@Override
			public void initialiserObjet()
			{
				super.initialiserObjet();
				super.setFenetre(GWDFFEN_Accueil.this.getWDFenetreThis());
				super.setRectLibelle(0,0,71,21);
				super.setRectCompPrincipal(0,21,71,42);
				super.setQuid(2346802527560076617L);
				super.setChecksum("637713048");
				super.setNom("COMBO_SansNom2");
				super.setType(10002);
				super.setBulle(fr.pcsoft.wdjava.core.types.WDChaineMultilangue.getString("", "", "", ""));
				super.setLibelle(fr.pcsoft.wdjava.core.types.WDChaineMultilangue.getString("Unité","Unit","Unità","Unidad"));
				super.setMenuContextuelSysteme();
				super.setNote("", fr.pcsoft.wdjava.core.types.WDChaineMultilangue.getString("", "", "", ""));
				super.setCurseurSouris(0);
				super.setNavigable(true);
				super.setEtatInitial(0);
				super.setPositionInitiale(232,173);
				super.setTailleInitiale(71,65);
				super.setValeurInitiale(fr.pcsoft.wdjava.core.types.WDChaineMultilangue.getString("", "", "", ""));
				super.setPlan(0);
				super.setCadrageHorizontal(0);
				super.setContenuInitial(fr.pcsoft.wdjava.core.types.WDChaineMultilangue.getString("kg\ng\nL\nml\ncl","kg\ng\nL\nml\ncl","kg\ng\nL\nml\ncl","kg\ng\nL\nml\ncl"));
				super.setTriee(false);
				super.setTailleMin(0,0);
				super.setTailleMax(Integer.MAX_VALUE,Integer.MAX_VALUE);
				super.setVisibleInitial(true);
				super.setAltitude(3);
				super.setAncrageInitial(4,1000,1000,500,1000,0);
				super.setNumTab(2);
				super.setLettreAppel(65535);
				super.setRetourneValeurProgrammation(false);
				super.setPersistant(true);
				super.setTauxParallaxe(0,0);
				super.setPresenceLibelle(true);
				super.setParamSaisieObligatoire(false);
				super.setParamErreurSaisieObligatoire(fr.pcsoft.wdjava.core.types.WDChaineMultilangue.getString("", "", "", ""),true,false,false);
				super.setParamIndicationSaisieObligatoire(true,false,false);
				super.setParamAnimationChamp(42,1,200);
				super.initStyle();
				activerEcoute();
				super.terminerInitialisation();
			}

			@Override
			public void appliquerStyle(boolean bRemiseAZero)
			{
				super.appliquerStyle(bRemiseAZero);
				if (!bRemiseAZero)
				{
					super.setStyleLibelle(6841183,creerPolice_GEN("Roboto Light",-8,0),2,0,8421504);
					super.setCadreExterieur(fr.pcsoft.wdjava.ui.cadre.WDCadreFactory.creerCadre_GEN(1,-251658240,-218103808,-1,2,2,1,1),0,0,0,0);
					super.setCadreInterne(fr.pcsoft.wdjava.ui.cadre.WDCadreFactory.creerCadre_GEN("E:\\Projets\\Perso\\CalculPrix\\Gabarits\\WM\\250 Phoenix\\Phoenix_Combo@dpi1x.png?E5_3NP_30_8_26_8",new int[]{1,2,1,4,2,4,1,2,1},new int[]{8,26,8,30},-1,1,5));
					super.setStyleElement(2500134,-1,creerPolice_GEN("Roboto",-8,0),60);
					super.setStyleSelection(0,12237498,creerPolice_GEN("Roboto",-8,0));
					super.setStyleBouton(fr.pcsoft.wdjava.ui.cadre.WDCadreFactory.creerCadre_GEN(1,-1,-1,-1,2,2,1,1),-1);
					super.setStyleChampErreurSaisieObligatoire(null,null,255,255);
					super.setStyleLibelleErreurSaisieObligatoire(2500134,creerPolice_GEN("Roboto",-8,0));
					super.setStylePictoErreurSaisieObligatoire(21,141);
					super.setStyleChampIndicationSaisieObligatoire(null,null,255,255);
					super.setStyleLibelleIndicationSaisieObligatoire(2500134,creerPolice_GEN("Roboto",-8,0));
					super.setStylePictoIndicationSaisieObligatoire(21,141);
				}
				else
				{
					super.setStyleLibelle(16777215,creerPolice_GEN("Roboto Light",-8,0),2,0,8421504);
					super.setCadreExterieur(fr.pcsoft.wdjava.ui.cadre.WDCadreFactory.creerCadre_GEN(1,4472896,0,-1,2,2,1,1),0,0,0,0);
					super.setCadreInterne(fr.pcsoft.wdjava.ui.cadre.WDCadreFactory.creerCadre_GEN("E:\\Projets\\Perso\\CalculPrix\\Gabarits\\WM\\250 BlackStellar\\BlackStellar_Combo@dpi1x.png?E5_3NP_32_6_42_6",new int[]{1,4,1,2,2,2,1,4,1},new int[]{6,42,6,32},0,1,5));
					super.setStyleElement(16777215,0,creerPolice_GEN("Roboto",-8,0),60);
					super.setStyleSelection(16777215,9670278,creerPolice_GEN("Roboto",-8,0));
					super.setStyleBouton(fr.pcsoft.wdjava.ui.cadre.WDCadreFactory.creerCadre_GEN(1,4472896,0,-1,2,2,1,1),-1);
					super.setStyleChampErreurSaisieObligatoire(null,null,255,255);
					super.setStyleLibelleErreurSaisieObligatoire(2500134,creerPolice_GEN("Roboto",-8,0));
					super.setStylePictoErreurSaisieObligatoire(21,141);
					super.setStyleChampIndicationSaisieObligatoire(null,null,255,255);
					super.setStyleLibelleIndicationSaisieObligatoire(2500134,creerPolice_GEN("Roboto",-8,0));
					super.setStylePictoIndicationSaisieObligatoire(21,141);
				}
			}

			@Override
			public void selectionLigne()
			{
				super.selectionLigne();
				// Recomputes the item price when the unit changes. For example, a quantity of 250
				// with a unit price of 12 gives 3 for "g" (0.25 kg) and 3000 for "kg".
				mWD_SAI_res1.setValeur(fWD_calculPrixArticle(mWD_SAI_Poids1,mWD_SAI_Prix1,getProp(EWDPropriete.PROP_VALEURAFFICHEE)));
			}
		}
		/**
		 * Unit-price input of the second pane. Its caption is replaced by fWD_calculPrixArticle
		 * with "Prix au " plus the normalised unit.
		 */
		class GWDSAI_Prix1 extends WDChampSaisieSimple
		{
			@Override
			public void activerEcoute()
			{
				super.activerEcouteurFocus();
				super.activerEcouteurModification();
			}

			@Override
			public void initialiserObjet()
			{
				super.initialiserObjet();
				super.setFenetre(GWDFFEN_Accueil.this.getWDFenetreThis());
				// The caption area is 89 pixels wide, wider than the first pane's 57, leaving room
				// for the longer "price at unit" caption that the calculation writes here.
				super.setRectLibelle(0,2,89,40);
				super.setRectCompPrincipal(89,2,197,40);
				super.setQuid(2346802527560207689L);
				super.setChecksum("633948877");
				super.setNom("SAI_Prix1");
				super.setType(20004);
				super.setBulle(fr.pcsoft.wdjava.core.types.WDChaineMultilangue.getString("", "", "", ""));
				super.setLibelle(fr.pcsoft.wdjava.core.types.WDChaineMultilangue.getString("Prix","Price","Prezzo","Premio"));
				super.setMenuContextuelSysteme();
				super.setNote("", fr.pcsoft.wdjava.core.types.WDChaineMultilangue.getString("", "", "", ""));
				super.setCurseurSouris(0);
				super.setTaille(0);
				super.setNavigable(true);
				super.setEtatInitial(0);
				super.setPositionInitiale(17,240);
				super.setTailleInitiale(286,44);
				super.setValeurInitiale(fr.pcsoft.wdjava.core.types.WDChaineMultilangue.getString("", "", "", ""));
				super.setPlan(0);
				super.setCadrageHorizontal(2);
				super.setMotDePasse(false);
				super.setTypeSaisie(1);
				super.setMasqueSaisie(new fr.pcsoft.wdjava.core.types.WDChaineU(fr.pcsoft.wdjava.core.types.WDChaineMultilangue.getString("MoneySystemMask","MoneySystemMask","MoneySystemMask","MoneySystemMask")));
				super.setTailleMin(0,0);
				super.setTailleMax(Integer.MAX_VALUE,Integer.MAX_VALUE);
				super.setVisibleInitial(true);
				super.setAltitude(4);
				super.setAncrageInitial(4,1000,1000,500,1000,0);
				super.setEllipse(0);
				super.setIndication(fr.pcsoft.wdjava.core.types.WDChaineMultilangue.getString("", "", "", ""));
				super.setNumTab(3);
				super.setModeAscenseur(2,2);
				super.setEffacementAutomatique(true);
				super.setFinSaisieAutomatique(false);
				super.setLettreAppel(65535);
				super.setSelectionEnAffichage(true);
				super.setPersistant(false);
				super.setClavierEnSaisie(true);
				super.setMasqueAffichage(new fr.pcsoft.wdjava.core.types.WDChaineU(fr.pcsoft.wdjava.core.types.WDChaineMultilangue.getString("", "", "", "")));
				super.setParamBtnActionClavier(0,fr.pcsoft.wdjava.core.types.WDChaineMultilangue.getString("", "", "", ""));
				super.setRetraitGauche(6);
				super.setMiseABlancSiZero(true);
				super.setVerifieOrthographe(true);
				super.setTauxParallaxe(0,0);
				super.setBoutonSuppression(3);
				super.setPresenceLibelle(true);
				super.setParamSaisieObligatoire(false,true);
				super.setParamErreurSaisieInvalide(fr.pcsoft.wdjava.core.types.WDChaineMultilangue.getString("", "", "", ""),true,false,false);
				super.setParamErreurSaisieObligatoire(fr.pcsoft.wdjava.core.types.WDChaineMultilangue.getString("", "", "", ""),true,false,false);
				super.setParamIndicationSaisieObligatoire(true,false,false);
				super.setParamAnimationChamp(42,1,200);
				super.initStyle();
				activerEcoute();
				super.terminerInitialisation();
			}

			@Override
			public void appliquerStyle(boolean bRemiseAZero)
			{
				super.appliquerStyle(bRemiseAZero);
				if (!bRemiseAZero)
				{
					super.setStyleLibelle(6841183,creerPolice_GEN("Roboto Light",-8,0),-2,0,8421504);
					super.setCadreExterieur(fr.pcsoft.wdjava.ui.cadre.WDCadreFactory.creerCadre_GEN(1,-1,-1,-1,2,2,1,1),0,0,0,0);
					super.setCadreInterne(fr.pcsoft.wdjava.ui.cadre.WDCadreFactory.creerCadre_GEN("E:\\Projets\\Perso\\CalculPrix\\Gabarits\\WM\\250 Phoenix\\Phoenix_Edt@dpi1x.png?E5_3NP_8_8_8_8",new int[]{1,2,1,2,2,2,1,2,1},new int[]{8,8,8,8},-1,1,5));
					super.setStyleSaisie(2500134,creerPolice_GEN("Roboto",-8,0));
					super.setStyleTexteIndication(7434609,creerPolice_GEN("Roboto",-8,0),0);
					super.setStyleJeton(fr.pcsoft.wdjava.ui.cadre.WDCadreFactory.creerCadre_GEN(27,16024898,7603456,16777215,16,16,1,1),16024898,-16777215,"",1);
					super.setStyleChampErreurSaisieInvalide(null,null,255,255);
					super.setStyleLibelleErreurSaisieInvalide(2500134,creerPolice_GEN("Roboto",-8,0));
					super.setStylePictoErreurSaisieInvalide(21,141);
					super.setStyleChampErreurSaisieObligatoire(null,null,255,255);
					super.setStyleLibelleErreurSaisieObligatoire(2500134,creerPolice_GEN("Roboto",-8,0));
					super.setStylePictoErreurSaisieObligatoire(21,141);
					super.setStyleChampIndicationSaisieObligatoire(null,null,255,255);
					super.setStyleLibelleIndicationSaisieObligatoire(2500134,creerPolice_GEN("Roboto",-8,0));
					super.setStylePictoIndicationSaisieObligatoire(21,141);
				}
				else
				{
					super.setStyleLibelle(16777215,creerPolice_GEN("Roboto Light",-8,0),-2,0,8421504);
					super.setCadreExterieur(fr.pcsoft.wdjava.ui.cadre.WDCadreFactory.creerCadre_GEN(1,4472896,0,-1,2,2,1,1),0,0,0,0);
					super.setCadreInterne(fr.pcsoft.wdjava.ui.cadre.WDCadreFactory.creerCadre_GEN("E:\\Projets\\Perso\\CalculPrix\\Gabarits\\WM\\250 BlackStellar\\BlackStellar_Edt@dpi1x.png?E5_3NP_8_8_8_8",new int[]{1,4,1,2,2,2,1,4,1},new int[]{8,8,8,8},0,1,5));
					super.setStyleSaisie(16777215,creerPolice_GEN("Roboto",-8,0));
					super.setStyleTexteIndication(9670029,creerPolice_GEN("Roboto",-8,0),0);
					super.setStyleJeton(fr.pcsoft.wdjava.ui.cadre.WDCadreFactory.creerCadre_GEN(27,16024898,7603456,16777215,16,16,1,1),16024898,-16777215,"",1);
					super.setStyleChampErreurSaisieInvalide(null,null,255,255);
					super.setStyleLibelleErreurSaisieInvalide(2500134,creerPolice_GEN("Roboto",-8,0));
					super.setStylePictoErreurSaisieInvalide(21,141);
					super.setStyleChampErreurSaisieObligatoire(null,null,255,255);
					super.setStyleLibelleErreurSaisieObligatoire(2500134,creerPolice_GEN("Roboto",-8,0));
					super.setStylePictoErreurSaisieObligatoire(21,141);
					super.setStyleChampIndicationSaisieObligatoire(null,null,255,255);
					super.setStyleLibelleIndicationSaisieObligatoire(2500134,creerPolice_GEN("Roboto",-8,0));
					super.setStylePictoIndicationSaisieObligatoire(21,141);
				}
			}

			@Override
			public void entreeChamp()
			{
				super.entreeChamp();
				WDContexte.getMoiMeme().setProp(EWDPropriete.PROP_COULEURFOND,10066431);
			}

			@Override
			public void sortieChamp()
			{
				super.sortieChamp();
				WDContexte.getMoiMeme().setProp(EWDPropriete.PROP_COULEURFOND,16777215);
			}

			@Override
			public void modification()
			{
				super.modification();
				// Passes mWD_SAI_Poids1 first and this field second, matching the parameter order
				// of fWD_calculPrixArticle.
				mWD_SAI_res1.setValeur(fWD_calculPrixArticle(mWD_SAI_Poids1,this,mWD_COMBO_SansNom2.getProp(EWDPropriete.PROP_VALEURAFFICHEE)));
			}
		}
		/**
		 * Output field of the second pane, holding the rounded item price returned by
		 * fWD_calculPrixArticle.
		 */
		class GWDSAI_res1 extends WDChampSaisieSimple
		{
			@Override
			public void activerEcoute()
			{
			}

			@Override
			public void initialiserObjet()
			{
				super.initialiserObjet();
				super.setFenetre(GWDFFEN_Accueil.this.getWDFenetreThis());
				super.setRectLibelle(0,2,193,41);
				super.setRectCompPrincipal(193,2,127,41);
				super.setQuid(2346802527560338761L);
				super.setChecksum("634079949");
				super.setNom("SAI_res1");
				// Type, entry type and mask differ from the first result field's: here the result
				// is a number returned by WDAPIMath.arrondi, while the first pane returns text
				// carrying the unit suffix.
				super.setType(20005);
				super.setBulle(fr.pcsoft.wdjava.core.types.WDChaineMultilangue.getString("", "", "", ""));
				super.setLibelle(fr.pcsoft.wdjava.core.types.WDChaineMultilangue.getString("Prix de l'article","Item price","Prezzo dell'articolo","Precio del articulo"));
				super.setMenuContextuelSysteme();
				super.setNote("", fr.pcsoft.wdjava.core.types.WDChaineMultilangue.getString("", "", "", ""));
				super.setCurseurSouris(0);
				super.setTaille(0);
				super.setNavigable(true);
				super.setEtatInitial(1);
				super.setPositionInitiale(0,291);
				super.setTailleInitiale(320,45);
				super.setValeurInitiale(fr.pcsoft.wdjava.core.types.WDChaineMultilangue.getString("", "", "", ""));
				super.setPlan(0);
				super.setCadrageHorizontal(2);
				super.setMotDePasse(false);
				super.setTypeSaisie(4);
				super.setMasqueSaisie(new fr.pcsoft.wdjava.core.types.WDChaineU(fr.pcsoft.wdjava.core.types.WDChaineMultilangue.getString("MoneySystemMask$","MoneySystemMask$","MoneySystemMask$","MoneySystemMask$")));
				super.setTailleMin(0,0);
				super.setTailleMax(Integer.MAX_VALUE,Integer.MAX_VALUE);
				super.setVisibleInitial(true);
				super.setAltitude(5);
				super.setAncrageInitial(8,1000,1000,1000,1000,0);
				super.setEllipse(0);
				super.setIndication(fr.pcsoft.wdjava.core.types.WDChaineMultilangue.getString("", "", "", ""));
				super.setNumTab(4);
				super.setModeAscenseur(2,2);
				super.setEffacementAutomatique(true);
				super.setFinSaisieAutomatique(false);
				super.setLettreAppel(65535);
				super.setSelectionEnAffichage(true);
				super.setPersistant(false);
				super.setClavierEnSaisie(true);
				super.setMasqueAffichage(new fr.pcsoft.wdjava.core.types.WDChaineU(fr.pcsoft.wdjava.core.types.WDChaineMultilangue.getString("", "", "", "")));
				super.setParamBtnActionClavier(0,fr.pcsoft.wdjava.core.types.WDChaineMultilangue.getString("", "", "", ""));
				super.setRetraitGauche(6);
				super.setMiseABlancSiZero(true);
				super.setVerifieOrthographe(true);
				super.setTauxParallaxe(0,0);
				super.setBoutonSuppression(0);
				super.setPresenceLibelle(true);
				super.setParamSaisieObligatoire(false,true);
				super.setParamErreurSaisieInvalide(fr.pcsoft.wdjava.core.types.WDChaineMultilangue.getString("", "", "", ""),true,false,false);
				super.setParamErreurSaisieObligatoire(fr.pcsoft.wdjava.core.types.WDChaineMultilangue.getString("", "", "", ""),true,false,false);
				super.setParamIndicationSaisieObligatoire(true,false,false);
				super.setParamAnimationChamp(42,1,200);
				super.initStyle();
				activerEcoute();
				super.terminerInitialisation();
			}

			@Override
			public void appliquerStyle(boolean bRemiseAZero)
			{
				super.appliquerStyle(bRemiseAZero);
				if (!bRemiseAZero)
				{
					super.setStyleLibelle(16777215,creerPolice_GEN("Roboto Light",-8,0),-2,0,8421504);
					super.setCadreExterieur(fr.pcsoft.wdjava.ui.cadre.WDCadreFactory.creerCadre_GEN(1,-1,-1,3556340,2,2,1,1),0,0,0,0);
					super.setCadreInterne(fr.pcsoft.wdjava.ui.cadre.WDCadreFactory.creerCadre_GEN(15,-1,-1,16777215,2,2,1,1));
					super.setStyleSaisie(3556340,creerPolice_GEN("Roboto",-8,1));
					super.setStyleTexteIndication(7434609,creerPolice_GEN("Roboto",-8,0),0);
					super.setStyleJeton(fr.pcsoft.wdjava.ui.cadre.WDCadreFactory.creerCadre_GEN(27,16024898,7603456,16777215,16,16,1,1),16024898,-16777215,"",1);
					super.setStyleChampErreurSaisieInvalide(null,null,255,255);
					super.setStyleLibelleErreurSaisieInvalide(2500134,creerPolice_GEN("Roboto",-8,0));
					super.setStylePictoErreurSaisieInvalide(21,141);
					super.setStyleChampErreurSaisieObligatoire(null,null,255,255);
					super.setStyleLibelleErreurSaisieObligatoire(2500134,creerPolice_GEN("Roboto",-8,0));
					super.setStylePictoErreurSaisieObligatoire(21,141);
					super.setStyleChampIndicationSaisieObligatoire(null,null,255,255);
					super.setStyleLibelleIndicationSaisieObligatoire(2500134,creerPolice_GEN("Roboto",-8,0));
					super.setStylePictoIndicationSaisieObligatoire(21,141);
				}
				else
				{
					super.setStyleLibelle(16777215,creerPolice_GEN("Roboto Light",-8,0),-2,0,8421504);
					super.setCadreExterieur(fr.pcsoft.wdjava.ui.cadre.WDCadreFactory.creerCadre_GEN(1,4472896,0,-1,2,2,1,1),0,0,0,0);
					super.setCadreInterne(fr.pcsoft.wdjava.ui.cadre.WDCadreFactory.creerCadre_GEN("E:\\Projets\\Perso\\CalculPrix\\Gabarits\\WM\\250 BlackStellar\\BlackStellar_Edt@dpi1x.png?E5_3NP_8_8_8_8",new int[]{1,4,1,2,2,2,1,4,1},new int[]{8,8,8,8},0,1,5));
					super.setStyleSaisie(16777215,creerPolice_GEN("Roboto",-8,1));
					super.setStyleTexteIndication(9670029,creerPolice_GEN("Roboto",-8,0),0);
					super.setStyleJeton(fr.pcsoft.wdjava.ui.cadre.WDCadreFactory.creerCadre_GEN(27,16024898,7603456,16777215,16,16,1,1),16024898,-16777215,"",1);
					super.setStyleChampErreurSaisieInvalide(null,null,255,255);
					super.setStyleLibelleErreurSaisieInvalide(2500134,creerPolice_GEN("Roboto",-8,0));
					super.setStylePictoErreurSaisieInvalide(21,141);
					super.setStyleChampErreurSaisieObligatoire(null,null,255,255);
					super.setStyleLibelleErreurSaisieObligatoire(2500134,creerPolice_GEN("Roboto",-8,0));
					super.setStylePictoErreurSaisieObligatoire(21,141);
					super.setStyleChampIndicationSaisieObligatoire(null,null,255,255);
					super.setStyleLibelleIndicationSaisieObligatoire(2500134,creerPolice_GEN("Roboto",-8,0));
					super.setStylePictoIndicationSaisieObligatoire(21,141);
				}
			}
		}
		/**
		 * Explanatory text for the second pane. It has the same geometry as the first pane's
		 * label, so both panes look alike.
		 */
		class GWDLIB_Saisissez_le_poids_ou1 extends WDLibelle
		{
			@Override
			public void activerEcoute()
			{
			}

			@Override
			public void initialiserObjet()
			{
				super.initialiserObjet();
				super.setFenetre(GWDFFEN_Accueil.this.getWDFenetreThis());
				super.setQuid(2346802527559683385L);
				super.setChecksum("633378568");
				super.setNom("LIB_Saisissez_le_poids_ou1");
				super.setType(3);
				super.setBulle(fr.pcsoft.wdjava.core.types.WDChaineMultilangue.getString("", "", "", ""));
				super.setTypeSaisie(0);
				super.setMasqueSaisie(new fr.pcsoft.wdjava.core.types.WDChaineU(fr.pcsoft.wdjava.core.types.WDChaineMultilangue.getString("0","0","0","0")));
				super.setLibelle(fr.pcsoft.wdjava.core.types.WDChaineMultilangue.getString("Saisissez le poids ou le volume de l'article ainsi que son prix au kilogramme ou au litre.\r\nLe prix de l'article sera automatiquement calculé en fonction de sa quantité.","Enter the weight or volume of the item and its price per kilogram or liter.\r\nThe price of the item will be automatically calculated based on its quantity.","Inserisci il peso o il volume dell'articolo e il suo prezzo per chilogrammo o litro.\r\nIl prezzo dell'articolo verrà calcolato automaticamente in base alla sua quantità.","Ingrese el peso o volumen del artículo y su precio por kilogramo o litro.\r\nEl precio del artículo se calculará automáticamente en función de su cantidad."));
				super.setNote("", fr.pcsoft.wdjava.core.types.WDChaineMultilangue.getString("", "", "", ""));
				super.setCurseurSouris(0);
				super.setEtatInitial(0);
				super.setPositionInitiale(8,60);
				super.setTailleInitiale(304,101);
				super.setPlan(0);
				super.setCadrageHorizontal(0);
				super.setCadrageVertical(1);
				super.setTailleMin(0,0);
				super.setTailleMax(Integer.MAX_VALUE,Integer.MAX_VALUE);
				super.setVisibleInitial(true);
				super.setAltitude(1);
				super.setAncrageInitial(8,1000,1000,1000,1000,0);
				super.setEllipse(0);
				super.setTauxParallaxe(0,0);
				super.setPresenceLibelle(true);
				super.setParamAnimationChamp(42,1,200);
				super.setMiseABlancSiZero(true);
				super.initStyle();
				activerEcoute();
				super.terminerInitialisation();
			}

			@Override
			public void appliquerStyle(boolean bRemiseAZero)
			{
				super.appliquerStyle(bRemiseAZero);
				if (!bRemiseAZero)
				{
					super.setStyleLibelle(6841183,-1,creerPolice_GEN("Roboto Light",-8,0),3,0,0,0);
					super.setCadreExterieur(fr.pcsoft.wdjava.ui.cadre.WDCadreFactory.creerCadre_GEN(1,14736602,6315098,-1,2,2,0,1),0,0,0,0);
				}
				else
				{
					super.setStyleLibelle(16777215,-1,creerPolice_GEN("Roboto Light",-8,0),3,0,0,0);
					super.setCadreExterieur(fr.pcsoft.wdjava.ui.cadre.WDCadreFactory.creerCadre_GEN(1,4472896,0,-1,2,2,0,1),0,0,0,0);
				}
			}
		}
		/**
		 * First pane. It adds its children in a fixed order, which together with each child's
		 * setNumTab decides their stacking and keyboard order.
		 */
		class GWDONG_SansNom2_Volet1 extends WDVoletOnglet
		{
			/**
			 * Each child is configured with initialiserObjet before ajouterFils attaches it, so
			 * the pane receives fully set-up controls and registers each under the same name the
			 * control set for itself.
			 */
			@Override
			public void initialiserSousObjets()
			{
				super.initialiserSousObjets();
				mWD_LIB_Saisissez_le_poids_ou.initialiserObjet();
				super.ajouterFils("LIB_Saisissez_le_poids_ou",mWD_LIB_Saisissez_le_poids_ou);
				mWD_SAI_Poids.initialiserObjet();
				super.ajouterFils("SAI_Poids",mWD_SAI_Poids);
				mWD_SAI_Prix.initialiserObjet();
				super.ajouterFils("SAI_Prix",mWD_SAI_Prix);
				mWD_SAI_res.initialiserObjet();
				super.ajouterFils("SAI_res",mWD_SAI_res);
				mWD_COMBO_SansNom1.initialiserObjet();
				super.ajouterFils("COMBO_SansNom1",mWD_COMBO_SansNom1);
			}

			/**
			 * Links the pane to its tab through GWDONG_SansNom2.this, sets its caption, then
			 * builds its children before terminerInitialisation.
			 */
			@Override
			public void initialiserObjet()
			{
				super.initialiserObjet();
				super.setOnglet(GWDONG_SansNom2.this.getWDOngletThis());
				super.setLibelle(fr.pcsoft.wdjava.core.types.WDChaineMultilangue.getString("Prix au poids","Price per weight","Prezzo per peso","Precio por peso"));
				super.setEtatInitial(0);
				super.setVisibleInitial(true);
				super.setImage("");
				super.setNom("");
				initialiserSousObjets();
				super.terminerInitialisation();
			}
		}
		/**
		 * Second pane, the item-price calculator. Its children are added with the combo before the
		 * unit-price field, matching their setNumTab values 1 to 4.
		 */
		class GWDONG_SansNom2_Volet2 extends WDVoletOnglet
		{
			@Override
			public void initialiserSousObjets()
			{
				super.initialiserSousObjets();
				mWD_LIB_Saisissez_le_poids_ou1.initialiserObjet();
				super.ajouterFils("LIB_Saisissez_le_poids_ou1",mWD_LIB_Saisissez_le_poids_ou1);
				mWD_SAI_Poids1.initialiserObjet();
				super.ajouterFils("SAI_Poids1",mWD_SAI_Poids1);
				mWD_COMBO_SansNom2.initialiserObjet();
				super.ajouterFils("COMBO_SansNom2",mWD_COMBO_SansNom2);
				mWD_SAI_Prix1.initialiserObjet();
				super.ajouterFils("SAI_Prix1",mWD_SAI_Prix1);
				mWD_SAI_res1.initialiserObjet();
				super.ajouterFils("SAI_res1",mWD_SAI_res1);
			}

			@Override
			public void initialiserObjet()
			{
				super.initialiserObjet();
				super.setOnglet(GWDONG_SansNom2.this.getWDOngletThis());
				super.setLibelle(fr.pcsoft.wdjava.core.types.WDChaineMultilangue.getString("Prix de l'article","Item price","Prezzo dell'articolo","Precio del articulo"));
				super.setEtatInitial(0);
				super.setVisibleInitial(true);
				super.setImage("");
				super.setNom("");
				initialiserSousObjets();
				super.terminerInitialisation();
			}
		}
		/**
		 * Settings pane holding the theme and language selectors. Its children are built like the
		 * other panes'.
		 */
		class GWDONG_SansNom2_Volet3 extends WDVoletOnglet
		{
			@Override
			public void initialiserSousObjets()
			{
				super.initialiserSousObjets();
				mWD_SEL_SansNom1.initialiserObjet();
				super.ajouterFils("SEL_SansNom1",mWD_SEL_SansNom1);
				mWD_SEL_Langue.initialiserObjet();
				super.ajouterFils("SEL_Langue",mWD_SEL_Langue);
			}

			@Override
			public void initialiserObjet()
			{
				super.initialiserObjet();
				super.setOnglet(GWDONG_SansNom2.this.getWDOngletThis());
				super.setLibelle(fr.pcsoft.wdjava.core.types.WDChaineMultilangue.getString("Thème","Theme","Tema","Tema"));
				super.setEtatInitial(0);
				super.setVisibleInitial(true);
				super.setImage("");
				super.setNom("");
				initialiserSousObjets();
				super.terminerInitialisation();
			}
		}
		/**
		 * Theme selector. init restores the stored choice and replays the change handler, and
		 * modification applies a theme and stores the value under the key "theme".
		 */
		class GWDSEL_SansNom1 extends WDSelecteur
		{
			/**
			 * Option classes are declared before the fields that instantiate them. Each option
			 * only sets a caption and styles its text with the enclosing selector's font factory.
			 */
			class GWDSEL_SansNom1_Option_0 extends WDBoutonRadio
			{
				@Override
				public void initialiserObjet()
				{
					super.initialiserObjet();
					super.setLibelle(WDChaineMultilangue.getString("Le même que celui du téléphone","The same as the phone","Lo stesso del telefono","Lo mismo que el telefono"));
					super.setHauteurOption(0);
					super.setValeurRenvoyee(new WDChaineU(""));
					super.setNom("");
					super.initStyle();
					super.terminerInitialisation();
				}

				@Override
				public void appliquerStyle(boolean bRemiseAZero)
				{
					super.appliquerStyle(bRemiseAZero);
					if (!bRemiseAZero)
					{
						// Creates the font through GWDSEL_SansNom1.this, because the option has no
						// creerPolice_GEN reachable on its own path and has to borrow the
						// selector's.
						super.setStyleLibelleOption(6841183,GWDSEL_SansNom1.this.creerPolice_GEN("Roboto",-8,0));
					}
					else
					{
						super.setStyleLibelleOption(16777215,GWDSEL_SansNom1.this.creerPolice_GEN("Roboto",-8,0));
					}
				}
			}
			class GWDSEL_SansNom1_Option_1 extends WDBoutonRadio
			{
				@Override
				public void initialiserObjet()
				{
					super.initialiserObjet();
					super.setLibelle(WDChaineMultilangue.getString("Sombre","Dark","Buio","Oscuro"));
					super.setHauteurOption(0);
					super.setValeurRenvoyee(new WDChaineU(""));
					super.setNom("");
					super.initStyle();
					super.terminerInitialisation();
				}

				@Override
				public void appliquerStyle(boolean bRemiseAZero)
				{
					super.appliquerStyle(bRemiseAZero);
					if (!bRemiseAZero)
					{
						super.setStyleLibelleOption(6841183,GWDSEL_SansNom1.this.creerPolice_GEN("Roboto",-8,0));
					}
					else
					{
						super.setStyleLibelleOption(16777215,GWDSEL_SansNom1.this.creerPolice_GEN("Roboto",-8,0));
					}
				}
			}
			class GWDSEL_SansNom1_Option_2 extends WDBoutonRadio
			{
				@Override
				public void initialiserObjet()
				{
					super.initialiserObjet();
					super.setLibelle(WDChaineMultilangue.getString("Clair","Light","Leggero","Luz"));
					super.setHauteurOption(0);
					super.setValeurRenvoyee(new WDChaineU(""));
					super.setNom("");
					super.initStyle();
					super.terminerInitialisation();
				}

				@Override
				public void appliquerStyle(boolean bRemiseAZero)
				{
					super.appliquerStyle(bRemiseAZero);
					if (!bRemiseAZero)
					{
						super.setStyleLibelleOption(6841183,GWDSEL_SansNom1.this.creerPolice_GEN("Roboto",-8,0));
					}
					else
					{
						super.setStyleLibelleOption(16777215,GWDSEL_SansNom1.this.creerPolice_GEN("Roboto",-8,0));
					}
				}
			}
			/**
			 * The three options in display order: same as phone, dark, light. modification tests
			 * the values 1, 2 and 3 for this selector.
			 */
			public GWDSEL_SansNom1_Option_0 mWD_SEL_SansNom1_Option_0 = new GWDSEL_SansNom1_Option_0();
			public GWDSEL_SansNom1_Option_1 mWD_SEL_SansNom1_Option_1 = new GWDSEL_SansNom1_Option_1();
			public GWDSEL_SansNom1_Option_2 mWD_SEL_SansNom1_Option_2 = new GWDSEL_SansNom1_Option_2();

			/**
			 * Options must be added before positionnerOptions lays them out. Adding an option
			 * after that call would leave it out of the layout computed here.
			 */
			@Override
			public void initialiserSousObjets()
			{
				super.initialiserSousObjets();
				super.ajouterOption(mWD_SEL_SansNom1_Option_0);
				super.ajouterOption(mWD_SEL_SansNom1_Option_1);
				super.ajouterOption(mWD_SEL_SansNom1_Option_2);
				positionnerOptions();
			}

			@Override
			public void activerEcoute()
			{
				super.activerEcouteurModification();
			}

			/**
			 * Builds the selector and its options in one pass. initialiserSousObjets runs after
			 * activerEcoute and before terminerInitialisation.
			 */
			@Override
			public void initialiserObjet()
			{
				super.initialiserObjet();
				super.setFenetre(GWDFFEN_Accueil.this.getWDFenetreThis());
				super.setRectLibelle(0,0,293,19);
				super.setRectCompPrincipal(0,19,293,111);
				super.setQuid(2346802570512578516L);
				super.setChecksum("636602117");
				super.setNom("SEL_SansNom1");
				super.setType(6);
				super.setBulle(fr.pcsoft.wdjava.core.types.WDChaineMultilangue.getString("", "", "", ""));
				super.setLibelle(fr.pcsoft.wdjava.core.types.WDChaineMultilangue.getString("Thème de l'application","Application theme","Tema dell'applicazione","Tema de la aplicación"));
				super.setMenuContextuelSysteme();
				super.setNote("", fr.pcsoft.wdjava.core.types.WDChaineMultilangue.getString("", "", "", ""));
				super.setCurseurSouris(0);
				super.setNavigable(true);
				super.setEtatInitial(0);
				super.setPositionInitiale(14,60);
				super.setTailleInitiale(293,130);
				// Starts on value "1", and init then overwrites it with the stored choice.
				super.setValeurInitiale("1");
				super.setPlan(0);
				super.setTailleMin(0,0);
				super.setTailleMax(Integer.MAX_VALUE,Integer.MAX_VALUE);
				super.setVisibleInitial(true);
				super.setAltitude(1);
				super.setAncrageInitial(8,1000,1000,1000,1000,0);
				super.setNumTab(1);
				super.setLettreAppel(65535);
				// Built-in persistence is off. The value survives restarts only through the
				// explicit WDAPIPersist calls in init and modification, which must both keep using
				// the same key.
				super.setPersistant(false);
				super.setParamOptions(false,1,true,true,false);
				super.setValeurRenvoyeeParProgrammation(false);
				super.setTauxParallaxe(0,0);
				super.setPresenceLibelle(true);
				super.setParamAnimationChamp(42,1,200);
				super.setParamSaisieObligatoire(false);
				super.setParamErreurSaisieObligatoire(fr.pcsoft.wdjava.core.types.WDChaineMultilangue.getString("", "", "", ""),true,false,false);
				super.initStyle();
				activerEcoute();
				initialiserSousObjets();
				super.terminerInitialisation();
			}

			@Override
			public void appliquerStyle(boolean bRemiseAZero)
			{
				super.appliquerStyle(bRemiseAZero);
				if (!bRemiseAZero)
				{
					super.setStyleLibelle(6841183,creerPolice_GEN("Roboto",-8,0),0,0,8421504);
					super.setCadreExterieur(fr.pcsoft.wdjava.ui.cadre.WDCadreFactory.creerCadre_GEN(1,-1,-1,-1,2,2,1,1),0,0,0,0);
					super.setCadreInterne(fr.pcsoft.wdjava.ui.cadre.WDCadreFactory.creerCadre_GEN(1,-251658240,-218103808,-1,2,2,1,1));
					super.setImageCoche("E:\\Projets\\Perso\\CalculPrix\\Gabarits\\WM\\250 Phoenix\\Phoenix_Radio@dpi1x.png?E12_8O",1);
					super.setStyleChampErreurSaisieObligatoire(null,255,255);
					super.setStyleLibelleErreurSaisieObligatoire(2500134,creerPolice_GEN("Roboto",-8,0));
					super.setStylePictoErreurSaisieObligatoire(8,141);
				}
				else
				{
					super.setStyleLibelle(16777215,creerPolice_GEN("Roboto",-8,0),0,0,8421504);
					super.setCadreExterieur(fr.pcsoft.wdjava.ui.cadre.WDCadreFactory.creerCadre_GEN(1,4472896,0,-1,2,2,1,1),0,0,0,0);
					super.setCadreInterne(fr.pcsoft.wdjava.ui.cadre.WDCadreFactory.creerCadre_GEN(1,4472896,0,-1,2,2,1,1));
					super.setImageCoche("E:\\Projets\\Perso\\CalculPrix\\Gabarits\\WM\\250 BlackStellar\\BlackStellar_Radio@dpi1x.png?E12_8O",1);
					super.setStyleChampErreurSaisieObligatoire(null,255,255);
					super.setStyleLibelleErreurSaisieObligatoire(2500134,creerPolice_GEN("Roboto",-8,0));
					super.setStylePictoErreurSaisieObligatoire(8,141);
				}
			}

			/**
			 * Restores the saved theme. It must call super.init first so the base setup completes
			 * before the value is replaced.
			 */
			@Override
			public void init()
			{
				super.init();
				// The second argument of chargeParametre is the fallback, "1" built from a
				// WDEntier4. On a first run the first option is selected, and the handler replay
				// that follows applies it and, through modification, writes it back to storage.
				WDContexte.getMoiMeme().setValeur(WDAPIPersist.chargeParametre("theme",new WDEntier4(1).getString()));
				// Apply the restored theme by running the change handler
				WDAPIVM.executeTraitement(WDContexte.getMoiMeme(),17);
			}

			/**
			 * Applies the chosen theme, then saves the value. It also runs from init through
			 * WDAPIVM.executeTraitement, so every start re-applies the stored theme.
			 */
			@Override
			public void modification()
			{
				super.modification();
				WDObjet moiMeme = WDContexte.getMoiMeme();
				// The values tested here do not match the theme codes passed on: 1 leads to
				// changeTheme(3), 2 to changeTheme(1) and 3 to changeTheme(2). Any other value
				// changes nothing but is still saved.
				if (moiMeme.opEgal(1,0))
				{
					WDAPIDiversSTD.changeTheme(3);
				}
				else if (moiMeme.opEgal(2,0))
				{
					WDAPIDiversSTD.changeTheme(1);
				}
				else if (moiMeme.opEgal(3,0))
				{
					WDAPIDiversSTD.changeTheme(2);
				}
				// Stores the value as text under "theme", the key init reads. It runs after the
				// theme call, so the value is saved even when no branch matched.
				WDAPIPersist.sauveParametre("theme",WDContexte.getMoiMeme().getString());
			}
		}
		/**
		 * Language selector. Its four options are added after the methods, and modification
		 * switches the runtime language with WDAPIVM.nation before reopening the window.
		 */
		class GWDSEL_Langue extends WDSelecteur
		{
			@Override
			public void activerEcoute()
			{
				super.activerEcouteurModification();
			}

			@Override
			public void initialiserObjet()
			{
				super.initialiserObjet();
				super.setFenetre(GWDFFEN_Accueil.this.getWDFenetreThis());
				super.setRectLibelle(0,0,293,19);
				// The option area is 148 pixels high, against 111 for the theme selector, to fit
				// four options instead of three.
				super.setRectCompPrincipal(0,19,293,148);
				super.setQuid(2346802570513168355L);
				super.setChecksum("637191956");
				super.setNom("SEL_Langue");
				super.setType(6);
				super.setBulle(fr.pcsoft.wdjava.core.types.WDChaineMultilangue.getString("", "", "", ""));
				super.setLibelle(fr.pcsoft.wdjava.core.types.WDChaineMultilangue.getString("Langue de l'application","Application language","Lingua dell'applicazione","Idioma de la aplicación"));
				super.setMenuContextuelSysteme();
				super.setNote("", fr.pcsoft.wdjava.core.types.WDChaineMultilangue.getString("", "", "", ""));
				super.setCurseurSouris(0);
				super.setNavigable(true);
				super.setEtatInitial(0);
				super.setPositionInitiale(13,206);
				super.setTailleInitiale(293,167);
				super.setValeurInitiale("1");
				super.setPlan(0);
				super.setTailleMin(0,0);
				super.setTailleMax(Integer.MAX_VALUE,Integer.MAX_VALUE);
				super.setVisibleInitial(true);
				super.setAltitude(2);
				super.setAncrageInitial(8,1000,1000,1000,1000,0);
				super.setNumTab(2);
				super.setLettreAppel(65535);
				super.setPersistant(false);
				super.setParamOptions(false,1,true,true,false);
				super.setValeurRenvoyeeParProgrammation(false);
				super.setTauxParallaxe(0,0);
				super.setPresenceLibelle(true);
				super.setParamAnimationChamp(42,1,200);
				super.setParamSaisieObligatoire(false);
				super.setParamErreurSaisieObligatoire(fr.pcsoft.wdjava.core.types.WDChaineMultilangue.getString("", "", "", ""),true,false,false);
				super.initStyle();
				activerEcoute();
				initialiserSousObjets();
				super.terminerInitialisation();
			}

			@Override
			public void appliquerStyle(boolean bRemiseAZero)
			{
				super.appliquerStyle(bRemiseAZero);
				if (!bRemiseAZero)
				{
					super.setStyleLibelle(6841183,creerPolice_GEN("Roboto",-8,0),0,0,8421504);
					super.setCadreExterieur(fr.pcsoft.wdjava.ui.cadre.WDCadreFactory.creerCadre_GEN(1,-1,-1,-1,2,2,1,1),0,0,0,0);
					super.setCadreInterne(fr.pcsoft.wdjava.ui.cadre.WDCadreFactory.creerCadre_GEN(1,-251658240,-218103808,-1,2,2,1,1));
					super.setImageCoche("E:\\Projets\\Perso\\CalculPrix\\Gabarits\\WM\\250 Phoenix\\Phoenix_Radio@dpi1x.png?E12_8O",1);
					super.setStyleChampErreurSaisieObligatoire(null,255,255);
					super.setStyleLibelleErreurSaisieObligatoire(2500134,creerPolice_GEN("Roboto",-8,0));
					super.setStylePictoErreurSaisieObligatoire(8,141);
				}
				else
				{
					super.setStyleLibelle(16777215,creerPolice_GEN("Roboto",-8,0),0,0,8421504);
					super.setCadreExterieur(fr.pcsoft.wdjava.ui.cadre.WDCadreFactory.creerCadre_GEN(1,4472896,0,-1,2,2,1,1),0,0,0,0);
					super.setCadreInterne(fr.pcsoft.wdjava.ui.cadre.WDCadreFactory.creerCadre_GEN(1,4472896,0,-1,2,2,1,1));
					super.setImageCoche("E:\\Projets\\Perso\\CalculPrix\\Gabarits\\WM\\250 BlackStellar\\BlackStellar_Radio@dpi1x.png?E12_8O",1);
					super.setStyleChampErreurSaisieObligatoire(null,255,255);
					super.setStyleLibelleErreurSaisieObligatoire(2500134,creerPolice_GEN("Roboto",-8,0));
					super.setStylePictoErreurSaisieObligatoire(8,141);
				}
			}

			/**
			 * Restores the saved language selection without replaying the change handler. This
			 * method does not call WDAPIVM.nation itself, unlike the theme selector's init, which
			 * runs its handler.
			 */
			@Override
			public void init()
			{
				super.init();
				fr.pcsoft.wdjava.core.WDObjet mLangue = new fr.pcsoft.wdjava.core.types.WDChaineU();
				// The fallback is the text of WDEntier4(-1), so mLangue holds either a stored
				// value such as "3" or that sentinel, which the test below compares with -1.
				mLangue.setValeur(fr.pcsoft.wdjava.api.WDAPIPersist.chargeParametre("langue",new fr.pcsoft.wdjava.core.types.WDEntier4(-1).getString()));
				// -1 means no language has been saved yet
				if (mLangue.opDiff(-1))
				{
					fr.pcsoft.wdjava.core.context.WDContexte.getMoiMeme().setValeur(mLangue);
				}
			}

			/**
			 * Applies the language chosen in the selector, saves it, and rebuilds the window so
			 * every multilingual caption is re-read in the new language.
			 */
			@Override
			public void modification()
			{
				super.modification();
				WDObjet moiMeme = WDContexte.getMoiMeme();
				// Maps values 1 to 4 (English, Spanish, French, Italian in option order) to the
				// nation codes 3, 7, 5 and 11. Any other value leaves the language unchanged but
				// is still saved.
				if (moiMeme.opEgal(1,0))
				{
					WDAPIVM.nation(3);
				}
				else if (moiMeme.opEgal(2,0))
				{
					WDAPIVM.nation(7);
				}
				else if (moiMeme.opEgal(3,0))
				{
					WDAPIVM.nation(5);
				}
				else if (moiMeme.opEgal(4,0))
				{
					WDAPIVM.nation(11);
				}
				// The value must be saved before the window is reopened, because the reopened
				// window's SEL_Langue.init reads "langue" back to restore this selection.
				WDAPIPersist.sauveParametre("langue",WDContexte.getMoiMeme().getString());
				// Reopen the window so the new language is applied
				WDAPIFenetre.utilise(GWDPCalculPrix.getInstance().mWD_FEN_Accueil);
			}
			/**
			 * Language options with fixed captions. Only the caption text and its styling differ
			 * between the four classes.
			 */
			class GWDSEL_Langue_Option_0 extends WDBoutonRadio
			{
				@Override
				public void initialiserObjet()
				{
					super.initialiserObjet();
					super.setLibelle(fr.pcsoft.wdjava.core.types.WDChaineMultilangue.getString("Anglais","English","inglese","inglés"));
					super.setHauteurOption(0);
					super.setValeurRenvoyee(new fr.pcsoft.wdjava.core.types.WDChaineU(""));
					super.setNom("");
					super.initStyle();
					super.terminerInitialisation();
				}

				@Override
				public void appliquerStyle(boolean bRemiseAZero)
				{
					super.appliquerStyle(bRemiseAZero);
					if (!bRemiseAZero)
					{
						super.setStyleLibelleOption(6841183,GWDSEL_Langue.this.creerPolice_GEN("Roboto",-8,0));
					}
					else
					{
						super.setStyleLibelleOption(16777215,GWDSEL_Langue.this.creerPolice_GEN("Roboto",-8,0));
					}
				}
			}
			class GWDSEL_Langue_Option_1 extends WDBoutonRadio
			{
				@Override
				public void initialiserObjet()
				{
					super.initialiserObjet();
					super.setLibelle(fr.pcsoft.wdjava.core.types.WDChaineMultilangue.getString("Espagnol","Spanish","spagnolo","Español"));
					super.setHauteurOption(0);
					super.setValeurRenvoyee(new fr.pcsoft.wdjava.core.types.WDChaineU(""));
					super.setNom("");
					super.initStyle();
					super.terminerInitialisation();
				}

				@Override
				public void appliquerStyle(boolean bRemiseAZero)
				{
					super.appliquerStyle(bRemiseAZero);
					if (!bRemiseAZero)
					{
						super.setStyleLibelleOption(6841183,GWDSEL_Langue.this.creerPolice_GEN("Roboto",-8,0));
					}
					else
					{
						super.setStyleLibelleOption(16777215,GWDSEL_Langue.this.creerPolice_GEN("Roboto",-8,0));
					}
				}
			}
			class GWDSEL_Langue_Option_2 extends WDBoutonRadio
			{
				@Override
				public void initialiserObjet()
				{
					super.initialiserObjet();
					super.setLibelle(fr.pcsoft.wdjava.core.types.WDChaineMultilangue.getString("Français","French","Francese","francés"));
					super.setHauteurOption(0);
					super.setValeurRenvoyee(new fr.pcsoft.wdjava.core.types.WDChaineU(""));
					super.setNom("");
					super.initStyle();
					super.terminerInitialisation();
				}

				@Override
				public void appliquerStyle(boolean bRemiseAZero)
				{
					super.appliquerStyle(bRemiseAZero);
					if (!bRemiseAZero)
					{
						super.setStyleLibelleOption(6841183,GWDSEL_Langue.this.creerPolice_GEN("Roboto",-8,0));
					}
					else
					{
						super.setStyleLibelleOption(16777215,GWDSEL_Langue.this.creerPolice_GEN("Roboto",-8,0));
					}
				}
			}
			class GWDSEL_Langue_Option_3 extends WDBoutonRadio
			{
				@Override
				public void initialiserObjet()
				{
					super.initialiserObjet();
					super.setLibelle(fr.pcsoft.wdjava.core.types.WDChaineMultilangue.getString("Italien","Italian","italiano","italiano"));
					super.setHauteurOption(0);
					super.setValeurRenvoyee(new fr.pcsoft.wdjava.core.types.WDChaineU(""));
					super.setNom("");
					super.initStyle();
					super.terminerInitialisation();
				}

				@Override
				public void appliquerStyle(boolean bRemiseAZero)
				{
					super.appliquerStyle(bRemiseAZero);
					if (!bRemiseAZero)
					{
						super.setStyleLibelleOption(6841183,GWDSEL_Langue.this.creerPolice_GEN("Roboto",-8,0));
					}
					else
					{
						super.setStyleLibelleOption(16777215,GWDSEL_Langue.this.creerPolice_GEN("Roboto",-8,0));
					}
				}
			}
			/**
			 * The four options in the order English, Spanish, French, Italian, matching the values
			 * 1 to 4 tested in modification.
			 */
			public GWDSEL_Langue_Option_0 mWD_SEL_Langue_Option_0 = new GWDSEL_Langue_Option_0();
			public GWDSEL_Langue_Option_1 mWD_SEL_Langue_Option_1 = new GWDSEL_Langue_Option_1();
			public GWDSEL_Langue_Option_2 mWD_SEL_Langue_Option_2 = new GWDSEL_Langue_Option_2();
			public GWDSEL_Langue_Option_3 mWD_SEL_Langue_Option_3 = new GWDSEL_Langue_Option_3();

			/**
			 * Adds all four options, then lays them out, in the same order as the theme selector.
			 */
			@Override
			public void initialiserSousObjets()
			{
				super.initialiserSousObjets();
				super.ajouterOption(mWD_SEL_Langue_Option_0);
				super.ajouterOption(mWD_SEL_Langue_Option_1);
				super.ajouterOption(mWD_SEL_Langue_Option_2);
				super.ajouterOption(mWD_SEL_Langue_Option_3);
				positionnerOptions();
			}
		}

		/**
		 * Builds the three panes in display order. Each pane's initialiserObjet configures its own
		 * children before ajouterVolet attaches the pane to the tab.
		 */
		@Override
		public void initialiserSousObjets()
		{
			super.initialiserSousObjets();
			mWD_ONG_SansNom2_Volet1.initialiserObjet();
			super.ajouterVolet(mWD_ONG_SansNom2_Volet1);
			mWD_ONG_SansNom2_Volet2.initialiserObjet();
			super.ajouterVolet(mWD_ONG_SansNom2_Volet2);
			mWD_ONG_SansNom2_Volet3.initialiserObjet();
			super.ajouterVolet(mWD_ONG_SansNom2_Volet3);
		}

		/**
		 * The tab itself reacts to no events. Calculation and settings logic live in its child
		 * controls.
		 */
		@Override
		public void activerEcoute()
		{
		}

		/**
		 * Configures the tab, then builds all panes and their children through
		 * initialiserSousObjets, so by the end of this method the whole control tree below the tab
		 * exists.
		 */
		@Override
		public void initialiserObjet()
		{
			super.initialiserObjet();
			super.setFenetre(GWDFFEN_Accueil.this.getWDFenetreThis());
			super.setQuid(2346802020744839523L);
			super.setChecksum("624681444");
			super.setNom("ONG_SansNom2");
			super.setType(16);
			super.setBulle(fr.pcsoft.wdjava.core.types.WDChaineMultilangue.getString("", "", "", ""));
			super.setLibelle(fr.pcsoft.wdjava.core.types.WDChaineMultilangue.getString("Onglet","Tab","Tab","Tab"));
			super.setMenuContextuelSysteme();
			super.setNote("", fr.pcsoft.wdjava.core.types.WDChaineMultilangue.getString("", "", "", ""));
			super.setCurseurSouris(0);
			super.setNavigable(true);
			super.setEtatInitial(0);
			// Placed at y=50, just under the 320×50 banner, filling the rest of the window width.
			super.setPositionInitiale(0,50);
			super.setTailleInitiale(320,454);
			// Starts on value 1. Window init uses this value to decide which quantity field gets
			// focus.
			super.setValeurInitiale(1);
			super.setPlan(0);
			super.setTailleMin(0,0);
			super.setTailleMax(Integer.MAX_VALUE,Integer.MAX_VALUE);
			super.setVisibleInitial(true);
			super.setAltitude(2);
			super.setAncrageInitial(10,1000,1000,1000,1000,0);
			super.setNumTab(1);
			super.setLettreAppel(65535);
			super.setPersistant(false);
			super.setScrollAuDoigt(true);
			super.setParamTabs(54,0,0);
			super.setTauxParallaxe(0,0);
			super.setParamAnimationChamp(42,1,200);
			super.initStyle();
			activerEcoute();
			initialiserSousObjets();
			super.terminerInitialisation();
		}

		/**
		 * Tab styling. Both branches set a background of -1 and the same automatic text colour,
		 * and differ in pane colours, fonts and header image.
		 */
		@Override
		public void appliquerStyle(boolean bRemiseAZero)
		{
			super.appliquerStyle(bRemiseAZero);
			if (!bRemiseAZero)
			{
				super.setCouleurFond(-1);
				super.setCouleurTexteAutomatique(-16777215);
				super.setStyleVoletActif(16024898,15987699,creerPolice_GEN("Roboto",-8,0),1,3,0);
				super.setStyleVoletInactif(6841183,15987699,creerPolice_GEN("Roboto",-8,0),1,3,0);
				super.setImage("E:\\Projets\\Perso\\CalculPrix\\Gabarits\\WM\\250 Phoenix\\Phoenix_Tab_Top@dpi1x.png?E2_3O_1NP",true);
				super.setCadreExterieur(fr.pcsoft.wdjava.ui.cadre.WDCadreFactory.creerCadre_GEN(1,16777215,8355711,16777215,2,2,1,1));
			}
			else
			{
				super.setCouleurFond(-1);
				super.setCouleurTexteAutomatique(-16777215);
				super.setStyleVoletActif(16777215,0,creerPolice_GEN("Arial",-8,0),1,0,0);
				super.setStyleVoletInactif(16777215,4472896,creerPolice_GEN("Arial",-8,0),1,0,0);
				super.setImage("E:\\Projets\\Perso\\CalculPrix\\Gabarits\\WM\\250 BlackStellar\\BlackStellar_Tab_Top@dpi1x.png?E2_3O_1NP",true);
				super.setCadreExterieur(fr.pcsoft.wdjava.ui.cadre.WDCadreFactory.creerCadre_GEN(1,4472896,0,0,2,2,1,1));
			}
		}
	}
	/**
	 * Banner control at the top of the window. It has no handlers, only geometry and a frame.
	 */
	class GWDPUB_SansNom1 extends WDChampPub
	{
		@Override
		public void initialiserObjet()
		{
			super.initialiserObjet();
			super.setFenetre(GWDFFEN_Accueil.this.getWDFenetreThis());
			super.setQuid(3188740134682781452L);
			super.setChecksum("755874550");
			super.setNom("PUB_SansNom1");
			super.setType(93);
			super.setBulle(WDChaineMultilangue.getString("", "", "", ""));
			super.setNote("", WDChaineMultilangue.getString("", "", "", ""));
			super.setEtatInitial(0);
			super.setPositionInitiale(0,0);
			super.setTailleInitiale(320,50);
			super.setTailleMin(0,0);
			super.setTailleMax(Integer.MAX_VALUE,Integer.MAX_VALUE);
			super.setVisibleInitial(true);
			super.setPlan(0);
			super.setAltitude(1);
			super.setAncrageInitial(8,1000,1000,1000,1000,0);
			super.setTauxParallaxe(0,0);
			super.initStyle();
			activerEcoute();
			super.terminerInitialisation();
		}

		@Override
		public void appliquerStyle(boolean bRemiseAZero)
		{
			// Both branches set the same frame, so the banner looks the same in either style mode.
			super.appliquerStyle(bRemiseAZero);
			if (!bRemiseAZero)
			{
				super.setCadreExterieur(WDCadreFactory.creerCadre_GEN(1,-251658240,-218103808,13684944,2.0,2.0,1,1),0,0,0,0);
			}
			else
			{
				super.setCadreExterieur(WDCadreFactory.creerCadre_GEN(1,-251658240,-218103808,13684944,2.0,2.0,1,1),0,0,0,0);
			}
		}

		/**
		 * Reports a banner size computed from the same 320×50 used for the control's initial size.
		 * Changing one without the other would make the reported size and the drawn area disagree.
		 */
		@Override
		public int getTailleBanniere()
		{
			return calculerTailleBanniere(320,50);
		}

		@Override
		public void activerEcoute()
		{
		}
	}

	/**
	 * Instantiates only the two top-level controls. Their children are created by the tab's own
	 * field initialisers, and all configuration waits for initialiserObjet.
	 */
	@Override
	protected void creerChamps()
	{
		mWD_PUB_SansNom1 = new GWDPUB_SansNom1();
		mWD_ONG_SansNom2 = new GWDONG_SansNom2();
	}

	/**
	 * The window registers no listeners of its own. Its startup logic lives in init.
	 */
	@Override
	public void activerEcoute()
	{
	}

	/**
	 * Runs after the controls are configured. It fills the result caption and moves focus to the
	 * quantity field of the pane being shown.
	 */
	@Override
	public void init()
	{
		super.init();
		// Fills "%1" of the result caption with the combo's displayed unit, unconverted, so "g"
		// gives "Prix au g". The first calculation then replaces the caption with its own
		// normalised unit such as "kg" or "L".
		mWD_ONG_SansNom2.mWD_SAI_res.setProp(EWDPropriete.PROP_LIBELLE,WDAPIChaine.chaineConstruit(mWD_ONG_SansNom2.mWD_SAI_res.getProp(EWDPropriete.PROP_LIBELLE),mWD_ONG_SansNom2.mWD_COMBO_SansNom1.getProp(EWDPropriete.PROP_VALEURAFFICHEE)));
		// Focus the weight field of the displayed tab
		if (mWD_ONG_SansNom2.opEgal(1,0))
		{
			// A tab value of 1 means the first pane, so focus goes to its quantity field. Any
			// other value sends focus to the second pane's quantity field, including when the
			// third pane is shown.
			WDAPIDivers.donneFocus(mWD_ONG_SansNom2.mWD_SAI_Poids);
		}
		else
		{
			WDAPIDivers.donneFocus(mWD_ONG_SansNom2.mWD_SAI_Poids1);
		}
	}

	/**
	 * Sets the window's own properties, then initialises and adds the banner before the tab. Both
	 * must exist already, which creerChamps ensures.
	 */
	@Override
	public void initialiserObjet()
	{
		super.setQuid(2548587143457566682L);
		super.setChecksum("681262116");
		super.setNom("FEN_Accueil");
		super.setType(1);
		super.setBulle(fr.pcsoft.wdjava.core.types.WDChaineMultilangue.getString("", "", "", ""));
		super.setMenuContextuelSysteme();
		super.setCurseurSouris(0);
		super.setNote("", fr.pcsoft.wdjava.core.types.WDChaineMultilangue.getString("", "", "", ""));
		super.setCouleur(0);
		super.setPositionInitiale(0,0);
		super.setTailleInitiale(320,508);
		super.setTitre(fr.pcsoft.wdjava.core.types.WDChaineMultilangue.getString("Prix","Price","Prezzo","Premio"));
		super.setTailleMin(-1,-1);
		super.setTailleMax(20000,20000);
		super.setVisibleInitial(true);
		super.setPositionFenetre(1);
		// The window itself is marked persistent, separate from the per-control flags and the
		// manual WDAPIPersist storage used by the selectors.
		super.setPersistant(true);
		super.setGFI(true);
		super.setAnimationFenetre(0);
		super.setCouleurTexteAutomatique(-201326592);
		super.setCouleurBarreSysteme(-16777215);
		super.setCopieEcranAutorisee(true);
		super.initStyle();
		activerEcoute();
		// The banner is initialised and added before the tab, and terminerInitialisation comes
		// last, once both children are registered under their names.
		mWD_PUB_SansNom1.initialiserObjet();
		super.ajouter("PUB_SansNom1",mWD_PUB_SansNom1);
		mWD_ONG_SansNom2.initialiserObjet();
		super.ajouter("ONG_SansNom2",mWD_ONG_SansNom2);
		super.terminerInitialisation();
	}

	/**
	 * Window background. Only the colour differs between the branches, and the background image
	 * stays the same empty multilingual text in both.
	 */
	@Override
	public void appliquerStyle(boolean bRemiseAZero)
	{
		super.appliquerStyle(bRemiseAZero);
		if (!bRemiseAZero)
		{
			super.setCouleurFond(16777215);
			super.setImageFond(fr.pcsoft.wdjava.core.types.WDChaineMultilangue.getString("", "", "", ""),1,0,1);
		}
		else
		{
			super.setCouleurFond(0);
			super.setImageFond(fr.pcsoft.wdjava.core.types.WDChaineMultilangue.getString("", "", "", ""),1,0,1);
		}
	}

	/**
	 * These fixed overrides report presentation settings. Each returns a constant, so any change
	 * in behaviour has to be made by editing the return value here.
	 */
	@Override
	public int getModeBarreSysteme()
	{
		return 1;
	}

	@Override
	public int getModeActionBar()
	{
		return 0;
	}

	@Override
	public boolean isMasquageAutomatiqueActionBar()
	{
		return false;
	}

	@Override
	public int getModeContexteHF()
	{
		return 1;
	}

	@Override
	public boolean isMaximisee()
	{
		return true;
	}

	@Override
	public boolean isAvecBarreDeTitre()
	{
		return false;
	}

	@Override
	public boolean isAvecAscenseurAuto()
	{
		return true;
	}

	/**
	 * Names the template whose images the false branch of each appliquerStyle uses.
	 */
	@Override
	public String getNomGabarit()
	{
		return "250 PHOENIX#WM";
	}

	@Override
	public boolean isGabaritSombre()
	{
		return false;
	}

	@Override
	public boolean isIgnoreModeNuit()
	{
		return false;
	}

	@Override
	public boolean isUniteAffichageLogique()
	{
		return false;
	}

	@Override
	public void declarerGlobale(WDObjet[] laTabGlob)
	{
		// Forwards the array to the base class with both extra arguments set to zero.
		super.declarerGlobale(laTabGlob,0,0);
		if (laTabGlob!=null)
		{
			int length = laTabGlob.length;
		}
	}

	/**
	 * Both this method and getEnsemble resolve to GWDPCalculPrix.getInstance(), the same object
	 * the activity class uses to find the window.
	 */
	@Override
	public WDProjet getProjet()
	{
		return GWDPCalculPrix.getInstance();
	}

	@Override
	public IWDEnsembleElement getEnsemble()
	{
		return GWDPCalculPrix.getInstance();
	}

	/**
	 * Computes a price per kilogram or litre as text. It converts grams, millilitres and
	 * centilitres to the base unit, divides the price by the converted quantity, rounds to two
	 * decimals and appends " € / kg" or " € / L". It also rewrites the caption of mWD_SAI_res. A
	 * zero quantity returns an empty string.
	 */
	public WDObjet fWD_calculPrixAuKg(WDObjet pQuantite,WDObjet pPrix,WDObjet pUnite)
	{
		// Opens a local procedure context that the finally block closes. Both returns sit inside
		// the try, so the context is closed on every exit, including an exception from the
		// arithmetic.
		initExecProcLocale("CalculPrixAuKg");
		try
		{
			WDObjet mUnite = new WDChaineU();
			// Quantity and price pass through WDParametre.traiterParametre before use, and only
			// these local values are changed by the conversions below.
			WDObjet mQte = WDParametre.traiterParametre(pQuantite,1,true,10);
			WDObjet mPrix = WDParametre.traiterParametre(pPrix,2,true,0);
			// The default unit is "kg". It stays unchanged for "kg" and for any unit text not
			// matched below, so such input is divided as if already in kilograms.
			mUnite.setValeur("kg");
			// Guards against dividing by a zero quantity. For a zero quantity the method skips the
			// caption update and returns "".
			if (mQte.opDiff(0))
			{
				// Convert the quantity to kg or L
				if (pUnite.opEgal("g",0))
				{
					// Grams to kilograms: 250 becomes 0.25. The unit label stays "kg".
					mQte.setValeur(mQte.opDiv(1000));
				}
				else
				{
					// Litres need no scaling. Only the unit label changes to "L".
					if (pUnite.opEgal("L",0))
					{
						mUnite.setValeur("L");
					}
					else
					{
						if (pUnite.opEgal("ml",0))
						{
							// Millilitres to litres: 500 becomes 0.5, so a price of 2 gives 4 per
							// L.
							mQte.setValeur(mQte.opDiv(1000));
							mUnite.setValeur("L");
						}
						else
						{
							if (pUnite.opEgal("cl",0))
							{
								// Centilitres to litres by dividing by 100: 33 becomes 0.33, so a
								// price of 1.98 gives 6 per L.
								mQte.setValeur(mQte.opDiv(100));
								mUnite.setValeur("L");
							}
						}
					}
				}
				// Writes the caption "Prix au %1 :" with the normalised unit, so after any
				// calculation the caption shows "kg" or "L" rather than the unit picked in the
				// combo.
				mWD_ONG_SansNom2.mWD_SAI_res.setProp(EWDPropriete.PROP_LIBELLE,WDAPIChaine.chaineConstruit(new WDChaineU(WDChaineMultilangue.getString("Prix au %1 :","Price at %1:","Prezzo a %1:","Precio en %1:")),mUnite));
				// WDAPIChaine.val turns the price into a number before dividing. The quotient is
				// rounded to 2 decimals, then the suffix and unit are appended: price 1 for 3 g
				// gives 1/0.003, rounded to 333.33, giving "333.33 € / kg".
				return WDAPIMath.arrondi(WDAPIChaine.val(mPrix).opDiv(mQte),2).opPlus(" \u20ac / ").opPlus(mUnite);
			}
			else
			{
				return new WDChaineU("");
			}
		}
		finally
		{
			// Closes the context opened by initExecProcLocale. It must stay in finally so a
			// failing calculation still closes it.
			finExecProcLocale();
		}
	}

	/**
	 * Computes an item price from a price per kilogram or litre. It writes a caption showing the
	 * quantity and unit as typed, converts the quantity to the base unit, relabels the unit-price
	 * field, and returns the product rounded to 2 decimals. A zero quantity returns an empty
	 * string and changes no captions.
	 */
	public WDObjet fWD_calculPrixArticle(WDObjet pQuantite,WDObjet pPrix,WDObjet pUnite)
	{
		initExecProcLocale("CalculPrixArticle");
		try
		{
			WDObjet mUnite = new WDChaineU();
			WDObjet mQte = WDParametre.traiterParametre(pQuantite,1,true,10);
			WDObjet mPrix = WDParametre.traiterParametre(pPrix,2,true,0);
			// As in fWD_calculPrixAuKg, "kg" is the default unit and is kept for any unit text the
			// branches below do not match.
			mUnite.setValeur("kg");
			if (mQte.opDiff(0))
			{
				// Built before the conversion, so the caption shows the user's own quantity and
				// unit: 75 with "cl" reads "Prix de l'article de 75 cl :" even though the quantity
				// becomes 0.75 afterwards.
				mWD_ONG_SansNom2.mWD_SAI_res1.setProp(EWDPropriete.PROP_LIBELLE,WDAPIChaine.chaineConstruit(new WDChaineU(WDChaineMultilangue.getString("Prix de l'article de %1 %2 :","item price of %1 %2:","prezzo dell'articolo di %1 %2:","precio del artículo de %1 %2:")),new String[] {mQte.getString(),pUnite.getString()}));
				// Convert the quantity to kg or L
				if (pUnite.opEgal("g",0))
				{
					// Grams to kilograms, so the result is the per-kilogram price times the weight
					// in kilograms.
					mQte.setValeur(mQte.opDiv(1000));
				}
				else
				{
					if (pUnite.opEgal("L",0))
					{
						mUnite.setValeur("L");
					}
					else
					{
						if (pUnite.opEgal("ml",0))
						{
							// Millilitres to litres: 250 ml becomes 0.25, so a price of 4 per L
							// gives 1.
							mQte.setValeur(mQte.opDiv(1000));
							mUnite.setValeur("L");
						}
						else
						{
							if (pUnite.opEgal("cl",0))
							{
								// Centilitres to litres: 75 cl becomes 0.75, so a price of 2.40
								// per L gives 1.80.
								mQte.setValeur(mQte.opDiv(100));
								mUnite.setValeur("L");
							}
						}
					}
				}
				// Relabels the unit-price input with "Prix au " followed by the normalised unit.
				// Picking "g" therefore makes the price caption read "Prix au kg", telling the
				// user the price is per kilogram.
				mWD_ONG_SansNom2.mWD_SAI_Prix1.setProp(EWDPropriete.PROP_LIBELLE,((WDObjet) new WDChaineU(WDChaineMultilangue.getString("Prix au ","Price at ","Prezzo a ","Precio a "))).opPlus(mUnite));
				// Returns a number, not text, rounded to 2 decimals. The second pane's result
				// field receives this value through setValeur.
				return WDAPIMath.arrondi(WDAPIChaine.val(mPrix).opMult(mQte),2);
			}
			else
			{
				// Returned when the quantity is zero. The captions then keep the text written by
				// the last non-zero calculation.
				return new WDChaineU("");
			}
		}
		finally
		{
			finExecProcLocale();
		}
	}

}
