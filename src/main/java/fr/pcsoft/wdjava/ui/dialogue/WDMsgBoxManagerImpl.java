/*
 * Shows the runtime's message, confirmation, choice, list, text input, date, time and error-report
 * boxes as Android dialogs. Each public method builds a Fabrique that creates the dialog on the
 * main thread and passes it to afficher, which installs a dismiss listener and shows the dialog.
 * Results come back through a holder object (ValueBox, WDEntier4, WDBooleen or a one-element
 * array) that the button listeners fill in before the method reads it. In modal calls, afficher
 * blocks until the dismiss listener sets a shared flag: on the main thread by pumping the message
 * queue, and on other threads by waiting on the flag's monitor.
 */
package fr.pcsoft.wdjava.ui.dialogue;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.os.MessageQueue;
import android.text.InputFilter;
import android.text.SpannableString;
import android.text.Spanned;
import android.text.method.LinkMovementMethod;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.Calendar;

import fr.pcsoft.wdjava.core.ValueBox;
import fr.pcsoft.wdjava.core.WDCallback;
import fr.pcsoft.wdjava.core.WDObjet;
import fr.pcsoft.wdjava.core.application.ApplicationRuntime;
import fr.pcsoft.wdjava.core.debug.AssertChecks;
import fr.pcsoft.wdjava.core.erreur.report.ErrorReportJson;
import fr.pcsoft.wdjava.core.types.WDBooleen;
import fr.pcsoft.wdjava.core.types.WDChaine;
import fr.pcsoft.wdjava.core.types.WDDate;
import fr.pcsoft.wdjava.core.types.WDEntier4;
import fr.pcsoft.wdjava.core.types.WDHeure;
import fr.pcsoft.wdjava.core.utils.HandlerProvider;
import fr.pcsoft.wdjava.core.utils.StringUtils;
import fr.pcsoft.wdjava.ui.activite.ActivityContext;
import fr.pcsoft.wdjava.ui.champs.fenetre.FenetreComponent;

/**
 * Boîtes de dialogue Android (AlertDialog) des fonctions de dialogue.<br>
 * Une boîte modale bloque l'appelant jusqu'à sa fermeture : sur le thread principal, les messages de l'application
 * sont traités pendant l'attente ; sur un autre thread, l'appelant attend simplement la fermeture.
 */
public class WDMsgBoxManagerImpl extends MsgBoxManager
{
	/**
	 * Crée la boîte à afficher (appelé sur le thread principal).
	 */
	private interface Fabrique
	{
		/**
		 * Always invoked from the Runnable that runs on the main thread, with the current activity
		 * or, failing that, the application context.
		 */
		Dialog creer(Context contexte);
	}

	// ---------------------------------------------------------------------------------------------
	// Affichage
	// ---------------------------------------------------------------------------------------------

	private static Context getContexte()
	{
		// The null check covers the case where no activity is available; the application context
		// is then used instead.
		final Context contexte = ActivityContext.getActivity(true);
		return contexte != null ? contexte : ApplicationRuntime.getInstance().getContext();
	}

	/**
	 * Affiche la boîte créée par la fabrique ; si modal, attend sa fermeture.
	 */
	private void afficher(final Fabrique fabrique, final boolean modal)
	{
		// One-element array that serves as both the closed flag and the lock; it is shared by the
		// showing Runnable, the dismiss listener and the waiting caller.
		final boolean[] ferme = new boolean[1];
		final Runnable affichage = new Runnable()
		{
			@Override
			public void run()
			{
				final Dialog dialog;
				// If the factory throws, the error is logged and the flag is set at once, so a
				// modal caller does not wait for a dialog that was never shown.
				try
				{
					dialog = fabrique.creer(getContexte());
				}
				catch (RuntimeException e)
				{
					AssertChecks.logError("", e);
					signalerFermeture(ferme);
					return;
				}
				// Dismissal is the only completion signal, so every listener must store its result
				// before the dialog closes, or the caller reads the holder's default value.
				dialog.setOnDismissListener(new DialogInterface.OnDismissListener()
				{
					@Override
					public void onDismiss(DialogInterface d)
					{
						finishBlankActivity(dialog.getContext());
						signalerFermeture(ferme);
					}
				});
				// Runs synchronously because this code is already on the main thread.
				new ShowDialogRunnable(WDMsgBoxManagerImpl.this, dialog).run();
			}
		};

		// The calling thread decides how to wait: the main thread must not block, so it shows the
		// dialog directly and then pumps messages until the dialog closes.
		if (Looper.myLooper() == Looper.getMainLooper())
		{
			affichage.run();
			if (modal)
				traiterMessagesJusqua(ferme);
		}
		else
		{
			// Off the main thread, the dialog is posted to the main looper and the caller waits on
			// the flag. On interruption the interrupt status is restored and the method returns,
			// leaving the result holder at its default value.
			new Handler(Looper.getMainLooper()).post(affichage);
			if (modal)
			{
				synchronized (ferme)
				{
					// The loop guards against spurious wake-ups; the flag may already be true if
					// the dialog closed before the wait started.
					while (!ferme[0])
					{
						try
						{
							ferme.wait();
						}
						catch (InterruptedException e)
						{
							Thread.currentThread().interrupt();
							return;
						}
					}
				}
			}
		}
	}

