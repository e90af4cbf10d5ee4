/*
 * Shows an inline editor for the table's current edit, framed by a leading icon and cancel and OK
 * buttons. showEditor clones the field being edited, puts the clone at child index 1 in place of
 * any earlier clone, styles it and shows the panel with the keyboard up. The OK and cancel buttons
 * and the back key do not act at once: they post runnables to the UI thread. editIndex is the only
 * shared state: it holds the child index of the clone, or -1 when none is shown, so hidePanel and
 * showEditor remove exactly one editor view.
 */
package fr.pcsoft.wdjava.ui.champs.table;

import android.content.Context;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;

import fr.pcsoft.wdjava.core.resource.ResourceLoader;
import fr.pcsoft.wdjava.thread.UiThreadDispatcher;
import fr.pcsoft.wdjava.ui.champs.ChampHost;
import fr.pcsoft.wdjava.ui.champs.saisie.DatePickerInput;
import fr.pcsoft.wdjava.ui.utils.ScreenUnits;
import fr.pcsoft.wdjava.ui.utils.ViewUtils;

final class TableActionCell
extends OverlayPanel
implements View.OnClickListener
{
  /**
   * Resource names for the OK, cancel and leading icons, used by index in the constructor.
   */
  private final static String []strings = {
    decrypt( toCharArray("") )
    ,decrypt( toCharArray("") )
    ,decrypt( toCharArray("") )
  };
  
  final WDTable table;
  /**
   * Child index of the editor view while one is shown; -1 means no editor is attached.
   */
  private int editIndex = -1;
  private ImageView okButton = null;
  private ImageView cancelButton = null;
  
  

  public void showEditor() {
    
    if( table.isEditing() ) {
      
      ChampHost nchamp = null;
      ChampHost current = table.editionManager.getEditedChamp();
      
      if( current!=null ) { 
        // The panel edits a clone, not the table's own field; with no clone nothing is shown.
        nchamp = current.getCloneForEdition();
      }
      
      if( nchamp!=null ) {
        
        if( editIndex>=0 ) {
          // Drops the previous clone so that calling showEditor again does not stack editors.
          removeViewAt(editIndex);
        }
        
        View view = nchamp.getCompPrincipal();
        boolean isEditText = view instanceof EditText;
        if( isEditText ) {
          EditText et = ( (EditText)view );
          et.setTextColor(getTextColor());
          // Text fields are restyled so they match the panel's text colour and alignment; date
          // pickers also get vertical alignment 1.
          ViewUtils.setHorizontalAlignment(et, 0 );
          if( nchamp instanceof DatePickerInput ) {
            ViewUtils.setVerticalAlignment(et, 1);
          }
          et.setImeOptions(EditorInfo.IME_ACTION_DONE);
          et.setOnEditorActionListener(new EditorActionAdapter( this ));
          // OR-ing keeps IME_ACTION_DONE set on the line above while adding the no-extract flag,
          // so the keyboard does not open a full-screen edit view.
          et.setImeOptions(et.getImeOptions() | EditorInfo.IME_FLAG_NO_EXTRACT_UI);
        }
        view.setOnKeyListener(this);
        
        // Text fields fill the panel height; other views take the table's cell height. Weight 1
        // lets the editor take the width the icons leave free.
        LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT, (isEditText?LinearLayout.LayoutParams.MATCH_PARENT:table.getCellHeight()));
        lp.weight = 1;
        view.setLayoutParams(lp);
        // With only the three views the constructor adds, index 1 puts the editor between the
        // leading icon and the cancel button.
        editIndex = 1;
        addView(view,editIndex);
        
        super.showPanel( table.tableView.getChildCount()-1 );
        
        ViewUtils.requestFocusWithKeyboard(view);
      }
    }
  }
  
  /* (non-Javadoc)
   * @see fr.pcsoft.wdjava.ui.champs.table.OverlayPanel#handleBack()
   */
  @Override
  protected boolean handleBack() {
    // Back acts like cancel, and returning true reports the key as handled.
    onCancelClicked();
    return true;
  }

  /**
   * Builds the fixed children in order: leading icon, cancel, OK. The editor is added later by
   * showEditor.
   */
  TableActionCell( WDTable wdTable , Context context ) {
    super(wdTable, context);
    table = wdTable;
    
    ImageView iv = new ImageView(context);
    iv.setImageDrawable(ResourceLoader.getDrawable2(strings[2]));
    iv.setScaleType(ImageView.ScaleType.CENTER_INSIDE);
    LinearLayout.LayoutParams llp = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.MATCH_PARENT);
    addView(iv,llp);
    
    cancelButton = new ImageView(context);
    cancelButton.setImageDrawable(ResourceLoader.getDrawable2(strings[1]));
    cancelButton.setScaleType(ImageView.ScaleType.CENTER_INSIDE);
    cancelButton.setOnClickListener(this);

    okButton = new ImageView(context);
    okButton.setImageDrawable(ResourceLoader.getDrawable2(strings[0]));
    okButton.setScaleType(ImageView.ScaleType.CENTER_INSIDE);
    okButton.setOnClickListener(this);

    LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT , LinearLayout.LayoutParams.MATCH_PARENT );

    lp.leftMargin = ScreenUnits.DP_5;
    lp.rightMargin = ScreenUnits.DP_5;
    addView(cancelButton, lp);
    lp = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT , LinearLayout.LayoutParams.MATCH_PARENT );
    lp.rightMargin = ScreenUnits.DP_5;
    addView(okButton, lp);
  }

  /* (non-Javadoc)
   * @see android.view.View.OnClickListener#onClick(android.view.View)
   */
  @Override
  public void onClick(View v) {
    if( v==okButton ) {
      onOkClicked();
    } else if( v==cancelButton ) {
      onCancelClicked();
    }
  }
  
  /*
   * (non-Javadoc)
   * @see fr.pcsoft.wdjava.ui.champs.table.OverlayPanel#hidePanel()
   */
  @Override
  public void hidePanel() {
    
    // The keyboard is hidden only when focus is inside this panel, so input elsewhere is left
    // alone.
    if( hasFocus() ) {
      ViewUtils.hideSoftKeyboard();
    }
    
    super.hidePanel();
    
    // Detaches the clone and resets editIndex so the next showEditor finds nothing to remove.
    if( editIndex>=0 ) {
      removeViewAt(editIndex);
      editIndex = -1;
    }
  }
  
  /**
   * Validation de la saisie par le clavier (action "OK" de l'éditeur).
   */
  final void launchSearch() {
    onOkClicked();
  }

  private void onOkClicked() {
    
    // Posted to the UI thread instead of run here, so the work happens after the current click or
    // key event has finished.
    UiThreadDispatcher.post( new RestoreFlagRunnable( this ) );
  }
  
  /* (non-Javadoc)
   * @see fr.pcsoft.wdjava.ui.champs.table.OverlayPanel#reset()
   */
  @Override
  public void reset() {
    super.reset();
    
  }

  private void onCancelClicked() {

    UiThreadDispatcher.post( new PCodeRunnable(this) );
  }

  /**
   * A one-character input gets an extra XOR with 0x54 before decrypt runs.
   */
  private static char[] toCharArray( String s ) {
    char []result = s.toCharArray();
    if( result.length==1 ) {
      result[0] ^= 0x54;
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
      text[i] ^= (i%5==0?12:(i%5==1?44:(i%5==2?16:(i%5==3?95:84))));
    }
    return new String(text).intern();
  }
  
}
