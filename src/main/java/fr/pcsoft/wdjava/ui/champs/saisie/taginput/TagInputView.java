/*
 * A wrapping layout that shows an EditText plus one RowGroup child for each displayed tag. setTags
 * makes the view the TagManager's listener, so additions, deletions and updates are mirrored as
 * RowGroup children. Key presses go from dispatchKeyEvent to handleKeyPress, which moves the
 * selection, removes tags, or turns the text before the caret into a new tag. Removals and
 * additions are posted as tasks rather than run inline. At most one tag is selected at a time, and
 * the text cursor is hidden while one is. A TagInputListener receives selection, display and
 * removal callbacks.
 */
package fr.pcsoft.wdjava.ui.champs.saisie.taginput;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Rect;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.view.animation.AnimationUtils;
import android.widget.AutoCompleteTextView;
import android.widget.EditText;

import androidx.core.view.ViewCompat;

import fr.pcsoft.wdjava.core.resource.ResourceLoader;
import fr.pcsoft.wdjava.core.utils.StringUtils;
import fr.pcsoft.wdjava.thread.UiThreadDispatcher;
import fr.pcsoft.wdjava.ui.cadre.Cadre;
import fr.pcsoft.wdjava.ui.champs.WrapLayout;
import fr.pcsoft.wdjava.ui.champs.WrapLayoutParams;
import fr.pcsoft.wdjava.ui.utils.ScreenUnits;

public class TagInputView extends WrapLayout implements TagListener {

	TagInputListener listener = null;
	EditText editText;
	Tag2 selectedTag = null;
	TagManager tags;
	/**
	 * Key code whose ACTION_DOWN was consumed, so that the matching ACTION_UP can be consumed too.
	 * 0 means none.
	 */
	private int pressedKeyCode = 0;
	private String delimiters = null;
	boolean editable = false;

	private Cadre backgroundDrawer = null;
	Cadre overlayDrawer = null;
	int selectedIndex = -1;
	int highlightColor = -16777215;
	String placeholder = null;

	public TagInputView(Context context, EditText widget) {
		super(context);
		editText = widget;
		// WRAP_CONTENT in both directions, stretched with a minimum width, so the edit field fills
		// the rest of its row but never shrinks below that width.
		WrapLayoutParams def = new WrapLayoutParams(
				-2, -2);
		def.stretch = true;
		def.minWidth = ScreenUnits.toDefaultPixels(100.0F, 2);
		addView(editText, def);
		setHorizontalSpacing(ScreenUnits.DP_5);
		editText.setBackgroundDrawable(null);
		editText.setPadding(0, 0, 0, 0);
		// Children get focus first; the layout itself takes focus only when no child accepts it.
		setDescendantFocusability(FOCUS_AFTER_DESCENDANTS);
		setFocusableInTouchMode(true);
		editText.setOnFocusChangeListener(new FocusChangeDelegate(this));
		// Lets the edit field's pressed and focused states show on the whole container.
		setAddStatesFromChildren(true);
		setClickable(true);
	}

	/**
	 * Nulls editText and tags, which most other methods dereference without checks, so call this
	 * only when the view is being discarded.
	 */
	public final void reset() {
		tags = null;
		editText = null;
		listener = null;
		selectedTag = null;
		if(backgroundDrawer != null) {
			backgroundDrawer.release();
			backgroundDrawer = null;
		}
		if(overlayDrawer != null) {
			overlayDrawer.release();
			overlayDrawer = null;
		}
		placeholder = null;
	}

	@Override
	protected boolean onRequestFocusInDescendants(int direction, Rect previouslyFocusedRect) {
		try {
			return editText.requestFocus(direction, previouslyFocusedRect);
		}
		finally {
			editText.post(new DelayedFocusRunnable(this));
		}
	}

	@Override
	public boolean dispatchKeyEvent(KeyEvent event) {
		int pressedKey = event.getKeyCode();
		switch (event.getAction()) {
			case KeyEvent.ACTION_DOWN:
				if(handleKeyPress(pressedKey, event.getUnicodeChar())) {
					pressedKeyCode = pressedKey;
					return true;
				}
				break;
			case KeyEvent.ACTION_UP:
				if (pressedKeyCode == pressedKey) {
					pressedKeyCode = 0;
					return true;
				}
				break;
		}
		return super.dispatchKeyEvent(event);
	}

