package fr.pcsoft.wdjava.connection;

import fr.pcsoft.wdjava.core.application.ApplicationRuntime;
import fr.pcsoft.wdjava.core.erreur.WDErreurManager;
import fr.pcsoft.wdjava.core.io.LocalizedMessages;
import fr.pcsoft.wdjava.core.utils.StringUtils;

import java.io.IOException;
import java.net.SocketTimeoutException;
import java.net.UnknownHostException;
import java.util.HashMap;
import java.util.Iterator;

/**
 * Manages a collection of {@link AbstractConnection} instances (TCP and UDP) keyed by name,
 * and the operations on them.
 */
public class ConnectionManager
{
    private static final String [] messages = 
    {
        decodeChars(toKeyChars("")),
        decodeChars(toKeyChars("")),
        decodeChars(toKeyChars("")),
        decodeChars(toKeyChars("")),
        decodeChars(toKeyChars("")),
        decodeChars(toKeyChars("")),
        decodeChars(toKeyChars("")),
        decodeChars(toKeyChars("")),
        decodeChars(toKeyChars("")),
        decodeChars(toKeyChars("")),
        decodeChars(toKeyChars("")),
        decodeChars(toKeyChars("")),
        decodeChars(toKeyChars("")),
        decodeChars(toKeyChars("")),
    };
    
    static 
    {
        ApplicationRuntime.getInstance().addListener(new ApplicationCleanup());
    }
    
    /**
     * Closes every registered connection.
     */
    static final synchronized void closeAll()
    {
        if( connections != null )
        {
            Iterator < AbstractConnection > it = connections.values().iterator();
            AbstractConnection connexion;
            while( it.hasNext() )
            {
                connexion = it.next();
                try
                {
                    connexion.close();
                }
                catch (Exception e)
                {
                }
            }
        }        
    }
    
    /**
     * Opens a new client connection (TCP socket or UDP datagram endpoint) under {@code nomConnexion}.
     *
     * @return {@code true} on success.
     * @throws ConnectionException if the connection cannot be opened.
     */
    public static final synchronized boolean openConnection(String nomConnexion, String adresseIP, int nPortCom,  boolean udp) throws ConnectionException
    {
        // Test des paramètres
        if( nomConnexion == null || nomConnexion.equals(""))
        {
            WDErreurManager.signalError( LocalizedMessages.getMessage(messages[8]));
        }
        if( nPortCom < 1 || nPortCom > 65535 )
        {
            WDErreurManager.signalError( LocalizedMessages.getMessage(messages[4],String.valueOf(nPortCom)));
        }

        if( isRegistered(nomConnexion))
        {
            WDErreurManager.signalError( LocalizedMessages.getMessage(messages[5],nomConnexion));
        }
        
        try
        {
            addConnection(nomConnexion,udp ? (AbstractConnection)new DatagramConnection(nPortCom,adresseIP) : new SocketConnection2(nPortCom,adresseIP));
            return true;
        }
        catch(IOException e)
        {
            String msgErreur = LocalizedMessages.getMessage(messages[6],nomConnexion); 
            if( e instanceof UnknownHostException)
            {
                msgErreur += "\n" + LocalizedMessages.getMessage(messages[7],String.valueOf(nPortCom),adresseIP);
            }            
            throw new ConnectionException(msgErreur,e.getMessage());
        }
    }    
    
    /**
     * Returns whether a connection is registered under the given name.
     */
    public static final synchronized boolean isRegistered(String nom)
    {
        if( connections == null )
        {
            return false;
        }
        return connections.containsKey(nom);
    }

    /**
     * Closes the connection registered under {@code nom} and removes it from the manager.
     */
    public static final void closeConnection(String nom) throws ConnectionException
    {
        AbstractConnection connection = ConnectionManager.getConnection(nom,true);
        try
        {
            connection.close();
            removeConnection(nom);
        }
        catch (IOException e)
        {
            throw new ConnectionException(LocalizedMessages.getMessage(messages[1],nom),e.getMessage());
        }
    }

