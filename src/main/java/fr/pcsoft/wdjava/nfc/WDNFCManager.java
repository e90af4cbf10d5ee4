/*
 * Wraps the Android NFC API so callers can check whether NFC is usable, read a tag into a TagNFC
 * value, write one back and listen for tags on the current window. Reading turns an Android Tag
 * into a TagNFC, whose TagRecord list is built by parseRecord; writing goes the other way, through
 * toNdefMessage and each record's toNdefRecord. Every record subtype can be parcelled and copied.
 * A TagNFC copy gets its own records, except that the shared singletons TagRecordInconnu.UNKNOWN
 * and TagRecordVide.EMPTY stay shared. Message texts sit in per-class static arrays built at class
 * load and are looked up by fixed index, so each array's order is part of the contract with its
 * call sites.
 */
package fr.pcsoft.wdjava.nfc;

import android.app.Activity;
import android.net.Uri;
import android.nfc.FormatException;
import android.nfc.NdefMessage;
import android.nfc.NdefRecord;
import android.nfc.NfcAdapter;
import android.nfc.Tag;
import android.nfc.TagLostException;
import android.nfc.tech.Ndef;
import android.nfc.tech.NdefFormatable;
import android.os.Parcel;
import android.os.Parcelable;

import fr.pcsoft.wdjava.core.CallbackSource;
import fr.pcsoft.wdjava.core.ValueConverter;
import fr.pcsoft.wdjava.core.WDCallback;
import fr.pcsoft.wdjava.core.application.ApplicationRuntime;
import fr.pcsoft.wdjava.core.context.WDAppelContexte;
import fr.pcsoft.wdjava.core.erreur.WDErreurManager;
import fr.pcsoft.wdjava.core.io.LocalizedMessages;
import fr.pcsoft.wdjava.core.utils.AsyncOperation;
import fr.pcsoft.wdjava.core.utils.StringTable;
import fr.pcsoft.wdjava.ui.activite.ActivityContext;
import fr.pcsoft.wdjava.ui.champs.fenetre.WDFenetre;

import java.io.IOException;
import java.util.Arrays;
import java.util.LinkedList;
import java.util.List;
import java.util.Locale;

public class WDNFCManager
{

	public static final int RESULT_OK;
	public static final int TIMEOUT_MS;

	/**
	 * getNfcState returns one of these three values; STATE_ERROR is kept negative so it can't
	 * clash with the two flags.
	 */
	private static final int STATE_ERROR;
	private static final int FLAG_ENABLED;
	private static final int FLAG_DISABLED;
	
	static
	{
		STATE_ERROR = -1;
		FLAG_ENABLED = 1;
		FLAG_DISABLED = 2;
		
		RESULT_OK = 1;
		TIMEOUT_MS = 350;
	}
	
	/**
	 * Android's getDefaultAdapter returns null on a device without NFC. That null becomes an
	 * NfcException here, so callers never receive a null adapter.
	 */
	final static NfcAdapter getAdapter() throws NfcException
	{
		NfcAdapter adapter = NfcAdapter.getDefaultAdapter( ActivityContext.getContext());
		if (adapter == null)
			throw new NfcException( LocalizedMessages.getMessage(messages[0]));
		return adapter;
	}
	
	/**
	 * The checks run in a fixed order. The emulator test comes first and carries code -8, then an
	 * adapter must exist, then NFC must be enabled (code -9). The first failure throws, so later
	 * checks are skipped.
	 */
	protected final static void checkNfcReady() throws NfcException
	{			
		// Gestion de l'usage de l'émulateur
		if (ApplicationRuntime.getInstance().isEmulatorDevice())
			throw new NfcException( LocalizedMessages.getMessage(messages[2]), -8);
		
		// getAdapter throws on its own when the device has no adapter, so nfc is non-null below.
		NfcAdapter nfc = getAdapter();
		
		// Test de l'activation du NFC
		if (nfc.isEnabled() == false)
			throw new NfcException( LocalizedMessages.getMessage(messages[3]), -9);
	}	

	/**
	 * Checks NFC readiness, then runs an NfcReadTask against the current activity and returns the
	 * TagNFC it produced.
	 */
	public final static TagNFC readTag() throws NfcException
	{
		checkNfcReady();

		Activity activity = ActivityContext.getCurrentActivity();

		AsyncOperation<TagNFC> operation = new NfcReadTask( activity );
		try
		{
			// Any failure from the task, whatever its type, is rewrapped with the generic
			// messages[4] text and the original message.
			operation.execute();
			return operation.getResult();
		}
		catch (Exception e)
		{
			throw new NfcException( LocalizedMessages.getMessage(messages[4]), e.getMessage());
		}
	}

	/**
	 * Unlike readTag, this does not call checkNfcReady first. With a callback the operation only
	 * gets the wrapped callback attached; without one it is executed synchronously right here.
	 */
	public static void writeTag(TagNFC tagNfc, boolean isTagReadOnly, CallbackSource callback) throws NfcException
	{
		Activity activity = ActivityContext.getCurrentActivity();
		// A null callback stays null, and that null is what selects the synchronous branch below.
		final WDCallback operationCallback = (callback == null ? null : WDCallback.forceAsync(callback,-1,true));

		AsyncOperation<Void> operation = new NfcLaunchTask( activity, isTagReadOnly, tagNfc );
		if (operationCallback!=null)
			operation.setCallback( operationCallback );
		else
		{
			try
			{
				operation.execute();
			}
			catch (Exception e)
			{
				// NfcException from the task is rethrown unchanged so its code survives. Any other
				// exception is wrapped with messages[4].
				if (e instanceof NfcException)
					throw (NfcException) e;
				throw new NfcException( LocalizedMessages.getMessage(messages[4]), e.getMessage());
			}
		}
	}

	/**
	 * Yields FLAG_ENABLED (1) or FLAG_DISABLED (2) when an adapter exists. A missing adapter is
	 * reported as STATE_ERROR (-1) instead of an exception.
	 */
	public final static int getNfcState()
	{			
		try
		{
			NfcAdapter nfc = getAdapter();
	
			// Test de l'activation du NFC
			return nfc.isEnabled() ? FLAG_ENABLED : FLAG_DISABLED ;
		}
		catch (NfcException e)
		{		
			return STATE_ERROR;
		}
	}

	
	/**
	 * Needs the current call context's window, cast to WDFenetre. A null window is reported
	 * through WDErreurManager before the listener is created for that window.
	 */
	public final static void startListening(CallbackSource callback) throws NfcException
	{
		WDFenetre fenetre = (WDFenetre) WDAppelContexte.getContexte().getCurrentWindow();
		
		if (fenetre == null)
			WDErreurManager.raiseError( LocalizedMessages.getMessage(messages[1]) );
		
		new NfcActivityListener( fenetre ).startDispatch( callback );	
	}
	
