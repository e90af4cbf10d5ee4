package fr.pcsoft.wdjava.connection;

import fr.pcsoft.wdjava.core.erreur.WDErreurManager;
import fr.pcsoft.wdjava.core.ValueConverter;
import fr.pcsoft.wdjava.core.io.LocalizedMessages;

import java.io.BufferedInputStream;
import java.io.ByteArrayOutputStream;
import java.io.DataInputStream;
import java.io.EOFException;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.SocketException;

/**
 * Base class for the network connections.
 * <p>
 * Subclasses manage the underlying I/O streams; this class handles the read/write framing modes
 * (delimited, length-prefixed, raw) and resets the timeout after a read.
 */
public abstract class AbstractConnection
{

	/**
	 * Size of the buffer used to read an input stream
	 */
	private static final int BUFFER_SIZE 	= 4096;

	private static final String [] messages =
	{
	    decodeChars(toKeyChars("")),
	    decodeChars(toKeyChars("")),
	    decodeChars(toKeyChars("")),
	    decodeChars(toKeyChars("")),
	    decodeChars(toKeyChars("")),
	};
	
	/**
	 * Reading and writing mode of the connection : <br>
     * <li>0: data ends with the delimiter string
     * <li>1: the first line holds the length of the data that follows
     * <li>2: same as 0, the buffered stream being kept for the next reads
     * <li>3: raw data
	 */
    protected int mode = 1 ;
    /**
     * End delimiters for this connection.
     */
    protected String delimiter = messages[1] ;
    /**
     * Stream used to read incoming data.
     */
    protected InputStream input = null ;
    /**
     * Stream used to send data
     */
    protected OutputStream output = null ;

    /**
     * Empties the internal objects of the connection.
     */
    public void release()
    {
    	delimiter = null ;
    	input   = null ;
    	output   = null ;
    }
    
    //-----------------------------------------------------------------------------------------


    /**
     * 	Reads datas on a socket using the corresponding read mode
     */
    public byte [] read(int timeout, int nMaxLen) throws IOException
    {
        setTimeout(timeout);
        try
        {
            if( !isOpen())
            {
                throw new SocketException( LocalizedMessages.getMessage(messages[0])) ;
            }
            switch( mode )
            {
                case 3: // lire au plus n caractères
                	return readFixed(nMaxLen);

                case 0: // lire jusqu'à ce qu'on rencontre la chaîne de délimitation
                case 2: // idem, en conservant le flux bufferisé pour les lectures suivantes
                	return readUntilDelimiter(mode == 0);
                	
                case 1: // lire la taille de données, sur la première ligne
                	return readLengthPrefixed();
                	
                default:
                	throw new SocketException(messages[2]) ;
            }
        }
        finally
        {
            if( timeout > 0) setTimeout(0);
        }

    }

    /**
     * 	Closes the input and output streams
     **/
    public synchronized void close() throws IOException
    {
        if( input != null )
        {
            try
            {
                input.close();
            }
            catch(IOException e)
            {
            }
            input = null ;
        }
        if( output != null )
        {
            try
            {
                output.close() ;
            }
            catch( IOException ioe)
            {
            }
            output = null ;
        }
    }    

    /**
     * 	Tests if the connection is open and available 
    **/
    public abstract boolean isOpen() throws IOException;

    //--------------------------------------------------------------------------

    /**
     * Returns the status text of the connection.
     */
    public abstract String getStatusInfo();

    //--------------------------------------------------------------------------

    /**
     * 	Indicates the number of bytes to read on a stream without blocking it 
     */
    public abstract int getAvailable();

    /**
     * Tests if data is pending on the connection.
     **/
    public abstract boolean isReady() throws IOException;

    /**
     * Waits for data on the connection until a timeout expires.
     * @param waitTimeout time to wait
     */
    public abstract boolean waitForData( int waitTimeout ) throws IOException ;
    
    //--------------------------------------------------------------------------

    /**
     * Sends a flow with its end string; does nothing by default.
     * @param buffer the flow to send
     * @param tagFin the string end
     * @param nModeDiffusion sending mode
     * @throws IOException
     */
    public void sendTagged(byte [] buffer, String tagFin, int nModeDiffusion ) throws IOException
    {
    }
        
    //--------------------------------------------------------------------------
  