    /**
     * Returns the connection registered under {@code nomConnexion}, optionally reporting an error when missing.
     */
    private static final synchronized AbstractConnection getConnection(String nomConnexion, boolean erreurSiAbsente)
    {
        AbstractConnection nInfo;
        if ((connections != null) && ((nInfo = connections.get(nomConnexion)) != null))
        {
        	return nInfo;
        }
        if( erreurSiAbsente )
        {
        	WDErreurManager.signalError(LocalizedMessages.getMessage(messages[13],nomConnexion));
        }
        return null;
    }
        
    /**
     * Configures how data is read and written on the named connection (mode, delimiter).
     */
    public static final void configureConnection(String nomConnexion, int mode, String sDelimiteur)
    {
        AbstractConnection infoConnexion = ConnectionManager.getConnection(nomConnexion,true);

        if( mode < 0 || mode > 3) // Valeur de mode invalide ?
        {
            WDErreurManager.signalError(LocalizedMessages.getMessage(messages[11]));
        }
        
        synchronized(infoConnexion)
        {
            infoConnexion.setMode(mode);
            infoConnexion.setDelimiter(sDelimiteur);
        }        
    }
    
    /**
     * Reads data from the named connection, optionally waiting up to {@code waitTimeout}; returns {@code null} on timeout.
     */
    @SuppressWarnings("resource")
	public static final byte [] readData(String nomConnexion, boolean attendreRecu, int waitTimeout, int nMaxLen) throws ConnectionException
    {
        int timeout = attendreRecu ? 0 : Math.abs(waitTimeout); // les timeouts négatifs sont pris en valeur absolue
        AbstractConnection connection = getConnection(nomConnexion,true);
        try
        {
            return connection.read(timeout,nMaxLen);
        }
        catch(SocketTimeoutException e)
        {
            return null;
        }
        catch (IOException e)
        {
            throw new ConnectionException(LocalizedMessages.getMessage(messages[12]),e.getMessage());
        }
    }

    /**
     * Returns a status value of the named connection. {@code nStatut} selects the value: 1 returns
     * the connection's status text, 2 returns the number of bytes available; any other value reports
     * an error. Returns an empty string when nothing is available.
     */
    @SuppressWarnings("resource")
	public static final String getStatus(String nomConnexion, int nStatut)
    {
        AbstractConnection connection = getConnection(nomConnexion,true);        
        synchronized( connection )
        {
            String sValeurRetour = "";
            switch( nStatut )
            {
            case 1:
                sValeurRetour = connection.getStatusInfo();
                break;
            case 2: // nombre de caractères disponibles en lecture
            {
                int nDisponible = connection.getAvailable();
                if( nDisponible >= 0 )
                {
                    sValeurRetour = String.valueOf(nDisponible);
                }
                break;
            }
            default :
                WDErreurManager.signalError(LocalizedMessages.getMessage(messages[3]));
                break;
            }
            return sValeurRetour;
        }
    }
    
    /**
     * Sends {@code buffer} through the named connection together with {@code tagFin}.
     */
    public static final void writeData(String nomConnexion, byte [] buffer, String tagFin, int modeDiffusion)
    throws ConnectionException
    {
        AbstractConnection connection = getConnection(nomConnexion,true);
        try
        {
            connection.sendTagged(buffer,tagFin, modeDiffusion);
        }
        catch(IOException e)
        {
            throw new ConnectionException(LocalizedMessages.getMessage(messages[0],nomConnexion),e.getMessage());
        }
    }
    
    /**
     * Opens a TCP server endpoint on {@code nPort}, optionally bound to {@code adresseIP}, under {@code nomConnexion}.
     *
     * @return {@code true} on success.
     * @throws ConnectionException if the endpoint cannot be opened.
     */
    public static final boolean openEndpoint(String nomConnexion, int nPort, String adresseIP, int timeout)
    throws ConnectionException
    {
        // Test des paramètres
        if( nomConnexion == null || nomConnexion.equals(""))
        {
            WDErreurManager.signalError( LocalizedMessages.getMessage(messages[8]));
        }
        if( nPort < 1 || nPort > 65535 )
        {
            WDErreurManager.signalError( LocalizedMessages.getMessage(messages[4],String.valueOf(nPort)));
        }

        if( isRegistered(nomConnexion))
        {
            WDErreurManager.signalError( LocalizedMessages.getMessage(messages[5],nomConnexion));
        }
        
        try
        {
            addConnection(nomConnexion,new SocketConnection(nPort,adresseIP, timeout));
            return true;
        }
        catch(IOException e)
        {
            String msgErreur = (e instanceof UnknownHostException) ? 
                                                                    LocalizedMessages.getMessage(messages[10]) :
                                                                    LocalizedMessages.getMessage(messages[9]) ;
            
            throw new ConnectionException(msgErreur,e.getMessage());
        }
    }
    