	/**
	 * Indexes 0 to 4 are used by getAdapter, startListening, checkNfcReady, readTag and writeTag.
	 * Entries must keep their positions.
	 */
	private static final String[] messages = {
	    decrypt(toCharBuffer("")),
	    decrypt(toCharBuffer("")),
	    decrypt(toCharBuffer("")),
	    decrypt(toCharBuffer("")),
	    decrypt(toCharBuffer(""))
	};


	/**
	 * Each char is XORed with a key picked by its position mod 5; for example, position 7 gives 7
	 * mod 5 = 2, so key 4. The result is interned, so equal texts share one String instance.
	 */
	private static String decrypt(char[] chars) {
	    int len = chars.length;
	    for (int i = 0; i < len; i++) {
	        int k;
	        switch (i % 5) {
	            case 0 : k = 6; break;
	            case 1 : k = 28; break;
	            case 2 : k = 4; break;
	            case 3 : k = 70; break;
	            default: k = 'Y'; break;
	        }
	        chars[i] = (char) (chars[i] ^ k);
	    }
	    return new String(chars).intern();
	}
	/**
	 * This runs before decrypt. A one-char input is therefore XORed twice at position 0: first
	 * with 0x59 here, then with key 6 in decrypt.
	 */
	private static char[] toCharBuffer(String s) {
	    char[] chars = s.toCharArray();
	    // Single-character strings get an extra XOR with the last key of the cycle
		if (chars.length == 1)
			chars[0] ^= 0x59;
	    return chars;
	}

	
	/**
	 * Mutable, parcelable snapshot of a tag: id, NDEF type, capacity, writability and its records.
	 * fromTag fills it from a real tag, and writeMessage pushes its records to a tag.
	 */
	public static class TagNFC implements Parcelable
	{
		private byte[] id = null;
		private String type = "";
		private int maxSize = 0;
		private boolean readOnly = false;
		/**
		 * Stays null until a record is added or a copy or parcel fills it. Readers such as
		 * getRecords and toString must allow for null.
		 */
		List<TagRecord> records = null;

	    // CONTSTRUCTION

		public TagNFC(TagNFC tag)
		{
			// A null source leaves every field at its default, which is the same state as the
			// no-arg constructor.
			if (tag == null)
				return;
			
			// The id array is shared with the source, not duplicated. Only the record list gets
			// new objects.
			id = tag.id;
			type = tag.type;
			maxSize = tag.maxSize;
			readOnly = tag.readOnly;
			
			// Each record is copied through its own copy(). Media, URI and text records become new
			// objects, while UNKNOWN and EMPTY come back as the same singletons.
			if (tag.records != null)
			{
				records = new LinkedList<TagRecord>();
				for (TagRecord record : tag.records)
					records.add( record.copy() );
			}
		}
		
		public TagNFC() {}

		/**
		 * Clears each record, then drops the list, and leaves id and type null. maxSize and
		 * readOnly are left as they were, and getType returns null afterwards.
		 */
		public final void clear()
		{
			id = null;
			type = null;
			
			if (records != null)
			{
				for( TagRecord record : records )
					record.clear();
				records.clear();
				records = null;
			}
		}

		/**
		 * Unlike clear, this restores the constructor defaults. It keeps the list object but
		 * empties it, so records is non-null afterwards if it was before.
		 */
		public final void reset()
		{
			id = null;
			type = "";
			maxSize = 0;
			readOnly = false;
			
			if (records != null)
			{
				for( TagRecord record : records )
					record.clear();
				records.clear();
			}
		}

		
	    // CRÉATION À PARTIR D'UN TAG ANDROID

		public final static TagNFC fromTag(Tag tag) throws NfcException
		{
			// A tag without NDEF support (Ndef.get returns null) gives a TagNFC that holds only
			// its id, with the default type, size and no records.
			TagNFC wdTag = new TagNFC();
			Ndef ndef = null;
			try
			{
				wdTag.id = tag.getId();

				ndef = Ndef.get( tag );

				if (ndef != null)
				{
			
					try
					{
						wdTag.type = ndef.getType();
					}
					catch( NullPointerException e ) {
						throw e;
					}
					
					wdTag.maxSize = ndef.getMaxSize();					
					
					try
					{
						wdTag.readOnly = (ndef.isWritable()==false);
					}
					catch( NullPointerException e ) {
						throw e;
					}

					// getCachedNdefMessage returns the message Android read when the tag was
					// discovered, so no new read from the tag happens here.
					NdefMessage ndefMessage = null;
					try
					{
						ndef.connect();
						ndefMessage = ndef.getCachedNdefMessage();
					}
					catch( NullPointerException e )
					{
						// If connect throws a NullPointerException, the cached message is still
						// fetched without a connection.
						ndefMessage = ndef.getCachedNdefMessage();
					}
					
					// A null message, for example on an empty tag, leaves records null.
					if (ndefMessage != null)
					{
						NdefRecord[] records = ndefMessage.getRecords();
						int nbRecord = records.length;						
						
						for( int i = 0 ; i < nbRecord ; i++ )
							wdTag.addRecord( records[i] );

					}
				}
			}
			catch( Exception e )
			{
				// Every failure in the try, including rethrown NullPointerExceptions, becomes an
				// NfcException with the original message and no code.
				throw new NfcException( e.getMessage() );
			}
			finally
			{
				// Only a connection that was really opened is closed, and errors on close are
				// ignored so they can't mask the result or the exception.
				if (ndef != null && ndef.isConnected())
					try {
						ndef.close();
					} catch (IOException e) {}				
			}
			
			return wdTag;
		}

			

		// RÉCUPÉRATION

		public final String getType()
		{
			return type;
		}
		
		public final byte[] getId()
		{
			return id;
		}
		
		public final int getMaxSize()
		{
			return maxSize;
		}
		
