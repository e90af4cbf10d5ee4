/*
 * Implements a table column that wraps one host field (champ), built by the subclass through
 * createChamp, and exposes that column's properties, state and per-row values through the generic
 * field API. Display and font setters write straight to champ while the window is not yet created;
 * once it is, they go through onColumnPropertyChanged, so both champ and the owning WDTable see
 * the change. Typed getters read the column-wide default of the matching champ attribute when one
 * exists, otherwise champ's own property. Per-row access goes through proxies from getProxy, keyed
 * by the table's current element converted to an internal index. Boolean options share the flags
 * bit field, and the table reference exists only after onColumnAdded, so methods that dereference
 * table need that call first.
 */
package fr.pcsoft.wdjava.ui.champs.table.colonne;

import android.view.View;
import android.widget.TextView;

import fr.pcsoft.wdjava.core.EWDPropriete;
import fr.pcsoft.wdjava.core.ValueConverter;
import fr.pcsoft.wdjava.core.WDObjet;
import fr.pcsoft.wdjava.core.debug.DebugLog;
import fr.pcsoft.wdjava.core.erreur.WDErreurManager;
import fr.pcsoft.wdjava.core.erreur.WDException;
import fr.pcsoft.wdjava.core.binding.AccessMode;
import fr.pcsoft.wdjava.core.binding.DataBinding;
import fr.pcsoft.wdjava.core.binding.BindingManager;
import fr.pcsoft.wdjava.core.poo.InstanceFactory;
import fr.pcsoft.wdjava.core.io.LocalizedMessages;
import fr.pcsoft.wdjava.core.types.RuptureRowFactory;
import fr.pcsoft.wdjava.core.types.WDBooleen;
import fr.pcsoft.wdjava.core.types.WDChaine;
import fr.pcsoft.wdjava.core.types.WDEntier4;
import fr.pcsoft.wdjava.database.hyperfile.RecordInfo;
import fr.pcsoft.wdjava.database.hf.liaison.HFDataBinding;
import fr.pcsoft.wdjava.ui.ChampUI;
import fr.pcsoft.wdjava.ui.UIElement;
import fr.pcsoft.wdjava.ui.champs.ChampAttribut;
import fr.pcsoft.wdjava.ui.champs.ChampHost;
import fr.pcsoft.wdjava.ui.champs.fenetre.FenetreComponent;
import fr.pcsoft.wdjava.ui.champs.table.WDTable;
import fr.pcsoft.wdjava.ui.champs.repeatedzone.CellPropertyEditor;
import fr.pcsoft.wdjava.ui.champs.repeatedzone.WDAttributZR;
import fr.pcsoft.wdjava.ui.couleur.ColorConverter;
import fr.pcsoft.wdjava.ui.font.StaticFont;
import fr.pcsoft.wdjava.ui.liaison.fichier.FileDataLink;
import fr.pcsoft.wdjava.ui.utils.DimensionConverter;

public abstract class AbstractColumn<T extends ChampHost> extends ChampUI implements ColumnApi
{
	/**
	 * Bits of the flags field; each is a distinct power of two, so every option is set with |= and
	 * cleared with &= ~ without touching the others.
	 */
	static private final int FLAG_MULTILIGNE = 1;
	static private final int FLAG_INVISIBLE = 2;
	static private final int FLAG_NON_VISIBLE_INITIAL = 4;
	static private final int FLAG_TRIABLE = 8;
	static private final int FLAG_DEPLACABLE = 16;
	static private final int FLAG_ADJUSTABLE = 32;
	static private final int FLAG_AVEC_RECHERCHE = 64;
	static private final int FLAG_MODIFIE = 128;
	static private final int FLAG_SELECTOR_NOT_DRAWN = 256;
	static private final int FLAG_NUMERIC_VALUES = 512;
	static private final int FLAG_CUSTOM_BACKGROUND = 1024;
	
	/**
	 * Strings resolved once at class load through prepare then decode; index 6 is the marker that
	 * getMenuContextuel returns and setMenuContextuel compares against to mean the context menu is
	 * disabled, and the other indexes feed messages and names in cloneColumn, getNomType,
	 * setVisibleInitial, setHauteur, terminerInitialisation and onColumnAdded.
	 */
	static private final String[] STRINGS = new String[] {
		decode(prepare("")),decode(prepare("")),
		decode(prepare("")),decode(prepare("")),
		decode(prepare("")),decode(prepare("")),
		decode(prepare("")),decode(prepare(""))
	};

	/**
	 * Kept even before the window exists; setTitre pushes it to the table only once the window is
	 * created.
	 */
	private String title;
	protected WDTable table = null;// Table à laquelle appartient cette colonne
	private int creationIndex = 0;// Index d'ajout de la colonne
	private String note = null;
	private String titleNote = null;
	/**
	 * Current width in pixels; setWidth keeps it at or above minWidth.
	 */
	private int width = 0;
	/**
	 * Pixel value converted from the table's display unit; getLargeurInitiale converts it back.
	 */
	private int initialWidth = 0;
	private int minWidth = 0;
	private int columnX = 0;
	/**
	 * Stored and returned as given, with no unit conversion.
	 */
	private int anchorRateWidth = 0;
	protected fr.pcsoft.wdjava.ui.menu.MenuContextuel contextMenu = null;
	protected boolean menuEnabled = true;
	/**
	 * -9999 means no column-specific text color, in which case getCouleur falls back to the
	 * table's color.
	 */
	private int textColor = -9999;
	private int backgroundColor = 0;
	private int fillStyle = 0;
	/**
	 * Package-visible bit field holding every FLAG_ option of this column.
	 */
	int flags = 0;
	/**
	 * Created by a field initializer, so createChamp runs while the superclass part is being
	 * built, before any subclass field initializer or constructor body; an override must not
	 * depend on subclass fields.
	 */
	protected T champ = createChamp();// Champ associé à la colonne

