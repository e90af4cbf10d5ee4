/*
 * Collection view over the owner Descriptor's tag input. Reads, lookups, insertion, clearing and
 * counting go straight to owner.tagInput, with each Tag wrapped in a WDJeton. Whole-value access
 * and the bulk, removal, sorting and moving operations raise localized errors. Caller positions
 * pass through ValueConverter's increment and decrement helpers on their way to and from tagInput.
 * Traversal is handled by ElementIterator, which checks loop variables against WDJeton.
 */
package fr.pcsoft.wdjava.ui.champs.saisie;

import fr.pcsoft.wdjava.core.CallbackSource;
import fr.pcsoft.wdjava.core.ValueConverter;
import fr.pcsoft.wdjava.core.WDObjet;
import fr.pcsoft.wdjava.core.erreur.WDErreurManager;
import fr.pcsoft.wdjava.core.parcours.IWDParcours;
import fr.pcsoft.wdjava.core.io.LocalizedMessages;
import fr.pcsoft.wdjava.core.types.WDEntier4;
import fr.pcsoft.wdjava.core.types.collection.ContainerBase;
import fr.pcsoft.wdjava.ui.champs.saisie.taginput.Tag;
import fr.pcsoft.wdjava.ui.champs.saisie.taginput.TagException;
import fr.pcsoft.wdjava.ui.champs.saisie.taginput.WDJeton;

public final class TagCollection extends ContainerBase {

	@Override
	public WDObjet createElement() {
		// New elements are WDJeton instances, matching getElementClass.
		return new WDJeton();
	}

	@Override
	public void razVariable() {
	}

	@Override
	public void release() {
	}

	@Override
	public String getNomType() {
        return LocalizedMessages.formatMessage(errorMessages[1]);
	}

	@Override
	public void setValeur(WDObjet objet) {
		// Both whole-value accessors raise the error under key 4 with the type name; getValeur
		// then returns null.
		WDErreurManager.raiseError(LocalizedMessages.getMessage(errorMessages[4],
			getNomType()));
	}

	@Override
	public WDObjet getValeur() {
		WDErreurManager.raiseError(LocalizedMessages.getMessage(errorMessages[4],
			getNomType()));
		return null;
	}

	@Override
	public int getTypeElement() {
		return 111;
	}

	@Override
	public Class getElementClass() {
		return WDJeton.class;
	}

	@Override
	public IWDParcours createParcours(WDObjet objet, WDObjet objet1, WDObjet objet2,
			WDObjet objet3, boolean bStartProtected, boolean bStopProtected) {
		// This same object serves the traversal as both the tag source and the collection.
		return new ElementIterator(this, this, objet, objet1, objet2,
			bStartProtected, bStopProtected);
	}

	@Override
	public WDObjet getElementByName(String nomIndice, boolean bExcludeDynaIndex) {
		// A name is read as an integer and resolved through get, so it goes through the same
		// checks and errors.
		int nIndex = ValueConverter.parseInt(nomIndice);
		return get(nIndex);
	}

	@Override
	public WDObjet getElementByIndice(long nIndice) {
		// The long index is narrowed to int. A position that tagInput does not hold gives null
		// here rather than an error.
		Tag tag = owner.tagInput.getTag((int) nIndice);
		return (tag != null ? new WDJeton(tag) : null);
	}

	@Override
	public WDObjet get(int nIndiceSaisi) {
		// A negative index is reported first, then the index is shifted by decrementIfPositive
		// before the lookup. A missing tag is reported with the index as the caller gave it.
		if (nIndiceSaisi < 0)
            WDErreurManager.raiseError(LocalizedMessages.getMessage(errorMessages[3]));

		int nIndice = ValueConverter.decrementIfPositive(nIndiceSaisi);

		WDObjet o = getElementByIndice(nIndice);
		if (o == null) {
            WDErreurManager.raiseError(LocalizedMessages.getMessage(errorMessages[2], String.valueOf(nIndiceSaisi)));
		}
		return o;
	}

	@Override
	public WDObjet find(WDObjet value, int nOptions) {
		// A WDJeton is searched by its Tag, which is copied unless option bit 1 is set. Any other
		// value is searched as a new Tag built from its string.
		WDJeton jeton = value.checkType(WDJeton.class);
		Tag tag;
		if (jeton != null) {
			tag = jeton.getData();
			if ((nOptions & 1) == 0)
				tag = new Tag(tag);
		} else {
			tag = new Tag(value.getString(), false);
		}

		try {
			int index = owner.tagInput.indexOfTag(tag);
			// A found index goes back through incrementIfNonNegative, and a TagException answers
			// 0.
			return new WDEntier4(ValueConverter.incrementIfNonNegative(index));
		} catch (TagException e) {
			return new WDEntier4(0);
		}
	}

