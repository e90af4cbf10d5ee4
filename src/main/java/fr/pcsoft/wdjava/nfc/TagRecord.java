/*
 * Base type of the NDEF records held by a tag, able to build an android NdefRecord and to be
 * parcelled. create maps a RecordType to its concrete record; subclasses supply conversion, reset,
 * clear, copy and their type.
 */
package fr.pcsoft.wdjava.nfc;

import android.nfc.NdefRecord;
import android.os.Parcelable;
import fr.pcsoft.wdjava.nfc.WDNFCManager.TagRecordInconnu;
import fr.pcsoft.wdjava.nfc.WDNFCManager.TagRecordMedia;
import fr.pcsoft.wdjava.nfc.WDNFCManager.TagRecordText;
import fr.pcsoft.wdjava.nfc.WDNFCManager.TagRecordUri;
import fr.pcsoft.wdjava.nfc.WDNFCManager.TagRecordVide;

public abstract class TagRecord
implements Parcelable {
    /**
     * TEXTE, URI and MEDIA give a new instance per call, while VIDE and every other type return
     * the shared EMPTY and UNKNOWN instances, so those must not be changed per caller. A null type
     * throws NullPointerException in the switch.
     */
    public final static TagRecord create(RecordType type) {
        switch (type) {
            case TEXTE:
                return new TagRecordText();
            case URI:
                return new TagRecordUri();
            case MEDIA:
                return new TagRecordMedia();
            case VIDE:
                return TagRecordVide.EMPTY;
            default:
                return TagRecordInconnu.UNKNOWN;
        }
    }

	/**
	 * transforme le record au format NDEF voulu
	 * 
	 * @return l'enregistrement au format NDEF pour inclusion dans un {@link android.nfc.NdefMessage}
	 */
	public abstract NdefRecord toNdefRecord();

	protected abstract void reset();

	public abstract void clear();

	public abstract RecordType getType();

	protected abstract TagRecord copy();

	@Override
	public int describeContents() {
		// 0 states that the parcelled form contains no file descriptors.
		return 0;
	}
}
