/*
 * Shows a search or filter panel over one table column: an operator button, an editor cloned from
 * the column's field, and a close button. setColumnAndMode first calls setColumn, which rebuilds
 * the editor and may pick a default mode. It then calls setMode, which sets the operator icon and
 * hint and clears earlier input, and finally shows the panel. Each edit reaches onModification,
 * which turns valid dates and times into their integer form and calls filterItems. In mode 1 that
 * jumps to the first matching row and completes the typed text; every other mode hands the text to
 * table.filter. The fields text, maxLength and mode carry state between keystrokes, and hidePanel
 * clears it.
 */
package fr.pcsoft.wdjava.ui.champs.table;

import android.content.Context;
import android.text.InputType;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.LinearLayout;

import fr.pcsoft.wdjava.core.EWDPropriete;
import fr.pcsoft.wdjava.core.binding.AccessMode;
import fr.pcsoft.wdjava.core.resource.ResourceLoader;
import fr.pcsoft.wdjava.core.io.LocalizedMessages;
import fr.pcsoft.wdjava.core.types.WDDate;
import fr.pcsoft.wdjava.core.types.WDHeure;
import fr.pcsoft.wdjava.core.utils.StringUtils;
import fr.pcsoft.wdjava.thread.UiThreadDispatcher;
import fr.pcsoft.wdjava.ui.champs.ChampComponent;
import fr.pcsoft.wdjava.ui.champs.ChampHost;
import fr.pcsoft.wdjava.ui.champs.ChampListener;
import fr.pcsoft.wdjava.ui.champs.saisie.DatePickerInput;
import fr.pcsoft.wdjava.ui.champs.saisie.ImeSettings;
import fr.pcsoft.wdjava.ui.champs.table.colonne.AbstractColumn;
import fr.pcsoft.wdjava.ui.champs.repeatedzone.ItemRecord;
import fr.pcsoft.wdjava.ui.champs.repeatedzone.WDAttributZR;
import fr.pcsoft.wdjava.ui.text.TextUtils2;
import fr.pcsoft.wdjava.ui.tooltip.BubbleContent;
import fr.pcsoft.wdjava.ui.tooltip.BubbleContentListener;
import fr.pcsoft.wdjava.ui.tooltip.BubblePopup;
import fr.pcsoft.wdjava.ui.utils.ViewUtils;

/**
 * Panneau de saisie de recherche ou de filtre sur une colonne de la table.
 */