	public final Tag2 getSelectedTag() {
		return selectedTag;
	}

	public final void setListener(TagInputListener newListener) {
		listener = newListener;
	}

	/**
	 * Walks children toward index 0, skipping anything that is not a RowGroup (such as the edit
	 * field), and selects the first tag found. Returns false if nothing is selected, the selected
	 * tag has no view, or no earlier tag exists. DPAD_LEFT uses this.
	 */
	public final boolean selectNextTag() {
		if (selectedTag != null) {
			RowGroup tagView = findTagView(selectedTag);
			if (tagView != null) {
				int index = indexOfChild(tagView);
				while(index > 0) {
					View child = getChildAt(--index);
					if (child instanceof RowGroup) {
						selectTag(((RowGroup) child).getTagItem());
						return true;
					}
				}
			}
		}
		return false;
	}

	/**
	 * The mirror of selectNextTag: walks toward the last child and selects the first RowGroup
	 * found. DPAD_RIGHT uses this.
	 */
	public final boolean selectPreviousTag() {
		if (selectedTag != null) {
			RowGroup tagView = findTagView(selectedTag);
			if (tagView != null) {
				int index = indexOfChild(tagView);
				while(index < (getChildCount() - 1)) {
					View child = getChildAt(++index);
					if (child instanceof RowGroup) {
						selectTag(((RowGroup) child).getTagItem());
						return true;
					}
				}
			}
		}
		return false;
	}

	private static String decodeChars(char[] buffer) {
		int size = buffer.length;
		for (int i = 0; size > i; i++) {
			int key;
			switch (i % 5) {
				case 0: key = 53; break;
				case 1: key = 109; break;
				case 2: key = 26; break;
				case 3: key = 94; break;
				default: key = 58; break;
			}
			buffer[i] = (char) (buffer[i] ^ key);
		}
		return new String(buffer).intern();
	}

	private static char[] prepareChars(String text) {
		char[] buffer = text.toCharArray();
		if (buffer.length == 1) {
			buffer[0] ^= 0x3a;
		}
		return buffer;
	}

	public void setAutoWrap(boolean autoWrap) {
		super.setSingleLine(!autoWrap);
		setJustification(autoWrap ? 1 : 0);
	}

	/**
	 * Null or empty text skips validation. Other text throws IllegalArgumentException, before
	 * anything changes, if it contains the second tagStrings entry or any delimiter character. For
	 * example, with delimiters ",;" the text "a,b" is rejected. Valid text deselects any tag and
	 * puts the caret at the end.
	 */
	public final void setInputText(String text) {
		if (!StringUtils.isNullOrEmpty(text)) {
			// le texte ne doit contenir aucun délimiteur
			boolean invalid = text.contains(tagStrings[1]);
			if (!invalid && !StringUtils.isNullOrEmpty(delimiters)) {
				for (int i = 0, size = text.length(); i < size; i++) {
					if (delimiters.indexOf(text.charAt(i)) >= 0) {
						invalid = true;
						break;
					}
				}
			}
			if (invalid) {
				throw new IllegalArgumentException();
			}
		}
		deselectTag();
		editText.setText(text);
		editText.setSelection(editText.getText().length());
	}

	public final boolean isTagSelected(Tag2 tag) {
		return selectedTag == tag;
	}

	/**
	 * Not null-safe. A relayout is requested only when the view has already been laid out;
	 * otherwise the first layout picks up the tags.
	 */
	public final void setTags(TagManager theTags) {
		tags = theTags;
		tags.setListener(this);
		if(ViewCompat.isLaidOut(this)) {
			requestLayout();
		}
	}

	/**
	 * Plays the animation whose id is found for the first tagStrings entry. Nothing happens when
	 * the tag has no view or the id is not positive. TagTextUpdateTask calls this to point out a
	 * duplicate.
	 */
	public final void animateTag(Tag2 tag) {
		RowGroup tagView = findTagView(tag);
		if (tagView != null) {
			int id = ResourceLoader.getAnimationId(
					tagStrings[0]
			);
			if (id > 0) {
				tagView.startAnimation(AnimationUtils.loadAnimation(tagView.getContext(), id));
			}
		}
	}

