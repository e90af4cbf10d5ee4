package fr.pcsoft.wdjava.tlm;

import fr.pcsoft.wdjava.core.debug.AssertChecks;

/**
 * 
 * <p>
 * Classe utilitaire permettant de mesurer le temps écoulé entre des appels à start() et stop().
 * </p>
 *
 * <p>Le mécanisme fonctionne par compteur. Ainsi tant qu'un appel à start() n'aura pas été suivi d'un stop(), le décompte du timer
 * ne s'arrêtera pas.</p>
 * <p>Par exemple si l'on appelle dans la méthode 1 un start() et que l'on appelle dans la méthode 2 un stop() le timer restera actif entre les 2 méthodes.</p>
 */
public class Timer
{
  private final static String counterAssertMessage = decodeString(stringToChars(""));
	private long startCPUTime   = 0;
	private long totalCPUTime  = 0;
	private int counter   = 0;
	private TimerGroup parent = null;
	private long timeOrigin  = 0;
	
	/**
	 * <p>Retire ce timer de son parent et le détache de celui-ci.</p>
	 */
	public void detach() {
		if (parent != null) {
			parent.removeChild(this);
			parent = null;
		}
	}
	
	public Timer()
	{
	  timeOrigin = System.nanoTime();
	}
	
	public void setParent(final TimerGroup group) {
		parent = group;
	}
	
	public TimerGroup getParent() {
		return parent;
	}

	public void start()
	{
		if (startCPUTime == 0)
		{
			AssertChecks.assertEquals(counter, 0L, counterAssertMessage);
			startCPUTime = System.nanoTime();
		}
		counter++;
	}

	public void stop()
	{
		if (counter == 0)
			return;
		counter--;
		if (counter == 0)
		{
			final long t = System.nanoTime();
			totalCPUTime += ((t - startCPUTime) / (1000 * 1000));
			startCPUTime = 0;
		}
	}
	
	/**
	 * <p>
	 * Retourne le temps cumulé passé entre les appels de start() et de stop()
	 * </p>
	 *
	 * @return la durée en ms
	 */
	public final long getAccumulatedMs()
	{
	  return totalCPUTime;
	}
	
	/**
	 * <p>
	 * Retourne le temps écoulé depuis la création du timer en dehors des périodes comprises entre start() et stop().
	 * </p>
	 *
	 * @return la durée en ms
	 */
	public final long getPausedMs()
	{
	  return (getTotalMs() - totalCPUTime);
	}

  /**
   * <p>
   * Retourne le temps écoulé depuis la création du timer.
   * </p>
   *
   * @return la durée en ms
   */
  public final long getTotalMs()
  {
    return ((System.nanoTime() - timeOrigin) / (1000 * 1000));
  }

	/**
	 * Décode une chaîne chiffrée par XOR.
	 */
	private static String decodeString(final char[] cryptedChars) {
	  final int length = cryptedChars.length;
	  char key = 0;
	  for(int i=0;i<length;i++) {
	  	switch(i % 5) {
	  	  case 0:
	  	    key = (char)30;
	  	  	break;
  	  	case 1:
  	  		key = (char)45;
  	  		break;
  	  	case 2:
  	  		key = (char)41;
  	  		break;
  	  	case 3:
  	  		key = (char)16;
  	  		break;
  	  	default:
  	  		key = (char)19;
  	  }
	  	cryptedChars[i] = (char)(cryptedChars[i] ^ key);
	  }
	  return new String(cryptedChars).intern();
	}

	private static char[] stringToChars(final String cryptedString)
	{
	  final char[] cryptedChars = cryptedString.toCharArray();
	  if (cryptedChars.length == 1)
	    cryptedChars[0] = (char)(cryptedChars[0] ^ 19);
	  return cryptedChars;
	}
}
