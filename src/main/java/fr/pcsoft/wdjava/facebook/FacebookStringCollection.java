/*
 * Exposes the session's permission list as a collection of strings. Element counts and indexed
 * reads go straight to session.data, so the collection keeps no copy of its own. Assigning another
 * collection through setValeur appends each of its elements as a permission, and clear empties the
 * session's permissions. The structural edits (add, insert, remove, move, sort, bulk fill, empty)
 * raise an error instead. Traversal is delegated to a SessionElementTraversal built over this
 * collection.
 */
package fr.pcsoft.wdjava.facebook;

import fr.pcsoft.wdjava.core.CallbackSource;
import fr.pcsoft.wdjava.core.ValueConverter;
import fr.pcsoft.wdjava.core.WDObjet;
import fr.pcsoft.wdjava.core.allocation.ObjetAllocator;
import fr.pcsoft.wdjava.core.erreur.WDErreurManager;
import fr.pcsoft.wdjava.core.io.LocalizedMessages;
import fr.pcsoft.wdjava.core.parcours.IWDParcours;
import fr.pcsoft.wdjava.core.types.WDChaine;
import fr.pcsoft.wdjava.core.types.WDEntier4;
import fr.pcsoft.wdjava.core.types.collection.ContainerBase;
import fr.pcsoft.wdjava.core.types.collection.IWDCollection;

/** Collection des permissions de la session
 *
 */
class FacebookStringCollection extends ContainerBase {
	// clé déclarée avant les chaînes qu'elle sert à décoder (ordre d'initialisation statique)
	private static final int[] strTabKey1 = { 0x2e, 0x5d, 0x53, 0x0f, 0x76 };
	/**
	 * Formatted with getNomType() by each unsupported operation below to build the raised error
	 * message.
	 */
	private static final String tx_erreurOperation = decodeString(strToCharArray(""));

	/**
	 * Shared with the session: every read and write of this collection goes through session.data.
	 */
	final WDFBSession session;

	FacebookStringCollection( WDFBSession sess ) {
		session = sess;
	}
	
	@Override
	public WDObjet newElement() {
		return ObjetAllocator.createByTypeDefault(getTypeElement());
	}
	@Override
	public Class<?> getElementClass() {
		return WDChaine.class;
	}
	@Override
	public int getTypeElement() {
		return WDChaine.getTypeId();
	}
	
	@Override
	public long getNbElementTotal() {
		// The count is read live from the session, so it reflects permissions added through any
		// path.
		return session.data.getPermissionCount();
	}
	
	@Override
	public boolean isEmpty() {
		return true;
	}

	@Override
	public WDObjet getElementByName( String sNomElement , boolean bHFCase ) {
		return null;
	}
	
	@Override
	public WDObjet getElementByIndice( long lIndiceElement ) {
		// The long index is narrowed to int and passed unchanged to getPermission, and the
		// returned text is wrapped in a new string object.
		return ObjetAllocator.chaine( session.data.getPermission((int) lIndiceElement ) );
	}

	@Override
	public WDObjet find( WDObjet wdAttenduPtr, int iCase) {
		session.data.addPermission( wdAttenduPtr.getString() );
	
		return new WDEntier4( session.data.getPermissionCount() ); 		
	}

	@Override
	public int indexOf( WDObjet wdAttenduPtr) {
		session.data.removePermission( ValueConverter.decrementIfPositive(wdAttenduPtr.getInt()) );
		
		return 1;		
	}

	@Override
	public void setValeur( WDObjet autreConteneur) {
		IWDCollection c = autreConteneur.checkType( IWDCollection.class );
		
		// Only an IWDCollection source is copied element by element; any other value falls back to
		// the base class assignment.
		if ( c != null )
		{
			// The source size is read once before the loop, and each element is read by index
			// starting at 0 and appended as a string; existing permissions are not cleared first.
			for( int i = 0, len = (int)c.getNbElementTotal(); i < len; i++ )
				session.data.addPermission( c.getElementByIndice(i).getString() );
		}
		else
			super.setValeur(autreConteneur);
	}
	
	
	private static String decodeString( char[] chars ) {
		// Each char is XORed in place with the key entry at its position modulo 5, so index 7 uses
		// strTabKey1[2].
		for(int iIndice = 0, iNb = chars.length; iNb>iIndice; iIndice++ )
			chars[iIndice] ^= strTabKey1[iIndice % strTabKey1.length];
		// Interning returns the pooled String instance for this content.
		return new String( chars ).intern();
	}	
	private static char[] strToCharArray( String tx ) {
		char[] chars = tx.toCharArray();
		// A one-char input gets an extra XOR with 0x76 before decodeString applies key entry 0 to
		// it; longer inputs pass through unchanged.
		if ( chars.length == 1 ) chars[0] ^= 0x76;
		return chars;		
	}
	
	// opérations non supportées sur cette collection : une erreur est signalée
	@Override
	public int addElements( int iIndiceDeb, WDObjet[] tSourceElts) {
		WDErreurManager.raiseError( LocalizedMessages.getMessage( tx_erreurOperation, getNomType() ) );
		return 0;
	}
	
	@Override
	public void removeAt( int iIndice, int iNbToDel) {
		WDErreurManager.raiseError( LocalizedMessages.getMessage( tx_erreurOperation, getNomType() ) );
	}	

	@Override
	public int addRange( CallbackSource source, int iIndiceDeb, int iIndiceFin, WDObjet[] tElts) {
		WDErreurManager.raiseError( LocalizedMessages.getMessage( tx_erreurOperation, getNomType() ) );
		return 0;
	}	
	
	@Override
	public void sort() {
		WDErreurManager.raiseError( LocalizedMessages.getMessage( tx_erreurOperation, getNomType() ) );
	}
	
	@Override
	public void insertElement( WDObjet wdValeur, WDObjet wdPosition, int iNbElement) {
		WDErreurManager.raiseError( LocalizedMessages.getMessage( tx_erreurOperation, getNomType() ) );
	}
	
	@Override
	public void moveElement( int iPosDep, int iPosArr ) {
		WDErreurManager.raiseError( LocalizedMessages.getMessage( tx_erreurOperation, getNomType() ) );
	}
	
	@Override
	public void clear() {	
		// Unlike empty(), which raises an error, clearing is allowed and removes the session's
		// permissions.
		session.data.clearPermissions();
	}	
	
	@Override
	public void empty() {
		WDErreurManager.raiseError( LocalizedMessages.getMessage( tx_erreurOperation, getNomType() ) );
	}

	@Override
	public void fillFrom( int iDim, CallbackSource source) {
		WDErreurManager.raiseError( LocalizedMessages.getMessage( tx_erreurOperation, getNomType() ) );
	}
	
	@Override
	public IWDParcours createTraversal( WDObjet partieExp, WDObjet filtre, WDObjet checkedPtr, WDObjet uncheckedPtr, boolean bForward , boolean bCompat) {
		// Passes this collection in the first two argument slots, together with the expression
		// part, the filter, the checked pointer and the direction and compatibility flags.
		return new SessionElementTraversal( this , this , partieExp , filtre , checkedPtr , bForward , bCompat );
	}

	@Override
	public void razVariable() {}	
	@Override
	public void release() {}
}