		public final boolean isReadOnly()
		{
			return readOnly;
		}
		
		public List<TagRecord> getRecords()
		{
			return records;
		}
		
		public final void setReadOnly(boolean readOnly)
		{
			this.readOnly = readOnly;
		}
		
		
		// ÉCRITURE SUR LE TAG

		public final void writeMessage( Tag tag ) throws NfcException
		{
			// The message is built and measured before any connection is made, so the size check
			// below needs no further conversion.
			NdefMessage ndefMessage = toNdefMessage();
			
			int msgSize = ndefMessage.toByteArray().length;
			
			Ndef ndef = null;
	        NdefFormatable fmt = null;
	        
			try
			{
				// On détermine si le tag utilise le format NDEF
				ndef = Ndef.get(tag);
				// If the tag isn't NDEF, fall back to NdefFormatable. Only when both are missing
				// does the write stop with code -7.
				if (ndef == null)
				{	
					fmt = NdefFormatable.get(tag);
					if (fmt == null)
					{
						throw new NfcException( LocalizedMessages.getMessage(messages[1]), -7);
					}
				
				}
				
				if (ndef != null)
				{
					// Failures on an NDEF tag have fixed codes: not writable gives -2, message
					// larger than getMaxSize gives -3, and a lock that is asked for but impossible
					// gives -6.
					ndef.connect();
					
					// Vérification que l'écriture est permise
					if (ndef.isWritable() == false)
						throw new NfcException( LocalizedMessages.getMessage(messages[2]), -2);

					// Vérification qu'il y a assez de place
					if (msgSize > ndef.getMaxSize())
						throw new NfcException( LocalizedMessages.getMessage(messages[6], String.valueOf(msgSize), String.valueOf(ndef.getMaxSize())), -3);
						
					if (readOnly)
					{				
						if (ndef.canMakeReadOnly() == false)
							throw new NfcException( LocalizedMessages.getMessage(messages[3]), -6);
						// The message is written before makeReadOnly, because after locking the
						// tag accepts no more writes.
						ndef.writeNdefMessage(ndefMessage);
						ndef.makeReadOnly();
					}
					else
					{							
						ndef.writeNdefMessage(ndefMessage);
					}
				}
	            
	            // The formatable path writes the message as part of formatting, and formatReadOnly
	            // also locks the tag.
	            if (fmt != null)
	            {
	            	fmt.connect();
	            	if (readOnly)
	            		fmt.formatReadOnly(ndefMessage);
	            	else
	            		fmt.format(ndefMessage);
	            	fmt.close();
	            }
				
			}
			catch (TagLostException e1)
			{
	        	// TagLostException is a subclass of IOException, so it has to be caught first or
	        	// it would be reported with the generic code -1. Codes: lost tag -5,
	        	// FormatException -4, other I/O -1.
	        	throw new NfcException( LocalizedMessages.getMessage(messages[0]), e1.getMessage(), -5);
			}
			catch (FormatException e2)
			{
	        	throw new NfcException( LocalizedMessages.getMessage(messages[4]), e2.getMessage(), -4);
			}
			catch (IOException e3)
			{		
	        	throw new NfcException( LocalizedMessages.getMessage(messages[5]), e3.getMessage(), -1);
			}
			finally
			{
				// Both handles are closed on every path, and close errors are swallowed. The
				// formatable handle may already be closed by the line above.
				if (ndef != null)
					try { ndef.close(); } catch (IOException e) {}
				if (fmt != null)
					try { fmt.close(); } catch (IOException e) {}
			}
			
		}

		
		/**
		 * Creates the list lazily, so a tag with no records keeps records null rather than an
		 * empty list.
		 */
		private void addRecord(NdefRecord record)
		{
			if (records == null)
				records = new LinkedList<TagRecord>();
			records.add( parseRecord( record ) );
		}

		
		// CONVERSION EN MESSAGE NFC ANDROID

		public final NdefMessage toNdefMessage()
		{
			// No records, or an empty list, still produces a valid message holding a single
			// TNF_EMPTY record, because an NDEF message needs at least one record.
			NdefRecord[] ndefRecords = null;
			if (records == null || records.isEmpty())
				ndefRecords = new NdefRecord[]{ TagRecordVide.EMPTY.toNdefRecord() };				
			else
			{
				int nbRecord = records.size();			
				ndefRecords = new NdefRecord[nbRecord];
				NdefRecord ndefRecord = null;
				int index = 0;
			
				// Records whose toNdefRecord returns null, such as TagRecordInconnu, are skipped.
				// index counts only the records actually converted.
				for( TagRecord record : records )
				{
					ndefRecord = record.toNdefRecord();
					if (ndefRecord == null) continue;
					ndefRecords[ index++ ] = ndefRecord;
				}
				
				// Trims the unused tail. Example: three records with one unknown fill two slots,
				// so index = 2 and a 2-element array replaces the 3-element one.
				if (index < ndefRecords.length)
				{
					NdefRecord[] ndefRecordsNew = new NdefRecord[ index ];
					System.arraycopy( ndefRecords, 0, ndefRecordsNew, 0, index);
					ndefRecords = ndefRecordsNew;
				}
			}
			
			return new NdefMessage(ndefRecords);
		}

		
		// ENFANTS & ENREGISTRES

		public final TagRecord parseRecord( NdefRecord ndefRecord )
		{
			// The TNF is checked first; for well-known records the type bytes then choose the
			// subtype.
			short tnf = ndefRecord.getTnf();
			if (tnf == NdefRecord.TNF_WELL_KNOWN)
			{
				if (Arrays.equals(ndefRecord.getType(), NdefRecord.RTD_URI))
				{
					byte[] payload = ndefRecord.getPayload();
					// A URI or text record with an empty or null payload falls through to UNKNOWN.
					// Smart-poster and alternative-carrier records also end up as UNKNOWN.
					if (payload != null && payload.length > 0)
						return new TagRecordUri(payload, false);
				}
				else if (Arrays.equals(ndefRecord.getType(), NdefRecord.RTD_TEXT))
				{
					byte[] payload = ndefRecord.getPayload();
					if (payload != null && payload.length > 0)
						return new TagRecordText(payload);
				}
				else if (Arrays.equals(ndefRecord.getType(), NdefRecord.RTD_SMART_POSTER))
					;
				else if (Arrays.equals(ndefRecord.getType(), NdefRecord.RTD_ALTERNATIVE_CARRIER))
					;
			}
			else if (tnf == NdefRecord.TNF_ABSOLUTE_URI)
				return new TagRecordUri( ndefRecord.getPayload(), true);
			else if (tnf == NdefRecord.TNF_MIME_MEDIA)
				return new TagRecordMedia( ndefRecord.getType(), ndefRecord.getPayload());
			else if (tnf == NdefRecord.TNF_EXTERNAL_TYPE)
				;
			else if (tnf == NdefRecord.TNF_EMPTY)
				return TagRecordVide.EMPTY;
             
			// External-type records and any TNF not matched above come back as the shared UNKNOWN
			// instance.
			return TagRecordInconnu.UNKNOWN;
		}


