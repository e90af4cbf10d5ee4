package fr.pcsoft.wdjava.net.http;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.OutputStream;
import java.nio.ByteBuffer;
import java.nio.CharBuffer;
import java.nio.charset.Charset;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

import org.apache.http.util.ByteArrayBuffer;

/**
 * 
 * Classe permettant de construire la partie corps de la requête HTTP
 * correspondant au message multipart.
 * 
 */
class MultipartEntity
{

	/**
	 * Correspond au multiparts/subtype
	 */
	private final String subType;

	/**
	 * List(array) de corps de messages
	 */
	private final List<MultipartPart> parts;

	/**
	 * Jeu de caractères utilisé pour encoder les en-têtes.
	 */
	private final Charset charset;

	/**
	 * Délimiteur placé entre les parties du message.
	 */
	private final String boundary;

	/**
	 * Mode déterminant sous quelle forme les en-têtes des parties sont envoyés.
	 */
	private final CookiePolicy mode;

	/**
	 * Fonction d'envoi des différents en-têtes HTTP et, si demandé, des corps des parties.
	 * 
	 * @param mode    le mode d'écriture des en-têtes
	 * @param stream  the stream
	 * @param hidden  si vrai, le corps de chaque partie est aussi écrit
	 * @throws IOException Signals that an I/O exception has occurred.
	 */
	private void writeBody(final CookiePolicy mode
			             , final OutputStream stream
			             , final boolean hidden) throws IOException
	{
		final ByteArrayBuffer boundary = encodeString( this.charset, getBoundary());
		for( MultipartPart part : parts )
		{
			writeBuffer( dashes, stream ); 
			writeBuffer(boundary, stream);
			writeBuffer(lineEnd, stream);

			final HeaderCollection headers = part.getHeaders();

			switch( mode )
			{
				case STRICT:
				{
					final Iterator<HeaderEntry> it = headers.iterator();
					while (it.hasNext()) {
						final HeaderEntry field = it.next();
						writeField(field, stream);
					}
					break;
				}
				case BROWSER_COMPATIBLE:
				{
					writeFieldWithCharset(headers.getHeader(strings[1]),
							charset, stream);
					if (part.getBody().getMimeType() != null) {
						writeFieldWithCharset(headers.getHeader(strings[0]),
											   charset,
											   stream );
					}
					break;
				}
			}
				
			try {
				writeBuffer(lineEnd, stream);
				if (hidden) {
					part.getBody().writeTo(stream);
				}
			}
			catch (IOException e) {
				throw e;
			}
			writeBuffer(lineEnd, stream);
		}
		writeBuffer( dashes, stream );
		writeBuffer( boundary, stream);
		writeBuffer( dashes, stream );
		writeBuffer(lineEnd, stream);
	}

	/**
	 * Donne la longueur du MultipartEntity (en octet) si elle est connue
	 * 
	 * @return la longueur du MultipartEntity ou -1 si la longeur n'est pas connue
	 */
	public long getContentLength()
	{
		long contentLen = 0;
		for( MultipartPart part : parts )
		{
			final ContentBody body = part.getBody();
			final long len = body.getLength();
			if (len >= 0) {
				contentLen += len;
			}
			else {
				return -1;
			}
		}
		final ByteArrayOutputStream out = new ByteArrayOutputStream();
		try {
			writeBody(this.mode, out, false);
			contentLen += out.toByteArray().length;

		}
		catch (IOException e) {
			return -1;
		}
		return (contentLen);
	}

	/**
	 * Fonction d'écriture de chaine dans un jeu de caractères donné.
	 * 
	 * @param value   la chaine de caractère à écrire
	 * @param charset l'encodage à utiliser pour la chaine de caractère
	 * @param outstream l'objet en charge d'approvisionner la mémoire tampon d'envoi
	 *                de la requete
	 * @throws IOException si un erreur d'E/S a eu lieu
	 */
	private static void writeStringWithCharset(String value, Charset charset, final OutputStream outstream)
			throws IOException
	{
		writeBuffer(encodeString(charset, value), outstream);
	}

	/**
	 * Fonction d'écriture des "HeadersItems" sous forme de couple
	 * fieldName/fieldValue
	 * 
	 * @param field     l'en-tête à écrire
	 * @param charset   l'encodage
	 * @param outStream l'objet en charge d'approvisionner la mémoire tampon d'envoi
	 *                  de la requete
	 * @throws IOException si une erreur d'entrée-sortie a eu lieu
	 */
	private static void writeFieldWithCharset(HeaderEntry field
			                                , Charset charset
			                                , OutputStream outStream) throws IOException {
		writeStringWithCharset(field.getName(), charset, outStream);
		writeBuffer( separator, outStream);
		writeStringWithCharset(field.getValue(), charset, outStream);
		writeBuffer(lineEnd, outStream);
	}
	
	/**
	 * Constructeur. Préparation des objets utiles lors de la composition de
	 * la requete multipart
	 * 
	 * @param subType  le sous-type du MultipartEntity.
	 * @param charset  à utiliser pour encoder la requête (jeu par défaut si null).
	 * @param boundary délimiteur à mettre dans la requete.
	 * @param strict   le mode d'écriture des en-têtes.
	 */
	public MultipartEntity( final String subType
			              , final Charset charset
			              , final String boundary
			              , final CookiePolicy strict
	) {
		if( subType == null )
		{
			throw new IllegalArgumentException(strings[3]);
		}

		if( boundary == null )
		{
			throw new IllegalArgumentException( strings[2] );
		}

		this.subType = subType;
		if( charset == null )
		{
			this.charset = MultipartConstants.defaultCharset;
		}
		else
		{
			this.charset = charset;
		}
		this.boundary = boundary;
		this.parts = new ArrayList<MultipartPart>();
		this.mode = strict;
	}

