package fr.pcsoft.wdjava.core.utils;

import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.os.MessageQueue;

import fr.pcsoft.wdjava.core.debug.AssertChecks;
import fr.pcsoft.wdjava.thread.UiThreadDispatcher;

import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;
import java.util.ArrayList;
import java.util.HashSet;
import java.util.Set;
import java.util.concurrent.Executors;
import java.util.concurrent.ScheduledExecutorService;
import java.util.concurrent.ScheduledFuture;
import java.util.concurrent.TimeUnit;

/**
 * Handler propre à chaque thread et attentes "modales" : le thread attend un message (ou un délai)
 * tout en continuant à traiter les messages de sa file (boucle de messages imbriquée).
 */
public class HandlerProvider
{
	/** Message interne : fin du délai d'une attente. */
	private static final int WHAT_DELAI = -1;
	/** Message interne : tous les messages présents avant lui ont été traités. */
	private static final int WHAT_MARQUEUR = -2;
	/** Message interne : vérifie si l'attente la plus récente est terminée. */
	private static final int WHAT_VERIFICATION = -3;

	/** Durée d'une attente de {@link #waitOnce()} (ms). */
	private static final int DUREE_ATTENTE_UNIQUE = 10;

	private static final ThreadLocal<AttenteHandler> handlers = new ThreadLocal<AttenteHandler>();

	/**
	 * MessageQueue.next : la boucle d'attente traite les messages un à un (une boucle Looper.loop imbriquée ne
	 * rendrait pas la main à la fin de l'attente).
	 */
	private static Method methodeNext = null;

	/**
	 * Attend le prochain message de la file (MessageQueue.next) sans le traiter : les boucles d'attente traitent
	 * les messages un à un.
	 *
	 * @return le message, null si la file est arrêtée
	 */
	public static Message prochainMessage(MessageQueue file) throws ReflectiveOperationException
	{
		if (methodeNext == null)
		{
			final Method next = MessageQueue.class.getDeclaredMethod("next");
			next.setAccessible(true);
			methodeNext = next;
		}
		return (Message) methodeNext.invoke(file);
	}

	/**
	 * Envoie le message de fin de délai une fois le délai écoulé en temps réel (un message différé de la
	 * file dépendrait de l'horloge du thread attendu).
	 */
	private static final ScheduledExecutorService delais = Executors.newSingleThreadScheduledExecutor(r -> {
		final Thread t = new Thread(r, "HandlerProvider");
		t.setDaemon(true);
		return t;
	});
	private static int dernierCode = 0;

	/**
	 * Handler du thread courant (un Looper est préparé pour le thread s'il n'en a pas).
	 */
	public static Handler getHandler()
	{
		AttenteHandler handler = handlers.get();
		if (handler == null)
		{
			prepare();
			handler = new AttenteHandler(Looper.myLooper());
			handlers.set(handler);
		}
		return handler;
	}

	/**
	 * @see #getHandler()
	 */
	public static Handler getDefault()
	{
		return getHandler();
	}

	/**
	 * Prépare un Looper pour le thread courant s'il n'en a pas.
	 */
	public static void prepare()
	{
		if (Looper.myLooper() == null)
		{
			Looper.prepare();
		}
	}

	/**
	 * @see #prepare()
	 */
	public static void ensureLooper()
	{
		prepare();
	}

	/**
	 * Code unique à utiliser pour un message attendu par {@link #sendMessageDelayed(int, int, int, Object)}.
	 */
	public static synchronized int nextRequestCode()
	{
		if (dernierCode == Integer.MAX_VALUE)
		{
			dernierCode = 0;
		}
		return ++dernierCode;
	}

	/**
	 * Attend la réception par le handler du thread courant du message de code pCode, en traitant les
	 * autres messages du thread pendant l'attente.
	 * 
	 * @param pDelaiMax durée maximale de l'attente en ms (0 : sans limite)
	 * @param pCode code (what) du message attendu
	 * @param pOptions options de l'attente (inutilisées)
	 * @param pObjet objet associé (inutilisé)
	 * @return true si le message a été reçu, false si le délai s'est écoulé avant
	 */
	public static boolean sendMessageDelayed(int pDelaiMax, int pCode, int pOptions, Object pObjet)
	{
		return waitFor(pDelaiMax, getHandler(), pCode, pObjet);
	}

	/**
	 * Attend pendant pDelai ms ou jusqu'à la réception du message pCode par le handler, en traitant les
	 * messages du thread pendant l'attente.
	 * 
	 * @param pDelai durée de l'attente en ms (0 : sans limite, un code doit alors être donné)
	 * @param pHandler handler du thread courant (voir {@link #getDefault()})
	 * @param pCode code (what) du message attendu, 0 pour attendre seulement le délai
	 * @param pObjet objet associé (inutilisé)
	 * @return true si le message attendu a été reçu, false si le délai s'est écoulé avant
	 */
	public static boolean waitFor(long pDelai, Handler pHandler, int pCode, Object pObjet)
	{
		final AttenteHandler handler = pHandler instanceof AttenteHandler ? (AttenteHandler) pHandler : (AttenteHandler) getHandler();
		final Attente attente = new Attente(pCode);
		ScheduledFuture<?> delai = null;
		if (pDelai > 0)
		{
			delai = delais.schedule(() -> handler.sendMessage(Message.obtain(handler, WHAT_DELAI, attente)), pDelai, TimeUnit.MILLISECONDS);
		}
		else if (pCode == 0)
		{
			return false;
		}
		handler.attendre(attente);
		if (delai != null)
		{
			delai.cancel(false);
		}
		handler.removeMessages(WHAT_DELAI, attente);
		return attente.recu;
	}