		// PARCEL
		
		@Override
		public int describeContents()
		{
			return 0;
		}
	
		@Override
		public void writeToParcel(Parcel dest, int flags)
		{
			// The TagNFC(Parcel) constructor must read fields in exactly this order: id, type,
			// maxSize, readOnly as 1 or 0, then the records.
			dest.writeByteArray( id );
			dest.writeString( type );
			dest.writeInt( maxSize );
			dest.writeInt( readOnly?1:0 );
			dest.writeList( records );
		}
		
		TagNFC(Parcel in)
		{
			id = in.createByteArray();
			type = in.readString();
			maxSize = in.readInt();
			readOnly = (in.readInt()==1?true:false);
			// After unparcelling, records is always a list, possibly empty, never null.
			records = new LinkedList<TagRecord>();
			in.readList( records, TagNFC.class.getClassLoader() );
		}
	
		public final static Parcelable.Creator<TagNFC> CREATOR = new TagNFCCreator();
		
		
		// AFFICHAGE

		@Override
		public String toString()
		{
			// Fixed label texts from messages are placed between the field values, followed by one
			// entry per record.
			StringBuilder result = new StringBuilder();
			
			result.append( messages[10] )
				.append(type)
				.append(messages[11])
				.append(maxSize)
				.append(messages[9])
				.append( readOnly ? messages[12] : messages[8] )
				.append("");
			
			if (records!=null)
			{
				for( TagRecord record : records )
					result.append( messages[7] )
						.append( record.toString());
			}
			
			return result.toString();
		}

		/**
		 * Indexes 0 to 12 are referenced by position from writeMessage and toString. Reordering
		 * the entries changes which text each call site shows.
		 */
		private static final String[] messages = {
		    decrypt(toCharBuffer("")),
		    decrypt(toCharBuffer("")),
		    decrypt(toCharBuffer("")),
		    decrypt(toCharBuffer("")),
		    decrypt(toCharBuffer("")),
		    decrypt(toCharBuffer("")),
		    decrypt(toCharBuffer("")),
		    decrypt(toCharBuffer("")),
		    decrypt(toCharBuffer("")),
		    decrypt(toCharBuffer("")),
		    decrypt(toCharBuffer("")),
		    decrypt(toCharBuffer("")),
		    decrypt(toCharBuffer(""))
		};


		/**
		 * Same position-mod-5 XOR as the outer class, but with this class's own five keys: 85, 44,
		 * 73, 19 and 'd'.
		 */
		private static String decrypt(char[] chars) {
		    int len = chars.length;
		    for (int i = 0; i < len; i++) {
		        int k;
		        switch (i % 5) {
		            case 0 : k = 85; break;
		            case 1 : k = 44; break;
		            case 2 : k = 73; break;
		            case 3 : k = +19; break;
		            default: k = 'd'; break;
		        }
		        chars[i] = (char) (chars[i] ^ k);
		    }
		    return new String(chars).intern();
		}
		private static char[] toCharBuffer(String s) {
		    char[] chars = s.toCharArray();
		    // Single-character strings get an extra XOR with the last key of the cycle
			if (chars.length == 1)
				chars[0] ^= 0x64;
		    return chars;
		}

	}

	
	/**
	 * A record of TNF_MIME_MEDIA type: a MIME type string plus the raw payload bytes.
	 */
	public static class TagRecordMedia extends TagRecord
	{
		private String mimeType = "";
		private byte[] payload = null;
		
		// INITIALISATION
		
		protected TagRecordMedia()
		{
			mimeType = "";
			payload = null;
		}
		
		public TagRecordMedia(TagRecordMedia media)
		{
			mimeType = media.mimeType;
			
			// The copy constructor duplicates the payload array. The byte[] constructor and
			// setPayload keep the caller's array as is.
			if (media.payload!=null)
			{
				payload = new byte[media.payload.length];
				System.arraycopy(media.payload, 0, payload, 0, payload.length);
			}
		}
		
		public TagRecordMedia(byte[] mime, byte[] payload)
		{
			// The MIME type bytes from the record's type field are decoded with the charset named
			// by messages[0]. toNdefRecord encodes them back with the same charset.
			this.mimeType = ValueConverter.decodeBytes(mime, messages[0]);
			this.payload = payload;
		}
		
		/**
		 * reset restores the constructor defaults ("" and null), while clear below leaves mimeType
		 * null.
		 */
		@Override
		protected void reset() {
			mimeType = "";
			payload = null;
		}
		
		// RÉCUPÉRATION
		
		@Override
		public void clear() {
			mimeType = null;
			payload = null;
		}

		@Override
		public RecordType getType()
		{
			return RecordType.MEDIA;
		}

		public final String getMimeType()
		{
			return mimeType;
		}

		public byte[] getPayload()
		{
			return payload;
		}
		
		// AFFECTATION
		
		public final void setMimeType(String mimeType) { 
			this.mimeType = mimeType; 
		}

		public final void setPayload(byte[] payload) { 
			this.payload = payload; 
		}
		
        // AFFICHAGE

		@Override
		public String toString()
		{
			StringBuilder result = new StringBuilder();
			
			// Reads payload.length, so it expects a non-null payload.
			result.append( messages[3] )
				.append(messages[2])
				.append(mimeType)
				.append(messages[1])
				.append(payload.length)
				.append("");
			
			return result.toString();
		}

		/**
		 * Index 0 is the charset used for the MIME type; indexes 1 to 3 are labels for toString.
		 */
		private static final String[] messages = {
		    decrypt(toCharBuffer("")),
		    decrypt(toCharBuffer("")),
		    decrypt(toCharBuffer("")),
		    decrypt(toCharBuffer(""))
		};


