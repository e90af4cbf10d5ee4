/*
 * Reads touch-gesture data from the last motion event recorded by the current element when it is a
 * ChampHost. Every method opens a context with contextId, keyed by its lookupKeys entry (most with
 * a FROYO version check), queries MotionEventUtils, and returns a default value when there is no
 * such element. Positions are then converted to absolute coordinates through ViewUtils. Overloads
 * with fewer arguments fill in pointer 1 and positionPortrait 2.
 */
package fr.pcsoft.wdjava.api;

import fr.pcsoft.wdjava.core.CoreUtils;
import fr.pcsoft.wdjava.core.annotations.AndroidVersion;
import fr.pcsoft.wdjava.core.annotations.MethodTypeMarker;
import fr.pcsoft.wdjava.core.context.ContextRegistry;
import fr.pcsoft.wdjava.core.context.WDContexte;
import fr.pcsoft.wdjava.core.types.WDEntier4;
import fr.pcsoft.wdjava.ui.champs.ChampHost;
import fr.pcsoft.wdjava.ui.gesture.MotionEventUtils;
import fr.pcsoft.wdjava.ui.utils.ViewUtils;
import fr.pcsoft.wdjava.ui.UIElement;

public class WDAPIMultitouch {

	/**
	 * Starts at -1 and keeps it when there is no ChampHost or the pointer lookup returns a
	 * negative Y. The 1-based index becomes 0-based through index-1, so gestePosY() → gestePosY(1,
	 * 2) asks for pointer 0. A non-negative Y is passed with x = 0 to computeAbsolutePosition, and
	 * element [1] of the result is kept.
	 */
	@MethodTypeMarker(descriptor = AndroidVersion.FROYO)
	public static WDEntier4 gestePosY(int index, int positionPortrait) {
		WDContexte contexte = ContextRegistry.openContextChecked(lookupKeys[0], contextId, AndroidVersion.FROYO.getNumero());
		try {
			float result =-1.0F;
			UIElement element = contexte.getCurrentElement();
			ChampHost champ = element != null ? element.checkType(ChampHost.class) : null;
			if (champ!=null) {
				result = MotionEventUtils.getPointerY(champ.getLastMotionEvent(), index-1);
				if (result>=0.0F) {
					result = ViewUtils.computeAbsolutePosition(0, (int) result, champ,positionPortrait)[1];
				}
			}
			return new WDEntier4(result);
		} finally {
			contexte.release();
		}
	}

	/**
	 * Mirror of gestePosY: the X value is passed with y = 0, and element [0] of the absolute
	 * position is kept. A missing element or a negative X gives -1.
	 */
	@MethodTypeMarker(descriptor = AndroidVersion.FROYO)
	public static WDEntier4 gestePosX(int index, int positionPortrait) {
		WDContexte contexte = ContextRegistry.openContextChecked(lookupKeys[0], contextId, AndroidVersion.FROYO.getNumero());
		try {
			float result =-1.0F;
			UIElement element = contexte.getCurrentElement();
			ChampHost champ = element != null ? element.checkType(ChampHost.class) : null;
			if (champ!=null) {
				result = MotionEventUtils.getPointerX(champ.getLastMotionEvent(), index-1);
				if (result>=0.0F) {
					result = ViewUtils.computeAbsolutePosition((int) result, 0, champ,positionPortrait)[0];
				}
			}
			return new WDEntier4(result);
		} finally {
			contexte.release();
		}
	}

	/**
	 * Returns 0 when the current element is not a ChampHost; otherwise returns the active pointer
	 * count of its last motion event.
	 */
	@MethodTypeMarker(descriptor = AndroidVersion.FROYO)
	public static WDEntier4 gesteNbPointeur() {
		WDContexte contexte = ContextRegistry.openContextChecked(lookupKeys[3], contextId, AndroidVersion.FROYO.getNumero());
		try {
			int result =0;
			UIElement element = contexte.getCurrentElement();
			ChampHost champ = element != null ? element.checkType(ChampHost.class) : null;
			if (champ!=null) {
				result = MotionEventUtils.getActivePointerCount(champ.getLastMotionEvent());
			}
			return new WDEntier4(result);
		} finally {
			contexte.release();
		}
	}

	/**
	 * Uses openContext without the version check, and CoreUtils.convertIndex instead of index-1 to
	 * turn the caller's index into an event index. Returns -1 when there is no ChampHost.
	 */
	public static WDEntier4 gesteTypePointeur(int index) {
		WDContexte contexte = ContextRegistry.openContext(lookupKeys[2], contextId);
		try {
			int result =-1;
			UIElement element = contexte.getCurrentElement();
			ChampHost champ = element != null ? element.checkType(ChampHost.class) : null;
			if (champ!=null) {
				result = MotionEventUtils.getToolKind(champ.getLastMotionEvent(), CoreUtils.convertIndex(index));
			}
			return new WDEntier4(result);
		} finally {
			contexte.release();
		}
	}

	public static WDEntier4 gestePosX() {
		return gestePosX(1, 2);
	}

	/**
	 * The default is 1 rather than -1, so a missing ChampHost reports 1; otherwise the action
	 * pointer index of the last event is returned unchanged.
	 */
	@MethodTypeMarker(descriptor = AndroidVersion.FROYO)
	public static WDEntier4 gestePointeurEncours() {
		WDContexte contexte = ContextRegistry.openContextChecked(lookupKeys[1], contextId, AndroidVersion.FROYO.getNumero());
		try {
			int result =1;
			UIElement element = contexte.getCurrentElement();
			ChampHost champ = element != null ? element.checkType(ChampHost.class) : null;
			if (champ!=null) {
				result = MotionEventUtils.getActionPointerIndex(champ.getLastMotionEvent());
			}
			return new WDEntier4(result);
		} finally {
			contexte.release();
		}
	}

	public static WDEntier4 gestePosY(int index) {
		return gestePosY(index, 2);
	}

	public static WDEntier4 gestePosY() {
		return gestePosY(1, 2);
	}

	public static WDEntier4 gesteTypePointeur() {
		return gesteTypePointeur(1);
	}

	public static WDEntier4 gestePosX(int index) {
		return gestePosX(index, 2);
	}
	// Private part
	
	protected static final int contextId = 4;
	private static final String[] lookupKeys = new String[] {
			decodeString(toCharArray("")),
			decodeString(toCharArray("")),
			decodeString(toCharArray("")),
			decodeString(toCharArray(""))
			};

	/**
	 * A one-character string is XORed with a fixed constant before decoding; longer strings pass
	 * through unchanged.
	 */
	private static char[] toCharArray(String value){
		char[] result = value.toCharArray();
		if (result.length==1){
			result[0] ^=8;
		}
		return result;
	}
	
	/**
	 * Applies the repeating five-entry XOR key to each character in place and returns the interned
	 * string.
	 */
	private static String decodeString(char[] array){
		for (int i = 0, count=array.length; i < count; i++) {
			array[i] ^=(char)(new int[] {
						82,
						55,
						37,
						54,
						8,
					}[i%5]);
		}
		return new String(array).intern();
	}
}
