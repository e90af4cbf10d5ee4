package fr.pcsoft.wdjava.api;

import fr.pcsoft.wdjava.core.WDObjet;
import fr.pcsoft.wdjava.core.context.WDAppelContexte;
import fr.pcsoft.wdjava.core.context.WDContexte;
import fr.pcsoft.wdjava.core.context.ContextRegistry;
import fr.pcsoft.wdjava.core.exception.SimpleException;
import fr.pcsoft.wdjava.core.exception.ObjectMessageException;
import fr.pcsoft.wdjava.core.erreur.WDErreurManager;
import fr.pcsoft.wdjava.core.ValueConverter;
import fr.pcsoft.wdjava.core.allocation.ObjetAllocator;
import fr.pcsoft.wdjava.core.io.LocalizedMessages;
import fr.pcsoft.wdjava.core.poo.ReflectionUtils;
import fr.pcsoft.wdjava.core.types.WDBooleen;
import fr.pcsoft.wdjava.core.types.WDChaine;
import fr.pcsoft.wdjava.core.types.WDEntier4;
import fr.pcsoft.wdjava.core.types.NumericValue;
import fr.pcsoft.wdjava.ui.champs.dashboard.WDChampTDB;
import fr.pcsoft.wdjava.ui.champs.dashboard.WDWidgetView;
import fr.pcsoft.wdjava.ui.champs.dashboard.DashboardException;
import fr.pcsoft.wdjava.ui.champs.fenetreinterne.InternalWindow;
import fr.pcsoft.wdjava.ui.champs.ChampHost;
import fr.pcsoft.wdjava.ui.utils.ObjetLookup;
import fr.pcsoft.wdjava.ui.utils.ViewUtils;
import fr.pcsoft.wdjava.ui.UIElement;

////////////////////////////////////////////////////////////////////////////////
// Fonctions API liées aux tableaux de bord
public class WDAPITdb
{
	protected final static int	contextType	= 12;

	private static String decrypt(char[] data) {
		for (int i = 0; i < data.length; i += 1) {
			char character = data[i];

			int key;
			int index = i % 5;
			if (index == 0) {
				key = 5;
			} else if (index == 1) {
				key = 24;
			} else {
				if (index != 2) {
					key = index != 3 ? 25 : 24;
				} else {
					key = 117;
				}
			}

			data[i] = (char) (character ^ key);
		}

		return new String(data).intern();
	}

	private static char[] toChars(String text) {
		char[] data = text.toCharArray();
		if (data.length == 1) {
			data[0] = (char) (data[0] ^ 25);
		}

		return data;
	}

	private static final String[] strings = new String[]{decrypt(toChars("")), decrypt(toChars("")), decrypt(toChars("")), decrypt(toChars("")), decrypt(toChars("")), decrypt(toChars("")), decrypt(toChars("")), decrypt(toChars("")), decrypt(toChars("")), decrypt(toChars("")), decrypt(toChars(""))
																																																																																																															, decrypt(toChars("")), decrypt(toChars("")), decrypt(toChars("")), decrypt(toChars("")), decrypt(toChars(""))};

	private static final WDChampTDB getTdb(WDObjet pChamp, int pNumParam)
	{
		WDChampTDB resultat = null;
		try
		{
			resultat = ObjetLookup.getTypedObjet(pChamp, WDChampTDB.class);
		}
		catch (SimpleException e)
		{
			WDErreurManager.raiseError(new String[]{
					LocalizedMessages.getMessage(strings[7], String.valueOf(pNumParam)), e
					.getMessage() });
		}
		catch (ObjectMessageException e) {
			WDErreurManager.raiseError(new String[]{
					LocalizedMessages.getMessage(strings[7], String.valueOf(pNumParam)), e
					.describeError(1031) });
		}

		return resultat;
	}