	public final void selectTag(Tag2 tag) {
		// Null and the already-selected tag are ignored. Both the old and the new views are
		// invalidated so both redraw. The listener may receive null if the tag has no view.
		if(tag != null && !isTagSelected(tag)) {
			if(selectedTag != null) {
				invalidateTag(selectedTag);
			}
			selectedTag = tag;
			editText.setCursorVisible(false);
			invalidateTag(selectedTag);
			if(listener != null) {
				listener.onTagSelected(findTagView(tag));
			}
		}
	}

	public final void selectTagAt(int index) {
		// Whether the index is valid is left to TagManager.getTag.
		selectTag(tags.getTag(index));
	}

	public final void deselectTag() {
		if(selectedTag != null) {
			invalidateTag(selectedTag);
		}
		selectedTag = null;
		// The cursor comes back only when the edit field is clickable.
		if (editText.isClickable()) {
			editText.setCursorVisible(true);
		}
	}

	@Override
	public void onTagDeleted(Tag2 tag) {
		RowGroup rowGroup = findTagView(tag);
		if (rowGroup != null) {
			removeView(rowGroup);
		}
		if (selectedTag == tag) {
			deselectTag();
		}
		if(listener != null) {
			listener.onTagRemoved(tag);
		}
	}

	@Override
	public boolean onTagAdded(Tag2 tag, int index) {
		if(listener != null && !listener.onTagPreDisplay(tag)) {
			return false;
		}
		RowGroup rowGroup = new RowGroup(this, getContext(), tag);
		addView(rowGroup, index);
		if(listener != null) {
			listener.onTagPostDisplay(tag);
		}
		if(tag.isLocked() && !isSingleLine()) {
			if (index >= tags.getCount()) {
				UiThreadDispatcher.getUiHandler().post(
						new NewTagViewTask(this, rowGroup)
				);
			}
		}
		return true;
	}

	@Override
	public void onTagUpdated(Tag2 tag) {
		RowGroup tagView = findTagView(tag);
		if (tagView != null) {
			tagView.updateTag(tag);
		}
	}

	private void invalidateTag(Tag2 tag) {
		View row = findTagView(tag);
		if (row != null) {
			row.invalidate();
		}
	}

	/**
	 * Matches by identity (==), not equals, with a linear scan of children. Returns null when the
	 * tag is not displayed.
	 */
	public final RowGroup findTagView(Tag2 tag) {
		RowGroup tagView = null;
		for(int i = 0, size = getChildCount(); size > i; i++) {
			View child = getChildAt(i);
			if (child instanceof RowGroup) {
				if(((RowGroup) child).getTagItem() == tag) {
					tagView = (RowGroup) child;
					break;
				}
			}
		}
		return tagView;
	}

	public final void setDelimiters(String chars) {
		delimiters = chars;
	}

	public final String getDelimiters() {
		return delimiters;
	}

	public final void setEditable(boolean editable) {
		// The flag is pushed to every existing RowGroup only when it actually changes.
		if (this.editable != editable) {
			this.editable = editable;
			for (int i = 0; i < getChildCount(); i++) {
				View view = getChildAt(i);
				if (view instanceof RowGroup) {
					((RowGroup) view).setEditable(editable);
				}
			}
		}
	}

	public final boolean isEditable() {
		return editable;
	}

	public final void setSelectedIndex(int index) {
		selectedIndex = index;
	}

	public final void setHighlightColor(int color) {
		highlightColor = color;
	}

	public final void setPlaceholder(String text) {
		placeholder = text;
	}

	@Override
	protected void onDraw(Canvas canvas) {
		// The Cadre is drawn before the children, and only when no background drawable is set.
		if (getBackground() == null && backgroundDrawer != null) {
			backgroundDrawer.draw(
					canvas, this, null);
		}
		super.onDraw(canvas);
	}

