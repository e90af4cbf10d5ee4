/*
 * Keeps the ordered list of WidgetState objects behind a dashboard and reports changes to one
 * WidgetChangeListener, which DashboardLayout sets to itself. serialize writes each widget's
 * position, spans, flags and visibility in the field order loadLayout parses, and loadLayout
 * applies entries to existing widgets by index while checking names, so widgets must be added with
 * addWidget in the same order before a saved layout is reloaded. When parsing fails, states are
 * restored in place from copies and a DashboardException propagates.
 */
package fr.pcsoft.wdjava.ui.champs.dashboard;

import fr.pcsoft.wdjava.core.WDObjet;
import fr.pcsoft.wdjava.core.ValueConverter;
import fr.pcsoft.wdjava.core.application.WDParametre;
import fr.pcsoft.wdjava.core.io.LocalizedMessages;
import fr.pcsoft.wdjava.core.utils.StringUtils;

import java.text.ParseException;
import java.util.ArrayList;
import java.util.Iterator;

/**
 * <p>Cette classe permet de gérer une liste de {@link WidgetState}</p>
 */
public class WidgetManager {
	/**
	 * Message templates: 0 for a malformed entry, 1 for a name mismatch, 2 for a numeric field
	 * missing or out of range, 3 for a missing field, and 4 as the separator serialize writes
	 * between entries.
	 */
	private final static String[] messages=new String[]{
		decrypt(prepareKey("")),
		decrypt(prepareKey("")),
		decrypt(prepareKey("")),
		decrypt(prepareKey("")),
		decrypt(prepareKey("")),
	};
	
	/**
	 * Liste des widgets.
	 */
	private ArrayList<WidgetState> widgets = new ArrayList<WidgetState>();
	/**
	 * Callback appelé lors de la modification du layout
	 */
	WidgetChangeListener listener = null;
	
	/**
	 * Returns the field at param_index as an int within the inclusive range; a missing or
	 * out-of-range field throws a ParseException whose offset is the field index, so a flags value
	 * of -1 at index 5 fails with offset 5.
	 */
	private int parseInt( final String[] param_element, int param_index, int param_minimum, int param_maximum) throws ParseException {
		if( param_element.length > param_index) {
			int lValue = ValueConverter.parseInt( param_element[ param_index]);
			if( lValue >= param_minimum && lValue <= param_maximum) {
				return lValue;
			}
		}
		
		throw new ParseException( messages[2], param_index);
	}
	
	/**
	 * Removes by equals and notifies the listener even when the state was not in the list.
	 */
	public final void removeWidget( WidgetState param_info ) {
		widgets.remove( param_info);
		if( listener != null) {
			listener.onWidgetRemoved( param_info);
		}
	}
	
	public final void removeAllWidgets() {
		Iterator<WidgetState> iter=widgets.iterator();
		while(iter.hasNext()){
			WidgetState lInfo=iter.next();
			// Each state leaves the list before its notification, so the listener sees the list
			// without it.
			iter.remove();
			
			if( listener != null) {
				listener.onWidgetRemoved( lInfo);
			}
		}
	}
	
	/**
	 * Charge le layout directement depuis une chaîne
	 * @param param_layout : chaîne contenant le layout
	 * @throws DashboardException 
	 */
	public final void loadLayout( String param_layout) throws DashboardException {
		// Null or empty input returns without touching widgets or calling onLoadComplete.
		if( StringUtils.isNullOrEmpty( param_layout)) { 
			return;
		}

		param_layout = StringUtils.normalize( param_layout);
		
		// Faire une copie de la liste des widgets au cas où le traitement est interrompu
		ArrayList<WidgetState> bkp = new ArrayList<WidgetState>( widgets.size());
		// Copies, not references, because the live states are modified in place below.
		for( WidgetState info : widgets) {
			bkp.add( info.copy());
		}
		boolean bOK = false;
		try {
			String[] elements = StringUtils.splitElements( param_layout);
			for( int i = 0; i < elements.length; i++) {
				String el = elements[i];
				String[] params = StringUtils.splitFields( el);
				
				try {
					String qualifiedName = getField( params, 0); 
					// Accepted ranges: the two position fields -1 to 1000, spans 0 to 1000, flags
					// non-negative, activation 0 or 1.
					int h = parseInt( params, 1, -1, 1000);
					int v = parseInt( params, 2, -1, 1000);
					int cols = parseInt( params, 3, 0, 1000);
					int rows = parseInt( params, 4, 0, 1000);
					int flags = parseInt( params, 5, 0, Integer.MAX_VALUE);
					boolean activated = parseInt(params, 6, 0, 1) > 0;
					
					// Récupérer une instance correspondante à ce widget
					WidgetState info = getWidget( i);
					// Entries beyond the number of existing widgets end the loop without error,
					// since getWidget returns null out of range.
					if(info == null) {
						break;
					}
					
					// Entry i must name widget i; a different name aborts the whole load.
					if( StringUtils.compare( info.getName(), qualifiedName, 20) != 0) {
						throw new DashboardException(this, LocalizedMessages.getMessage(messages[1], new String[0]));
					}
					
					info.setSize(h, v);
					info.setPosition(cols, rows);
					info.flags = flags;
					info.setVisible(activated);
					
					// Each entry reaches the listener as soon as it is applied.
					if( listener != null) {
						listener.onWidgetUpdated( info);
					}
					
				} catch (ParseException e) {
					// The message carries the raw entry and the failing field index passed through
					// incrementIfNonNegative.
					throw new DashboardException(this, LocalizedMessages.getMessage(messages[0], el, String.valueOf(ValueConverter.incrementIfNonNegative(e.getErrorOffset()))));
				}
			}
			bOK = true;
		}
		finally {
			// Runs only when an exception escapes the loop; the exception still propagates
			// afterwards, so onLoadComplete is not called.
			if(!bOK) {
				// Restaurer les valeurs en cas d'erreur (dans les mêmes états : les vues des widgets les référencent)
				for( int i = 0; i < bkp.size(); i++) {
					WidgetState info = widgets.get( i), copie = bkp.get( i);
					info.setSize( copie.getHeight(), copie.getWidth());
					info.setPosition( copie.getX(), copie.getY());
					info.flags = copie.flags;
					info.visible = copie.visible;
				}
			}
		}
		
		// Fin du traitement
		if( listener != null) {
			listener.onLoadComplete();
		}
	}
	