	public void setCellValue(String value, int row)
	{
		// Writes the string into the given row through the column's value attribute; nothing
		// happens when champ has no such attribute.
		WDAttributZR attibuteForValue = getAttibuteForValue();
		if ( attibuteForValue != null )
			attibuteForValue.get( row ).setValeur( value );
	}
	
	@Override
	public final void setMasqueSaisie(WDObjet masque)
	{
		// Once the window exists, the change is routed through onColumnPropertyChanged so the
		// table also hears of it; before that it is set on champ alone.
		if ( isFenetreCree() )
			onColumnPropertyChanged( EWDPropriete.PROP_MASQUESAISIE, masque );
		else
			champ.setMasqueSaisie(masque);
	}

	@Override
	public final WDEntier4 getStyleFond()
	{
		return new WDEntier4(fillStyle);
	}

	@Override
	public WDChaine getMenuContextuel()
	{
		WDChaine wdChaine = new WDChaine();
		// Disabled menus report the index 6 marker, an assigned menu reports its name, and with
		// neither the returned WDChaine keeps its default value.
		if ( !menuEnabled )
		{
			wdChaine.setValeur(STRINGS[6]);
		}
		else
		{
			if ( contextMenu != null )
				wdChaine.setValeur( contextMenu.getNomMenu() );
		}
		return wdChaine;
	}

	@Override
	public final CellPropertyEditor getProxy(int indice)
	{
		// Each call builds a new handler bound to this column, its table, champ and the given
		// internal row index; nothing is cached.
		return new ColonnePropertyHandler(this,table,champ,indice);
	}

	@Override
	public UIElement getMonParent()
	{
		// The column has no parent of its own in the UI tree and borrows the table's, so table
		// must already be set.
		return table.getMonParent();
	}

	@Override
	public void initialiserObjet()
	{
		super.initialiserObjet();
		// champ is null after release, hence the guard.
		if ( champ != null )
			champ.initialiserObjet();
	}

	public final boolean isAdjustable()
	{
		return ( (flags & FLAG_ADJUSTABLE) == FLAG_ADJUSTABLE );
	}
	
	public final void initLiaison(BindingManager param) 
	{
		// Only a FileDataLink in direct access mode is examined; the field's HF binding then
		// supplies the record description that decides searching, sorting and numeric handling.
		if (param != null && param instanceof FileDataLink && param.getAccessMode() == AccessMode.DIRECT_ACCESS )
		{
			T champ = getChamp();
			if ( champ != null )
			{
				DataBinding liaisonDataBinding = champ.getLiaisonDataBinding();
				if ( liaisonDataBinding instanceof HFDataBinding )
				{
					RecordInfo recordInfo = ((HFDataBinding)liaisonDataBinding).getRecordInfo();
					if ( recordInfo != null )
					{
						// A record item that cannot be searched turns off both the search flag and
						// the sort flag of the column.
						if ( ! recordInfo.isSearchable() )
						{
							// Pas de recherche ni de tri sur cette liaison
							setAvecRecherche( false );
							setTriable( false );
						}
						if ( ! recordInfo.isNumeric() )
						{
							flags &= ~FLAG_NUMERIC_VALUES;
						}
						else
						{
							// For a numeric item, state 4 is left untouched and any other state is
							// replaced by 1, then the numeric bit is set for isWithNumericValues.
							if ( etat!=4 )
								setEtat(1);
							flags |= FLAG_NUMERIC_VALUES;
						}
					}
				}
			}
		}
	}
	
	@Override
	public final RuptureRowFactory getValeurAffichee()
	{
		// The table's current element is external; a negative value means there is no current row
		// and an new WDChaine("") is returned instead of reading a proxy.
		int currentElement = table.getIndiceElementCourant();
		if ( currentElement >= 0 )
			return getProxy( ValueConverter.toInternalIndex(currentElement) ).getValeurAffichee();
		return new WDChaine("");
	}

	@Override
	public final ColumnApi cloneColumn(String nom)
	{
		// Names must be unique within the table, so an existing column with that name aborts the
		// clone with IllegalArgumentException.
		if ( table.getColumnByName(nom) != null )
			throw new IllegalArgumentException(LocalizedMessages.formatMessage(STRINGS[0],nom));

		AbstractColumn<?> clone = null;
		try {
			// The clone is built by reflection through the constructor taking the table's class;
			// on failure the error is logged and the method returns null.
			clone = (AbstractColumn<?>) InstanceFactory.newInstance(getClass(),table.getClass(),table);
		}
		catch (Exception e)
		{
			DebugLog.logError(STRINGS[1] + getName(), e);
		}
		
		if ( clone != null )
		{
			// The window-created flag is forced to false so the clone's setup writes straight to
			// its field instead of raising property-change notifications; the finally block
			// restores the saved value even if adding the column throws.
			boolean boolFen = fenetre.isFenetreCree();
			try {
				// Le clonage se fait comme si la fenêtre n'était pas encore créée
				fenetre.setFenetreCree(false);
				table.ajouterColonne(nom, clone);
				clone.initialiserObjet();
				clone.setNom(nom);
				table.onColumnCloned(clone);
			}
			finally {
				fenetre.setFenetreCree(boolFen);
			}
			// Runs only after the window flag has been restored.
			clone.appelPCode(14);
		}
		return clone;
	}