	@Override
	public boolean isEmpty() {
		return true;
	}

	@Override
	public void insertElement(WDObjet objetAjout, WDObjet positionSaisie,
			int nOptions) {
		// The tag is chosen as in find: a WDJeton's own Tag when option bit 1 is set, a copy of it
		// otherwise, or a Tag built from the value's string.
		WDJeton jeton = ((WDJeton) objetAjout.checkType(WDJeton.class));
		Tag tag;
		if (jeton != null) {
			tag = jeton.getData();
			if ((nOptions & 1) == 0)
				tag = new Tag(tag);
		} else {
			tag = new Tag(objetAjout.getString(), false);
		}

		try {
			// A TagException from insertTag is caught and dropped, so the caller is told nothing
			// about a rejected insertion.
			owner.tagInput.insertTag(positionSaisie.getInt(), tag);
		} catch (TagException e) {
			;
		}
	}

	@Override
	public void clear() {
		owner.tagInput.clearTags();
	}

	@Override
	public void empty() {
        // This method and the removal, sort, move and bulk-add methods below all raise the error
        // under key 0 with the type name. The bulk-add methods then return 0.
        WDErreurManager.raiseError(LocalizedMessages.getMessage(errorMessages[0],
			getNomType()));
	}

	@Override
	public void removeAt(int i, int j) {
        WDErreurManager.raiseError(LocalizedMessages.getMessage(errorMessages[0],
				getNomType()));
	}

	@Override
	public void sort() {
        WDErreurManager.raiseError(LocalizedMessages.getMessage(errorMessages[0],
				getNomType()));
	}

	@Override
	public void moveElement(int i, int j) {
        WDErreurManager.raiseError(LocalizedMessages.getMessage(errorMessages[0],
				getNomType()));
	}

	@Override
	public void fillFrom(int nIndex, CallbackSource callbackSource) {
        WDErreurManager.raiseError(LocalizedMessages.getMessage(errorMessages[0],
				getNomType()));
	}

	@Override
	public int addElements(int nIndex, WDObjet[] tabObj) {
        WDErreurManager.raiseError(LocalizedMessages.getMessage(errorMessages[0],
				getNomType()));
		return 0;
	}

	@Override
	public int addRange(CallbackSource source, int i, int nIndex,
			WDObjet[] tabObj) {
        WDErreurManager.raiseError(LocalizedMessages.getMessage(errorMessages[0],
			getNomType()));
		return 0;
	}

	@Override
	public int indexOf(WDObjet value) {
		int nIndex = ValueConverter.decrementIfPositive(value.getInt());
		Tag tag = owner.tagInput.getTag(nIndex);
		if (tag != null && owner.tagInput.removeTag(tag))
			return 1;
		return 0;
	}

	@Override
	public long getNbElementTotal() {
		// The count is read from tagInput on each call and is never cached.
		return owner.tagInput.getTagCount();
	}

	public TagCollection(Descriptor owner) {
		super();
		this.owner = owner;
	}

	private static String decode(char[] result) {
		for (int index = 0, type = result.length; type > index; ++index) {
			int key = index % 5;
			result[index] ^= key == 0 ? 34 : key == 1 ? 60 : key == 2 ? 72 : key == 3 ? 25 : 45;
		}
		return new String(result).intern();
	}

	private static char[] encode(String text) {
		char[] result = text.toCharArray();
		if (result.length == 1)
			result[0] ^= 45;
		return result;
	}


	/**
	 * Localized message keys, read by index in this class: 0 by the refused operations, 1 by
	 * getNomType, 2 by get for a missing tag, 3 by get for a negative index, and 4 by setValeur
	 * and getValeur.
	 */
	private static final String[] errorMessages = {
			decode(encode("")),
			decode(encode("")),
			decode(encode("")),
			decode(encode("")),
			decode(encode(""))};

	/**
	 * Every tag operation dereferences owner.tagInput, so the owner given at construction must
	 * have its tag input ready whenever these methods run.
	 */
	final Descriptor owner;

}