		private static String decrypt(char[] chars) {
		    int len = chars.length;
		    for (int i = 0; i < len; i++) {
		        int k;
		        switch (i % 5) {
		            case 0 : k = 'K'; break;
		            case 1 : k = ')'; break;
		            case 2 : k = 30; break;
		            case 3 : k = +23; break;
		            default: k = 'D'; break;
		        }
		        chars[i] = (char) (chars[i] ^ k);
		    }
		    return new String(chars).intern();
		}
		private static char[] toCharBuffer(String s) {
		    char[] chars = s.toCharArray();
		    // Single-character strings get an extra XOR with the last key of the cycle
			if (chars.length == 1)
				chars[0] ^= 0x44;
		    return chars;
		}

		// PARCEL
		
		@Override
		protected TagRecord copy() {
			return new TagRecordMedia( this );
		}
	
		@Override
		public NdefRecord toNdefRecord()
		{
			byte[] mime = ValueConverter.encodeString(mimeType,messages[0]);
			// A null payload is written as an empty array. The record id is always empty.
			return new NdefRecord(NdefRecord.TNF_MIME_MEDIA, mime, new byte[0], payload==null?new byte[0]:payload);
		}
	
		@Override
		public void writeToParcel(Parcel dest, int flags)
		{
			// Field order must match TagRecordMedia(Parcel): mimeType first, then the payload.
			dest.writeString(mimeType);
			dest.writeByteArray(payload);
		}
		
		TagRecordMedia(Parcel in)
		{
			mimeType = in.readString();
			payload = in.createByteArray();
		}
	
		public final static Parcelable.Creator<TagRecordMedia> CREATOR = new TagRecordMediaCreator();
		
	}
	
	
	/**
	 * A URI record, stored as a parsed android.net.Uri. It is read from either a prefix-coded
	 * well-known record or an absolute-URI record.
	 */
	public static class TagRecordUri extends TagRecord
	{
		private Uri uri = null;
		
		// INITIALISATION
		
		protected TagRecordUri()
		{
			uri = null;
		}
		
		public TagRecordUri(TagRecordUri uri)
		{
			// The Uri object itself is shared by the copy, not duplicated.
			this.uri = uri.uri;
		}		
		
		/**
		 * For a well-known record, byte 0 is a prefix code and the rest is the URI suffix. For an
		 * absolute record, the whole payload is the URI.
		 */
		public TagRecordUri(byte[] fullUri, boolean isAbsolute)	{
			if (isAbsolute == false)
			{
				// The prefix for the code is encoded and placed in front of payload bytes 1
				// onward. Example: a prefix that encodes to 7 bytes and a 10-byte payload give a 7
				// + 9 = 16 byte buffer. An unknown code maps to "", so only the suffix remains.
				byte[] bPrefixUri = ValueConverter.encodeString( prefixForCode(fullUri[0]), messages[35]);			
				byte[] rawToParse = new byte[ bPrefixUri.length + (fullUri.length-1) ];
				System.arraycopy(bPrefixUri, 0, rawToParse, 0, bPrefixUri.length);
				System.arraycopy(fullUri, 1, rawToParse, bPrefixUri.length, fullUri.length-1);
				uri = Uri.parse(ValueConverter.decodeBytes(rawToParse,messages[35]));
				fullUri = rawToParse;
			}
			// In the prefixed case, fullUri now holds the rebuilt bytes, so this parse gives the
			// same result as the one above.
			uri = Uri.parse(ValueConverter.decodeBytes(fullUri,messages[35]));
		}
		
		@Override
		protected void reset() {
			uri = null;
		}
		
		
		// RÉCUPÉRATION
	
		@Override
		public void clear() {
			uri = null;
		}

		@Override
		public RecordType getType()
		{
			return RecordType.URI;
		}

		public final Uri getUri()
		{
			return uri;
		}
		
		// AFFECTATION
		
		public final void setUri(Uri uri) {
			this.uri = uri;
		}
	
        // AFFICHAGE

		@Override
		public String toString()
		{
			StringBuilder result = new StringBuilder();
			
			// Calls uri.toString(), so it expects a non-null uri.
			result.append( messages[37] )
				.append(messages[36])
				.append(uri.toString())
				.append("");
			
			return result.toString();
		}

		/**
		 * Indexes 0 to 34 are the prefix table used by prefixForCode and findPrefixCode, and index
		 * 35 is the charset for URI bytes. The two methods must map each code to the same index or
		 * decoding and encoding stop round-tripping.
		 */
		private static final String[] messages = {
		    decrypt(toCharBuffer("")),
		    decrypt(toCharBuffer("")),
		    decrypt(toCharBuffer("")),
		    decrypt(toCharBuffer("")),
		    decrypt(toCharBuffer("")),
		    decrypt(toCharBuffer("")),
		    decrypt(toCharBuffer("")),
		    decrypt(toCharBuffer("")),
		    decrypt(toCharBuffer("")),
		    decrypt(toCharBuffer("")),
		    decrypt(toCharBuffer("")),
		    decrypt(toCharBuffer("")),
		    decrypt(toCharBuffer("")),
		    decrypt(toCharBuffer("")),
		    decrypt(toCharBuffer("")),
		    decrypt(toCharBuffer("")),
		    decrypt(toCharBuffer("")),
		    decrypt(toCharBuffer("")),
		    decrypt(toCharBuffer("")),
		    decrypt(toCharBuffer("")),
		    decrypt(toCharBuffer("")),
		    decrypt(toCharBuffer("")),
		    decrypt(toCharBuffer("")),
		    decrypt(toCharBuffer("")),
		    decrypt(toCharBuffer("")),
		    decrypt(toCharBuffer("")),
		    decrypt(toCharBuffer("")),
		    decrypt(toCharBuffer("")),
		    decrypt(toCharBuffer("")),
		    decrypt(toCharBuffer("")),
		    decrypt(toCharBuffer("")),
		    decrypt(toCharBuffer("")),
		    decrypt(toCharBuffer("")),
		    decrypt(toCharBuffer("")),
		    decrypt(toCharBuffer("")),
		    decrypt(toCharBuffer("")),
		    decrypt(toCharBuffer("")),
		    decrypt(toCharBuffer(""))
		};