	@Override
	public final WDEntier4 getTypeSaisie()
	{
		// Same pattern as the other typed getters: the stored value is returned as-is when it
		// already has the expected type, otherwise it is wrapped from its int value.
		WDObjet prop = getColumnPropertyValue( EWDPropriete.PROP_TYPESAISIE );
		if ( prop instanceof WDEntier4 )
			return (WDEntier4) prop;
		return new WDEntier4( prop.getInt() );
	}

	@Override
	public void setMenuContextuel(WDObjet menu)
	{
		// A null argument leaves the menu unchanged; a menu object enables it and makes the table
		// listen for clicks; a string equal to the index 6 marker disables the menu; any other
		// string clears the menu but leaves it enabled.
		if ( menu != null )
		{
			if ( menu.isMenuContextuel() )
			{
				contextMenu = (fr.pcsoft.wdjava.ui.menu.MenuContextuel)menu;
				menuEnabled = true;
				table.activerEcouteurClic();
			}
			else
			{
				String sChaine = menu.getString();
				if ( sChaine.equals(STRINGS[6]) )
				{
					contextMenu = null;
					menuEnabled = false;
				}
				else
				{
					contextMenu = null;
					menuEnabled = true;
				}
			}
		}
	}

	/**
	 * Called by the field initializer and by createChampForColumn; each call yields a fresh field.
	 */
	protected abstract T createChamp();

	@Override
	protected WDObjet executerTraitement(int info)
	{
		WDObjet ret = null;
		switch( info )
		{
			// Code 280 is handled by the trtClicEnteteColonne hook; every other code goes to the
			// superclass.
			case 280:
			{
				ret = trtClicEnteteColonne();
			}
			break;
			default:
				ret = super.executerTraitement(info);
			break;
		}
		return ret;
	}

	protected WDObjet trtClicEnteteColonne()
	{
		// Default hook result is null; subclasses override it to react to a click on the header.
		return null;
	}

	@Override
	public final void setVisibleInitial(boolean param)
	{
		// Initial visibility is meant to be set before the window exists, so WDErreurManager is
		// told about a call made later; the bit recorded below is what getVisibleInitial reports.
		if ( isFenetreCree() )
			WDErreurManager.declencherErreur(LocalizedMessages.formatMessage(STRINGS[3],LocalizedMessages.getText(STRINGS[5])));
		boolean etat = param;
		setVisible(etat);
		if ( ! etat )
			flags |= FLAG_NON_VISIBLE_INITIAL;
		else
			flags &= ~FLAG_NON_VISIBLE_INITIAL;
	}

	@Override
	public void initColumnForClone(ChampHost champ)
	{
		// champ is swapped for the given field for the duration of the setup, so initChampAssocie
		// and setFont act on that field; the finally block puts the column's own field back.
		T oldChamp = this.champ;
		this.champ = (T) champ;
		try {
			
			champ.initialiserObjet();
			initChampAssocie();
			champ.setFenetre(getFenetreMere());
			// Appliquer la police
			setFont(table.getColumnFont());
			champ.terminerInitialisation();			
		}
		finally {
			this.champ = oldChamp;
		}
	}
	
	protected void initChampAssocie()
	{
	}

	@Override
	public final void setMultiligne(boolean param)
	{
		if ( param )
			flags |= FLAG_MULTILIGNE;
		else
			flags &= ~FLAG_MULTILIGNE;
		// Redraws the table contents so the new line mode shows at once; getMultiligne reads this
		// bit, while isMultiline below returns false in this class.
		table.updateContenu();
	}

	@Override
	public final void setCouleur(int param)
	{
		// Converted from the WL color encoding before storing; getCouleur converts it back.
		textColor = ColorConverter.fromWLColor(param);
		// Appliquer la couleur
		table.updateContenu();
	}

	@Override
	public final void setCadrageVertical(int param)
	{
		if ( isFenetreCree() )
			onColumnPropertyChanged( EWDPropriete.PROP_CADRAGEVERTICAL, new WDEntier4( param ) );
		else
			champ.setCadrageVertical( param );
	}

	@Override
	public final WDEntier4 getCouleur()
	{
		int coul = getTextColor();
		// While textColor still holds the -9999 sentinel, the table's own color is reported.
		if ( coul != -9999 )
			return new WDEntier4(ColorConverter.toWLColor(coul));
		
		return table.getCouleur();
	}

	@Override
	public final WDBooleen getPoliceBarree()
	{
		WDObjet prop = getColumnPropertyValue( EWDPropriete.PROP_POLICEBARREE );
		if ( prop instanceof WDBooleen )
			return (WDBooleen) prop;
		return new WDBooleen( prop.getBoolean() );
	}

	@Override
	public boolean editCell(int i)
	{
		// A negative index means the current element, converted from its external numbering to an
		// internal index.
		if ( i < 0 )
			i = ValueConverter.toInternalIndex(table.getIndiceElementCourant());
		boolean ret = false;
		// Editing needs a row in range, state 0 (isEditable) and a column that does not toggle its
		// value on click; otherwise false is returned and nothing changes.
		if ( i >= 0 && i < table.getItemCount() && isEditable() && ! isToggleValueOnClick() )
		{
			// The row is selected first if needed, then the table scrolls to it through
			// getPosition with the external index when it lies outside the visible range, and only
			// then is the editor prepared and started.
			if ( ! table.getSelectionModel().isSelected(i) )
				table.getSelectionModel().setSelection(i, i);
			int firstVisibleElement = table.getFirstVisibleElement();
			if ( i < firstVisibleElement || i > table.getLastVisibleElement() )
				table.getPosition(ValueConverter.toExternalIndex(i));
			table.getEditor().prepareEdit(i, null, getChamp());
			table.getEditor().startEdit();
			ret = true;
		}
		return ret;
	}
	
