/*
 * Edit controller that keeps one container holding hidden clones of the fields editable in the
 * repeated zone, filled once by the constructor. renderRepetition ends any edit elsewhere, moves
 * the container into the content view of the edited repetition, records position and field,
 * selects the row and calls appelPCode(19) when the container was newly attached. Ending an edit
 * hides the clone before the base class commits its value; applyEdition pulls focus out of the
 * container first and detaches it afterwards.
 */
package fr.pcsoft.wdjava.ui.champs.repeatedzone;

import android.graphics.Rect;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewParent;

import fr.pcsoft.wdjava.core.debug.AssertChecks;
import fr.pcsoft.wdjava.ui.activite.ActivityContext;
import fr.pcsoft.wdjava.ui.champs.ChampHost;
import fr.pcsoft.wdjava.ui.champs.ScrollRow;
import fr.pcsoft.wdjava.ui.utils.ViewUtils;

import java.util.Iterator;

/**
 * Contrôleur d'édition qui monte les clones des champs éditables dans la répétition
 * en cours d'édition.
 */
public class ChampZRController extends AbstractZRController {
	
	
	
	/**
	 * Built once from the literal through prepare and decrypt; it is the message of the
	 * empty-container assertion.
	 */
	private static final String logTag = decrypt(prepare(""));
	
	public ScrollRow container = null;
	
	public ChampZRController(WDZoneRepetee zoneRepetee) {
		super(zoneRepetee);
		this.container = new DrawSuppressingView(this, ActivityContext.getCurrentActivity());
		
		addChamps();
	}
	
	@Override
	public int getKind() {
		return AbstractZRController.MODE_EDITING;
	}
	
	@Override
	public void computeBounds(Rect rect) {
		// Cleared first so the caller gets an empty rectangle when there is no field, no clone, or
		// no repetition view above the clone.
		rect.set(0, 0, 0, 0);
		if (champ == null) {
			return;
		}
		ChampHost editedChamp = champ.getCloneForEdition();
		if (editedChamp == null) {
			return;
		}
		final View view = editedChamp.getCompConteneur();

		ViewGroup parent = (ViewGroup) view.getParent();
		while (parent != null) {
			if (parent instanceof WDAbstractZRRenderer.AbstractRepetitionView) {
				break;
			}

			if (!(parent instanceof ViewGroup)) {
				break;
			}

			parent = (ViewGroup) parent.getParent();
		}
		if (parent != null) {
			int[] location = { 0, 0 };
			// The clone's offset relative to its repetition view plus its size gives the
			// rectangle: offset (10, 40) and a 100x30 view yield (10, 40, 110, 70).
			ViewUtils.offsetLocationBetween(view, location, parent);
			rect.left = location[0];
			rect.top  = location[1];
			rect.right = location[0] + view.getWidth();
			rect.bottom = location[1] + view.getHeight();
		}
	}
	
	private final void addChamps() {
		// addChamps runs only from the constructor, so each editable field gets one clone; a null
		// clone is skipped.
		AssertChecks.assertEquals(container.getChildCount(), 0L, logTag);
		
		/* Ajouter au conteneur un clone masqué de chaque champ éditable dans la zone répétée */
		Iterator<ChampHost> it = controller.getChampIterator();
		while (it.hasNext()) {
			ChampHost c = it.next();
			if (c.isChampEditableDansZR()) {
				ChampHost clonedChamp = c.cloneChampForZR(true, true);
				if (clonedChamp != null) {
					container.addView(clonedChamp.getCompConteneur());
					clonedChamp.appliquerVisibilite(false);
				}
			}
		}
	}
	
	private final void removeContainer() {
		int childCount = container.getChildCount();
		for (int i = 0; i < childCount; i++) {
			container.getChildAt(i).setVisibility(View.INVISIBLE);
		}
		ViewParent parent = container.getParent();
		if (parent != null) {
			((ViewGroup) parent).removeView(container);
		}
	}
	
	@Override
	protected void renderRepetition(int displayIndex, WDAbstractZRRenderer.AbstractRepetitionView rep, ChampHost champ) {
		// Same row and same field: nothing to do. Same row, other field: only the field edit ends
		// and the container stays. Other row: endEditionNow commits and can detach the container
		// before it is reattached below.
		boolean hasPos = hasPosition();
		if (hasPos) {
			if (displayIndex == position) {
				if (this.champ == champ) {
					return;
				}
				endEdition(false);
			} else {
				endEditionNow();
			}
		}
		
		boolean added = true;
		final ViewGroup parent = (ViewGroup) container.getParent();
		if (parent == rep.getContentView()) {
			// Already in this row, the container counts as newly added only without a prior edit
			// position, so switching fields in one row doesn't call appelPCode(19) again.
			added = !hasPos;
		} else {
			if (parent != null) {
				parent.removeView(container);
			}
			rep.getContentView().addView(container, new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
		}
		
		this.position = displayIndex;
		this.champ = champ;
		controller.getRenderer().onEditionStarted(added);
			/* Sélectionner cette ligne de la vue si on passe en mode edition */
		selectCurrent();
		if (added) {
			controller.appelPCode(19);
		}

	}
	
	@Override
	public void setSize(int width, int height) {
		super.setSize(width, height);

		// The current edit ends before the container is measured and laid out at exactly the new
		// size.
		endEditionNow();

		getView().measure(View.MeasureSpec.EXACTLY + width, View.MeasureSpec.EXACTLY + height);
		getView().layout(0, 0, width, height);

	}

	@Override
	protected void endEdition(boolean discard) {
		if (champ != null) {
			champ.getCloneForEdition().appliquerVisibilite(false);
		}
		super.endEdition(discard);
	}

	@Override
	protected void applyEdition(boolean discard) {
		View focusedChild = getView();
		// Focus leaves the container before removeContainer detaches it.
		if (focusedChild != null && focusedChild.findFocus() != null) {
			controller.getCompPrincipal().requestFocus();
		}

		super.applyEdition(discard);
		removeContainer();
	}

	@Override
	public View getView() {
		return container;
	}
	/**
	 * XORs each character with one of five constants picked by its index modulo 5, then interns
	 * the result.
	 */
	private static String decrypt(char[] array) {
		for (int i = 0, len = array.length; len > i; i++) {
			array[i] ^= (i % 5 == 0 ? 115 : (i % 5 == 1 ? 4 : (i % 5 == 2 ? 73 : (i % 5 == 3 ? 101 : 42))));
		}
		return new String(array).intern();
	}
	private static char[] prepare(String str) {
		char[] array = str.toCharArray();
		if (array.length == 1) {
			array[0] ^= 42;
		}
		return array;
	}
}