    /**
     * Sends a buffer of datas onto the connection
     * @param buffer flow of datas to send
     */
    public void write( byte [] buffer) throws IOException
    {
        if( !isOpen())
        {
            throw new SocketException(LocalizedMessages.getMessage(messages[0])) ;
        }

        OutputStream output = getOutputStream() ;
        if( output != null )
        {
            switch( mode ) // envoi des données suivant la stratégie choisie
            {
                case 3:
                    output.write( buffer ) ;
                    output.flush() ;
                    break ;
    
                case 2:
                case 0:
                    output.write( buffer ) ;
                    output.write( ValueConverter.encodeDefault(delimiter)) ;
                    output.flush() ;
                    break ;
    
                case 1:
                    output.write( ValueConverter.encodeDefault(String.valueOf( buffer.length) + messages[4] ));
                    output.write( buffer ) ;
                    output.flush() ;
                    break ;
                    
                default:
                    throw new SocketException(messages[2]) ;
            }
        }
        else
        {
            throw new SocketException(LocalizedMessages.getMessage(messages[0])) ;
        }
    }


    /**
     * Gets the stream able to send datas from an opened connection
     * @return the sending stream if the socket is opened, null otherwise.
     */
    public abstract OutputStream getOutputStream() throws IOException;

    //-------------------------------------------------------------------------------

    /**
     * Set the end delimit string of the connection. <br>
     * This string is sent after the data and ends the data read
     * in the delimited modes.
     * @param fin end delimit string
     */
    public void setDelimiter(String fin)
    {
    	this.delimiter = fin ;
    }
        
    //-------------------------------------------------------------------------------
    /**
     * Awaits a new client on a listening connection.
     * @return the client connection
     * @throws IOException
     */
    public abstract SocketConnection acceptPeer() throws IOException;

    //-------------------------------------------------------------------------------

    /**
     * Sets the timeout of the connection
     * @param timeout timeout
     */
    public abstract void setTimeout(int timeout) throws SocketException;
    
    //-------------------------------------------------------------------------------

    /**
     * Reads at most "n" bytes on the connection
     */
    private byte [] readFixed(int nNbMaxCaractere) throws IOException
    {
    	if( nNbMaxCaractere <= 0) return null;
        InputStream input = getInputStream();        
        if( input != null )
        {
        	byte [] tcRecu = new byte[ nNbMaxCaractere];
            int nNbCarLu = input.read( tcRecu, 0, nNbMaxCaractere );
            if( nNbCarLu >= 0 )
            {
                if( nNbCarLu < nNbMaxCaractere)
                {
                    byte [] temp = new byte[ nNbCarLu];
                    System.arraycopy( tcRecu, 0, temp, 0, nNbCarLu);
                    return temp;
                }
                return tcRecu;
            }
            return null;
        }
        throw new SocketException(LocalizedMessages.getMessage(messages[0])) ;
    }

    /**
     * Reads a stream until a delimiter string is found or the stream ends.
     * @param readWord if set, a new buffered stream is used for this read and bytes found after
     * the delimiter in the same block are reported; otherwise the buffered stream is kept.
     */
    private byte [] readUntilDelimiter(boolean readWord) throws IOException
    {
    	ByteArrayOutputStream baos = null ;
    	try
    	{
    		InputStream is = getInputStream() ;
    		if( is != null )
    		{
    			BufferedInputStream input;
    			if( readWord )
    			{
    				input = new BufferedInputStream(is);
    			}
    			else if( is instanceof BufferedInputStream)
    			{
    				input = (BufferedInputStream) is;
    			}
    			else
    			{
    				this.input = input = new BufferedInputStream(is);
    			}
    			baos = new ByteArrayOutputStream() ;

    			byte [] buffer = new byte[BUFFER_SIZE] ;
    			byte [] tcSep = ValueConverter.encodeDefault(delimiter) ;
    			byte byteATest = tcSep[0];
    			byte[] tcOverFlow = null;        
	        	int nNb = -1;
	        	int nIndiceDelim = 0;
	            boolean bRecommencer = true;
	            input.mark(BUFFER_SIZE);
	            while( bRecommencer )
	            {
			        nNb = input.read(buffer,0,BUFFER_SIZE);
			        if( nNb >= 0 )
			        {
			            int nPos = 0;
			            int nTaille = nNb;
			            while (nPos < nTaille)
			            {
			                if( buffer[nPos] == byteATest )
			                {
			                    nIndiceDelim++;
			                    if( nIndiceDelim < tcSep.length )
			                    {
			                        byteATest = tcSep[nIndiceDelim];
			                    }
			                    else
			                    {
			                        //Reached !
			                        if( nPos < nTaille-1 )
			                        {
			                            // il reste des caractères non lus, il faut les remettre dans le flux sauf si c'est le dernier caractère
			                            if( readWord )
			                            {
			                                // des caractères seront perdu ici.
			                                byte [] buf = new byte[nTaille];
			                                System.arraycopy(buffer,0,buf,0,nTaille);
			                                WDErreurManager.signalError(LocalizedMessages.getMessage(messages[3],ValueConverter.bytesToStringDefault(buf)));
			                            }
			                            input.reset();
			                            input.skip(nPos + 1);
			                        }
			                        bRecommencer = false;
			                        nTaille = nPos-nIndiceDelim+1;
			                        baos.write(buffer, 0, Math.max(0, nTaille));
			                        break;
			                    }
			                }
			                else
			                {
			                    // pas le caractère recherché : on se remet sur le premier.
			                    if( nIndiceDelim > 0 )
			                    {
			                        // les caractères mis de côté ne faisaient pas partie du délimiteur
			                        if( tcOverFlow != null)
			                        {
			                            baos.write(tcOverFlow);
			                            tcOverFlow = null;
			                        }
			                        byteATest = tcSep[0];
			                        nIndiceDelim = 0;
			                        // ce caractère peut commencer le délimiteur : il est testé à nouveau
			                        continue;
			                    }
			                }
			                // Caractère suivant
			                nPos += 1;
			            }
			            input.mark(BUFFER_SIZE);
			            if( bRecommencer )
			            {
			                // on ne sait pas encore si on a pas eu quelques caractères communs avec l'overFlow,
			                // il faut donc attendre la suite du flux avant de pouvoir utiliser les données.
			                if( nIndiceDelim > 0 )
			                {
			                    tcOverFlow = new byte[nIndiceDelim];
			                    System.arraycopy(tcSep,0,tcOverFlow,0,nIndiceDelim);
			                }
			                baos.write(buffer, 0, Math.max(0, nNb-nIndiceDelim));
			            }
			        }
			        else
			        {
			            bRecommencer = false;
			        }
	            }
            	return baos.toByteArray() ;
    		}
    		throw new SocketException(LocalizedMessages.getMessage(messages[0])) ;        		
    	}
    	finally
    	{
    		if( baos != null)
    		{
    			try
    			{
    				baos.close();
    			}
    			catch( IOException e)
    			{
    				throw e;
    			}
    		}
    	}

    }
    