	@Override
	public final WDEntier4 getPoliceTaille()
	{
		WDObjet prop = getColumnPropertyValue( EWDPropriete.PROP_POLICETAILLE );
		if ( prop instanceof WDEntier4 )
			return (WDEntier4) prop;
		return new WDEntier4( prop.getInt() );
	}

	@Override
	public final void setCurseur(int param)
	{
		champ.setCurseur(param);
	}

	@Override
	public final WDBooleen getPoliceSoulignee()
	{
		WDObjet prop = getColumnPropertyValue( EWDPropriete.PROP_POLICESOULIGNEE );
		if ( prop instanceof WDBooleen )
			return (WDBooleen) prop;
		return new WDBooleen( prop.getBoolean() );
	}

	@Override
	public void setAgencement(int param)
	{
		// Delegates to the appliquerAgencement hook, which does nothing in this class.
		appliquerAgencement(param);
		
	}

	protected void appliquerAgencement(int param)
	{
		// par défaut ne rien faire
	}

	@Override
	public void setRetraitGauche(int param)
	{
		// Par défaut, ne rien faire
		
	}

	@Override
	public final void setVisible(boolean param)
	{
		boolean etat = param;
		// State 4 forces the column hidden: a visible column in state 4 asked to become visible
		// gets etat = false, differs from isVisible() == true, and is therefore hidden.
		if ( etat && this.etat==4 )
			etat = false;
		// Only a real change sets the bit, switches the view between GONE and VISIBLE and notifies
		// the table, so repeated calls with the same value cost nothing.
		if ( isVisible() != etat )
		{
			if ( ! etat )
				flags |= FLAG_INVISIBLE;
			else
				flags &= ~FLAG_INVISIBLE;
			getView().setVisibility( (!etat) ? View.GONE : View.VISIBLE );
			table.onColumnVisibilityChanged( this );
		}
	}

	@Override
	public void setCurseurSouris(String param)
	{
		champ.setCurseurSouris(param);
	}

	@Override
	public final void setLargeurInitiale(int param)
	{
		// The value is stored in pixels every time, but it becomes the actual width only while the
		// window is not yet created.
		initialWidth = DimensionConverter.toPixels((float) param, table.getDisplayUnit());
		if ( ! isFenetreCree() )
			// La largeur n'est appliquée que tant que la fenêtre n'est pas créée
			setWidth( initialWidth, false );
	}

	@Override
	public final boolean isVisible()
	{
		// Compares against 2, the value of FLAG_INVISIBLE, so the column counts as visible while
		// that bit is clear.
		return ((flags&FLAG_INVISIBLE)!=2);
	}

	public final void setFont(StaticFont fonte)
	{
		// Only a TextView main component receives the font; any other view is left unchanged.
		View view = champ.getCompPrincipal();
		if ( view instanceof TextView )
			fonte.applyTo( (TextView)view );
	}

	@Override
	public final void setMasqueAffichage(WDObjet param)
	{
		if ( isFenetreCree() )
			onColumnPropertyChanged( EWDPropriete.PROP_MASQUEAFFICHAGE, param );
		else
			champ.setMasqueAffichage( param );
	}

	@Override
	public final WDChaine getNote()
	{
		return new WDChaine(note);
	}

	@Override
	public final void setNote(String param)
	{
		note = param;// Cette propriété (Note) n'est pas appliquée sur un composant graphique
	}

	@Override
	public final void setPoliceBarree(boolean param)
	{
		if ( isFenetreCree() )
			onColumnPropertyChanged( EWDPropriete.PROP_POLICEBARREE, new WDBooleen( param ) );
		else
			champ.setPoliceBarree( param );
	}

	public final DataBinding getLiaisonDataBinding()
	{
		DataBinding d = champ.getLiaisonDataBinding();
		// An HF binding with no file name is given the table's browsed file, so the binding is
		// completed the first time it is read.
		if ( d instanceof HFDataBinding && ((HFDataBinding)d).getFichier().equals(""))
			((HFDataBinding)d).setFichier( table.getFichierParcouru().getString() );
		return d;
	}

	@Override
	public final void setFormatMemorise(String param)
	{
		if ( isFenetreCree() )
			onColumnPropertyChanged( EWDPropriete.PROP_FORMATMEMORISE, new WDChaine( param ) );
		else
			champ.setFormatMemorise( param );
	}

	public final boolean isSelectorNotDrawn() { return ( (flags & FLAG_SELECTOR_NOT_DRAWN) == FLAG_SELECTOR_NOT_DRAWN ); }

	public final void onColumnAdded(WDTable par)
	{
		// Must be called after the column is appended, since the creation index is the table's
		// column count minus one: the third column added sees a count of 3 and gets index 2, and
		// champ is named with the index 7 prefix followed by 2.
		table = par;// On mémorise une référence sur la table
		// Le nom unique de cette colonne
		creationIndex = table.getColumnCount()-1;
		champ.setNom(STRINGS[7]+creationIndex);
		// Appliquer la police associée à la table
		setFont(par.getColumnFont());
	}

	@Override
	public T getChamp()
	{
		return champ;
	}

	@Override
	public void terminerInitialisation()
	{
		// champ finishes its own initialization before the table creates the value attribute named
		// from the index 4 prefix and champ's name; the field's binding is copied onto that
		// attribute before the table is told the column is ready.
		super.terminerInitialisation();
		if ( champ != null )
			champ.terminerInitialisation();
		WDAttributZR attr = table.creerAttribut(STRINGS[4] + champ.getName(), EWDPropriete.PROP_VALEUR, champ);
		if ( champ.getLiaisonDataBinding() != null )
			attr.setLiaisonDataBinding(champ.getLiaisonDataBinding());
		table.onColumnInitialized(this);
	}

