package fr.pcsoft.wdjava.ui.champs.dashboard;

import fr.pcsoft.wdjava.core.WDObjet;

/**
 * Cette classe encapsule l'état d'un widget d'un champ tableau de bord.
 */
public final class WidgetState implements Cloneable
{
	public static final int FLAG_ENABLED = 1;
	public static final int FLAG_SELECTED = 1 << 1;
	public static final int FLAG_FOCUSABLE = 1 << 2;
	/**
	 * Drapeau indiquant que le widget est caché.
	 */
	public static final int FLAG_HIDDEN = 1 << 3;

	/**
	 * Libellé associé au widget.
	 */
	private String label;

	/**
	 * Ensemble des valeurs associées au widget.
	 */
	WDObjet[] values;

	/**
	 * Nom associé à ce widget.
	 */
	String name;

	/**
	 * Hauteur du widget.
	 */
	private int height;
	/**
	 * Largeur du widget.
	 */
	private int width;

	/**
	 * La position en X du widget
	 */
	private int x;
	/**
	 * La position en Y du widget
	 */
	private int y;

	/**
	 * La visibilité du widget
	 */
	boolean visible;

	/**
	 * Les drapeaux d'état associés au widget.
	 */
	int flags;
	
	/**
	 * Référence à l'hôte de cet état.
	 */
	final WidgetManager manager;

	/**
	 * Cette méthode permet de libérer le nom, le libellé et les valeurs du widget.
	 */
	public final void reset()
	{
		name=label=null;values=null;
	}

	/**
	 * Permet de forcer la taille de ce widget.
	 * 
	 * @param h la hauteur.
	 * @param w la largeur.
	 */
	public final void setSize(int h,int w)
	{
		width=w;
		height=h;
	}

	/**
	 * Permet d'obtenir une copie de cet état.
	 * 
	 * @return l'état du widget copié.
	 */
	public WidgetState copy()
	{
		try
		{
			return (WidgetState)clone();
		}
		catch(CloneNotSupportedException e)
		{
			return null;
		}
	}

	/**
	 * Constructeur de cet état utilisé par l'hôte pour l'initialiser.
	 * 
	 * @param host l'hôte de cet état.
	 */
	WidgetState(WidgetManager host)
	{
		manager=host;
		width=height=-1;
		flags=0;
		x=y=0;
		visible=false;
		name=label="";
		values=null;
	}

	/**
	 * @param xp la position en X
	 * @param yp la position en Y
	 */
	public final void setPosition(int xp,int yp)
	{
		x=xp;
		y=yp;
	}

	/**
	 * Méthode permettant de modifier la visibilité du widget.
	 * 
	 * @param b <code>true</code> signifie que le widget est visible.
	 */
	public final void setVisible(boolean b) 
	{
		if (visible!=b)
		{
			visible=b;
			if (b)
			{
				// On retire les drapeaux caché et focus
				removeFlags(FLAG_HIDDEN|FLAG_FOCUSABLE);
			}
			if (manager.listener!=null)
			{
				manager.listener.onWidgetToggled(this,b);
			}
		}
	}

	/**
	 * @param libelle le libellé du widget
	 */
	public final void setLabel(String libelle)
	{
		label=libelle;
	}

	/**
	 * Retourne la largeur du widget.
	 * 
	 * @return la valeur de la largeur du widget.
	 */
	public final int getWidth()
	{
		return width;
	}

	public final int getX()
	{
		return x;
	}

	/**
	 * Retourne la valeur en Y du widget.
	 * 
	 * @return la valeur en Y du widget.
	 */
	public final int getY()
	{
		return y;
	}

	/**
	 * Retourne la hauteur du widget.
	 * 
	 * @return la valeur de la hauteur du widget.
	 */
	public final int getHeight()
	{
		return height;
	}

	/**
	 * Permet d'ajouter des drapeaux de fonctionnement pour ce widget.
	 * 
	 * @param flg les drapeaux à ajouter.
	 * @see #FLAG_ENABLED
	 * @see #FLAG_HIDDEN
	 * @see #FLAG_FOCUSABLE
	 * @see #FLAG_SELECTED
	 */
	public void addFlags(int flg)
	{
		flags|=flg;
	}

	/**
	 * Permet de retirer des drapeaux de fonctionnement pour ce widget.
	 * 
	 * @param flg les drapeaux à retirer.
	 */
	public void removeFlags(int flg)
	{
		flags&=~flg;
	}

	/**
	 * Retourne la visibilité du widget.
	 * 
	 * @return <code>true</code> si le widget est visible, <code>false</code> sinon...
	 */
	public final boolean isVisible()
	{
		return visible;
	}

	/**
	 * @return the values
	 */
	public WDObjet[] getValues()
	{
		return values;
	}

	/**
	 * @return the label
	 */
	public final String getLabel()
	{
		return label;
	}

	/**
	 * @return the name
	 */
	public final String getName()
	{
		return name;
	}
}