	private static void signalerFermeture(final boolean[] ferme)
	{
		// The flag is set under the same lock used for waiting, and notifyAll wakes every waiter,
		// so a waiting thread always sees the change.
		synchronized (ferme)
		{
			ferme[0] = true;
			ferme.notifyAll();
		}
	}

	/**
	 * Traite les messages du thread principal jusqu'à la fermeture de la boîte.
	 */
	private static void traiterMessagesJusqua(final boolean[] ferme)
	{
		// Drains the main thread's own queue by hand, so the dialog, its listeners and the rest of
		// the UI keep running while this call has not returned.
		final MessageQueue file = Looper.myQueue();
		try
		{
			while (!ferme[0])
			{
				// A null message ends the loop early, and the caller then returns even though the
				// dialog may still be open.
				final Message message = HandlerProvider.prochainMessage(file);
				if (message == null)
					return;
				// Each message goes to its own target handler; the dismiss listener runs this way
				// and sets the flag that ends the loop.
				message.getTarget().dispatchMessage(message);
			}
		}
		catch (ReflectiveOperationException e)
		{
			// file inaccessible : la boîte reste affichée sans bloquer l'appelant
			AssertChecks.logError("", e);
		}
	}

	/**
	 * Ferme l'activité vierge ouverte pour héberger une boîte ; les boîtes de ce gestionnaire s'affichent dans
	 * l'activité courante, il n'y a donc rien à fermer.
	 */
	final void finishBlankActivity(final Context contexte)
	{
	}

	/**
	 * Shared base of the boxes: the title is set only when non-empty and the message only when
	 * non-null. Question and info get the info icon, exclamation and warning get the alert icon,
	 * and any other code gets no icon.
	 */
	private static AlertDialog.Builder creerBuilder(final Context contexte, final String titre, final String message, final int icone)
	{
		final AlertDialog.Builder builder = new AlertDialog.Builder(contexte);
		if (!StringUtils.isEmpty(titre))
			builder.setTitle(titre);
		if (message != null)
			builder.setMessage(message);
		if (icone == ICON_QUESTION || icone == ICON_INFO)
			builder.setIcon(android.R.drawable.ic_dialog_info);
		else if (icone == ICON_EXCLAMATION || icone == ICON_WARNING)
			builder.setIcon(android.R.drawable.ic_dialog_alert);
		return builder;
	}

	private String getTitre()
	{
		// Default title from the base class, with no window given.
		return getDefaultTitle(null);
	}

	private static String libelle(final int id)
	{
		// Resolves the string resource against the application context, not the current activity.
		return ApplicationRuntime.getInstance().getContext().getString(id);
	}

	// ---------------------------------------------------------------------------------------------
	// Messages
	// ---------------------------------------------------------------------------------------------