	@Override
	public final void setModifie(boolean param)
	{
		if ( param )
			flags |= FLAG_MODIFIE;
		else
			flags &= ~FLAG_MODIFIE;
	}

	@Override
	public final WDBooleen getPoliceItalique()
	{
		WDObjet prop = getColumnPropertyValue( EWDPropriete.PROP_POLICEITALIQUE );
		if ( prop instanceof WDBooleen )
			return (WDBooleen) prop;
		return new WDBooleen( prop.getBoolean() );
	}

	@Override
	public final WDEntier4 getCadrageHorizontal()
	{
		WDObjet prop = getColumnPropertyValue( EWDPropriete.PROP_CADRAGEHORIZONTAL );
		if ( prop instanceof WDEntier4 )
			return (WDEntier4) prop;
		return new WDEntier4( prop.getInt() );
	}

	@Override
	public final WDChaine getPropLiaisonFichier()
	{
		return champ.getPropLiaisonFichier();
	}

	@Override
	public final WDEntier4 getOccurrence()
	{
		return table.getOccurrence();
	}

	public int seek(String texte, int debut, int fin)
	{
		// -1 is returned when the column has no value attribute; otherwise the table searches that
		// attribute between debut and fin.
		int pos = -1;
		WDAttributZR attribut = getAttibuteForValue();
		if ( attribut != null )
			pos = table.chercherElementSurAttribut(attribut, texte, debut, fin);
		return pos;
	}

	@Override
	public final void setTitre(String param)
	{
		title = param;
		// The title is always stored, but the table header is updated only once the window exists.
		if ( isFenetreCree() )
			table.setColumnTitle(this,title);
	}

	@Override
	public final void setTitreNote(String param)
	{
		titleNote = param; 
	}

	@Override
	public final WDChaine getFormatMemorise()
	{
		WDObjet prop = getColumnPropertyValue( EWDPropriete.PROP_FORMATMEMORISE );
		if ( prop instanceof WDChaine )
			return (WDChaine) prop;
		return new WDChaine( prop.getString() );
	}

	@Override
	public final void setCadrageHorizontal(int param)
	{
		if ( isFenetreCree() )
			onColumnPropertyChanged( EWDPropriete.PROP_CADRAGEHORIZONTAL, new WDEntier4( param ) );
		else
			champ.setCadrageHorizontal( param );
	}

	@Override
	public final WDEntier4 getTaille()
	{
		WDObjet prop = getColumnPropertyValue( EWDPropriete.PROP_TAILLE );
		if ( prop instanceof WDEntier4 )
			return (WDEntier4) prop;
		return new WDEntier4( prop.getInt() );
	}

	@Override
	protected void applyState(int etat)
	{
		int etatApply = etat;
		// A table in state 4 imposes state 4 on the column whatever is asked; the table is then
		// used without a null check to update cell pressing and redraw.
		if ( table != null && table._getEtat() == 4 )
			 etatApply = 4;
		if ( isFenetreCree() )
			onColumnPropertyChanged( EWDPropriete.PROP_ETAT, new WDEntier4(etatApply) );
		else
			champ.setEtat(etatApply);
		table.getTableView().setCellPressed(this,isEnabled());
		table.updateContenu(); 
	}

	@Override
	public final WDEntier4 getY()
	{
		return new WDEntier4(0);
	}

    protected final WDObjet getColumnPropertyValue(EWDPropriete propriete)
    {
		// A property backed by a per-row attribute reports that attribute's default value, so
		// callers get the column-wide setting, not one cell's value.
		ChampAttribut attribut = champ.getAttribut(propriete);
    	if ( attribut != null )
    		return attribut.getValeurDefautAttribut();
    	return champ.getProp( propriete );
    }
    
	@Override
	public final void setEllipse(int param)
	{
		if ( isFenetreCree() )
			onColumnPropertyChanged( EWDPropriete.PROP_ELLIPSE, new WDEntier4( param ) );
		else
			champ.setEllipse( param );
	}

	@Override
	public final WDObjet getMasqueSaisie()
	{
		return getColumnPropertyValue( EWDPropriete.PROP_MASQUESAISIE );
	}

	@Override
	public final void setPoliceGras(boolean param)
	{
		if ( isFenetreCree() )
			onColumnPropertyChanged( EWDPropriete.PROP_POLICEGRAS, new WDBooleen( param ) );
		else
			champ.setPoliceGras( param );
	}

	@Override
	public final void setPoliceNom(String param)
	{
		if ( isFenetreCree() )
			onColumnPropertyChanged( EWDPropriete.PROP_POLICENOM, new WDChaine( param ) );
		else
			champ.setPoliceNom( param );
	}

	public void setLiaisonVariable(String param)
	{
		champ.setLiaisonVariable(param);
	}

	@Override
	public final void setTriable(boolean param)
	{
		if ( param )
			flags |= FLAG_TRIABLE;
		else
			flags &= ~FLAG_TRIABLE;
		table.updateContenu();
	}
	
	@Override
	public final void setPoliceSoulignee(boolean param)
	{
		if ( isFenetreCree() )
			onColumnPropertyChanged( EWDPropriete.PROP_POLICESOULIGNEE, new WDBooleen( param ) );
		else
			champ.setPoliceSoulignee( param );
	}