		/**
		 * Same position-mod-5 XOR scheme, with this class's keys: 15, 61, 'p', 44 and 'z'.
		 */
		private static String decrypt(char[] chars) {
		    int len = chars.length;
		    for (int i = 0; i < len; i++) {
		        int k;
		        switch (i % 5) {
		            case 0 : k = 15; break;
		            case 1 : k = 61; break;
		            case 2 : k = 'p'; break;
		            case 3 : k = 44; break;
		            default: k = 'z'; break;
		        }
		        chars[i] = (char) (chars[i] ^ k);
		    }
		    return new String(chars).intern();
		}
		private static char[] toCharBuffer(String s) {
		    char[] chars = s.toCharArray();
		    // Single-character strings get an extra XOR with the last key of the cycle
			if (chars.length == 1)
				chars[0] ^= 0x7a;
		    return chars;
		}


		// PARCEL
		
		@Override
		protected TagRecord copy() {
			return new TagRecordUri( this );
		}
		
		@Override
		public NdefRecord toNdefRecord()
		{
			// A null uri is encoded as an empty string. An empty string matches only an empty
			// prefix.
			String u = uri!=null?uri.toString():"";
			
			byte code = findPrefixCode(u);
			
			NdefRecord record = null;
			
			// Code 0 means no table prefix matched, so the full text is stored as a
			// TNF_ABSOLUTE_URI record.
			if (code == 0)
			{
				byte[] raw = ValueConverter.encodeString(u, messages[35]);			
				record = new NdefRecord(NdefRecord.TNF_ABSOLUTE_URI, NdefRecord.RTD_URI, new byte[0], raw);
			}
			else
			{
				String prefix = prefixForCode(code);
				int len = prefix.length();				
				// The suffix is cut from the original string by the prefix's length, even though
				// matching was done on a lowercased copy. A URI no longer than its prefix keeps
				// its whole text as the suffix.
				String suffix = (u.length() > len ? u.substring(len) : u);
				byte[] bSuffix = ValueConverter.encodeString(suffix, messages[35]);
				// The payload is one code byte followed by the encoded suffix, so its length is 1
				// + the suffix's byte count.
				byte[] raw = new byte[bSuffix.length+1];
				raw[0] = code;
				System.arraycopy(bSuffix, 0, raw, 1, bSuffix.length);
				record = new NdefRecord(NdefRecord.TNF_WELL_KNOWN, NdefRecord.RTD_URI, new byte[0], raw);
			}
					
			return record;
		}

		/**
		 * Maps prefix codes 1 to 35 to table entries. This must stay the inverse of
		 * findPrefixCode.
		 */
		private final String prefixForCode(byte code)
		{
		    switch (code) {
		    case 1:
		        return messages[33];
		    case 2:
		        return messages[7];
		    case 3:
		        return messages[21];
		    case 4:
		        return messages[19];
		    case 5:
		        return messages[29];
		    case 6:
		        return messages[32];
		    case 7:
		        return messages[18];
		    case 8:
		        return messages[31];
		    case 9:
		        return messages[27];
		    case 10:
		        return messages[30];
		    case 11:
		        return messages[34];
		    case 12:
		        return messages[17];
		    case 13:
		        return messages[26];
		    case 14:
		        return messages[4];
		    case 15:
		        return messages[0];
		    case 16:
		        return messages[6];
		    case 17:
		        return messages[22];
		    case 18:
		        return messages[24];
		    case 19:
		        return messages[11];
		    case 20:
		        return messages[20];
		    case 21:
		        return messages[13];
		    case 22:
		        return messages[28];
		    case 23:
		        return messages[12];
		    case 24:
		        return messages[5];
		    case 25:
		        return messages[23];
		    case 26:
		        return messages[25];
		    case 27:
		        return messages[15];
		    case 28:
		        return messages[16];
		    case 29:
		        return messages[9];
		    case 30:
		        return messages[8];
		    case 31:
		        return messages[3];
		    case 32:
		        return messages[2];
		    case 33:
		        return messages[10];
		    case 34:
		        return messages[14];
		    case 35:
		        return messages[1];
		    // Any other code, including 0 or a negative byte from a payload, yields "" and so adds
		    // no prefix.
		    default:
		        return "";
		    }
		}
		
		/**
		 * Returns the first code, in the order 1 to 35, whose prefix the URI starts with, or 0 if
		 * none match. Because the first match wins, reordering the tests can change the chosen
		 * code.
		 */
		private final byte findPrefixCode(String uri)
		{
	        // Only the first 26 chars are compared, so a table prefix longer than that could never
	        // match.
	        if (uri.length() > 26) {
	            uri = uri.substring(0, 26);
	        }
	        // Matching ignores case. The suffix is still taken from the un-lowered text in
	        // toNdefRecord.
	        uri = uri.toLowerCase();

	        if (uri.startsWith(messages[33])) {
	            return 1;
	        }
	        if (uri.startsWith(messages[7])) {
	            return 2;
	        }
	        if (uri.startsWith(messages[21])) {
	            return 3;
	        }
	        if (uri.startsWith(messages[19])) {
	            return 4;
	        }
	        if (uri.startsWith(messages[29])) {
	            return 5;
	        }
	        if (uri.startsWith(messages[32])) {
	            return 6;
	        }
	        if (uri.startsWith(messages[18])) {
	            return 7;
	        }
	        if (uri.startsWith(messages[31])) {
	            return 8;
	        }
	        if (uri.startsWith(messages[27])) {
	            return 9;
	        }
	        if (uri.startsWith(messages[30])) {
	            return 10;
	        }
	        if (uri.startsWith(messages[34])) {
	            return 11;
	        }
	        if (uri.startsWith(messages[17])) {
	            return 12;
	        }
	        if (uri.startsWith(messages[26])) {
	            return 13;
	        }
	        if (uri.startsWith(messages[4])) {
	            return 14;
	        }
	        if (uri.startsWith(messages[0])) {
	            return 15;
	        }
	        if (uri.startsWith(messages[6])) {
	            return 16;
	        }
	        if (uri.startsWith(messages[22])) {
	            return 17;
	        }
	        if (uri.startsWith(messages[24])) {
	            return 18;
	        }
	        if (uri.startsWith(messages[11])) {
	            return 19;
	        }
	        if (uri.startsWith(messages[20])) {
	            return 20;
	        }
	        if (uri.startsWith(messages[13])) {
	            return 21;
	        }
	        if (uri.startsWith(messages[28])) {
	            return 22;
	        }
	        if (uri.startsWith(messages[12])) {
	            return 23;
	        }
	        if (uri.startsWith(messages[5])) {
	            return 24;
	        }
	        if (uri.startsWith(messages[23])) {
	            return 25;
	        }
	        if (uri.startsWith(messages[25])) {
	            return 26;
	        }
	        if (uri.startsWith(messages[15])) {
	            return 27;
	        }
	        if (uri.startsWith(messages[16])) {
	            return 28;
	        }
	        if (uri.startsWith(messages[9])) {
	            return 29;
	        }
	        if (uri.startsWith(messages[8])) {
	            return 30;
	        }
	        if (uri.startsWith(messages[3])) {
	            return 31;
	        }
	        if (uri.startsWith(messages[2])) {
	            return 32;
	        }
	        if (uri.startsWith(messages[10])) {
	            return 33;
	        }
	        if (uri.startsWith(messages[14])) {
	            return 34;
	        }
	        if (uri.startsWith(messages[1])) {
	            return 35;
	        }

	        return 0;
		}
	