	private void afficherMessage(final String message, final int icone, final WDCallback callback, final boolean modal)
	{
		// The title is read on the caller's thread, before the factory runs on the main thread.
		final String titre = getTitre();
		afficher(new Fabrique()
		{
			@Override
			public Dialog creer(Context contexte)
			{
				// Not cancelable, so Back and touches outside do not close it; only the OK button
				// does.
				return creerBuilder(contexte, titre, message, icone)
					.setPositiveButton(android.R.string.ok, new CallbackClickListener(WDMsgBoxManagerImpl.this, callback))
					.setCancelable(false)
					.create();
			}
		}, modal);
	}

	/**
	 * Reports FLAG_HANDLED without showing any dialog.
	 */
	@Override
	protected int showNativeDialog(final int pType, final String pMessage, final int pIndexBouton, final FenetreComponent pFenetre, final WDCallback pCallback, final boolean pModal)
	{
		// pas de fenêtre de dialogue propre à l'application : les boîtes standard sont utilisées
		return FLAG_HANDLED;
	}

	@Override
	public void showMessageWithCallback(final String pMessage, final WDCallback pCallback, final boolean pModal)
	{
		// Uses the info icon; the variants below differ only in icon (exclamation, then warning).
		afficherMessage(pMessage, ICON_INFO, pCallback, pModal);
	}

	@Override
	protected void showAsync(final String pMessage, final WDCallback pCallback, final boolean pModal)
	{
		afficherMessage(pMessage, ICON_EXCLAMATION, pCallback, pModal);
	}

	@Override
	protected void showLogMessage(final String pMessage, final WDCallback pCallback, final boolean pModal)
	{
		afficherMessage(pMessage, ICON_WARNING, pCallback, pModal);
	}

	@Override
	public void showLine(final String pMessage, final int pResultLogError)
	{
		// Always modal and without a callback, so the caller waits until OK is pressed.
		afficherMessage(pMessage, ICON_EXCLAMATION, null, true);
	}

	@Override
	public void showSimpleDialog(final String pMessage, final String pLabel, final String pIcone)
	{
		// titre, texte
		final String titre = pMessage;
		// pMessage becomes the title and pLabel the text, and the icon is always the exclamation
		// one, whatever pIcone holds.
		afficher(new Fabrique()
		{
			@Override
			public Dialog creer(Context contexte)
			{
				return creerBuilder(contexte, titre, pLabel, ICON_EXCLAMATION)
					.setPositiveButton(android.R.string.ok, new MsgBoxCancelListener(WDMsgBoxManagerImpl.this))
					.create();
			}
		}, true);
	}

	@Override
	public boolean confirmMessage(final int pIcone, final String pMessage)
	{
		// Starts at false, and only the OK listener below stores true.
		final ValueBox<Boolean> resultat = new ValueBox<Boolean>();
		resultat.setValue(Boolean.FALSE);
		final String titre = getTitre();
		afficher(new Fabrique()
		{
			@Override
			public Dialog creer(Context contexte)
			{
				final AlertDialog dialog = creerBuilder(contexte, titre, pMessage, ICON_QUESTION)
					.setPositiveButton(android.R.string.ok, new DialogInterface.OnClickListener()
					{
						@Override
						public void onClick(DialogInterface d, int which)
						{
							// The value is stored before dismiss, because dismissing sets the
							// closed flag and lets confirmMessage read the result.
							resultat.setValue(Boolean.TRUE);
							d.dismiss();
						}
					})
					.setNegativeButton(android.R.string.cancel, new MsgBoxCancelListener(WDMsgBoxManagerImpl.this))
					.create();
				dialog.setOnCancelListener(new CancelListener(WDMsgBoxManagerImpl.this, resultat));
				return dialog;
			}
		}, true);
		// Read after the modal wait, once the dialog has closed.
		return resultat.getValue().booleanValue();
	}

	@Override
	public boolean showYesNo(final String pMessage, final int pIndexBoutonDefaut, final WDCallback pCallback, final boolean pModal)
	{
		// In a non-modal call, afficher returns before any button is pressed, so this method
		// returns the initial false.
		final WDBooleen resultat = new WDBooleen(false);
		final String titre = getTitre();
		afficher(new Fabrique()
		{
			@Override
			public Dialog creer(Context contexte)
			{
				// A single listener instance serves both buttons.
				final BooleanClickListener ecouteur = new BooleanClickListener(WDMsgBoxManagerImpl.this, resultat, pCallback);
				return creerBuilder(contexte, titre, pMessage, ICON_QUESTION)
					.setPositiveButton(android.R.string.ok, ecouteur)
					.setNegativeButton(android.R.string.cancel, ecouteur)
					.setCancelable(false)
					.create();
			}
		}, pModal);
		// Meaningful only in a modal call.
		return resultat.getBoolean();
	}