	/**
	 * API TDB - Initialiser la configuration initiale des widgets d'un tableau de bord.
	 * @wxapi PROCEDURE tdbConfigurationInitiale(<champTdb> TDontCare, <objetWidget> TDontCare, [<positionLigne> Ordinal = -1], [<positionColonne> Ordinal = -1], [<nbLigne> Numérique = 0], [<nbColonne> Numérique = 0])
	 * @param pChampTDB Champ tableau de bord
	 * @param pObjetWidget Objet de type Widget. Peut également être une chaîne contenant le nom (le nom par défaut du type d'objet String) du widget.
	 * @param pPositionY Ordinal spécifiant la ligne de la position initiale du widget.
	 * @param pPositionX Ordinal spécifiant la colonne de la position initiale du widget.
	 * @param pNbLigne Nombre de lignes occupées par le widget.
	 * @param pNbColonne Nombre de colonnes occupées par le widget.
	 */
	public static final void tdbConfigurationInitiale(WDObjet pChampTDB,
			WDObjet pObjetWidget, int pPositionY, int pPositionX, int pNbLigne, int pNbColonne) {
		WDContexte ctx = ContextRegistry.openContext(strings[12], contextType);
		try
		{
			WDChampTDB tdb = getTdb(pChampTDB, 1);

			if (pObjetWidget.checkType(NumericValue.class) != null) {
				tdb.setInitialWidgetConfiguration(
						ValueConverter.decrementIfPositive(pObjetWidget.getInt()),
						ValueConverter.decrementIfPositive(pPositionX),
						ValueConverter.decrementIfPositive(pPositionY), pNbColonne,
						pNbLigne);
			}
			else {
				tdb.setInitialWidgetConfiguration(getWidgetName(pObjetWidget),
						ValueConverter.decrementIfPositive(pPositionX),
						ValueConverter.decrementIfPositive(pPositionY), pNbColonne,
						pNbLigne);
			}
		} finally {
			ctx.release();
		}
	}

	/**
	 * API TDB - Initialiser la configuration initiale des widgets d'un
	 * tableau de bord.
	 * @wxapi PROCEDURE tdbConfigurationInitiale(<champTDB> TDontCare, <objetWidget> TDontCare, [<positionLigne> Ordinal = -1], [<positionColonne> Ordinal = -1])
	 * @param champTDB Champ tableau de bord
	 * @param objetWidget Objet de type Widget. Peut également être une chaîne
	 * contenant le nom (le nom par défaut du type d'objet String) du widget.
	 * @param positionY Ordinal spécifiant la ligne de la position initiale du widget.
	 * @param positionX Ordinal spécifiant la colonne de la position initiale du widget.
	 */
	public static final void tdbConfigurationInitiale(WDObjet champTDB, WDObjet objetWidget,
			int positionY, int positionX) {
		tdbConfigurationInitiale(champTDB, objetWidget, positionY, positionX, 0, 0);
	}

	/**
	 * API TDB - Initialiser la configuration initiale des widgets d'un
	 * tableau de bord.
	 * @wxapi PROCEDURE tdbConfigurationInitiale(<champTDB> TDontCare, <objetWidget> TDontCare, [<positionLigne> Ordinal = -1])
	 * @param champTDB Champ tableau de bord
	 * @param objetWidget Objet de type Widget. Peut également être une chaîne
	 * contenant le nom (le nom par défaut du type d'objet String) du widget.
	 * @param positionY Ordinal spécifiant la ligne de la position initiale du widget.
	 */
	public static final void tdbConfigurationInitiale(WDObjet champTDB, WDObjet objetWidget,
			int positionY) {
		tdbConfigurationInitiale(champTDB, objetWidget, positionY, -1, 0, 0);
	}

	/**
	 * API TDB - Initialiser la configuration initiale des widgets d'un
	 * tableau de bord.
	 * @wxapi PROCEDURE tdbConfigurationInitiale(<champTDB> TDontCare, <objetWidget> TDontCare)
	 * @param champTDB Champ tableau de bord
	 * @param objetWidget Objet de type Widget. Peut également être une chaîne
	 * contenant le nom (le nom par défaut du type d'objet String) du widget.
	 */
	public static final void tdbConfigurationInitiale(WDObjet champTDB, WDObjet objetWidget) {
		tdbConfigurationInitiale(champTDB, objetWidget, -1, -1, 0, 0);
	}