		@Override
		public void writeToParcel(Parcel dest, int flags)
		{
			// Only the Uri is parcelled. TagRecordUri(Parcel) reads it back with this class's
			// loader.
			dest.writeParcelable(uri, flags);
		}
		
		TagRecordUri(Parcel in)
		{
			uri = (Uri) in.readParcelable( TagRecordUri.class.getClassLoader());
		}
	
		public final static Parcelable.Creator<TagRecordUri> CREATOR = new TagRecordUriCreator();
		
	}
	
	
	/**
	 * A text record. Its payload starts with a status byte: bit 7 selects the encoding, and the
	 * low six bits give the length of the language code that follows.
	 */
	public static class TagRecordText extends TagRecord
	{
		private String text = null;
		private Locale language = null;
		private boolean utf16 = false;
		
		// CONSTRUCTION
		
		public TagRecordText(TagRecordText text) {
			// Only text and language are copied. utf16 stays at its default of false in the copy.
			this.text = text.text;
			this.language = text.language;
		}
		
		public TagRecordText( byte[] raw )
		{
			// 0200 is 0x80 and 0077 is 0x3F. Example: status 0x82 has bit 7 set, so messages[3] is
			// chosen, and the language length is 2.
			String textEncoding = ((raw[0] & 0200) == 0) ? messages[4] : messages[3];
			// utf16 is true exactly when the chosen encoding equals messages[3].
			utf16 = textEncoding.equals( messages[3] );
			int languageLength = raw[0] & 0077;
			String languageCode = null;
			
			// A declared language length longer than the remaining bytes is treated as "no
			// language". Example: [0x05, a, b] has 5 > 2, so both bytes become text and language
			// stays null.
			if (languageLength > (raw.length-1))
			{
				// Le code ISO de la langue est absent
				byte[] buffer = new byte[ raw.length-1 ];				
				System.arraycopy(raw, 1, buffer, 0, buffer.length);
				text = ValueConverter.decodeBytes(buffer, textEncoding);
			}
			else
			{
				// Récupération du code ISO de la langue
				byte[] buffer = new byte[ languageLength ];				
				// Example: [0x82, e, n, h, i] gives the language from bytes 1 and 2, then text
				// from bytes 3 and 4, a buffer of 5 - 2 - 1 = 2.
				System.arraycopy(raw, 1, buffer, 0, buffer.length);
				languageCode = ValueConverter.decodeBytes(buffer, messages[5]);
				language = new Locale( languageCode );

				// Extraction du texte seul
				buffer = new byte[ raw.length-languageLength-1 ];				
				System.arraycopy(raw, languageLength+1, buffer, 0, buffer.length);
				text = ValueConverter.decodeBytes(buffer, textEncoding);				
			}
		}
		
		/**
		 * Defaults the language to the application's current language. The text stays null until
		 * setText is called.
		 */
		protected TagRecordText() {
			language = StringTable.getLocale( StringTable.mapLocaleCode( ApplicationRuntime.getInstance().getLanguage(), -1), -1);
		}
		
		@Override
		protected void reset() {
			// Unlike clear, which nulls both text and language, reset makes the record usable
			// again with empty text and the application language.
			text = "";
			language = StringTable.getLocale( StringTable.mapLocaleCode( ApplicationRuntime.getInstance().getLanguage(), -1), -1);
			utf16 = false;
		}
		
		// RéCUPÉRATION

		@Override
		public void clear() {
			text = null;
			language = null;
		}

		@Override
		protected TagRecord copy() {
			return new TagRecordText( this );
		}
		
		@Override
		public RecordType getType()
		{
			return RecordType.TEXTE;
		}

		public final String getText()
		{
			return text;
		}
		
		public Locale getLocale()
		{
			return language;
		}

		public final boolean isUtf16()
		{
			return utf16;
		}

		// AFFECTATION
		
		public final void setText(String text, boolean utf16) {
			this.text = text;
			this.utf16 = utf16;
		}
		
		public final void setLanguage(Locale language) {
			this.language = language;
		}
	
        // AFFICHAGE

		@Override
		public String toString()
		{
			StringBuilder result = new StringBuilder();
			
			// Calls language.getLanguage(), so it expects a non-null language.
			result.append( messages[1] )
				.append(messages[2])
				.append(text)
				.append(messages[0])
				.append(language.getLanguage())
				.append("");
			
			return result.toString();
		}

		/**
		 * Indexes 3 and 4 are the two text encodings chosen by the status bit, index 5 is the
		 * charset for the language code, and 0 to 2 are toString labels.
		 */
		private static final String[] messages = {
		    decrypt(toCharBuffer("")),
		    decrypt(toCharBuffer("")),
		    decrypt(toCharBuffer("")),
		    decrypt(toCharBuffer("")),
		    decrypt(toCharBuffer("")),
		    decrypt(toCharBuffer(""))
		};