	@Override
	public int showChoice(final String pMessage, final int pIndexBoutonDefaut, final WDCallback pCallback, final boolean pModal)
	{
		// The initial value 0 is what a non-modal call returns.
		final WDEntier4 resultat = new WDEntier4(0);
		final String titre = getTitre();
		afficher(new Fabrique()
		{
			@Override
			public Dialog creer(Context contexte)
			{
				final ConfirmClickListener ecouteur = new ConfirmClickListener(WDMsgBoxManagerImpl.this, resultat, pCallback);
				return creerBuilder(contexte, titre, pMessage, ICON_QUESTION)
					.setPositiveButton(android.R.string.yes, ecouteur)
					.setNegativeButton(android.R.string.no, ecouteur)
					.setCancelable(false)
					.create();
			}
		}, pModal);
		return resultat.getInt();
	}

	@Override
	protected int showNativeMessage(final String pMessage, final int pIndexBouton, final WDCallback pCallback, final boolean pModal)
	{
		// Oui (1), Non (0), Annuler (2)
		final WDEntier4 resultat = new WDEntier4(2);
		final String titre = getTitre();
		afficher(new Fabrique()
		{
			@Override
			public Dialog creer(Context contexte)
			{
				// All three buttons share one listener, and Cancel is placed on the neutral
				// button.
				final MsgBoxClickListener ecouteur = new MsgBoxClickListener(WDMsgBoxManagerImpl.this, resultat, pCallback);
				return creerBuilder(contexte, titre, pMessage, ICON_QUESTION)
					.setPositiveButton(android.R.string.yes, ecouteur)
					.setNegativeButton(android.R.string.no, ecouteur)
					.setNeutralButton(android.R.string.cancel, ecouteur)
					.setCancelable(false)
					.create();
			}
		}, pModal);
		// Stays at 2 in a non-modal call, since the method returns before any choice is made.
		return resultat.getInt();
	}

	// ---------------------------------------------------------------------------------------------
	// Boîtes à boutons
	// ---------------------------------------------------------------------------------------------

	/**
	 * Boîte avec un bouton par élément ; le résultat est la valeur de mapping du bouton choisi (celle du bouton
	 * d'annulation si la boîte est annulée).
	 */
	private int afficherBoutons(final String pTitre, final WDObjet pValeurInitiale, final String[] pElements, final int[] pMapping, final int pCancelIndex, final int pIcone, final WDCallback pCallback, final boolean modal)
	{
		// The cancel result is the mapping value at pCancelIndex, or RESULT_NONE when the index is
		// out of range. Example: with mapping {10, 20, 30}, pCancelIndex 2 gives 30 and
		// pCancelIndex -1 gives RESULT_NONE.
		final int annulation = pCancelIndex >= 0 && pCancelIndex < pMapping.length ? pMapping[pCancelIndex] : RESULT_NONE;
		// Starts at the cancel value, so a cancelled box or a non-modal call returns it.
		final WDEntier4 resultat = new WDEntier4(annulation);
		// sans message, le premier paramètre est le texte de la boîte
		final String titre = pValeurInitiale != null ? pTitre : getTitre();
		// With an initial value, pTitre is the title and the value's text is the message; without
		// one, pTitre is the message and the default title is used.
		final String message = pValeurInitiale != null ? pValeurInitiale.getString() : pTitre;
		afficher(new Fabrique()
		{
			@Override
			public Dialog creer(Context contexte)
			{
				final AlertDialog.Builder builder = creerBuilder(contexte, titre, null, pIcone);
				// AlertDialog has three button slots (positive, negative, neutral), so up to three
				// elements become buttons in that order, and longer lists are shown as items
				// instead.
				if (pElements.length <= 3)
				{
					builder.setMessage(message);
					for (int i = 0; i < pElements.length; i++)
					{
						// Each button carries its own mapped value; for example, element 1 with
						// mapping {10, 20} stores 20.
						final ResultClickListener ecouteur = new ResultClickListener(WDMsgBoxManagerImpl.this, resultat, pMapping[i], pCallback);
						if (i == 0)
							builder.setPositiveButton(pElements[i], ecouteur);
						else if (i == 1)
							builder.setNegativeButton(pElements[i], ecouteur);
						else
							builder.setNeutralButton(pElements[i], ecouteur);
					}
				}
				else
				{
					// In list mode the message replaces the title, because an AlertDialog message
					// would hide the item list.
					if (!StringUtils.isEmpty(message))
						builder.setTitle(message);
					builder.setItems(pElements, new DialogInterface.OnClickListener()
					{
						@Override
						public void onClick(DialogInterface d, int which)
						{
							// The listener is built at click time, because the index which is only
							// known then.
							new ResultClickListener(WDMsgBoxManagerImpl.this, resultat, pMapping[which], pCallback).onClick(d, which);
						}
					});
				}
				final AlertDialog dialog = builder.create();
				// On cancel the callback receives the cancel value; the result holder already has
				// it from initialisation.
				dialog.setOnCancelListener(new DialogInterface.OnCancelListener()
				{
					@Override
					public void onCancel(DialogInterface d)
					{
						// The modal form has no callback, so a cancel there only leaves the
						// default result.
						if (pCallback != null)
							pCallback.execute(new WDObjet[]{new WDEntier4(annulation)});
					}
				});
				return dialog;
			}
		}, modal);
		return resultat.getInt();
	}