    /**
     * Waits for an incoming client on the endpoint registered under {@code nomConnexionEcoute}, registers
     * the accepted client connection and returns its generated name. Throws if no client is accepted.
     */
    public static final String acceptClient(String nomConnexionEcoute) throws ConnectionException
    {
        AbstractConnection connexionInfoAccpetante = getConnection(nomConnexionEcoute,true);
    	
        try
        {
        	// Réception d'un client 
            SocketConnection connexionInfoAccepte = connexionInfoAccpetante.acceptPeer();
            if( connexionInfoAccepte == null )
            {
                throw new ConnectionException(LocalizedMessages.getMessage(messages[2],nomConnexionEcoute));
            }
            
            // Enregistre la connexion du client 
            String nomConnexion = StringUtils.generateId(16);
            addConnection(nomConnexion,connexionInfoAccepte);
            return nomConnexion;
        }
        catch (IOException e)
        {
            throw new ConnectionException(LocalizedMessages.getMessage(messages[1],nomConnexionEcoute),e.getMessage());
        }
    }
            
    /**
     * Releases and removes the connection registered under {@code nom}.
     */
    public static final synchronized void removeConnection(String nom)
    {
        if( connections != null )
        {
        	AbstractConnection connection = connections.remove(nom);
        	if( connection != null )
        	{
        		connection.release();
        	}
        }
    }
    
    /**
     * Registers {@code connection} under {@code nom} in the connections map.
     */
    public static final synchronized void addConnection(String nom, AbstractConnection connection)
    {
        if( connections == null )
        {
            connections = new HashMap<>();
        }
        connections.put(nom,connection);
    }
                
    /**
     * Map of the active connections, keyed by their connection name.
     */
    private static HashMap<String, AbstractConnection> connections = null;
        
    /**
     * Indicates if a connection has pending data to be read.
     */
    public static final boolean isReady(String nomConnexion) throws ConnectionException
    {
        AbstractConnection connection = getConnection(nomConnexion,true); 
    	try
        {
    		return connection.isReady();
        }
        catch(IOException e)
        {
            throw new ConnectionException(LocalizedMessages.getMessage(messages[1],nomConnexion),e.getMessage());
        }
    }
    
    /**
     * Waits pending data on a connection
     */
    public static final boolean waitForData(String nomConnexion, int waitTimeout) throws ConnectionException
    {
        AbstractConnection connection = getConnection(nomConnexion,true);
    	try
        {
            return connection.waitForData( Math.max(0, waitTimeout));
        }
        catch (IOException e)
        {
            throw new ConnectionException(LocalizedMessages.getMessage(messages[1],nomConnexion),e.getMessage());
        }
    }
    
    /**
     * Sends raw {@code buffer} bytes through the named connection.
     */
    public static final void sendData(String nomConnexion, byte [] buffer)
    throws ConnectionException
    {
        AbstractConnection connection = getConnection(nomConnexion,true);
        try
        {
            connection.write(buffer);
        }
        catch(IOException e)
        {
            throw new ConnectionException(LocalizedMessages.getMessage(messages[0]),e.getMessage());
        }
    }

    public static boolean autoClose = true;

    public static boolean keepAlive = true;

    private static String decodeChars(char[] tc)
    {
    	for( int n = 0, nb = tc.length; n < nb; n++)
    	{
    		tc[n] ^= (n % 5 != 0) ? ((n % 5 != 1) ? ((n % 5 != 2) ? ((n % 5 != 3) ? 'e' : '\177') : ']') : '>') : '\006';
    	}
    	return new String(tc).intern();
    }
    
    private static char[] toKeyChars(String s)
    {
    	char[] tc = s.toCharArray();
    	if( tc.length == 1) tc[0] ^= 'e';
    	return tc;
    }

}