	/**
	 * Traite les messages présents dans la file du thread courant puis rend la main.
	 */
	public static void pumpMessages()
	{
		final AttenteHandler handler = (AttenteHandler) getHandler();
		final Attente attente = new Attente(0);
		handler.sendMessage(Message.obtain(handler, WHAT_MARQUEUR, attente));
		handler.attendre(attente);
	}

	/**
	 * Attend un court instant en traitant les messages du thread courant.
	 */
	public static void waitOnce()
	{
		waitFor(DUREE_ATTENTE_UNIQUE, getHandler(), 0, null);
	}

	/**
	 * Laisse l'interface se mettre à jour (traite les messages en attente du thread UI).
	 */
	public static void updateUI()
	{
		if (UiThreadDispatcher.isMainThread())
		{
			pumpMessages();
		}
	}

	/**
	 * Vérifie que l'appel a lieu dans le thread UI.
	 */
	public static void checkUiThread()
	{
		AssertChecks.assertTrue(UiThreadDispatcher.isMainThread(), "HandlerProvider.checkUiThread : appel hors du thread UI");
	}

	/**
	 * Une attente en cours.
	 */
	private static final class Attente
	{
		final int code;
		boolean terminee = false;
		boolean recu = false;

		Attente(int code)
		{
			this.code = code;
		}
	}

	/**
	 * Exception levée pour sortir de la boucle de messages imbriquée de l'attente la plus récente.
	 */
	private static final class FinAttente extends RuntimeException
	{
		private static final long serialVersionUID = 1L;

		FinAttente()
		{
			super();
		}
	}

	/**
	 * Handler d'un thread : mémorise les codes reçus et termine les attentes.
	 */
	private static final class AttenteHandler extends Handler
	{
		/** Attentes en cours, la plus récente en dernier. */
		private final ArrayList<Attente> attentes = new ArrayList<Attente>();
		/** Codes reçus et pas encore consommés par une attente. */
		private final Set<Integer> codesRecus = new HashSet<Integer>();

		AttenteHandler(Looper looper)
		{
			super(looper);
		}

		@Override
		public void handleMessage(Message msg)
		{
			// le code -1 sans attente est celui d'une AsyncOperation terminée avant son attente : ignoré
			if ((msg.what == WHAT_DELAI || msg.what == WHAT_MARQUEUR) && msg.obj instanceof Attente)
			{
				((Attente) msg.obj).terminee = true;
			}
			else if (msg.what > 0)
			{
				codesRecus.add(msg.what);
				for (Attente attente : attentes)
				{
					if (attente.code == msg.what)
					{
						attente.terminee = true;
						attente.recu = true;
						codesRecus.remove(msg.what);
						break;
					}
				}
			}
			if (!attentes.isEmpty() && attentes.get(attentes.size() - 1).terminee)
			{
				throw new FinAttente();
			}
		}

		/**
		 * Attend le prochain message de la file du thread et le traite.
		 */
		private void traiterMessage()
		{
			final Message message;
			try
			{
				message = prochainMessage(Looper.myQueue());
			}
			catch (InvocationTargetException e)
			{
				throw e.getCause() instanceof RuntimeException ? (RuntimeException) e.getCause() : new IllegalStateException(e.getCause());
			}
			catch (ReflectiveOperationException e)
			{
				throw new IllegalStateException(e);
			}
			if (message == null)
			{
				// file arrêtée : aucune attente ne peut plus se terminer, toutes rendent la main
				for (Attente attente : attentes)
				{
					attente.terminee = true;
				}
				throw new FinAttente();
			}
			message.getTarget().dispatchMessage(message);
		}

		/**
		 * Boucle de messages jusqu'à la fin de l'attente.
		 */
		void attendre(Attente attente)
		{
			if (attente.code > 0 && codesRecus.remove(attente.code))
			{
				// message arrivé avant le début de l'attente
				attente.recu = true;
				attente.terminee = true;
				return;
			}
			attentes.add(attente);
			try
			{
				while (!attente.terminee)
				{
					try
					{
						traiterMessage();
					}
					catch (FinAttente e)
					{
						// attente la plus récente terminée
					}
				}
			}
			finally
			{
				attentes.remove(attente);
				if (!attentes.isEmpty() && attentes.get(attentes.size() - 1).terminee)
				{
					// une attente englobante s'est terminée pendant celle-ci : sa boucle doit être quittée
					sendMessage(Message.obtain(this, WHAT_VERIFICATION));
				}
			}
		}
	}
}
