/*
 * Drives how a field shows its input state. computeState classifies the field as OK, EMPTY,
 * INVALID or UNDEF from its owner and from the subclass checks isOk and isValueValid. applyValue
 * shows an EMPTY or INVALID message and frame, and refresh shows the OK ones. Each state has a
 * bitmask that selects a text view, an ErrorBubble and a frame; setOkFlags, setEmptyFlags and
 * setInvalidFlags set it and create the view or bubble on first use. Before drawing, applyValue
 * clears both displays and restores the original frame that applyCadres saved in cadreBuffer;
 * subclasses supply applyCadres and the checks.
 */
package fr.pcsoft.wdjava.ui.champs;

import android.widget.TextView;

import fr.pcsoft.wdjava.core.debug.AssertChecks;
import fr.pcsoft.wdjava.core.io.LocalizedMessages;
import fr.pcsoft.wdjava.core.utils.StringUtils;
import fr.pcsoft.wdjava.ui.activite.ActivityContext;
import fr.pcsoft.wdjava.ui.scroll.ScrollContainer;
import fr.pcsoft.wdjava.ui.tooltip.ErrorBubble;

/**
 * Gestion de l'affichage des états de saisie (OK, vide, invalide) d'un champ.
 */
public abstract class ChampValidationState {

	/**
	 * Drapeau : affichage du message dans la vue texte.
	 */
	private static final int FLAG_EVENT_LISTENER = 2;
	/**
	 * Drapeau : affichage du message dans la bulle.
	 */
	private static final int FLAG_EVENT_DELEGATE = 4;

	/**
	 * Drapeau : application du cadre.
	 */
	private static final int FLAG_EVENT_CHANGE = 1;
	/**
	 * Both strings are built once when the class loads: index 0 is the assertion message used by
	 * applyValue, and index 1 is the first argument passed to
	 * LocalizedMessages.getMessageFromPrimary by getDisplayText.
	 */
	private static final String[] decodedStrings = new String[] {
			ChampValidationState.xorDecode(toXorChars("")), ChampValidationState.xorDecode(toXorChars(""))
	};

	/**
	 * ORs the requested bits into invalidFlags, for example setInvalidFlags(true, false, true) on
	 * 0 gives 1 | 4 = 5. No method of this class clears these bits, so later calls can only add
	 * displays. The text view and bubble are created once, for the activity current at the first
	 * request.
	 */
	public final void setInvalidFlags(boolean applyChanges, boolean feedListener, boolean feedDelegate) {
		if(applyChanges) {
			invalidFlags |= FLAG_EVENT_CHANGE;
		}

		if(feedListener) {
			invalidFlags |= FLAG_EVENT_LISTENER;
			if (invalidView == null) {
				invalidView = new ChampTextView(ActivityContext.getCurrentActivity(), owner);
			}
		}

		if(feedDelegate) {
			invalidFlags |= FLAG_EVENT_DELEGATE;
			if (invalidHandler == null) {
				invalidHandler = new ErrorBubble(owner);
			}
		}

	}

	/**
	 * Clears the OK, invalid and empty displays first; where the matching frame flag is set this
	 * restores any saved frame and empties cadreBuffer, so the pair created below receives the
	 * original frame.
	 */
	public void applyValue(final String reason, final AbstractZoneRepetee current) {
		releaseOkState();
		releaseInvalidState();
		String message = reason;

		// Message par défaut selon l'état
		if(StringUtils.isEmpty(message)) {
			// An empty reason falls back to getText(true) for EMPTY (the set text, else
			// computeText()) and to getDisplayText(true) for any other state (the default text,
			// else the localized message).
			if(current == AbstractZoneRepetee.EMPTY) {
				message = getText(true);
			} else {
				message = getDisplayText(true);
			}
		}

		boolean hasListener;
		if(current == AbstractZoneRepetee.EMPTY) {

			hasListener = (emptyFlags & FLAG_EVENT_LISTENER) > 0;
			if(hasListener && (emptyView != null)) {
				emptyView.showMessage(message);
			}
			if((emptyFlags & FLAG_EVENT_DELEGATE) > 0 && (emptyHandler != null)) {
				// Whenever the text view flag is set, the bubble receives null instead of the
				// message.
				emptyHandler.setMessage(hasListener ? null : message);
			}
			// Cadre
			if ((emptyFlags & FLAG_EVENT_CHANGE) > 0 && (emptyCadre != null)) {
				// The buffer is created on demand and handed to applyCadres as the pair that
				// receives the frame being replaced.
				if(cadreBuffer == null) {
					cadreBuffer = new CadrePair();
				}
				applyCadres(emptyCadre, cadreBuffer);
			}
		} else if(current == AbstractZoneRepetee.INVALID) {
			// Texte
			hasListener = (invalidFlags & FLAG_EVENT_LISTENER) > 0;
			if(hasListener && (invalidView != null)) {
				invalidView.showMessage(message);
			}
			if ((invalidFlags & FLAG_EVENT_DELEGATE) > 0 && (invalidHandler != null)) {
				invalidHandler.setMessage(hasListener ? null : message);
			}
			if ((invalidFlags & FLAG_EVENT_CHANGE) > 0 && (invalidCadre != null)) {
				if(cadreBuffer == null) {
					cadreBuffer = new CadrePair();
				}
				applyCadres(invalidCadre, cadreBuffer);
			}
		} else {
			// Only EMPTY and INVALID are handled; OK or UNDEF reaches an unconditional assertion.
			AssertChecks.assertUnconditional(ChampValidationState.decodedStrings[0]);
		}
	}

