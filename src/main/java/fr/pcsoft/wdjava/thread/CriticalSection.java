package fr.pcsoft.wdjava.thread;

/**
 * Section critique nommée : un seul thread à la fois la possède ; le thread qui la possède peut y
 * entrer de nouveau (chaque entrée demande une sortie).
 */
public class CriticalSection
{
	private Thread proprietaire = null;
	private int nbEntrees = 0;

	/**
	 * Entre dans la section critique, en attendant au plus le délai en millisecondes (négatif : sans limite).
	 *
	 * @return false si le délai a expiré avant que la section ne se libère
	 */
	public synchronized boolean enter(int timeoutMs) throws InterruptedException
	{
		final Thread courant = Thread.currentThread();
		final long fin = System.currentTimeMillis() + Math.max(0, timeoutMs);
		while (proprietaire != null && proprietaire != courant)
		{
			if (timeoutMs < 0)
			{
				wait();
			}
			else
			{
				final long reste = fin - System.currentTimeMillis();
				if (reste <= 0)
				{
					return false;
				}
				wait(reste);
			}
		}
		proprietaire = courant;
		nbEntrees++;
		return true;
	}

	/**
	 * Sort nb fois de la section critique ; elle se libère quand toutes les entrées du thread sont sorties.
	 *
	 * @return false si le thread courant ne possède pas la section
	 */
	public synchronized boolean exit(int nb)
	{
		if (proprietaire != Thread.currentThread())
		{
			return false;
		}
		nbEntrees = Math.max(0, nbEntrees - nb);
		if (nbEntrees == 0)
		{
			proprietaire = null;
			notifyAll();
		}
		return true;
	}
}