	@Override
	public final WDBooleen getPoliceGras()
	{
		WDObjet prop = getColumnPropertyValue( EWDPropriete.PROP_POLICEGRAS );
		if ( prop instanceof WDBooleen )
			return (WDBooleen) prop;
		return new WDBooleen( prop.getBoolean() );
	}

	@Override
	public final void setPropLiaisonFichier(String param)
	{
		champ.setPropLiaisonFichier( param );
	}

	@Override
	public final WDBooleen getDeplacable()
	{
		return new WDBooleen( (flags&FLAG_DEPLACABLE) == FLAG_DEPLACABLE );
	}

	@Override
	public final WDEntier4 getCadrageVertical()
	{
		WDObjet prop = getColumnPropertyValue( EWDPropriete.PROP_CADRAGEVERTICAL );
		if ( prop instanceof WDEntier4 )
			return (WDEntier4) prop;
		return new WDEntier4( prop.getInt() );
	}

	@Override
	public final WDChaine getPoliceNom()
	{
		WDObjet prop = getColumnPropertyValue( EWDPropriete.PROP_POLICENOM );		
		if ( prop instanceof WDChaine )
			return (WDChaine) prop;
		return new WDChaine( prop.getString() );
	}

	protected final void setNote(String titre, String note)
	{
		this.note = note;
		this.titleNote = titre;
	}

	@Override
	public final WDChaine getTitreNote()
	{
		return new WDChaine(titleNote);
	}

	@Override
	public WDObjet getVerifieOrthographe()
	{
		WDObjet prop = getColumnPropertyValue( EWDPropriete.PROP_VERIFIEORTHOGRAPHE );
		if ( prop instanceof WDBooleen )
			return (WDBooleen) prop;
		return new WDBooleen( prop.getBoolean() );
	}
	
	@Override
	public void release()
	{
		super.release();
		// After release both table and champ are null, so the column should not be used again.
		table = null;
		if ( champ != null )
		{
			champ.release();
			champ = null;
		}			
		note = null;
		titleNote = null;
	}

	@Override
	public final WDBooleen getTriable()
	{
		return new WDBooleen( (flags&FLAG_TRIABLE) == FLAG_TRIABLE );
	}

	@Override
	public final WDEntier4 getEllipse()
	{
		WDObjet prop = getColumnPropertyValue( EWDPropriete.PROP_ELLIPSE );
		if ( prop instanceof WDEntier4 )
			return (WDEntier4) prop;
		return new WDEntier4( prop.getInt() );
	}

	@Override
	public final void setLargeurMin(int param)
	{
		// The minimum is converted to pixels and can only widen the column: with a minimum of 80
		// px and a width of 50 px, setWidth moves the width to 80; a width already above the
		// minimum is kept.
		minWidth = DimensionConverter.toPixels((float) param, table.getDisplayUnit());
		if ( minWidth > width )
			setWidth(minWidth, false);
	}

	@Override
	public final WDEntier4 getTauxAncrageLargeur()
	{
		return new WDEntier4(getAnchroRateWidth());
	}
	
	@Override
	public final void setEtat(int param)
	{
		// Setting the same state normally does nothing, but before the window exists a table in
		// state 4 gets its forced state re-applied to champ through applyState.
		if ( etat != param )
		{
			super.setEtat(param);
		}
		else if ( ! isFenetreCree() && table != null && table._getEtat() == 4 )
		{
			// Réappliquer l'état forcé par la table
			applyState(etat);
		}
	}

	public boolean isEnabled()
	{
		// False when the column is in state 4, has no table, or its table is in state 4.
		return (etat != 4 && table!=null && table._getEtat()!=4);
	}

	@Override
	public final void setCouleurFond(int param)
	{
		backgroundColor = ColorConverter.fromWLColor(param);
		// Appliquer la couleur
		table.updateContenu();
	}

	@Override
	public final void setPoliceItalique(boolean param)
	{
		if ( isFenetreCree() )
			onColumnPropertyChanged( EWDPropriete.PROP_POLICEITALIQUE, new WDBooleen( param ) );
		else
			champ.setPoliceItalique( param );
	}

	public boolean isCustomCellBackgroundColor()
	{
		return ((flags & FLAG_CUSTOM_BACKGROUND)>0);
	}

	public final boolean isResizing()
	{
		// Identity comparison with the column the table reports as currently being resized.
		return table.getResizingColumn() == this;
	}

	@Override
	public final void setDeplacable(boolean param)
	{
		if ( param )
			flags |= FLAG_DEPLACABLE;
		else
			flags &= ~FLAG_DEPLACABLE;
	}

	public final int getCreationIndex()
	{
		return creationIndex;
	}

	@Override
	public WDObjet getRetraitGauche()
	{
		return new WDEntier4(0);
	}

	@Override
	public final WDChaine getTitre()
	{
		return new WDChaine(getTitle());
	}
	
	@Override
	public void setVerifieOrthographe(boolean param)
	{
		if ( isFenetreCree() )
			onColumnPropertyChanged( EWDPropriete.PROP_VERIFIEORTHOGRAPHE, new WDBooleen( param ) );
		else 
			champ.setVerifieOrthographe( param );
	}

	public boolean isWithNumericValues()
	{
		return ((flags & FLAG_NUMERIC_VALUES)==FLAG_NUMERIC_VALUES);
	}
	
	@Override
	public final WDObjet get(int i)
	{
		return getProxy( ValueConverter.toInternalIndex(i) );
	}

	@Override
	public final WDBooleen getMultiligne()
	{
		return new WDBooleen( ( flags & FLAG_MULTILIGNE ) == FLAG_MULTILIGNE );
	}