	/**
	 * Ajouter un widget à la liste
	 * @param param_name : nom qualifié
	 * @param param_description : libellé
	 * @param param_initialParameters : paramètres initiaux du widget
	 * @return l'instance de {@link WidgetState} correspondante
	 */
	public final WidgetState addWidget( String param_name, String param_description, WDObjet ...param_initialParameters) {
		// The new state is appended without notifying the listener; the initial parameters become
		// its values, which DashboardLayout later passes to the inner window's global
		// declarations.
		WidgetState state = new WidgetState( this);
		state.name = param_name;
		state.setLabel(param_description);
		
		WDParametre.traiterParametreTraitementNonBloquant( param_initialParameters);
		state.values = param_initialParameters;
		widgets.add( state);
		
		return state;
	}
	
	/**
	 * The null check lets release run twice, but no other method may be called afterwards since
	 * they all use the list.
	 */
	public void release() {
		if( widgets != null) {
			for( WidgetState widget : widgets) {
				widget.reset();
			}
			widgets.clear();
			widgets = null;
		}
	}
	
	public void setListener(WidgetChangeListener param_callback) {
		listener = param_callback;
	}
	
	/**
	 * Sérialiser la liste des widgets
	 */
	public final String serialize() {
		// A visible widget with position fields 2 and 0, spans 3 and 1 and flags 0 gives the name
		// followed by tab-separated 2, 0, 3, 1, 0, 1.
		StringBuilder sb = new StringBuilder();
		for( WidgetState info : widgets) {
			if(sb.length() > 0) {
				sb.append(messages[4]);
			}
			sb.append( info.name);
			
			sb.append( SEP_VALUE).append( info.getHeight());
			sb.append( SEP_VALUE).append( info.getWidth());
			sb.append( SEP_VALUE).append( info.getX());
			sb.append( SEP_VALUE).append( info.getY());
			sb.append( SEP_VALUE).append( info.flags);
			sb.append( SEP_VALUE).append( info.visible ? 1 : 0);
		}
		return sb.toString();
	}
	
	/**
	 * countFlagged counts visible widgets, so this is the number of hidden ones: 5 widgets with 3
	 * visible gives 2.
	 */
	public final int countUnflagged() {
		return getWidgetCount() - countFlagged();
	}
	
	/**
	 * An entry with too few fields throws a ParseException whose offset is the missing field's
	 * index.
	 */
	private String getField( String[] param_fields, int param_index) throws ParseException {
		if( param_fields.length > param_index) { 
			return param_fields[ param_index];
		}
		throw new ParseException( messages[3], param_index);
	}
	
	public final int getWidgetCount() {
		return widgets.size();
	}
	
	/**
	 * Out-of-range indexes give null instead of an exception; loadLayout relies on this to stop.
	 */
	public final WidgetState getWidget(int param_index) {
		if( param_index < 0 || param_index >= widgets.size()) {
			return null;
		}
		return widgets.get( param_index);
	}


	/**
	 * Equality-based lookup; -1 when absent.
	 */
	public final int indexOfWidget( WidgetState param_info) {
		return widgets.indexOf( param_info);
	}

	public final int countFlagged() {
		int count = 0;
		for( WidgetState lWidget : widgets) {
			if( lWidget.visible) {
				count++;
			}
		}
		return count;
	}

	private final static String SEP_VALUE = "\t";


/**
 * Same in-place XOR scheme as DashboardLayout.decrypt, with its own five constants.
 */
private static String decrypt(char[] chars) {
 for (int j = 0, length = chars.length; length > j; j++) {
  int keyIndex = j % 5;
  char c = chars[j];
  chars[j] = (char) (c ^ (keyIndex == 0 ? 60 : (keyIndex == 1 ? 69 : (keyIndex == 2 ? 104 : (keyIndex == 3 ? 19 : 39)))));
 }
 return new String(chars).intern();
}

/**
 * A single character is XORed with 39; longer input is returned unchanged.
 */
private static char[] prepareKey(String key) {
 char[] chars = key.toCharArray();
 if (chars.length == 1) {
  chars[0] ^= 39;
 }
 return chars;
}
}