	/**
	 * The owner is fixed for the object's lifetime; views and bubbles are created against it.
	 */
	public ChampValidationState(final ChampHost owner) {
		this.owner = owner;
	}

	/**
	 * Réaffiche le message et le cadre de l'état OK.
	 */
	public void refresh() {
		// The OK message is always getText(true), which is the set text or, when that is empty,
		// computeText().
		String message = getText(true);
		boolean hasListener;

		hasListener = (okFlags & FLAG_EVENT_LISTENER) > 0;
		if(hasListener && (okView != null)) {
			okView.showMessage(message);
		}
		if((okFlags & FLAG_EVENT_DELEGATE) > 0 && (okHandler != null)) {
			okHandler.setMessage(hasListener ? null : message);
		}
		// Cadre
		if ((okFlags & FLAG_EVENT_CHANGE) > 0 && (okCadre != null)) {
			// Le cadre d'origine n'est gardé qu'une fois, tant qu'il n'est pas restauré
			CadrePair remplace = null;
			// When a frame is already saved, applyCadres gets null and cadreBuffer keeps the
			// earlier original until releaseOkState or releaseInvalidState restores it.
			if(cadreBuffer == null) {
				cadreBuffer = remplace = new CadrePair();
			}
			applyCadres(okCadre, remplace);
		}
	}

	private static char[] toXorChars(final String s) {
		final char[] result = s.toCharArray();
		if(result.length == 1) {
			result[0] ^= 30;
		}
		return result;
	}

	private static String xorDecode(final char[] masked) {
		final int length = masked.length;
		for(int i = 0; length > i; i++) {
			char ch = masked[i];
			masked[i] = (char) (ch ^ (i % 5 == 0 ? 119 : (i % 5 == 1 ? 30 : (i % 5 == 2 ? 7 : (i % 5 == 3 ? 36 : 30)))));
		}
		return new String(masked).intern();
	}

	/**
	 * Bitmask of FLAG_EVENT_* bits for the INVALID state; only setInvalidFlags changes it, and
	 * only by OR.
	 */
	private int invalidFlags = 0;
	private CadrePair invalidCadre = null;
	private CadrePair emptyCadre = null;
	private ErrorBubble invalidHandler = null;
	private ErrorBubble emptyHandler = null;
	protected ChampTextView invalidView = null;
	protected ChampTextView emptyView = null;
	/**
	 * When true, computeState reports EMPTY for a value that isValueValid rejects, and refreshOk
	 * and revalidate act only then.
	 */
	private boolean required = false;
	private boolean modified = false;
	/**
	 * Le cadre à utiliser quand c'est OK.
	 */
	private CadrePair okCadre = null;
	/**
	 * Le tampon de cadre.
	 */
	private CadrePair cadreBuffer = null;
	/**
	 * Message set by setText; getText falls back to computeText() when it is empty.
	 */
	private String text = null;

	private final ChampHost owner;

	/**
	 * Message set by setDefaultText; getDisplayText falls back to the localized message when it is
	 * empty.
	 */
	private String defaultText = null;

	/**
	 * Bitmask of FLAG_EVENT_* bits for the OK state, read by refresh, refreshOk, revalidate and
	 * releaseOkState.
	 */
	private int okFlags = 0;

	private ErrorBubble okHandler = null;

	protected ChampTextView okView = null;