	@Override
	public final WDBooleen getVisibleInitial()
	{
		return new WDBooleen( ( flags & FLAG_NON_VISIBLE_INITIAL ) != FLAG_NON_VISIBLE_INITIAL );
	}

	@Override
	public boolean isEditable()
	{
		// Only state 0 allows editing; editCell checks this before starting the editor.
		return (etat == 0);
	}
	
	@Override
	public final String getNomType()
	{
		return LocalizedMessages.getMessage(STRINGS[2], new String[0]);
	}

	@Override
	public final WDBooleen getVisible()
	{
		return new WDBooleen( isVisible() );
	}

	@Override
	public final void setTypeSaisie(int param)
	{
		if ( isFenetreCree() )
			onColumnPropertyChanged( EWDPropriete.PROP_TYPESAISIE, new WDEntier4(param) );
		else
			champ.setTypeSaisie( param );
	}

	@Override
	public final WDEntier4 getCurseur()
	{
		return champ.getCurseur();
	}

	public final boolean isSortable()
	{
		return ( (flags & FLAG_TRIABLE) == FLAG_TRIABLE );
	}
	
	@Override
	public final WDEntier4 getEtat()
	{
		return new WDEntier4(etat);
	}

	@Override
	public final void setLargeur(int param)
	{
		setWidth(DimensionConverter.toPixels(param, table.getDisplayUnit()), false);
	}

	@Override
	public final WDObjet getMotDePasse()
	{
		return champ.getMotDePasse();
	}

	@Override
	public final WDEntier4 getX()
	{
		return new WDEntier4(getColumnX());
	}

	public final int getAnchroRateWidth()
	{
		return anchorRateWidth;
	}

	public final int getMinWidth()
	{
		return minWidth;
	}
	
	@Override
	public final WDObjet getValeur()
	{
		int currentElement = table.getIndiceElementCourant();
		if ( currentElement >= 0 )
			return getProxy( ValueConverter.toInternalIndex(currentElement) ).getValeur();
		
		return new WDChaine("");
	}

	@Override
	public final WDEntier4 getLargeur()
	{
		// Stored pixels are converted back into the table's display unit on each read.
		return new WDEntier4(DimensionConverter.fromPixels(width,1,table.getDisplayUnit()));
	}

	@Override
	public final WDEntier4 getFinCurseur()
	{
		return champ.getFinCurseur();
	}

	public View getView()
	{
		return champ.getCompPrincipal();
	}

	@Override
	public final WDEntier4 getHauteur()
	{
		return table.getHauteur();
	}

	@Override
	public final void setBulle(String param)
	{
		champ.setBulle(param);	
	}

	@Override
	public void setFichierParcouru(String param)
	{
		table.setFichierParcouru(param);
	}

	public final int getDisplayIndex()
	{
		return table.getColumnDisplayIndex(this);
	}
	
	@Override
	public final void setPoliceTaille(int param)
	{
		if ( isFenetreCree() )
			onColumnPropertyChanged( EWDPropriete.PROP_POLICETAILLE, new WDEntier4( param ) );
		else
			champ.setPoliceTaille( param );
	}
	
	public final int getTextColor()
	{
		return textColor;
	}
	
	public boolean isMultiline()
	{
		return false;
	}
	
	@Override
	public int getSourisPosX()
	{
		return table.getSourisPosX();
	}

	@Override
	public final WDObjet getMasqueAffichage()
	{
		return getColumnPropertyValue( EWDPropriete.PROP_MASQUEAFFICHAGE );
	}

	protected void setMenuContextuelSysteme()
	{
		
	}
	
	@Override
	public final boolean isColonne()
	{
		return true;
	}

	@Override
	public boolean isToggleValueOnClick()
	{
		return false;
	}
	
	@Override
	public WDChaine getCurseurSouris()
	{
		return champ.getCurseurSouris();
	}

	public final void setWidth(int nouvLargeur, boolean fromEvent)
	{
		int old = width;
		// The width is clamped to minWidth: with a minimum of 40, a request for 30 stores 40; the
		// table is notified only when the stored width changed and fromEvent is false, and it
		// receives the old width and the requested value.
		width = Math.max(minWidth, nouvLargeur);
		if ( width != old && ! fromEvent )
			table.onColunnSizeChanged(this,old,nouvLargeur);
	}

	@Override
    protected final boolean isGroupable() { return true; }
	    
	/**
	 * Donne le focus à cette colonne : édite la cellule de l'élément courant.
	 */
	@Override
	public void prendreFocus() throws WDException
	{
		// -1 tells editCell to edit the table's current element.
		editCell(-1);
	}

	@Override
	public ChampHost createChampForColumn()
	{
		return createChamp();
	}

	@Override
	public final void setFenetre(FenetreComponent f)
	{
		super.setFenetre(f);
		// The window reference is given to both the column and its field so they stay in step.
		champ.setFenetre(f);
	}

	@Override
	public final void setValeur( WDObjet valeur )
	{
		int currentElement = table.getIndiceElementCourant();
		// Without a current element the value is silently dropped.
		if ( currentElement >= 0 )
			getProxy( ValueConverter.toInternalIndex(currentElement) ).setValeur( valeur );
	}
	
	public final int getBackgroundColor()
	{
		return backgroundColor;
	}
	
	protected final void setAjustable(boolean param)
	{
		if ( param )
			flags |= FLAG_ADJUSTABLE;
		else
			flags &= ~FLAG_ADJUSTABLE;
	}
	
	public boolean isWithSearchAndFilter()
	{
		// Search and filter need the search bit and a state other than 4.
		return ((flags & FLAG_AVEC_RECHERCHE) == FLAG_AVEC_RECHERCHE && etat!=4);
	}