	@Override
	public int showListDialog(final String pTitre, final WDObjet pValeurInitiale, final String[] pElements, final int[] pMapping, final int pDefaultIndex, final int pCancelIndex, final int pIcone, final String pToDo, final int pPageToOpen, final int pResourceIdIcon)
	{
		// Modal form: returns the mapping value of the chosen button.
		return afficherBoutons(pTitre, pValeurInitiale, pElements, pMapping, pCancelIndex, pIcone, null, true);
	}

	@Override
	public void showListDialogAsync(final String pTitre, final WDObjet pValeurInitiale, final String[] pElements, final int[] pMapping, final int pDefaultIndex, final int pCancelIndex, final int pIcone, final String pToDo, final int pPageToOpen, final int pResourceIdIcon, final WDCallback pCallback)
	{
		// Non-modal form: the return value is discarded, and the choice reaches pCallback instead.
		afficherBoutons(pTitre, pValeurInitiale, pElements, pMapping, pCancelIndex, pIcone, pCallback, false);
	}

	@Override
	public int showPicker(final String[] pElements)
	{
		// Starts at RESULT_NONE - 1 and is returned unchanged if ButtonIndexListener stores
		// nothing before the box closes.
		final int[] resultat = new int[]{RESULT_NONE - 1};
		final String titre = getTitre();
		afficher(new Fabrique()
		{
			@Override
			public Dialog creer(Context contexte)
			{
				return creerBuilder(contexte, titre, null, MODE_DEFAULT)
					.setItems(pElements, new ButtonIndexListener(WDMsgBoxManagerImpl.this, resultat))
					.create();
			}
		}, true);
		return resultat[0];
	}

	// ---------------------------------------------------------------------------------------------
	// Saisies
	// ---------------------------------------------------------------------------------------------

	/**
	 * Boîte de saisie d'un texte ; renvoie le texte validé ou null si la boîte est annulée.
	 */
	private String saisirTexte(final String titre, final String libelle, final String valeur, final int longueurMax)
	{
		// Stays null unless OK is pressed, so null means the box was cancelled.
		final String[] resultat = new String[1];
		afficher(new Fabrique()
		{
			@Override
			public Dialog creer(Context contexte)
			{
				final EditText saisie = new EditText(contexte);
				saisie.setSingleLine(true);
				// A positive limit is enforced through an InputFilter as the user types; 0 or less
				// means no limit.
				if (longueurMax > 0)
					saisie.setFilters(new InputFilter[]{new InputFilter.LengthFilter(longueurMax)});
				if (valeur != null)
					saisie.setText(valeur);
				return creerBuilder(contexte, titre, libelle, MODE_DEFAULT)
					.setView(saisie)
					.setPositiveButton(android.R.string.ok, new DialogInterface.OnClickListener()
					{
						@Override
						public void onClick(DialogInterface d, int which)
						{
							// The text is read before dismiss, so it is already stored when the
							// waiting caller resumes.
							resultat[0] = saisie.getText().toString();
							d.dismiss();
						}
					})
					.setNegativeButton(android.R.string.cancel, new MsgBoxCancelListener(WDMsgBoxManagerImpl.this))
					.create();
			}
		}, true);
		return resultat[0];
	}