	/**
	 * API TDB - Ajouter un widget dans un tableau de bord.
	 * @wxapi FONCTION tdbAjouteWidget(<champTDB> TDontCare, <objetWidget> TDontCare, user <nomUserWidget> String, [... <paramètreInitial> Autre]): Entier
	 * @param champTDB Champ tableau de bord
	 * @param objetWidget Objet de type Widget. Peut également être une chaîne
	 * contenant le nom (le nom par défaut du type d'objet String) du widget.
	 * @param nomUserWidget Nom utilisateur
	 * @param paramètreInitial Paramètre initial transmis au widget lors de son ajout.
	 * @return Entier correspondant à la position de l'objet Widget dans la liste du tableau.
	 */
	public static final WDObjet tdbAjouteWidget(WDObjet champTDB, WDObjet objetWidget,
			String nomUserWidget, WDObjet... paramètreInitial) {
		WDContexte ctx = ContextRegistry.openContext(strings[15], contextType);
				try {
					WDChampTDB tdb = getTdb(champTDB, 1);

					return new WDEntier4(ValueConverter.incrementIfNonNegative(tdb
							.addWidget(getWidgetName(objetWidget), nomUserWidget, paramètreInitial)));
				}
				finally {
					ctx.release();
				}
	}

	/**
	 * API TDB - Ajouter un widget dans un tableau de bord.
	 * @wxapi FONCTION tdbAjouteWidget(<champTDB> TDontCare, <objetWidget> TDontCare, user <nomUserWidget> String): Entier
	 * @param champTDB Champ tableau de bord
	 * @param objetWidget Objet de type Widget. Peut également être une chaîne
	 * contenant le nom (le nom par défaut du type d'objet String) du widget.
	 * @param nomUserWidget Nom utilisateur
	 * @return Entier correspondant à la position de l'objet Widget dans la liste du tableau.
	 */
	public static final WDObjet tdbAjouteWidget(WDObjet champTDB, WDObjet objetWidget,
			String nomUserWidget) {
		return tdbAjouteWidget(champTDB, objetWidget, nomUserWidget, new WDObjet[0]);
	}

	/**
	 * API TDB - Supprimer un ou tous les widgets d'un tableau de bord.
	 * @wxapi PROCEDURE tdbSupprimeTout(<champTDB> TDontCare)
	 * @param champTDB Champ tableau de bord
	 */
	public static final void tdbSupprimeTout(WDObjet champTDB) {
		WDContexte ctx = ContextRegistry.openContext(strings[1], contextType);
		try {
			WDChampTDB tdb = getTdb(champTDB, 1);
			tdb.removeAllWidgets();
		} finally {
			ctx.release();
		}
	}

	/**
	 * API TDB - Supprimer un ou tous les widgets d'un tableau de bord.
	 * @wxapi PROCEDURE tdbSupprime(<champTDB> TDontCare, <positionWidget> Entier)
	 * @param champTDB Champ tableau de bord
	 * @param positionWidget Entier correspondant à la position de l'objet Widget dans la liste du tableau.
	 */
	public static final void tdbSupprime(WDObjet champTDB, int positionWidget) {
		WDContexte ctx = ContextRegistry.openContext(strings[5], contextType);
		try {
			WDChampTDB tdb = getTdb(champTDB, 1);
			tdb.removeWidget(ValueConverter.decrementIfPositive(positionWidget));
		} finally {
			ctx.release();
		}
	}

	/**
	 * API TDB - Affiche les widgets dans un tableau de bord.
	 * @wxapi PROCEDURE tdbAffiche(<champTDB> TDontCare)
	 * @param champTDB Champ tableau de bord
	 */
	public static final void tdbAffiche(WDObjet champTDB) {
		WDContexte ctx = ContextRegistry.openContext(strings[2], contextType);
		try {
			WDChampTDB tdb = getTdb(champTDB, 1);
			tdb.updateWidgets();
		} finally {
			ctx.release();
		}
	}

	/**
	 * API TDB - Affiche un widget dans un tableau de bord.
	 * @wxapi PROCEDURE tdbAffiche(<champTDB> TDontCare, <positionWidget> Entier)
	 * @param champTDB Champ tableau de bord
	 * @param positionWidget Entier correspondant à la position de l'objet Widget dans la liste du tableau.
	 */
	public static final void tdbAffiche(WDObjet champTDB, WDObjet positionWidget) {
		WDContexte ctx = ContextRegistry.openContext(strings[2], contextType);
		try {
			WDChampTDB tdb = getTdb(champTDB, 1);

			if (positionWidget.checkType(NumericValue.class) != null) {
				tdb.updateWidget(ValueConverter.decrementIfPositive(positionWidget.getInt()));
			}
			else {
				tdb.updateWidget(getWidgetName(positionWidget));
			}
		} finally {
			ctx.release();
		}
	}