	protected final void setAvecRecherche(boolean param)
	{
		if ( param )
			flags |= FLAG_AVEC_RECHERCHE;
		else
			flags &= ~FLAG_AVEC_RECHERCHE;
	}

	protected final void setLiaisonFichier(String fichier, String alias) 
	{
		champ.setLiaisonFichier(fichier, alias);
	}


	protected final void setLiaisonFichier(String fichier, String alias, String indY, String indX, String table) 
	{
		champ.setLiaisonFichier(fichier, alias, indY, indX, table);
	}

	protected final void setLiaisonFichier(String fichier, String alias, String indY, String indX, String table, String index1, String index2, String cle) 
	{
		champ.setLiaisonFichier(fichier, alias, indY, indX, table, index1, index2, cle);
	}

	protected final void setDessinBandeauSelection(boolean etat)
	{
		// The flag is stored inverted: passing false sets the NOT_DRAWN bit and passing true
		// clears it.
		if ( ! etat )
			flags |= FLAG_SELECTOR_NOT_DRAWN;
		else
			flags &= ~FLAG_SELECTOR_NOT_DRAWN;
	}
	
	@Override
	public void setFiltre(WDObjet filtre)
	{
		table.setFiltre(filtre);
	}

	@Override
	public WDChaine getFiltre()
	{
		return table.getFiltre();
	}

	protected void onColumnPropertyChanged(EWDPropriete prop, WDObjet obj)
	{
		// champ is updated first, so the table's handler already sees the new value on champ when
		// it is called.
		champ.setProp(prop, obj);
		table.onChampPropertyValueChanged(champ, prop, obj);
	}

	public final void onTableStateChanged(int newState)
	{
		// The table's new state goes through applyState, which keeps state 4 whenever the table
		// itself is in state 4.
		applyState(newState);
	}
	
	public final void setColumnX(int x)
	{
		columnX = x;
	}

	public final int getColumnX()
	{
		return columnX;
	}

	public final int getWidth()
	{
		return width;
	}

	public final String getTitle()
	{
		return title;
	}	

	@Override
	public final void setTaille(int taille)
	{
		if ( isFenetreCree() )
			onColumnPropertyChanged( EWDPropriete.PROP_TAILLE, new WDEntier4( taille ) );
		else
			champ.setTaille( taille );
	}
	
	public final WDAttributZR getAttibuteForValue()
	{
		// The field's first attribute is taken as the value attribute and cast to WDAttributZR;
		// setCellValue, seek and getAttibuteForValue callers rely on that cast.
		return (WDAttributZR) champ.getPremierAttribut(); 
	}
	
	@Override
	public final void setLibelle(String param)
	{
		// Setting the label sets the column title, while getLibelle reads the inherited title
		// rather than the title field read by getTitre.
		setTitre( param );
	}

	@Override
	public final void setStyleFond(int param)
	{
		fillStyle = param;
	}

	@Override
	public final WDEntier4 getLargeurInitiale()
	{
		return new WDEntier4(DimensionConverter.fromPixels(initialWidth, 1, table.getDisplayUnit()));
	}

	@Override
	public final WDEntier4 getLargeurMin()
	{
		return new WDEntier4(DimensionConverter.fromPixels(minWidth, 1, table.getDisplayUnit()));
	}

	@Override
	public final WDTable getTable()
	{
		return table;
	}

	@Override
	public final void setTauxAncrageLargeur(int param)
	{
		anchorRateWidth = param;
	}

	@Override
	public final WDChaine getBulle()
	{
		return champ.getBulle();
	}

	@Override
	public final WDEntier4 getCouleurFond()
	{
		return champ.getCouleurFond();
	}

	@Override
	public final WDBooleen getModifie()
	{
		return new WDBooleen( ( flags & FLAG_MODIFIE ) == FLAG_MODIFIE );
	}

	@Override
	public WDChaine getFichierParcouru()
	{
		return table.getFichierParcouru();
	}

	@Override
	public final void setHauteur(int param)
	{
		// Always reports an error through WDErreurManager; the height of a column is the table's,
		// as getHauteur shows.
		WDErreurManager.declencherErreur(LocalizedMessages.formatMessage(STRINGS[3], EWDPropriete.PROP_HAUTEUR.getNom()));
	}
	
	@Override
	public final void setFinCurseur(int param)
	{
		champ.setFinCurseur(param);
	}

	@Override
	public void setCurseurSouris(int param)
	{
		champ.setCurseurSouris(param);
	}
	
	@Override
	public int getSourisPosY()
	{
		return table.getSourisPosY();
	}

	@Override
	public final WDChaine getLibelle()
	{
		return super.getTitre();
	}

	// Décodage des chaînes de la table STRINGS
	private static String decode(char[] chars)
	{
		// Each char is XORed with a key chosen by its position modulo 5, in place in the given
		// array; the result is interned so equal strings share one instance.
		int length = chars.length;
		for ( int i = 0; length > i; i++ )
		{
			char ch = chars[i];
			int key;
			switch ( i % 5 )
			{
				case 0: key = 8; break;
				case 1: key = 43; break;
				case 2: key = 34; break;
				case 3: key = 33; break;
				default: key = 75; break;
			}
			chars[i] = (char) (ch ^ key);
		}
		return new String(chars).intern();
	}

	private static char[] prepare(String value)
	{
		// A one-char value is XORed with 0x4b before decode runs; arrays of any other length pass
		// through unchanged.
		char[] chars = value.toCharArray();
		if ( chars.length == 1 )
			chars[0] ^= 0x4b;
		return chars;
	}
}