	/**
	 * Parses a length given as text; an empty or non-numeric value gives 0, which saisirTexte
	 * treats as no limit. Example: " 12 " gives 12 and "abc" gives 0.
	 */
	private static int longueur(final String longueur)
	{
		if (StringUtils.isEmpty(longueur))
			return 0;
		try
		{
			return Integer.parseInt(longueur.trim());
		}
		catch (NumberFormatException e)
		{
			return 0;
		}
	}

	@Override
	public WDObjet promptInput(final String pTitre, final WDObjet pValeurParDefaut)
	{
		// pTitre is the label inside the box, while the title is the default one; a cancelled box
		// returns null rather than an empty string.
		final String texte = saisirTexte(getTitre(), pTitre, pValeurParDefaut != null ? pValeurParDefaut.getString() : null, 0);
		return texte != null ? new WDChaine(texte) : null;
	}

	@Override
	public String promptText(final DialogFactory pFactory, final String pLabel, final String pPredefinedText, final String pInputType, final String pTitle)
	{
		// A cancelled box gives an empty string, so the caller cannot tell a cancel from empty
		// input.
		final String texte = saisirTexte(pTitle, pLabel, pPredefinedText, 0);
		return texte != null ? texte : "";
	}

	@Override
	public String promptTextEx(final DialogFactory pFactory, final String pTitleText, final String pInitialValue, final String pPredefinedText, final String pInputType, final String pLengthAutorised, final int pFlags)
	{
		// Here pPredefinedText is the label and pInitialValue the pre-filled text, with the length
		// limit parsed from pLengthAutorised.
		final String texte = saisirTexte(pTitleText, pPredefinedText, pInitialValue, longueur(pLengthAutorised));
		return texte != null ? texte : "";
	}

	@Override
	public String promptTextAlt(final DialogFactory pFactory, final String pLabel, final String pPredefinedText, final String pInputType, final String pTitle, final String pLengthAutorised, final int pFlags)
	{
		final String texte = saisirTexte(pTitle, pLabel, pPredefinedText, longueur(pLengthAutorised));
		return texte != null ? texte : "";
	}

	@Override
	public WDDate promptDate(final WDDate pDateInitiale, final String pTitre)
	{
		final WDDate[] resultat = new WDDate[1];
		afficher(new Fabrique()
		{
			@Override
			public Dialog creer(Context contexte)
			{
				final Calendar maintenant = Calendar.getInstance();
				// A missing or null date falls back to today.
				final boolean valide = pDateInitiale != null && !pDateInitiale.isNull();
				final int annee = valide ? pDateInitiale.getYear() : maintenant.get(Calendar.YEAR);
				// The code treats WDDate months as starting at 1, while the picker follows
				// Calendar.MONTH and starts at 0, so March (3) becomes 2.
				final int mois = valide ? pDateInitiale.getMonth() - 1 : maintenant.get(Calendar.MONTH);
				final int jour = valide ? pDateInitiale.getDay() : maintenant.get(Calendar.DAY_OF_MONTH);
				return new TitledDatePickerDialog(WDMsgBoxManagerImpl.this, contexte, new DateSetListener(WDMsgBoxManagerImpl.this, resultat), annee, mois, jour, pTitre);
			}
		}, true);
		// Null if no date was stored before the box closed.
		return resultat[0];
	}