	/**
	 * API TDB - Déplacer un widget dans le tableau de bord ou dans la fenêtre mère d'un widget en fenêtre interne.
	 * @wxapi PROCEDURE tdbDeplaceWidget(<positionX> Ordinal, <positionY> Ordinal)
	 * @param positionX
	 * @param positionY
	 */
	public static final void tdbDeplaceWidget(int positionX, int positionY) {
		tdbDeplaceWidget(positionX, positionY, 0);
	}

	/**
	 * API TDB - Déplacer un widget dans le tableau de bord.
	 * @wxapi PROCEDURE tdbDeplaceWidget(<positionX> Ordinal, <positionY> Ordinal, [<innerWindowLevel> Entier = 0])
	 * @param positionX
	 * @param positionY
	 * @param innerWindowLevel
	 */
	public static final void tdbDeplaceWidget(int positionX, int positionY, int innerWindowLevel) {
		WDContexte ctx = ContextRegistry.openContext(strings[11], contextType);
		try {
			WDWidgetView vue = getCurrentWidgetView();
			vue.getChampTDB().setWidgetLocation(vue.getWidgetIndex(), ValueConverter.decrementIfPositive(positionX), ValueConverter.decrementIfPositive(positionY), innerWindowLevel);
		} finally {
			ctx.release();
		}
	}

	/**
	 * API TDB - Déplacer un widget dans le tableau de bord.
	 * @wxapi PROCEDURE tdbDeplaceWidget(<champTDB> TDontCare, <positionWidget> Entier, <positionX> Ordinal, <positionY> Ordinal)
	 * @param champTDB Champ tableau de bord
	 * @param positionWidget Entier correspondant à la position de l'objet Widget dans la liste du tableau.
	 * @param positionX
	 * @param positionY
	 */
	public static final void tdbDeplaceWidget(WDObjet champTDB, int positionWidget, int positionX,
			int positionY) {
		tdbDeplaceWidget(champTDB, positionWidget, positionX, positionY, 0);
	}

	/**
	 * API TDB - Déplacer un widget dans le tableau de bord.
	 * @wxapi PROCEDURE tdbDeplaceWidget(<champTDB> TDontCare, <positionWidget> Entier, <positionX> Ordinal, <positionY> Ordinal, [<innerWindowLevel> Entier = 0])
	 * @param champTDB Champ tableau de bord
	 * @param positionWidget Entier correspondant à la position de l'objet Widget dans la liste du tableau.
	 * @param positionX
	 * @param positionY
	 * @param innerWindowLevel
	 */
	public static final void tdbDeplaceWidget(WDObjet champTDB, int positionWidget, int positionX,
			int positionY, int innerWindowLevel) {
		WDContexte ctx = ContextRegistry.openContext(strings[4], contextType);
		try {
			WDChampTDB tdb = getTdb(champTDB, 1);
			tdb.setWidgetLocation(ValueConverter.decrementIfPositive(positionWidget), ValueConverter.decrementIfPositive(positionX), ValueConverter.decrementIfPositive(positionY), innerWindowLevel);
		} finally {
			ctx.release();
		}
	}

	/**
	 * API TDB - Redimensionner un widget dans le tableau de bord ou dans la fenêtre mère (fenêtre interne).
	 * @wxapi PROCEDURE tdbChangeTailleWidget(<nbColonne> Entier, <nbLigne> Entier)
	 * @param nbColonne
	 * @param nbLigne
	 */
	public static final void tdbChangeTailleWidget(int nbColonne, int nbLigne) {
		tdbChangeTailleWidget(nbColonne, nbLigne, 0);
	}