	/**
	 * Fonction en charge d'écrire une chaine de caractère sur le flux
	 * d'envoi de la requete
	 * 
	 * @param value     la chaine
	 * @param outStream le flux associé à la connexion en cours
	 * @throws IOException si une erreur E/S avec la connexion est survenue
	 */
	private static void writeString(final String value, final OutputStream outStream)
			throws IOException {
		writeBuffer(encodeString(MultipartConstants.defaultCharset, value), outStream);
	}

	/**
	 * Fonction d'encodage de chaine de caractère passée en paramètre à utiliser pour
	 * l'envoi de requete
	 * 
	 * @param charset l'encodage utilisé.
	 * @param value   la chaine de caractère
	 */
	private static ByteArrayBuffer encodeString(Charset charset
			                                  , String value) {
		ByteBuffer encoded = charset.encode(CharBuffer.wrap(value));
		ByteArrayBuffer bab = new ByteArrayBuffer(encoded.remaining());
		bab.append(encoded.array(), encoded.position(), encoded.remaining());
		return bab;
	}

	/**
	 * Différents champs du message multipart
	 * 
	 * @param field     le champ à écrire (fieldName/fieldValue)
	 * @param outStream l'objet en charge d'approvisionner la mémoire tampon d'envoi
	 *                  de la requete
	 * @throws IOException si une erreur d'E/S a eu lieu
	 */
	private static void writeField(HeaderEntry field
			                     , OutputStream outStream)
			                       throws IOException
	{
		writeString(field.getName(), outStream);
		writeBuffer( separator, outStream);
		writeString(field.getValue(), outStream);
		writeBuffer( lineEnd, outStream);
	}

	/**
	 * Retourne la chaine de caractère utilisée pour séparer les différents items du
	 * corps du message
	 * 
	 * @return la chaine de caractère de séparation
	 */
	public String getBoundary() {
		return (boundary);
	}

	/**
	 * Écrit les en-têtes, fins de ligne et corps du message à émettre
	 * 
	 * @param outStream l'objet en charge d'approvisionner la mémoire tampon d'envoi
	 *                de la requete
	 * @throws IOException Signals that an I/O exception has occurred.
	 */
	public void writeTo(final OutputStream outStream) throws IOException {
		writeBody(this.mode, outStream, true);
	}

	/**
	 * ajoute une partie du message multipart à la requete qui sera envoyée au
	 * serveur
	 *
	 * @param part l'item du message à ajouter
	 */
	public void addPart(MultipartPart part)
	{
		if( part == null) {
		   return;
		}

		parts.add(part);
	}

	/**
	 * Fonction d'écriture sur le flux d'un buffer de contenu
	 * 
	 * @param value     un buffer de contenu à écrire
	 * @param outStream le stream d'envoi de la requete
	 * @throws IOException si une erreur d'entrée-sortie a lieu
	 */
	private static void writeBuffer(ByteArrayBuffer value
			                      , OutputStream outStream)
			                        throws IOException
	{
		outStream.write(value.buffer(), 0, value.length());
	}

	/**
	 * retourne la liste des parties à transmettre sur le flux
	 * 
	 * @return array de MultipartPart
	 */
	public List<MultipartPart> getParts( ) {
		return (parts);
	}
	/**
	 * paquet de chaines encodées
	 */
	private static final String[] strings = {
												decodeChars( toEncodedChars( "" ) ),
												decodeChars( toEncodedChars( "" ) ),
												decodeChars( toEncodedChars( "" ) ),
												decodeChars( toEncodedChars( "" ) ),
											  };
	/**
	 * Fonction de décodage des chaines encodées
	 * @param chars Tableau de caractères à décoder
	 * @return La chaine de caractères décodée
	 */
	private static String decodeChars( final char[] chars )
	{
		final int n = chars.length;
		char[] decoded = chars;
		for( int i=0;i<n;i++ )
		{
			int mask = 0;
			switch( i % 5 )
			{
				case 0:
					mask = 0x6b;
					break;
				case 1:
					mask = 0x7f;
					break;
				case 2:
					mask = 0x05;
					break;
				case 3:
					mask = 0x6d;
					break;
				case 4:
					mask = 0x1e;
					break;
			}
			decoded[i] = (char) ( decoded[i] ^ mask );
		}
	  return new String( chars ).intern();
	}
	/**
	 * Fonction d'encodage des chaines de caractères
	 * @param chaine la chaine à encoder
	 * @return la chaine encodée.
	 */
	private static char[] toEncodedChars( String chaine )
	{
		final char[] chars = chaine.toCharArray();
		if( chars.length == 1 )
		{
			chars[0] ^= 0x1e;
		}
	  return chars;
	}

	/**
	 * Séparateur écrit entre le nom et la valeur d'un en-tête
	 */
	private static final ByteArrayBuffer separator 	= encodeString( MultipartConstants.defaultCharset, decodeChars( toEncodedChars( "" ) ) );

	/**
	 * Terminaison écrite après chaque ligne
	 */
	private static final ByteArrayBuffer lineEnd 		= encodeString( MultipartConstants.defaultCharset, decodeChars( toEncodedChars( "" ) ) );

	/**
	 * Marqueur écrit autour du délimiteur de parties
	 */
	private static final ByteArrayBuffer dashes 	= encodeString( MultipartConstants.defaultCharset, decodeChars( toEncodedChars( "" ) ) );	
}