	public final AbstractZoneRepetee computeState() {
		// Editable here means the owner is visible, its _getEtat() is 0, it has no ScrollContainer
		// parent and it is not a table column; anything else gives UNDEF.
		final boolean editable = owner.isVisibleExt() && (owner._getEtat() == 0) && (owner.getParentOfType(ScrollContainer.class) == null) && (owner.getTableColumn() == null);
		if(editable) {
			// The required check comes first, so a required field whose value fails isValueValid
			// is EMPTY even when isOk would return true.
			if(required && !isValueValid()) {
				return AbstractZoneRepetee.EMPTY;
			}

			return isOk() ? AbstractZoneRepetee.OK : AbstractZoneRepetee.INVALID;
		}

		return AbstractZoneRepetee.UNDEF;
	}

	public final boolean isModified() {
		return modified;
	}

	public final boolean isRequired() {
		return required;
	}

	public final void setModified(final boolean state) {
		modified = state;
	}

	/**
	 * @param validChanged
	 * @param validListened
	 * @param validDelegated
	 */
	public final void setOkFlags(final boolean validChanged, final boolean validListened, final boolean validDelegated) {
		if(validChanged) {
			okFlags |= FLAG_EVENT_CHANGE;
		}

		if(validListened) {
			okFlags |= FLAG_EVENT_LISTENER;
			if(okView == null) {
				okView = new ChampTextView(ActivityContext.getCurrentActivity(), owner);
			}
		}

		if(validDelegated) {
			okFlags |= FLAG_EVENT_DELEGATE;
			if(okHandler == null) {
				okHandler = new ErrorBubble(owner);
			}
		}

	}

	/**
	 * Acts only for a required field with at least one OK flag set, and redraws the OK display
	 * only while isValueValid returns false.
	 */
	public final void refreshOk() {
		if(required && (okFlags > 0)) {
			if(!isValueValid()) {
				refresh();
			}
		}
	}

	/**
	 * Undoes the OK display for each enabled flag. With the frame flag set,
	 * applyCadres(cadreBuffer, null) restores the saved frame and the buffer is dropped, so the
	 * next state saves afresh.
	 */
	private void releaseOkState() {
		boolean enabled = (okFlags & FLAG_EVENT_LISTENER) > 0;
		if(enabled) {
			if(okView != null) {
				okView.clear();
			}
		}
		enabled = (okFlags & FLAG_EVENT_DELEGATE) > 0;
		if(enabled && (okHandler != null)) {
			okHandler.hidePopup();
		}
		enabled = (okFlags & FLAG_EVENT_CHANGE) > 0;
		if(enabled && (cadreBuffer != null)) {
			applyCadres(cadreBuffer, null);
			cadreBuffer = null;
		}

	}

	/**
	 * Clears the invalid and empty displays first. Then, for a required field with OK flags, it
	 * calls refresh when isValueValid is false and releaseOkState when it is true.
	 */
	public final void revalidate() {
		releaseInvalidState();
		if(required && (okFlags > 0)) {
			if(!isValueValid()) {
				refresh();
			} else {
				releaseOkState();
			}
		}
	}

	/**
	 * @param applyChanges
	 * @param feedListener
	 * @param feedDelegate
	 */
	public final void setEmptyFlags(boolean applyChanges, boolean feedListener, boolean feedDelegate) {
		if(applyChanges) {
			emptyFlags |= FLAG_EVENT_CHANGE;
		}

		if(feedListener) {
			emptyFlags |= FLAG_EVENT_LISTENER;
			if(emptyView == null) {
				emptyView = new ChampTextView(ActivityContext.getCurrentActivity(), owner);
			}
		}

		if(feedDelegate) {
			emptyFlags |= FLAG_EVENT_DELEGATE;
			if(emptyHandler == null) {
				emptyHandler = new ErrorBubble(owner);
			}
		}

	}

	public final void setText(final String text) {
		this.text = text;
	}

	public final void setDefaultText(final String text) {
		this.defaultText = text;
	}