	/**
	 * API TDB - Redimensionner un widget dans le tableau de bord ou dans la fenêtre mère (fenêtre interne).
	 * @wxapi PROCEDURE tdbChangeTailleWidget(<nbColonne> Entier, <nbLigne> Entier, [<innerWindowLevel> Entier = 0])
	 * @param nbColonne
	 * @param nbLigne
	 * @param innerWindowLevel
	 */
	public static final void tdbChangeTailleWidget(int nbColonne, int nbLigne, int innerWindowLevel) {
		WDContexte ctx = ContextRegistry.openContext(strings[4], contextType);
		try {
			WDWidgetView vue = getCurrentWidgetView();
			vue.getChampTDB().setWidgetSize(vue.getWidgetIndex(), nbColonne, nbLigne, innerWindowLevel);
		} finally {
			ctx.release();
		}
	}

	/**
	 * API TDB - Redimensionner un widget dans le tableau de bord.
	 * @wxapi PROCEDURE tdbChangeTailleWidget(<champTDB> TDontCare, <positionWidget> Entier, <nbColonne> Ordinal, <nbLigne> Ordinal)
	 * @param champTDB Champ tableau de bord
	 * @param positionWidget Entier correspondant à la position de l'objet Widget dans la liste du tableau.
	 * @param nbColonne
	 * @param nbLigne
	 */
	public static final void tdbChangeTailleWidget(WDObjet champTDB, int positionWidget,
			int nbColonne, int nbLigne) {
		tdbChangeTailleWidget(champTDB, positionWidget, nbColonne, nbLigne, 0);
	}

	/**
	 * API TDB - Redimensionner un widget dans le tableau de bord.
	 * @wxapi PROCEDURE tdbChangeTailleWidget(<champTDB> TDontCare, <positionWidget> Entier, <nbColonne> Ordinal, <nbLigne> Ordinal, [<innerWindowLevel> Entier = 0])
	 * @param champTDB Champ tableau de bord
	 * @param positionWidget Entier correspondant à la position de l'objet Widget dans la liste du tableau.
	 * @param nbColonne
	 * @param nbLigne
	 * @param innerWindowLevel
	 */
	public static final void tdbChangeTailleWidget(WDObjet champTDB, int positionWidget, int nbColonne, int nbLigne, int innerWindowLevel) {
		WDContexte ctx = ContextRegistry.openContext(strings[4], contextType);
		try {
			WDChampTDB tdb = getTdb(champTDB, 1);
			tdb.setWidgetSize(ValueConverter.decrementIfPositive(positionWidget), nbColonne, nbLigne,
					innerWindowLevel);
		} finally {
			ctx.release();
		}
	}

	/**
	 * API TDB - Sauve la configuration d'un tableau de bord dans une chaîne.
	 * @wxapi FONCTION tdbSauveConfiguration(<champTDB> TDontCare) : Chaîne
	 * @param champTDB Champ tableau de bord
	 * @return Chaîne contenant la configuration du tableau de bord.
	 */
	public static final WDObjet tdbSauveConfiguration(WDObjet champTDB) {
		WDContexte ctx = ContextRegistry.openContext(strings[0], contextType);
		try {
			WDChampTDB tdb = getTdb(champTDB, 1);
			return new WDChaine(tdb.getModel().serialize());
		} finally {
			ctx.release();
		}
	}

	/**
	 * API TDB - Charge une configuration de tableau de bord à partir d'une chaîne.
	 * @wxapi FONCTION tdbChargeConfiguration(<champTDB> TDontCare, user <chaineConfig> String) : Booléen
	 * @param champTDB Champ tableau de bord
	 * @param chaineConfig Chaîne contenant la configuration du tableau de bord.
	 * @return Booléen indiquant si la configuration a été correctement chargée.
	 */
	public static final WDBooleen tdbChargeConfiguration(WDObjet champTDB, String chaineConfig) {
		WDContexte ctx = ContextRegistry.openContext(strings[6], contextType);
		try {
			WDChampTDB tdb = getTdb(champTDB, 1);
			tdb.getModel().loadLayout(chaineConfig);
			return new WDBooleen(true);
		}
		catch (DashboardException error) {
			WDErreurManager.raiseError(ctx, error.getMessage());
			return new WDBooleen(false);
		} finally {
			ctx.release();
		}
	}

