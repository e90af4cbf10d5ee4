package fr.pcsoft.wdjava.ui.champs.saisie;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Rect;
import android.view.ContextMenu;
import android.view.KeyEvent;
import android.widget.AutoCompleteTextView;
import android.widget.TextView;

/**
 * The Class AutoCompleteEditText.
 */
class AutoCompleteEditText extends AutoCompleteTextView {
  /**
   * Le champ de saisie propri?taire.
   */
  final Descriptor owner;

  /**
   * The setting text.
   */
  private boolean settingText=false;

  /**
   * Instantiates a new auto complete edit text.
   * 
   * @param champSaisie
   *          the champ saisie
   * @param context
   *          the context
   */
  AutoCompleteEditText(Descriptor champSaisie,Context context) {
    super(context);
    owner=champSaisie;
  }

  @Override
  public boolean onKeyPreIme(int keyCode,KeyEvent event) {
    if(owner.clearFocusOnBack && keyCode == KeyEvent.KEYCODE_BACK) {
      clearFocus();
    }
    return super.onKeyPreIme(keyCode, event);
  }

  /*
   * (non-Javadoc)
   * @see android.widget.EditText#onDraw(android.graphics.Canvas)
   */
  @Override
  protected void onDraw(Canvas paramCanvas) {
    if(getBackground()==null && owner.innerCadre!=null && !owner.isTagInputEnabled())
      owner.innerCadre.drawInView(paramCanvas, this, null);
    super.onDraw(paramCanvas);
  }

  @Override
  public void showDropDown() {
    if((owner.editText.getText().length()>=getThreshold() && owner.suggestionsEnabled) || owner.forceDropDown) {
      super.showDropDown();
    }
  }

  @Override
  public void onStartTemporaryDetach() {
    super.onStartTemporaryDetach();
    // On m?morise que l'on est sois en train d'?tre d?truit
    owner.temporarilyDetached=true;
  }

  @Override
  public void setText(CharSequence paramCharSequence,boolean paramBoolean) {
    settingText=!paramBoolean;
    try {
      super.setText(paramCharSequence,paramBoolean);
    }
    finally {
      settingText=false;
    }
  }

  @Override
  public boolean enoughToFilter() {
    return super.enoughToFilter();
  }

  @Override
  protected void replaceText(CharSequence paramCharSequence) {
    // Si la saisie de jetons est active, on met ? jour les jetons apr?s le remplacement du texte
    super.replaceText(paramCharSequence);
    if(owner.isTagInputEnabled())
      owner.refreshTags();
  }

  /*
   * (non-Javadoc)
   * @see android.widget.TextView#setText(java.lang.CharSequence, android.widget.TextView.BufferType)
   */
  @Override
  public void setText(CharSequence paramCharSequence,TextView.BufferType paramBufferType) {
    boolean ancienEtat=owner.settingValue;
    owner.settingValue=!this.isPerformingCompletion() || settingText;
    // On remplace la valeur par un espace si on cumule plusieurs conditions :
    // - uniquement si la valeur est vide
    // - et que la valeur vide n'est pas autoris?e
    // - et que l'?tat du champ est 1, 4 ou 7
    // - et que la mise ? blanc si z?ro ne soit pas active
    try {
      super.setText((paramCharSequence.equals("") && //
             !owner.emptyAllowed && //
             (owner.fieldType==1 || //
              owner.fieldType==4 || //
              owner.fieldType==7) && //
             !owner.isMiseABlancSiZero()) //
        ? " "
        : paramCharSequence,paramBufferType);
    }
    finally {
      owner.settingValue=ancienEtat;
    }
  }

  @Override
  public void onFinishTemporaryDetach() {
    super.onFinishTemporaryDetach();
    // On m?morise que l'on n'est plus ni d?truit
    owner.temporarilyDetached=false;
  }

  @Override
  public void draw(Canvas paramCanvas) {
    owner.preDraw(this, paramCanvas);
    super.draw(paramCanvas);
  }

  /*
   * (non-Javadoc)
   * @see android.view.View#onFocusChanged(boolean, int, android.graphics.Rect)
   */
  @Override
  protected void onFocusChanged(boolean paramBoolean,int paramInt,Rect paramRect) {
    if(!owner.temporarilyDetached) {
      owner.handleFocusChange(paramBoolean);
    }
    super.onFocusChanged(paramBoolean,paramInt,paramRect);
  }

  /*
   * (non-Javadoc)
   * @see android.widget.TextView#onCreateContextMenu(android.view.ContextMenu)
   */
  @Override
  protected void onCreateContextMenu(ContextMenu paramContextMenu) {
    // Le menu contextuel n'est cr?? que s'il est autoris? pour le champ
    if(!owner.contextMenuEnabled) {
      return;
    }
    super.onCreateContextMenu(paramContextMenu);
  }

  /*
   * (non-Javadoc)
   * @see android.widget.TextView#onCheckIsTextEditor()
   */
  @Override
  public boolean onCheckIsTextEditor() {
    return super.onCheckIsTextEditor();
  }
}
