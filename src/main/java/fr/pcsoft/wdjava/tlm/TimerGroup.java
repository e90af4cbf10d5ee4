package fr.pcsoft.wdjava.tlm;

import fr.pcsoft.wdjava.core.debug.AssertChecks;

import java.util.LinkedList;

/**
 * 
 * <p>
 * Permet de créer un groupe de {@link Timer}
 * </p>
 *
 * <p>
 * Un TimerGroup n'a pas de parent et peut avoir des enfants de type Timer ou d'autres groupes
 * </p>
 */
public class TimerGroup extends Timer
{
  private final static String[] strings = new String[]
  { 
    decodeString(stringToChars("")),//0
    decodeString(stringToChars("")),//1
  };
  
  private LinkedList<Timer> children = new LinkedList<Timer>();
	private long budgetMs;
	
	/**
	 * <p>
	 * Démarre le timer du groupe ainsi que l'ensemble des timers appartenant au groupe.
	 * </p>
	 *
	 */
	public void startTree()
	{
		super.start();
		if (children != null)
		{
		  for(final Timer timer : children)
			{
				timer.start();
			}
		}
	}
	
	/**
	 * <p>
	 * Arrête le timer du groupe ainsi que l'ensemble des timers appartenant au groupe.
	 * </p>
	 */
	public void stopTree()
	{
		stop();
		if (children != null)
		{
		  for(final Timer timer : children)
			{
				timer.stop();
			}
		}
	}

	/**
	 * <p>
	 * Retire un timer de la liste des timers de ce groupe.
	 * </p>
	 *
	 * @param timer
	 */
	public final void removeChild(final Timer timer) {
		try {
			if (children != null) {
				children.remove(timer);
			}
		} catch(final IllegalStateException ex) {
			throw ex;
		}
	}
	
	public TimerGroup(final long budget)
	{
		this.budgetMs = budget;
	}
	
	/**
   * <p>
   * Ajoute un timer a la liste des timers de ce groupe.
   * </p>
   * 
	 * @param time
   */
	public final void addChild(final Timer time)
	{
		try {
			AssertChecks.assertNull(time.getParent(),strings[1]);
			AssertChecks.assertNotNull(children, strings[0]);
			if (children != null) {
				children.add(time);
				time.setParent(this);
			}
		} catch(final IllegalStateException ex) {
			throw ex;
		}
	}

	@Override
	public void detach() {
		super.detach();
		if (children != null)
		{
			// Copie de la liste : chaque enfant se retire lui-même du groupe
			for(final Timer timer : new LinkedList<Timer>(children))
			{
				timer.detach();
			}
			children.clear();
			children = null;
		}
		this.budgetMs = 0;
	}

	/**
	 * @return the budgetMs
	 */
	public final long getBudgetMs()
	{
		return budgetMs;
	}

	/**
	 * <p>
	 * Un groupe ne peut pas être rattaché à un parent.
	 * </p>
	 *
	 * @param group
	 */
	@Override
	public void setParent(final TimerGroup group) {
		throw new IllegalStateException();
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
	  	    key = (char)14;
	  	  	break;
  	  	case 1:
  	  		key = (char)80;
  	  		break;
  	  	case 2:
  	  		key = (char)22;
  	  		break;
  	  	case 3:
  	  		key = (char)5;
  	  		break;
  	  	default:
  	  		key = (char)110;
  	  }
	  	cryptedChars[i] = (char)(cryptedChars[i] ^ key);
	  }
	  return new String(cryptedChars).intern();
	}

	private static char[] stringToChars(final String cryptedString)
	{
	  final char[] cryptedChars = cryptedString.toCharArray();
	  if (cryptedChars.length == 1)
	    cryptedChars[0] = (char)(cryptedChars[0] ^ 110);
	  return cryptedChars;
	}

	/**
	 * <p>
	 * Un groupe n'a jamais de parent.
	 * </p>
	 */
	@Override
	public TimerGroup getParent() {
		return null;
	}
	
}