	/**
	 * API TDB - Informations sur le widget à la position (x, y) spécifiée.
	 * @wxapi FONCTION tdbInfoXY(<champTDB> TDontCare, <positionX> Ordinal, <positionY> Ordinal) : Entier
	 * @param champTDB Champ tableau de bord
	 * @param positionX Position en X dans le tableau de bord.
	 * @param positionY Position en Y dans le tableau de bord.
	 * @return Entier correspondant à la position de l'objet Widget dans la liste du tableau,
	 * 0 si aucun widget ne se trouve à cette position.
	 */
	public static final WDObjet tdbInfoXY(WDObjet champTDB, int positionX, int positionY) {
		WDContexte ctx = ContextRegistry.openContext(strings[13], contextType);
		try {
			WDChampTDB tdb = getTdb(champTDB, 1);

			int pos = tdb.getWidgetIndexForPoint(positionX, positionY);
			return new WDEntier4(pos < 0 ? 0 : ValueConverter.incrementIfNonNegative(pos));
		} finally {
			ctx.release();
		}
	}

	/**
	 * API TDB - Active ou non le mode édition du tableau de bord.
	 * @wxapi PROCEDURE tdbMode(<champTDB> TDontCare, <modeEdition> Entier)
	 * @param champTDB Champ tableau de bord
	 * @param modeEdition
	 */
	public static final void tdbMode(WDObjet champTDB, int modeEdition) {
		WDContexte ctx = ContextRegistry.openContext(strings[3], contextType);
		try {
			WDChampTDB tdb = getTdb(champTDB, 1);
			tdb.setModeEdition(modeEdition);
		} finally {
			ctx.release();
		}
	}

	/**
	 * API TDB - Obtenir le mode édition du tableau de bord.
	 * @wxapi FONCTION tdbMode(<champTDB> TDontCare): Entier
	 * @param champTDB Champ tableau de bord
	 * @return le mode édition
	 */
	public static final WDObjet tdbMode(WDObjet champTDB) {
		WDContexte ctx = ContextRegistry.openContext(strings[3], contextType);
		try {
			WDChampTDB tdb = getTdb(champTDB, 1);
			return ObjetAllocator.entier4(tdb.getOptionsModeEdition());
		} finally {
			ctx.release();
		}
	}

	/**
	 * API TDB - Obtenir le nombre d'occurrences du tableau de bord.
	 * @wxapi FONCTION tdbOccurrence(<champTDB> TDontCare, <typeOccurrence> Entier): Entier
	 * @param champTDB Champ tableau de bord
	 * @param typeOccurrence
	 */
	public static final WDObjet tdbOccurrence(WDObjet champTDB, int typeOccurrence) {
		WDContexte ctx = ContextRegistry.openContext(strings[10], contextType);
		try {
			WDChampTDB tdb = getTdb(champTDB, 1);

			switch (typeOccurrence) {
			case 1: {
				return new WDEntier4(tdb.getModel().getWidgetCount());
			}
			case 3:
			case 4: {
				return new WDEntier4(tdb.getModel().countFlagged());
			}
			}

			WDErreurManager.raiseError(LocalizedMessages.getMessage(strings[9],
					String.valueOf(typeOccurrence)));
			return null;
		} finally {
			ctx.release();
		}
	}

	// ///// Utilitaires internes

	/**
	 * Renvoie la vue du widget contenant l'élément courant, ou signale une erreur
	 * si l'élément courant n'appartient pas à un widget.
	 */
	public static final WDWidgetView getCurrentWidgetView() {
		UIElement interf = WDAppelContexte.getContexte().getCurrentUIElement();

		if ((interf != null) && (interf instanceof ChampHost)) {
			WDWidgetView tdbWidget = ViewUtils.findAncestor(((ChampHost) interf).getCompPrincipal(), WDWidgetView.class);
			if (tdbWidget != null) {
				return tdbWidget;
			}
		}

		WDErreurManager.raiseError(LocalizedMessages.getMessage(strings[14],
				WDAppelContexte.getContexte().getName()));
		return null;
	}

	// Nom du widget : nom de la classe de la fenêtre interne privé de son préfixe,
	// sinon valeur chaîne de l'objet
	private static String getWidgetName(WDObjet objet) {
		String className = null;
		if (objet instanceof InternalWindow) {
			className = ReflectionUtils.getClassName(objet.getClass());
			className = className.substring(strings[8].length());
		}
		else {
			return objet.getString();
		}

		return className;
	}
}