    //-------------------------------------------------------------------------------
	/**
	 * Reads binary data after the first line, that has the size.
	 */
    private byte [] readLengthPrefixed()throws IOException
    {
		InputStream input = getInputStream() ;
		if( input != null )
		{
			DataInputStream reader = new DataInputStream( input ) ;
			int len = 0;
			String s = reader.readLine();
			if( s != null )
			{
				len = ValueConverter.parseInt(s);
			}
			setTimeout(0);
			if( len < 0 )
			{
				throw new IOException(s);
			}
			if( len <= BUFFER_SIZE )
			{
				byte[] res = new byte[len];
				reader.readFully(res, 0, len);
				return res;
			}
			// la taille annoncée n'est allouée qu'au fur et à mesure de la réception des données
			ByteArrayOutputStream baos = new ByteArrayOutputStream(BUFFER_SIZE);
			byte[] buffer = new byte[BUFFER_SIZE];
			int nRestant = len;
			while( nRestant > 0 )
			{
				int nLu = reader.read(buffer, 0, Math.min(nRestant, BUFFER_SIZE));
				if( nLu < 0 )
				{
					throw new EOFException();
				}
				baos.write(buffer, 0, nLu);
				nRestant -= nLu;
			}
			return baos.toByteArray();
		}
		throw new SocketException(LocalizedMessages.getMessage(messages[0])) ;
    }

    /**
     * Gets the stream to be read if the connection is opened, <code>null</code> otherwise.
     * @return 
     */
	public abstract InputStream getInputStream() throws IOException;
	
	//-------------------------------------------------------------------------------
	/**
	 * Defines how a connection is read/written. <br><br>
	  * <li>0: the data ends with the delimiting character string.
	  * <li>1: the first line holds the data length, then the associated number of bytes follows.
	  * <li>2: same as 0, the buffered stream being kept for the next reads.
	  * <li>3: raw data.
	 * @param mode the mode reading and writing.
	  */
    public void setMode( int mode )
    {
        this.mode = mode ;
    }
    
    //--------------------------------------------------------------------------------------

	// décodage des tableaux de char
	private static String decodeChars(char[] tc)
    {
		for( int n = 0, nb = tc.length; n < nb; n++)
		{
			tc[n] ^= (n % 5 != 0) ? ((n % 5 != 1) ? ((n % 5 != 2) ? ((n % 5 != 3) ? '(' : 'I') : '@') : '\016') : ' ';
		}
		return new String(tc).intern();
    }
	private static char[] toKeyChars(String s)
	{
		char[] tc = s.toCharArray();
		if( tc.length == 1) tc[0] ^= '(';
		return tc;
	}
		
}