		/**
		 * Same position-mod-5 XOR scheme, with keys '^', 22, '<', 69 and 2.
		 */
		private static String decrypt(char[] chars) {
		    int len = chars.length;
		    for (int i = 0; i < len; i++) {
		        int k;
		        switch (i % 5) {
		            case 0 : k = '^'; break;
		            case 1 : k = 22; break;
		            case 2 : k = '<'; break;
		            case 3 : k = +69; break;
		            default: k = 2; break;
		        }
		        chars[i] = (char) (chars[i] ^ k);
		    }
		    return new String(chars).intern();
		}
		private static char[] toCharBuffer(String s) {
		    char[] chars = s.toCharArray();
		    // Single-character strings get an extra XOR with the last key of the cycle
			if (chars.length == 1)
				chars[0] ^= 02;
		    return chars;
		}

		// PARCEL
	
		@Override
		public NdefRecord toNdefRecord()
		{
			// Requires a non-null language. The language code bytes determine the low bits of the
			// status byte.
			byte[] lang = ValueConverter.encodeString(language.getLanguage(),messages[5]);
			String textEncoding = utf16 ? messages[3] : messages[4];
			byte[] utext = ValueConverter.encodeString(text, textEncoding);
			
			// [ flags: 0x80 + code len ] [ codeISO ] [ texte ]
			
			byte status = (byte) ( (utf16?0x80:0x00) + lang.length);
			
			// Example: utf16 with a 2-byte language code gives status 0x80 + 2 = 0x82, and the
			// payload is 1 + 2 + the text's byte count long.
			byte[] payload = new byte[ 1 + lang.length + utext.length ];
			payload[0] = status;
			System.arraycopy(lang, 0, payload, 1, lang.length);
			System.arraycopy(utext, 0, payload, 1 + lang.length, utext.length);
			
			return new NdefRecord(NdefRecord.TNF_WELL_KNOWN, NdefRecord.RTD_TEXT, new byte[0], payload);
		}
		
		@Override
		public void writeToParcel(Parcel dest, int flags)
		{
			// The utf16 flag is not written, so a record rebuilt by TagRecordText(Parcel) has
			// utf16 false.
			dest.writeString(text);
			dest.writeSerializable(language);
		}
		
		TagRecordText(Parcel in)
		{
			text = in.readString();
			language = (Locale) in.readSerializable();
		}
	
		public final static Parcelable.Creator<TagRecordText> CREATOR = new TagRecordTextCreator();
		
	}
	
	
	/**
	 * The placeholder for any record parseRecord can't model. It has a single shared instance and
	 * holds no data.
	 */
	public static class TagRecordInconnu extends TagRecord
	{
		public final static TagRecordInconnu UNKNOWN = new TagRecordInconnu();
		
		private TagRecordInconnu() {};
		
		@Override
		public RecordType getType()
		{
			return RecordType.INCONNU;
		}
		
		@Override
		public String toString()
		{
			return messages[0];
		}
	
		@Override
		protected TagRecord copy() {
			// Returns the singleton rather than a new object, so copies share it.
			return UNKNOWN;
		}
		
		@Override
		public NdefRecord toNdefRecord()
		{
			// null makes toNdefMessage drop this record, so unknown records are not written back
			// to a tag.
			return null;
		}
		
		@Override
		protected void reset() {}
		
		@Override
		public void clear() {}
		
		// PARCEL
	
		@Override
		public void writeToParcel(Parcel dest, int flags)
		{
		}
		
		public final static Parcelable.Creator<TagRecordInconnu> CREATOR = new TagRecordInconnuCreator();
		
		/**
		 * The one entry is the fixed text returned by toString.
		 */
		private static final String[] messages = {
		    decrypt(toCharBuffer(""))
		};


		private static String decrypt(char[] chars) {
		    int len = chars.length;
		    for (int i = 0; i < len; i++) {
		        int k;
		        switch (i % 5) {
		            case 0 : k = +18; break;
		            case 1 : k = 'I'; break;
		            case 2 : k = +66; break;
		            case 3 : k = 44; break;
		            default: k = +8; break;
		        }
		        chars[i] = (char) (chars[i] ^ k);
		    }
		    return new String(chars).intern();
		}
		private static char[] toCharBuffer(String s) {
		    char[] chars = s.toCharArray();
		    // Single-character strings get an extra XOR with the last key of the cycle
			if (chars.length == 1)
				chars[0] ^= 8;
		    return chars;
		}

	}
	
	/**
	 * The shared representation of a TNF_EMPTY record. toNdefMessage also uses it to fill a
	 * message that has no records.
	 */
	public static class TagRecordVide extends TagRecord
	{
		public final static TagRecordVide EMPTY = new TagRecordVide();
		
		private TagRecordVide() {} 
		
		@Override
		public NdefRecord toNdefRecord()
		{
			// The same zero-length array serves as type, id and payload, as TNF_EMPTY requires all
			// three to be empty.
			byte[] tt = new byte[0];
			return new NdefRecord( NdefRecord.TNF_EMPTY, tt, tt, tt );
		}
		
		@Override
		public RecordType getType()
		{
			return RecordType.VIDE;
		}
		
		@Override
		public String toString()
		{
			return text;
		}
	
		@Override
		protected TagRecord copy() {
			// Returns the singleton, so an empty record keeps a single shared instance, as with
			// UNKNOWN.
			return EMPTY;
		}
		
		@Override
		protected void reset() {}
		
		@Override
		public void clear() {}
		
		// PARCEL
	
		@Override
		public void writeToParcel(Parcel dest, int flags)
		{
		}
		
		public final static Parcelable.Creator<TagRecordVide> CREATOR = new TagRecordVideCreator();
	
		/**
		 * The fixed text returned by toString, built at class load with this class's key cycle of
		 * 87, 6, 58, '%' and '<'.
		 */
		private static final String text = decrypt(toCharBuffer(""));

		private static String decrypt(char[] chars) {
			int len = chars.length;
			for (int i = 0; i < len; i++) {
				int k;
				switch (i % 5) {
					case 0 : k = +87; break;
					case 1 : k = +06; break;
					case 2 : k = +58; break;
					case 3 : k = '%'; break;
					default: k = '<'; break;
				}
				chars[i] = (char) (chars[i] ^ k);
			}
			return new String(chars).intern();
		}
		private static char[] toCharBuffer(String s) {
			char[] chars = s.toCharArray();
			// Single-character strings get an extra XOR with the last key of the cycle
			if (chars.length == 1)
				chars[0] ^= 0x3c;
			return chars;
		}

	}

}