final class TableEditorCell
extends OverlayPanel
implements View.OnClickListener,View.OnFocusChangeListener,BubbleContentListener,ChampListener
{
  
  /**
   * Message and icon resource names, used by index in updateHint, setMode and the constructor.
   */
  private final static String []strings = {
    decrypt( toCharArray("") )
    ,decrypt( toCharArray("") )
    ,decrypt( toCharArray("") )
    ,decrypt( toCharArray("") )
    ,decrypt( toCharArray("") )
    ,decrypt( toCharArray("") )
    ,decrypt( toCharArray("") )
    ,decrypt( toCharArray("") )
    ,decrypt( toCharArray("") )
    ,decrypt( toCharArray("") )
    ,decrypt( toCharArray("") )
    ,decrypt( toCharArray("") )
    ,decrypt( toCharArray("") )
    ,decrypt( toCharArray("") )
    ,decrypt( toCharArray("") )
    ,decrypt( toCharArray("") )
    ,decrypt( toCharArray("") )
    ,decrypt( toCharArray("") )
    ,decrypt( toCharArray("") )
    ,decrypt( toCharArray("") )
    ,decrypt( toCharArray("") )
    ,decrypt( toCharArray("") )
  };

  /**
   * View id given to the editor so removeEditor can find it among the children.
   */
  private static final int EDITOR_ID = 1;
  
  final WDTable table;
  private AbstractColumn column = null;
  private ChampHost champ = null;
  
  private ImageButton operatorButton = null;
  private ImageButton closeButton = null;
  
  /**
   * In mode 1, the length of the last value passed to filterItems, which is the part the user
   * typed, without the completed tail.
   */
  private int maxLength = 0;
  /**
   * Current operator code: 1 selects row search, and the 31000 and 319xx codes are passed to
   * table.filter. The initial 0 matches no hint case.
   */
  private int mode = 0;
  private BubblePopup menu = null;
  /**
   * The last value searched or filtered; an empty string means no input is in effect.
   */
  private String text = "";
  
  
  /* (non-Javadoc)
   * @see fr.pcsoft.wdjava.ui.champs.table.OverlayPanel#handleBack()
   */
  @Override
  protected boolean handleBack() {
    hidePanel();
    return true;
  }
  
  /**
   * Builds the editor hint from the column title. Mode 1 has its own message. Each filter code
   * wraps a message for its operator in one shared message, and an unknown mode gives an empty
   * hint. reset2 runs at the end even with no column, so any change of mode clears the current
   * input.
   */
  private final void updateHint() {
    
    if( column!=null ) {
      String txt = "";
      String msg = column.getTitle();
      switch( mode ) {
        
        case 1:
          txt = LocalizedMessages.getMessageFromPrimary(strings[17], msg);
          break;
          
        case 31000:
          txt = LocalizedMessages.getMessageFromPrimary(strings[16] , LocalizedMessages.getMessageFromPrimary( strings[20] ) , msg );
          break;
          
        case 31978:
          txt = LocalizedMessages.getMessageFromPrimary(strings[16] , LocalizedMessages.getMessageFromPrimary( strings[12] ) , msg );
          break;
          
        case 31979:
          txt = LocalizedMessages.getMessageFromPrimary(strings[16] , LocalizedMessages.getMessageFromPrimary( strings[13] ) , msg );
          break;
          
        case 31980:
          txt = LocalizedMessages.getMessageFromPrimary(strings[16] , LocalizedMessages.getMessageFromPrimary( strings[14] ) , msg );
          break;
          
        case 31981:
          txt = LocalizedMessages.getMessageFromPrimary(strings[16] , LocalizedMessages.getMessageFromPrimary( strings[18] ) , msg );
          break;

        case 31982:
          txt = LocalizedMessages.getMessageFromPrimary(strings[16] , LocalizedMessages.getMessageFromPrimary( strings[7] ) , msg );
          break;
          
        case 31983:
          txt = LocalizedMessages.getMessageFromPrimary(strings[16] , LocalizedMessages.getMessageFromPrimary( strings[21] ) , msg );
          break;
          
        case 31984:
          txt = LocalizedMessages.getMessageFromPrimary(strings[16] , LocalizedMessages.getMessageFromPrimary( strings[19] ) , msg );
          break;
          
        case 31985:
          txt = LocalizedMessages.getMessageFromPrimary(strings[16] , LocalizedMessages.getMessageFromPrimary( strings[11] ) , msg );
          break;
          
        case 31986:
          txt = LocalizedMessages.getMessageFromPrimary(strings[16] , LocalizedMessages.getMessageFromPrimary( strings[9] ) , msg );
          break;

        case 31987:
          txt = LocalizedMessages.getMessageFromPrimary(strings[16] , LocalizedMessages.getMessageFromPrimary( strings[15] ) , msg );
          break;
          
        case 31988:
          txt = LocalizedMessages.getMessageFromPrimary(strings[16] , LocalizedMessages.getMessageFromPrimary( strings[8] ) , msg );
          break;
          
        case 31989:
          txt = LocalizedMessages.getMessageFromPrimary(strings[16] , LocalizedMessages.getMessageFromPrimary( strings[10] ) , msg );
          break;
      }
      setIndication(txt);
    }

    reset2();
  }
  
  private void setIndication( String txt ) {
    // Only fields of type ImeSettings get the hint; other editors show none.
    if( champ!=null && champ instanceof ImeSettings ) {
      champ.setProp( EWDPropriete.PROP_INDICATION , txt );
    }
  }

  /**
   * Children are added in order: operator button, then close button. createEditor later inserts
   * the editor at index 1, between them.
   */
  TableEditorCell( WDTable wdTable , Context context ) {
    super(wdTable, context);
    table = wdTable;
    
    operatorButton = new ImageButton(context);
    operatorButton.setBackgroundDrawable(null);
    operatorButton.setOnClickListener(this);
    
    closeButton = new ImageButton(context);
    closeButton.setImageDrawable(ResourceLoader.getDrawable2(strings[6]));
    closeButton.setBackgroundDrawable(null);
    closeButton.setOnClickListener(this);
    
    LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams( LinearLayout.LayoutParams.WRAP_CONTENT , LinearLayout.LayoutParams.MATCH_PARENT );
    addView(operatorButton,lp);
    addView(closeButton,lp);
  }
  
  /**
   * Shows only the operators that fit the column. With a direct-access data source, eleven codes
   * are hidden. A numeric column shows 31986 to 31989 and hides the seven text codes; any other
   * column does the reverse. Codes 31978 and 31982 are never changed here.
   */
  public void updateMenuVisibility() {
    
    if( menu!=null && column!=null ) {
      
      if( table.dataSource!=null && table.dataSource.getAccessMode()==AccessMode.DIRECT_ACCESS ) { 
        menu.getItemView(31979).setVisibility(View.GONE);
        menu.getItemView(31980).setVisibility(View.GONE);
        menu.getItemView(31981).setVisibility(View.GONE);
        menu.getItemView(31000).setVisibility(View.GONE);
        menu.getItemView(31983).setVisibility(View.GONE);
        menu.getItemView(31984).setVisibility(View.GONE);
        menu.getItemView(31985).setVisibility(View.GONE);

        menu.getItemView(31986).setVisibility(View.GONE);
        menu.getItemView(31987).setVisibility(View.GONE);
        menu.getItemView(31988).setVisibility(View.GONE);
        menu.getItemView(31989).setVisibility(View.GONE);
      } else if( column.isWithNumericValues() ) {       

        menu.getItemView(31979).setVisibility(View.GONE);
        menu.getItemView(31980).setVisibility(View.GONE);
        menu.getItemView(31981).setVisibility(View.GONE);
        menu.getItemView(31000).setVisibility(View.GONE);
        menu.getItemView(31983).setVisibility(View.GONE);
        menu.getItemView(31984).setVisibility(View.GONE);
        menu.getItemView(31985).setVisibility(View.GONE);
        
        menu.getItemView(31986).setVisibility(View.VISIBLE);
        menu.getItemView(31987).setVisibility(View.VISIBLE);
        menu.getItemView(31988).setVisibility(View.VISIBLE);
        menu.getItemView(31989).setVisibility(View.VISIBLE);
        
      } else {

        menu.getItemView(31979).setVisibility(View.VISIBLE);
        menu.getItemView(31980).setVisibility(View.VISIBLE);
        menu.getItemView(31981).setVisibility(View.VISIBLE);
        menu.getItemView(31000).setVisibility(View.VISIBLE);
        menu.getItemView(31983).setVisibility(View.VISIBLE);
        menu.getItemView(31984).setVisibility(View.VISIBLE);
        menu.getItemView(31985).setVisibility(View.VISIBLE);

        menu.getItemView(31986).setVisibility(View.GONE);
        menu.getItemView(31987).setVisibility(View.GONE);
        menu.getItemView(31988).setVisibility(View.GONE);
        menu.getItemView(31989).setVisibility(View.GONE);
      
      }        
    }
  }
  
  private final void createEditor( AbstractColumn col ) {

    // Any earlier editor is removed and released first, so at most one editor child exists.
    removeEditor();
    
    champ = col.getChamp().cloneChampForZR(true,false);
    
    if( champ!=null ) {
      View view = champ.getCompPrincipal();
  
      // The EditText styling is done only when the clone is an ImeSettings; only then is the main
      // view cast to EditText.
      ImeSettings chp = champ.checkType(ImeSettings.class);
      if( chp!=null ) {
        EditText et = (EditText)view;
        et.setTextColor(getTextColor());
        et.setBackgroundDrawable(null);
        ViewUtils.setVerticalAlignment(et,1);
        ViewUtils.setHorizontalAlignment(et,0);
        et.setImeOptions(EditorInfo.IME_ACTION_DONE);
        et.setImeOptions(et.getImeOptions() | EditorInfo.IME_FLAG_NO_EXTRACT_UI );
        et.setSingleLine();

        // Numeric columns get a number-only keyboard, but only when the field has no input mask.
        if( col.isWithNumericValues() && !chp.isAvecMasqueDeSaisie() ) {
          et.setInputType(InputType.TYPE_CLASS_NUMBER);
        }
      }
      // Registering as listener sends each change in the field to onModification and so on to
      // filterItems.
      champ.addChampListener(this);
      view.setOnKeyListener(this);
      LinearLayout.LayoutParams llp = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT, (view instanceof EditText?LinearLayout.LayoutParams.MATCH_PARENT:table.getCellHeight()));
      llp.weight = 1;
      view.setId(EDITOR_ID);
      addView(view,1,llp);
    }
  }
  
  /**
   * Runs only while the panel is visible and a column is set. In mode 1, a search runs only when
   * the value is not empty, differs from the last one and is at least as long as the previous
   * input, so deleting characters does not complete again. Example: "ab" is typed, maxLength 0,
   * and the found row holds "abcde". The field becomes "ab"+"cde", characters 2 to 5 are selected,
   * so the next key replaces the suggestion, and maxLength becomes 2.
   */
  public void filterItems( String value ) {
    
    if( getVisibility()==View.VISIBLE ) {
      AbstractColumn col = column;
      if( col!=null ) {
        if( mode==1 ) {
          int len = value.length();
          if( !StringUtils.isEmpty(value) && !text.equals(value) && maxLength<=len) {
            text = value;
            WDAttributZR attribute = column.getAttibuteForValue();
            int pos = table.chercherElementSurAttribut(attribute, value, 0, 1);
            // A position of 0 or less is taken as no match, and the current row stays as it is.
            if( pos>0 ) {
              table.setValeur(pos);
              ImeSettings chp = champ.checkType(ImeSettings.class);
              if( chp!=null && !chp.isAvecMasqueDeSaisie() ) {
                EditText et = (EditText) champ.getCompPrincipal();
                ItemRecord item = table.getItemCourant();
                if( item!=null ) {
                  String pet = item.getAttributeValue(attribute.getIndiceAttribut()).getString();
                  // If the row value does not start with the typed text, the whole row value
                  // replaces the field text.
                  TextUtils2.setText(et, pet.startsWith(value) ? et.getText()+pet.substring(len) : pet);
                  int textLength = et.getText().length();
                  if( textLength>=len && len>=0 ) {
                    et.setSelection(len, textLength);
                  }
                }
              }
              
            }
          }
          
          if( table.loader.getState()==99 ) {
            UiThreadDispatcher.getUiHandler().post(new RefreshRunnable(this));
          }
          
          // Updated on every mode-1 call, even when no search ran, so it always follows the length
          // of the latest input.
          maxLength = len;
        
        } else {
          // In filter modes every value, empty ones included, is stored and passed to the table,
          // so an empty value reapplies the filter with no text.
          text = value;
          table.filter(col,this.mode,text,false);
        }
      }
    }
  }

  /**
   * Clears the input. If text was set, it empties the field and runs filterItems("") so a filter
   * mode reapplies with no text. The counters are then reset in any case.
   */
  public void reset2() {
    if( !text.equals("") ) {
      if( champ!=null ) {
        champ.setValeur("");
      }
      filterItems("");
    }
    maxLength = 0;
    text = "";
  }
  
  @Override
  public final void hidePanel() {
    
    // Cleanup runs only when the panel is shown, but column is cleared either way.
    if( isShown() ) {
      // reset2 must run before removeEditor because it uses champ to clear the value.
      reset2();
      View ev = champ!=null?champ.getCompPrincipal():null;
      if( ev!=null && ev.hasFocus() && ev instanceof EditText  ) {
        ViewUtils.hideSoftKeyboard();
      }      
      super.hidePanel();
    
      removeEditor();
      
      if( column!=null ) {
        // The header cell of the column is redrawn once the panel closes.
        View hc = table.tableView.findHeaderCell(column);
        if( hc!=null ) {
          hc.invalidate();
        }
      }
    }    
    column = null;
  }
  
  /**
   * With removeCaretPosition set, returns only the typed part: text "abcde" with maxLength 2 gives
   * "ab"; maxLength 0 gives "".
   */
  final String getTextPrefix( boolean removeCaretPosition ) {
    
    String text = this.text;
    
      // strip it , if needed
      if( removeCaretPosition ) {
        if( maxLength>0 ) {
          text = text.substring(0, maxLength);
        } else {
          text = "";
        }
      }
      
      return text;
    }
  
  /**
   * Does nothing if the mode is unchanged. Otherwise it picks the operator icon, with a shared
   * default icon for codes not listed, and refreshes the hint, which also clears the input.
   */
  public final void setMode( int mode ) {
    
    if( this.mode!=mode ) {
      this.mode = mode;
      if( mode==1 ) {
        operatorButton.setImageDrawable(ResourceLoader.getDrawable2(strings[5]));
      } else {
        switch( mode ) {
          case 31978:                  
            operatorButton.setImageDrawable(ResourceLoader.getDrawable2(strings[2]));
            break;
          case 31982:                  
            operatorButton.setImageDrawable(ResourceLoader.getDrawable2(strings[1]));
            break;
          case 31986:                  
            operatorButton.setImageDrawable(ResourceLoader.getDrawable2(strings[0]));
            break;
          case 31988:                  
            operatorButton.setImageDrawable(ResourceLoader.getDrawable2(strings[4]));
            break;
          default:                  
            operatorButton.setImageDrawable(ResourceLoader.getDrawable2(strings[3]));
            break;          
        }
      }
      updateHint();
    }
  }

  public final void setColumnAndMode( AbstractColumn c , int editMode ) {
    
    // Order matters: setColumn may set a default mode, and setMode then replaces it with the
    // requested one.
    setColumn(c);
    setMode(editMode);
    // The panel goes right after the table view's inline editor when there is one, otherwise at
    // index 0.
    showPanel( table.tableView.getInlineEditor()!=null ? table.tableView.indexOfChild(table.tableView.getInlineEditor())+1 : 0 );
  }
  
  @Override
  public void reset() {
    // Releases the editor and the operator menu and drops the button references. Unlike
    // TableActionCell, it does not call super.reset().
    if( champ!=null ) {
      champ.release();
      champ = null;
    }
    closeButton = null;
    operatorButton = null;
    column = null;
    if( menu!=null ) {
      menu.release();
      menu = null;
    }
  }

  /**
   * onModification is called here directly, so setting text from code filters just as typing
   * would.
   */
  final void setText( String text ) {
    if( champ!=null ) {
      champ.setValeur(text);
      onModification(champ);
    }
  }

  @Override
  public void onSizeChanged( ChampComponent view, int width, int dx, int dy) {}

  @Override
  public boolean onPreferredSizeChanged(ChampComponent view, int width,
      int height) {
    return false;
  }

  @Override
  public void onPositionChanged(ChampComponent view, int left, int top,
      int right) {}

  @Override
  public void onVisibilityChanged(ChampComponent view, boolean visible) {}

  /**
   * Reacts only to this panel's own editor. Outside mode 1, a date picker of input type 2 or 3
   * passes the integer form of a valid date or time, and its raw text otherwise.
   */
  @Override
  public void onModification(ChampComponent view) {
    
    if( view==champ ) {
      
      // date / heure hors mode 1 : on filtre sur la valeur numerique si elle est valide
      String txt = "";
      if( champ instanceof DatePickerInput && mode!=1 ) {
        int type = champ.getTypeSaisie().getInt();
        switch( type ) {
          case 2:{
            WDDate date = new WDDate( champ.getValeur() );
            txt = date.isValid() ?
                  String.valueOf(date.getInt()) :
                  champ.getString();
            break;
          }            
          case 3:{
            WDHeure heure = new WDHeure( champ.getValeur() );
            txt = heure.isValid() ?
                  String.valueOf(heure.getInt()) :
                  champ.getString();
            break;
          }
          default:{
            txt = champ.getString();
          }
        }
      } else {
        txt = champ.getString();
      }
      
        filterItems(txt);
    }
  }

  @Override
  public void onFocusChange(View view, boolean hasFocus) {
    
    // Losing focus closes the panel.
    if( !hasFocus ) {
      hidePanel();
    }
  }

  /* (non-Javadoc)
   * @see fr.pcsoft.wdjava.ui.tooltip.BubbleContentListener#onContentChanged(fr.pcsoft.wdjava.ui.tooltip.BubbleContent)
   */
  @Override
  public void onContentChanged( BubbleContent content) {
    // The position of the chosen menu entry is used as the mode, so entry positions are the same
    // codes as the item ids in updateMenuVisibility.
    setMode(content.getPosition());
  }

  /* (non-Javadoc)
   * @see android.view.View.OnClickListener#onClick(android.view.View)
   */
  @Override
  public void onClick( View v) {
    if( v==closeButton ) {
      hidePanel();
    }
  }

  private final void removeEditor() {
    View view = findViewById(EDITOR_ID);
    if( view!=null ) {
      removeView(view);
    }
    if( champ!=null ) {
      champ.release();
      champ = null;
    }
  }
  
  private final void setColumn( AbstractColumn col ) {
    // Does nothing for the same column. A default mode is picked only when no column was set or
    // the numeric kind changed, and never in mode 1, so a row search stays a row search across
    // columns.
    if( col!=column ) {
      /* Mise à jour du champ associée à la colonne */
      createEditor( col );
      if( column==null || col.isWithNumericValues()!=column.isWithNumericValues() ) {
        if( col.isWithNumericValues() ) {
          if( mode!=1 ) {
            setMode(31978);
          }
        } else {
          if( mode!=1 ) {
            setMode(31980);
          }
        }
      }
      
      // Assigned after the mode change, so updateHint below builds the hint from the new column's
      // title.
      column = col;
    
      /* Rafraichissement du texte */
      updateHint();
      
      if( champ!=null ) {
        ViewUtils.requestFocusWithKeyboard(champ.getCompPrincipal());
      }
    }
  }
  
  public final AbstractColumn getColumn() {
    return column;
  }
  
  public final int getMode() {
    return mode;
  }
  
  /**
   * A one-character input gets an extra XOR with 0x55 before decrypt runs.
   */
  private static char[] toCharArray( String s ) {
    char []result = s.toCharArray();
    if( result.length==1 ) {
      result[0] ^= 0x55;
    }
    return result;
  }
  
  /**
   * XORs each char in place with a key that repeats every five positions, then interns the result.
   */
  private static String decrypt( char []text ) {
    int i;
    int length = text.length;
    for( i=0 ; i<length ; i++) {
      text[i] ^= (i%5==0?67:(i%5==1?113:(i%5==2?60:(i%5==3?59:85))));
    }
    return new String(text).intern();
  }  
  
}
