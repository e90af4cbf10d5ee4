package fr.pcsoft.wdjava.core.utils;

/**
 * Objet minuteur/chronometre.
 */
public class Stopwatch {
	
	/**
	 * L'identifiant du timer.
	 */
    private int timerId = 0;

    /**
     * Le timer en ms
     */
    private long elapsed = 0L;

    /**
     * Le timer tourne-t-il ?
     */
    private boolean running = false;
    
    
    /**
     * Constructeur.
     * @param pTimerId l'identifiant du timer
     */
    public Stopwatch(final int pTimerId) {
        timerId = pTimerId;
    }
    
    /**
     * Relance le chrono s'il est arrêté, en conservant le temps déjà écoulé.
     */
    public void pause()
    {
    	if( running )
    		return;
    	
    	running = true;
    	elapsed = System.currentTimeMillis() - elapsed;
    }
    
    
    /**
     * Reinitialise et met à 0 le chrono.
     */
    public void reset()
    {
    	running = false;
    	elapsed = 0;
    }

    /**
     * Demarre le chrono
     */
    public void start()
    {
    	running = true;
    	elapsed = System.currentTimeMillis();
    }
    
    /**
     * arrête le chrono
     */
    public void stop()
    {
    	elapsed = getElapsedTime();
    	running = false;
    }

    
    /**
     * Renvoie le temps ecoulé en milli-secondes
     * @return le temps écoulé
     */
    public long getElapsedTime()
    {
    	if( running )
    		return System.currentTimeMillis() - elapsed;
    	else 
    		return elapsed;
    }
    
	/**
	 * Accesseur en lecture de l'id du compteur.
	 * @return la valeur s'il a été défini sinon 0.
	 */
	public final int getTimerId() {
		return timerId;
	}   
}
