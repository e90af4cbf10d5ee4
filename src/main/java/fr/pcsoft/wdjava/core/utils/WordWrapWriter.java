package fr.pcsoft.wdjava.core.utils;

import java.io.IOException;
import java.io.Writer;

/**
 * Un décorateur de classe Writer effectuant un formatage très simple d'un flux de textes :
 * <ul>
 *  <li>lorsqu'une ligne atteint le nombre maximum de caractères (maxWidth, au moins 10), elle est coupée</li>
 *  <li>les blancs au point de coupure sont supprimés et la nouvelle ligne commence par une espace</li>
 *  <li>'\n', ou '\r' non suivi de '\n', termine une ligne.</li>
 * </ul>
 *
 */
public class WordWrapWriter extends Writer
{
	private static final String lineBreak ;

	public final String separator = " ";

	private Writer out;
	private int column = 0;
	private int maxWidth = 100;

	public WordWrapWriter( Writer out, int maxWidth )
	{
		this.out = out;
		this.maxWidth = maxWidth >= 10 ? maxWidth : 10 ;
	}

	/**
	 * Ecrit l'extrait représenté par les paramètres <i>off</i> et <i>len</i> de la séquence de caractères donnée dans
	 * le flux sous-jacent en coupant les lignes trop longues.
	 *
	 * @param cbuf
	 * 		le tableau des caractères à écrire.
	 * @param off
	 * 		index du premier caractère à écrire.
	 * @param len
	 * 		nombre de caractères à écrire.
	 */
	public void write( char[] cbuf, int off, int len ) throws IOException
	{
		int sourceLength = off + len;

		// Index de début du bloc/extrait de chaine.

		int lastSegmentStart = off;

		for( int i = off; i < sourceLength; i++ )
		{
			char character = cbuf[ i];

			if( character == '\n' )
			{
				// C'est une fin de ligne : on écrit le bloc jusqu'au saut de ligne inclus.

				out.write( cbuf, lastSegmentStart, ( i - lastSegmentStart ) + 1 );
				column = 0;
			}
			else if( character != '\r' )
			{
				if( column >= maxWidth )
				{
					int end = i;
					if( Character.isWhitespace( character ) )
					{
						// Saute les blancs au point de coupure.

						while( Character.isWhitespace( character ) && i < sourceLength - 1 )
						{
							i++;
							character = cbuf[ i];
						}

						if( Character.isWhitespace( character ) )
						{
							break;
						}
					}

					out.write( cbuf, lastSegmentStart, end - lastSegmentStart );

					// On saute à la ligne

					out.write( lineBreak );

					// Tabulation pour la nouvelle ligne.

					out.write( " " );
					column = 2;
					lastSegmentStart = i;
				}
				else
				{
					column++;
				}
				continue;
			}
			else if( i != sourceLength - 1 && cbuf[ i + 1] == '\n' )
			{
				// '\r' suivi de '\n' : le bloc sera écrit sur le '\n'.

				column++;
				continue;
			}
			else
			{
				out.write( cbuf, lastSegmentStart, ( i - lastSegmentStart ) + 1 );
				column = 0;
			}

			lastSegmentStart = i + 1;
		}

		// Ecrit le reste du bloc en l'état.

		out.write( cbuf, lastSegmentStart, sourceLength - lastSegmentStart );
	}

	public void flush() throws IOException
	{
		out.flush();
	}

	public void close() throws IOException
	{
		out.close();
	}

	public final Writer getOut()
	{
		return out;
	}

	public String toString()
	{
		return out != null ? out.toString() : super.toString();
	}

	public void writeLine( String value ) throws IOException
	{
		write( value );
		write( lineBreak );
	}

	private static char[] STR( String s )
		{
			char[] chars = s.toCharArray() ;
			if( chars.length == 1) chars[0] ^= 0x63 ;

			return  chars ;
		}

	private static String STRINGDEC( char[] chars )
		{
			final int l = chars.length ;
			for( int i = 0 ; i < l ; i++)
			{
				chars[i] ^= (i % 5 != 0 ? (i % 5 != 1 ? (i % 5 != 2 ? (i % 5 != 3 ? 	99: 39) : 81) : 79) : 75);
			}
			return new String( chars ).intern() ;
		}
	static
	{
		lineBreak = STRINGDEC(STR("")) ;
	}
}
