package fr.pcsoft.wdjava.net.http;

/**
 * Classe représentant une partie du corps d'une requête HTTP multipart.
 */
@SuppressWarnings("JavaDoc")
class MultipartPart
{
	/**
	 * Nom du champ.
	 */
	private final String name;
	/**
	 * Objet contenant une partie de la requête de type multipart.
	 */
	private final ContentBody body;
	/**
	 * Collection des en-têtes associés à la partie correspondante du message
	 * multipart.
	 */
	private final HeaderCollection headers;

	/**
	 * Constructeur de l'objet représentant une partie de la requête multipart.
	 * 
	 * @param name Nom du champ.
	 * @param body Données associées au champ.
	 */
	public MultipartPart( final String name
			            , final ContentBody body
	) {
		if( name == null )
	    {
	    	throw new IllegalArgumentException( strings[3] );
	    }

		if( body == null )
		{
			throw new IllegalArgumentException( strings[2] );
		}

		this.name = name;
		this.body = body;
		headers = new HeaderCollection();

		addNameHeader( body );
		addCharsetHeader( body );
		addBodyTypeHeader( body );
	}

	
	/**
	 * Ajoute l'en-tête construit à partir de la valeur d'en-tête du corps et de
	 * son jeu de caractères éventuel.
	 * @param body le corps de données multipart à utiliser.
	 */
	protected void addCharsetHeader( final ContentBody body ) {
		StringBuilder buffer = new StringBuilder();
		try {
			buffer.append( body.getHeaderValue( ) );
			if( body.getCharset() != null )
			{
					buffer.append( strings[7]);
					buffer.append( body.getCharset( ) );
			}
		}
		catch (IllegalArgumentException e) {
		  throw
		    e;
		}

		addHeader( strings[8], buffer.toString() );
	}
	
	/**
	 * Ajoute l'en-tête construit à partir du nom du champ courant et de la valeur
	 * facultative du corps.
	 * @param body le corps de données multipart à utiliser.
	 */
	protected void addNameHeader( final ContentBody body ) {
		StringBuilder buffer = new StringBuilder();
		try {
			buffer.append( strings[4]);
			buffer.append( getName());
			buffer.append( "");
			
			if( body.getMimeType() != null )
			{
					buffer.append( strings[6]);
					buffer.append( body.getMimeType( ) );
					buffer.append( "");
			}
		}
		catch (IllegalArgumentException e) {
		  throw
		    e;
		}

		addHeader( strings[5], buffer.toString() );
	}
	
	/**
	 * Son nom donné lors de la création.
	 * @return le nom de ce champ de données multipart.
	 */
	public String getName() {
		return (name);
	}
	
	
	/**
	 * Ajoute l'en-tête portant le type de contenu du corps au champ courant.
	 * @param body le corps de données multipart à utiliser.
	 */
	protected void addBodyTypeHeader(final ContentBody body) {
		addHeader( strings[1], body.getContentType() );
	}

	/**
	 * Appelée automatiquement lors de la création des 3 en-têtes HTTP nécessaires
	 * pour une partie de corps multipart.
	 * Peut aussi servir à ajouter d'autres en-têtes à cette partie du
	 * message multipart.
	 * 
	 * @param name  Nom de l'en-tête.
	 * @param value Valeur de l'en-tête.
	 */
	public void addHeader(final String name, final String value) {
		if( name == null )
		{
			throw new IllegalArgumentException( strings[0] );
		}

		headers.addHeader(new HeaderEntry( name, value ) );
	}
	
	/**
	 * Le corps de données associé au champ courant.
	 * @return le corps de données fourni à l'objet.
	 */
	public ContentBody getBody() {
		return (body);
	}

	/**
	 * Énumération des en-têtes de cette partie du message multipart.
	 * @return la collection des en-têtes.
	 */
	public HeaderCollection getHeaders() {
		return (headers);
	}
	/**
	 * paquet de chaines encodées
	 */
	private static final String[] strings = {
												decodeChars( toEncodedChars( "" ) ),
												decodeChars( toEncodedChars( "" ) ),
												decodeChars( toEncodedChars( "" ) ),
												decodeChars( toEncodedChars( "" ) ),
												decodeChars( toEncodedChars( "" ) ),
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
					mask = 0x06;
					break;
				case 1:
					mask = 0x29;
					break;
				case 2:
					mask = 0x64;
					break;
				case 3:
					mask = 0x33;
					break;
				case 4:
					mask = 0x32;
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
			chars[0] ^= 0x32;
		}
	  return chars;
	}
}