	/**
	 * Releases every view, bubble and frame pair and forgets both texts. cadreBuffer is dropped
	 * without calling applyCadres, so no frame is restored. Flags, required and modified are kept;
	 * until the views are recreated, the null checks in applyValue and refresh skip them.
	 */
	public final void reset() {
		text = null;
		defaultText = null;
		cadreBuffer = null;
		if(emptyView != null) {
			emptyView.release();
			emptyView = null;
		}
		if(emptyCadre != null) {
			emptyCadre.release();
			emptyCadre = null;
		}
		if(emptyHandler != null) {
			emptyHandler.release();
			emptyHandler = null;
		}

		if(invalidView != null) {
			invalidView.release();
			invalidView = null;
		}
		if(invalidCadre != null) {
			invalidCadre.release();
			invalidCadre = null;
		}
		if(invalidHandler != null) {
			invalidHandler.release();
			invalidHandler = null;
		}

		if(okView != null) {
			okView.release();
			okView = null;
		}
		if(okCadre != null) {
			okCadre.release();
			okCadre = null;
		}
		if(okHandler != null) {
			okHandler.release();
			okHandler = null;
		}
	}

	public final TextView getOkView() {
		return okView;
	}

	public final TextView getEmptyView() {
		return emptyView;
	}

	public final TextView getInvalidView() {
		return invalidView;
	}

	public final ErrorBubble getInvalidHandler() {
		return invalidHandler;
	}

	public final ErrorBubble getEmptyHandler() {
		return emptyHandler;
	}

	public final ErrorBubble getOkHandler() {
		return okHandler;
	}

	/**
	 * Applique un cadre ; le second paramètre reçoit le cadre remplacé, ou vaut null pour une restauration.
	 */
	public abstract void applyCadres(final CadrePair buffer, final CadrePair current);

	public abstract boolean isEditable();

	/**
	 * Decides OK versus INVALID in computeState once the required check has passed.
	 */
	public abstract boolean isOk();

	/**
	 * Consulted by computeState, refreshOk and revalidate, each time only when required is set.
	 */
	public abstract boolean isValueValid();

	/**
	 * Fallback used by getText(true) when no text has been set.
	 */
	public abstract String computeText();

	/**
	 * @param pair
	 */
	public final void setInvalidCadre(CadrePair pair) {
		// The pair is kept by reference, and reset releases it.
		invalidCadre = pair;
	}

	/**
	 * @param pair
	 */
	public final void setEmptyCadre(CadrePair pair) {
		emptyCadre = pair;
	}

	/**
	 * @param pair
	 */
	public final void setOkCadre(CadrePair pair) {
		okCadre = pair;
	}

	/**
	 * @param state
	 */
	public final void setRequired(final boolean state) {
		required = state;
	}

	/**
	 * @param proceed calcule le texte par défaut si aucun texte n'est défini
	 * @return le texte
	 */
	public final String getText(final boolean proceed) {
		// Example: text null with proceed false gives null, and text "" with proceed true gives
		// computeText().
		String r = text;
		if (StringUtils.isEmpty(r) && proceed) {
			r = computeText();
		}
		return r;
	}

	public final String getDisplayText(final boolean fallBack) {
		String r = defaultText;
		if (StringUtils.isEmpty(r) && fallBack) {
			// Used only when defaultText is empty per StringUtils.isEmpty and fallBack is true; no
			// message arguments are passed.
			r = LocalizedMessages.getMessageFromPrimary(ChampValidationState.decodedStrings[1], new String[0]);
		}
		return r;
	}

	/**
	 * Clears both the INVALID and the EMPTY displays. The saved frame is restored when either
	 * state has the frame flag, because both states save into the same cadreBuffer.
	 */
	private void releaseInvalidState() {
		boolean enabled = (invalidFlags & FLAG_EVENT_LISTENER) > 0;
		if(enabled) {
			if(invalidView != null) {
				invalidView.clear();
			}
		}
		enabled = (invalidFlags & FLAG_EVENT_DELEGATE) > 0;
		if(enabled && (invalidHandler != null)) {
			invalidHandler.hidePopup();
		}

		enabled = (emptyFlags & FLAG_EVENT_LISTENER) > 0;
		if(enabled) {
			if(emptyView != null) {
				emptyView.clear();
			}
		}
		enabled = (emptyFlags & FLAG_EVENT_DELEGATE) > 0;
		if(enabled && (emptyHandler != null)) {
			emptyHandler.hidePopup();
		}
		enabled = ((invalidFlags & FLAG_EVENT_CHANGE) > 0) || ((emptyFlags & FLAG_EVENT_CHANGE) > 0);
		if(enabled && (cadreBuffer != null)) {
			applyCadres(cadreBuffer, null);
			cadreBuffer = null;
		}
	}

	/**
	 * Bitmask of FLAG_EVENT_* bits for the EMPTY state; only setEmptyFlags changes it, and only by
	 * OR.
	 */
	private int emptyFlags = 0;
}