	@Override
	public WDHeure promptTime(final WDHeure pHeureInitiale, final boolean p24h, final String pTitre)
	{
		final WDHeure[] resultat = new WDHeure[1];
		afficher(new Fabrique()
		{
			@Override
			public Dialog creer(Context contexte)
			{
				final Calendar maintenant = Calendar.getInstance();
				// A missing or null time falls back to the current hour and minute.
				final boolean valide = pHeureInitiale != null && !pHeureInitiale.isNull();
				final int heure = valide ? pHeureInitiale.getHours() : maintenant.get(Calendar.HOUR_OF_DAY);
				final int minute = valide ? pHeureInitiale.getMinutes() : maintenant.get(Calendar.MINUTE);
				return new TitledTimePickerDialog(WDMsgBoxManagerImpl.this, contexte, new TimeSetListener(WDMsgBoxManagerImpl.this, resultat), heure, minute, p24h, pTitre);
			}
		}, true);
		return resultat[0];
	}

	// ---------------------------------------------------------------------------------------------
	// Fichiers et erreurs
	// ---------------------------------------------------------------------------------------------

	@Override
	public int exportFile(final DialogFactory pFactory, final File pFichierSrc, final File pFichierDst)
	{
		// With a factory, the file dialog decides the result and nothing is copied here.
		if (pFactory != null)
		{
			// The destination's parent folder is passed as the starting point, or null when there
			// is no destination.
			final DialogHandle dialog = pFactory.createFileDialog(pFichierDst != null ? pFichierDst.getParentFile() : null, pFichierSrc);
			dialog.show();
			return dialog.getResult();
		}
		// sans boîte de choix, le fichier est copié vers la destination
		try
		{
			// Without a factory, the source is copied in 8 KB chunks; the nested finally blocks
			// close the output and then the input even if a read or write throws.
			final InputStream in = new FileInputStream(pFichierSrc);
			try
			{
				final OutputStream out = new FileOutputStream(pFichierDst);
				try
				{
					final byte[] buffer = new byte[8192];
					int lus;
					// read returns -1 at the end of the stream, which stops the loop.
					while ((lus = in.read(buffer)) > 0)
						out.write(buffer, 0, lus);
				}
				finally
				{
					out.close();
				}
			}
			finally
			{
				in.close();
			}
			return RESULT_OK;
		}
		catch (Exception e)
		{
			// Any failure, such as a missing source or an unwritable destination, is logged and
			// reported as RESULT_NONE.
			AssertChecks.logError("", e);
			return RESULT_NONE;
		}
	}

	@Override
	public void reportError(final ErrorReportJson pErrorJson)
	{
		final ApplicationRuntime runtime = ApplicationRuntime.getInstance();
		// The report's text form becomes the box's content.
		final String message = pErrorJson.toString();
		afficher(new Fabrique()
		{
			@Override
			public Dialog creer(Context contexte)
			{
				final LinearLayout contenu = new LinearLayout(contexte);
				contenu.setOrientation(LinearLayout.VERTICAL);
				final TextView texte = new TextView(contexte);
				final SpannableString lien = new SpannableString(message);
				// The span covers the whole text, and the LinkMovementMethod set just after is
				// what makes it respond to clicks.
				lien.setSpan(new ErrorReportLinkSpan(WDMsgBoxManagerImpl.this, pErrorJson, contexte), 0, lien.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
				texte.setText(lien);
				texte.setMovementMethod(LinkMovementMethod.getInstance());
				contenu.addView(texte);
				// The checkbox is handed to the OK listener together with the report, the
				// project's email address and the application title.
				final CheckBox envoi = new CheckBox(contexte);
				contenu.addView(envoi);
				// Built with the AndroidX AlertDialog, unlike the other boxes; it is not
				// cancelable, so OK is the only way to close it.
				final androidx.appcompat.app.AlertDialog dialog = new androidx.appcompat.app.AlertDialog.Builder(contexte)
					.setTitle(runtime.getAppTitle())
					.setView(contenu)
					.setCancelable(false)
					.create();
				// The OK button is added after create because its listener needs the dialog
				// instance itself.
				dialog.setButton(DialogInterface.BUTTON_POSITIVE, libelle(android.R.string.ok),
					new ErrorReportClickListener(WDMsgBoxManagerImpl.this, envoi, pErrorJson, runtime.getMainProject().getAdresseEmail(), runtime.getAppTitle(), dialog));
				return dialog;
			}
		}, true);
	}
}
