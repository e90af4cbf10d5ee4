/*
 * Exposes native SSH operations from SshJni as script functions that take a session handle as a
 * WDObjet. Each operation opens a context named from _sCtx with the number 16, resolves the handle
 * through getSession, calls SshJni, and releases the context in a finally block. A WDBaseException
 * is passed to WDErreurManager.handleException and replaced by a fallback result: a WDBooleen
 * built from isFlagged for write, read and connect, a tuple of empty values for sshCommande, and
 * nothing for disconnect.
 */
package fr.pcsoft.wdjava.api;

import fr.pcsoft.wdjava.core.WDObjet;
import fr.pcsoft.wdjava.core.ValueConverter;
import fr.pcsoft.wdjava.core.WDTuple;
import fr.pcsoft.wdjava.core.context.ContextRegistry;
import fr.pcsoft.wdjava.core.context.WDContexte;
import fr.pcsoft.wdjava.core.exception.WDBaseException;
import fr.pcsoft.wdjava.core.erreur.WDErreurManager;
import fr.pcsoft.wdjava.core.io.LocalizedMessages;
import fr.pcsoft.wdjava.core.types.TimeUnit2;
import fr.pcsoft.wdjava.core.types.WDBooleen;
import fr.pcsoft.wdjava.core.types.WDBuffer;
import fr.pcsoft.wdjava.core.types.WDEntier4;
import fr.pcsoft.wdjava.net.ssh.SshJni;
import fr.pcsoft.wdjava.net.ssh.WDSSHSession;

public class WDAPISSH
{
	/**
	 * Entries 0 to 2 build the error message in getSession, and entries 3 to 7 name the contexts
	 * of the operations.
	 */
	private static final String[] _sCtx = new String[]{
		decodeChars(prepareChars("")), //0 message d'erreur
		decodeChars(prepareChars("")), //1 message d'erreur
		decodeChars(prepareChars("")), //2 message d'erreur
		decodeChars(prepareChars("")), //3 sshConnecteShell
		decodeChars(prepareChars("")), //4 sshEcrit
		decodeChars(prepareChars("")), //5 sshLit
		decodeChars(prepareChars("")), //6 sshCommande
		decodeChars(prepareChars("")), //7 sshDeconnecteShell
	};

	public static WDObjet sshEcrit(final WDObjet handle,final WDObjet donnees)
{
	WDContexte _contextSsh = ContextRegistry.openContext(_sCtx[4],16);
	try
	{
		// The binary content of donnees is written, and the boolean returned by writeData becomes
		// the result.
		final WDBooleen result = new WDBooleen(SshJni.writeData(getSession(handle),donnees.getDonneeBinaire()));

		return result;
	}
	catch(WDBaseException e)
	{
		WDErreurManager.handleException(e);
		return new WDBooleen(e.isFlagged());
	}
	finally
	{
		_contextSsh.release();
	}
}

	public static WDObjet sshLit(final WDObjet handle,final WDObjet iTimeOut)
	{
		// Uses read type 0 by default.
		return sshLit(handle,iTimeOut,0);
	}
	
	public static WDObjet sshLit(final WDObjet handle,final WDObjet iTimeOut,final int iTypeRead)
{
	WDContexte _contextSsh = ContextRegistry.openContext(_sCtx[5],16);
	try
	{
		WDSSHSession session = getSession(handle);

		// The timeout is converted by getIntFromObjet in milliseconds, and the bytes read are
		// returned as a WDBuffer.
		return new WDBuffer(SshJni.readData(session,ValueConverter.getIntFromObjet(iTimeOut, TimeUnit2.MILLISECOND),iTypeRead));
	}
	catch(WDBaseException e)
	{
		WDErreurManager.handleException(e);
		// On failure the return type is a WDBooleen, not the WDBuffer of a successful read.
		return new WDBooleen(e.isFlagged());
	}
	finally
	{
		_contextSsh.release();
	}
}

	public static WDObjet sshCommande(final WDObjet handle,final String entree)
	{
		// A null isErreur means no extra binary data is passed to execute.
		return sshCommande( handle, entree, null);
	}

	public static WDObjet sshCommande(final WDObjet handle,final String entree,final WDObjet isErreur)
{
	WDContexte _contextSsh = ContextRegistry.openContext(_sCtx[6],16);
	try
	{
		WDSSHSession session = getSession(handle);

		// isErreur's binary data is passed only when that argument is present, and the result of
		// execute is wrapped in a WDTuple.
		return new WDTuple(SshJni.execute(session,entree,(isErreur!=null)?isErreur.getDonneeBinaire():null));
}
catch(WDBaseException e)
{
	WDErreurManager.handleException(e);
	// The fallback tuple holds a default WDEntier4 and two empty WDBuffer values.
	return new WDTuple(new WDEntier4(),new WDBuffer(),new WDBuffer());
}
finally
{
	_contextSsh.release();
}
}

	private static WDSSHSession getSession(final WDObjet handle)
{
	WDSSHSession session = null;

	// checkType yields null when the handle is not a WDSSHSession, and so does a null handle,
	// which skips the check.
	if (handle!=null)
		session = handle.checkType(WDSSHSession.class);

	if (session==null)
	{
		// The message is assembled from _sCtx entries 0 to 2 and includes the handle's type name,
		// or an empty string when the handle is null.
		WDErreurManager.raiseError(new String[]{
				LocalizedMessages.getMessage(_sCtx[2],"1"),
				LocalizedMessages.getMessage(_sCtx[0],(handle!=null)?handle.getNomType():"",LocalizedMessages.formatMessage(_sCtx[1],new String[0])),
		});
	}

	return session;
}

public static void sshDeconnecteShell(final WDObjet handle)
{
	WDContexte _contextSsh = ContextRegistry.openContext(_sCtx[7],16);
	try
	{
		// Resolves the session and asks SshJni to disconnect it. An error is reported but produces
		// no return value.
		SshJni.disconnect(getSession(handle));
	}
	catch(WDBaseException e)
	{
		WDErreurManager.handleException(e);
	}
	finally
	{
		_contextSsh.release();
	}
}

public static WDObjet sshConnecteShell(final WDObjet handle)
{
	WDContexte _contextSsh = ContextRegistry.openContext(_sCtx[3],16);
	try
	{
		// The result is whatever SshJni.isConnected reports for the resolved session.
		final WDBooleen result = new WDBooleen(SshJni.isConnected(getSession(handle)));

		return result;
	}
	catch(WDBaseException e)
	{
		WDErreurManager.handleException(e);
		return new WDBooleen(e.isFlagged());
	}
	finally
	{
		_contextSsh.release();
	}
}

	public static WDObjet sshLit(WDObjet handle)
	{
		// Uses a timeout of WDEntier4(1000), which sshLit reads in milliseconds, and read type 0.
		return sshLit(handle, new WDEntier4(1000),0);
	}

	// Décodage des chaînes chiffrées (XOR)
	private static String decodeChars(char[] cars)
	{
		int l = cars.length;
		for(int i=0;l>i;i++)
		{
			// Uses the same five-position XOR scheme with this class's own constants.
			cars[i] = (char)(cars[i]^((i%5==0)?0x2A:((i%5==1)?0x5A:((i%5==2)?0x76:((i%5==3)?0x17:0x5B)))));
		}
		return new String(cars).intern();
	}

	private static char[] prepareChars(String ch)
	{
		char res[] = ch.toCharArray(); 
		// Only a single-character input gets the extra XOR.
		if (res.length==1)res[0] = (char)(res[0] ^ 91);
		return res;
	}

}