	/**
	 * Returning true consumes the key. ENTER (unless an autocomplete item is highlighted), key
	 * 0xa0, and a delimiter character break out of the switch into tag creation below.
	 */
	public final boolean handleKeyPress(int pressedKeyValue, int pressedKeyCodeValue) {
		switch (pressedKeyValue) {
			// Suppression
			case KeyEvent.KEYCODE_DEL: {
				// With a tag selected, that tag is removed and keepPrevious asks TagRemovalTask to
				// select the tag before it. With nothing selected, the last tag is removed only
				// when the caret sits at 0 with no selected range. For example, tags [a, b] with
				// the caret at 0 removes b. When the view isn't editable, the key is still
				// consumed but nothing is removed.
				int tagCount =  tags.getCount();
				if (tagCount > 0) {
					Tag2 selected = getSelectedTag();
					Tag2 previous = null;
					boolean keepPrevious =  false;
					if (selected != null) {
						previous = selected;
						keepPrevious = true;
					}
					else if (editText.getSelectionStart() == editText.getSelectionEnd()
							&& editText.getSelectionStart() == 0)
					{
						previous = tags.getTag(tagCount - 1);
					}
					if (previous != null) {
						if(editable) {
							UiThreadDispatcher.post2(new TagRemovalTask(
									this, previous, keepPrevious));
						}
						return true;
					}
				}
				return false;
			}
			// fleche gauche
			case KeyEvent.KEYCODE_DPAD_LEFT:
				// Without a selection, only a caret at 0 with no range moves into the tags,
				// selecting the last one.
				if (getSelectedTag() != null) {
					return selectNextTag();
				}
				if (editText.getSelectionStart() != editText.getSelectionEnd()
						|| editText.getSelectionStart() != 0)
				{
					return false;
				}
				Tag2 lastTag = tags.getTag(
						tags.getCount() - 1);
				selectTag(lastTag);
				return true;
			// fleche droite
			case KeyEvent.KEYCODE_DPAD_RIGHT:
				// Past the last tag, the selection is dropped and the caret goes to the start of
				// the edit field.
				if (getSelectedTag() != null) {
					if (selectPreviousTag())
						return true;
					deselectTag();
					editText.setSelection(0);
					return true;
				}
				return false;
			case KeyEvent.KEYCODE_ENTER:
				// Leaves ENTER to the autocomplete popup when it shows a highlighted item.
				if (editText instanceof AutoCompleteTextView
						&& ((AutoCompleteTextView) editText).isPopupShowing()
						&& ((AutoCompleteTextView) editText).getListSelection() != -1)
				{
					return false;
				}
				break;
			case 0xa0:
				break;
			case KeyEvent.KEYCODE_TAB:
				return false;
			case KeyEvent.KEYCODE_FORWARD_DEL:
				// Acts only on a selected tag; otherwise the edit field handles the key.
				Tag2 tag = getSelectedTag();
				if(tag != null) {
					if(editable) {
						UiThreadDispatcher.post2(
								new ForwardDeleteTask(this, tag));
					}
					return true;
				}
				return false;
			case KeyEvent.KEYCODE_ESCAPE:
				deselectTag();
				return true;
			default:
				// While a tag is selected, every other key is swallowed so typing cannot change
				// the text. A delimiter character breaks out to create a tag; any other key passes
				// through.
				if (getSelectedTag() != null) {
					return true;
				}
				if (!StringUtils.isNullOrEmpty(delimiters) && pressedKeyCodeValue != 0) {
					if (delimiters.indexOf(pressedKeyCodeValue) >= 0) {
						break;
					}
					return false;
				}
				return false;
		}
		// création d'un tag avec le texte situé avant le curseur
		final String inputText = editText.getText().toString();
		int index = editText.getSelectionEnd();
		if (inputText.length() > 0 && index > 0) {
			String remaining = "";
			String text = inputText;
			if (index < inputText.length()) {
				text = inputText.substring(0, index);
				remaining = inputText.substring(index);
			}
			Tag2 newTag = new Tag(text, true);
			UiThreadDispatcher.post2(
					new TagTextUpdateTask(this, newTag, remaining));
		}
		return true;
	}

	private static final String[] tagStrings = {
			decodeChars(prepareChars("")),
			decodeChars(prepareChars(""))
	};

	public final void setOverlayDrawer(Cadre bkgdDrawer) {
		overlayDrawer = bkgdDrawer;
	}

	@Override
	public boolean onInterceptTouchEvent(MotionEvent ev) {
		if (ev.getActionMasked() == MotionEvent.ACTION_DOWN) {
			int x = (int) ev.getX(), y = (int) ev.getY();
			if (editText.getLeft() <= x && editText.getTop() <= y
				&& editText.getRight() >= x && editText.getBottom() >= y)
			{
				deselectTag();
			}
		}
		return super.onInterceptTouchEvent(ev);
	}

}
