package fr.pcsoft.wdjava.ftp;

import fr.pcsoft.wdjava.core.CallbackSource;
import fr.pcsoft.wdjava.core.WDCallback;
import fr.pcsoft.wdjava.core.WDObjet;
import fr.pcsoft.wdjava.core.application.PlatformType;
import fr.pcsoft.wdjava.core.erreur.WDErreurManager;
import fr.pcsoft.wdjava.core.exception.WDBaseException;
import fr.pcsoft.wdjava.core.io.LocalizedMessages;
import fr.pcsoft.wdjava.core.utils.DeviceUtils;
import fr.pcsoft.wdjava.jni.WDJNIException;
import fr.pcsoft.wdjava.jni.WDJNIHelper;

/**
 * Client FTP s'appuyant sur les fonctions natives (JNI).
 */
public class NativeFtpClient
	implements FtpClient
{
	/**
	 * Descripteur de la connexion FTP
	 */
	private int handle = 0;

	/**
	 * {@inheritDoc}
	 */
	@Override
	public String getServerVersion()
		throws WDJNIException
	{
		return WDJNIHelper.getString(10,60);
	}

	/**
	 * Connexion au serveur FTP.
	 * 
	 * @param host     		Adresse du serveur
	 * @param login    		Login
	 * @param password 		Mot de passe
	 * @param port     		Port du client
	 * @param timeout  		Durée de validité de la connexion
	 * @param nbRétries 	Nombre de tentatives de connexion
	 * @param proxyHost 	Nom du proxy
	 * @param proxyLogin 	Login du proxy
	 */
	public void connect(String host, String login, String password, int port, int timeout, int nbRétries, String proxyHost, String proxyLogin)
		throws WDJNIException
	{
		// Si nous ne sommes pas sur une cible Android
		if (DeviceUtils.getPlatform()!=PlatformType.ANDROID)
		{
			WDErreurManager.raiseError(LocalizedMessages.getMessage(ERROR_MESSAGES[0],new String[0]));
		}

		this.handle = WDJNIHelper.openConnection(10,0x04,host,login,password,port,timeout,nbRétries,proxyHost,proxyLogin);
	}

	/**
	 * {@inheritDoc}
	 */
	@Override
	public boolean isConnected()
	{
		return handle>0;
	}

	/**
	 * {@inheritDoc}
	 */
	@Override
	public int sendCommand(String command, CallbackSource source , int codeOpérationAsynchrone, WDObjet arrayOfString)
		throws WDJNIException
	{
		if (arrayOfString!=null)
		{
			return WDJNIHelper.executeCommandInto(10,0x00,handle,command,WDCallback.forceAsync(source,-1,true),codeOpérationAsynchrone,arrayOfString);
		}
		else
		{
			return WDJNIHelper.executeCommand(10,0x00,handle,command,WDCallback.forceAsync(source,-1,true),codeOpérationAsynchrone);
		}
	}

	/**
	 * {@inheritDoc}
	 */
	@Override
	public void disconnect()
		throws WDJNIException
	{
		WDJNIHelper.execute(10,0x06,handle);

		this.handle = 0;
	}

	/**
	 * {@inheritDoc}
	 */
	@Override
	public void uploadFile(String fileName, String destination, CallbackSource source, int codeOperationAsync)
		throws WDJNIException
	{
		if (source==null)
		{
			WDJNIHelper.executeWithStrings(10,0x01,handle,fileName,destination);
		}
		else
		{
			WDJNIHelper.executeWithStringsAsync(10,0x01,handle,fileName,destination,WDCallback.forceAsync(source,-1,true),codeOperationAsync);
		}
	}

	/**
	 * {@inheritDoc}
	 */
	@Override
	public String getSystemType()
		throws WDJNIException
	{
		return WDJNIHelper.getString(10,0x03);
	}

	/**
	 * {@inheritDoc}
	 */
	@Override
	public void changeDirectory(String dirName)
		throws WDJNIException
	{
		WDJNIHelper.getBooleanWithArg(10,0x09,handle,dirName);
	}

	/**
	 * {@inheritDoc}
	 */
	@Override
	public void setCurrentDirectory(String dirName)
		throws WDJNIException
	{
		WDJNIHelper.executeWithArg(10,0x0A,handle,dirName);
	}

	/**
	 * {@inheritDoc}
	 */
	@Override
	public String getCurrentDirectory()
		throws WDJNIException
	{
		return WDJNIHelper.getStringFor(10,0x0A,handle);
	}

	/**
	 * {@inheritDoc}
	 */
	@Override
	public void downloadFile(String fileName, String destination, CallbackSource source, int codeOperationAsync)
		throws WDJNIException
	{
		if (source==null)
		{
			WDJNIHelper.executeWithStrings(10,0x02,handle,fileName,destination);
		}
		else
		{
			WDJNIHelper.executeWithStringsAsync(10,0x02,handle,fileName,destination,WDCallback.forceAsync(source,-1,true),codeOperationAsync);
		}
	}

	/**
	 * {@inheritDoc}
	 */
	@Override
	public String getResponseText(int codeOperationAsync)
		throws WDJNIException
	{
		return WDJNIHelper.getStringFor(10,0x07,codeOperationAsync);
	}

	/**
	 * {@inheritDoc}
	 */
	@Override
	public String getFileListing(String remoteName, int codeOperationAsync, boolean complet)
		throws WDJNIException
	{
		return WDJNIHelper.getStringWithOption(10,complet?0x019D:0x05,handle,remoteName,codeOperationAsync);
	}

	/**
	 * {@inheritDoc}
	 */
	@Override
	public String getListing(int codeOperationAsync, boolean complet)
		throws WDJNIException
	{
		return WDJNIHelper.getStringFor(10,complet?0x019D:0x05,codeOperationAsync);
	}

	/**
	 * {@inheritDoc}
	 */
	@Override
	public boolean existsRemote(String name)
		throws WDBaseException
	{
		return WDJNIHelper.getBooleanWithArg(10,0x019E,handle,name);
	}

	/**
	 * Envoi un fichier en FTP
	 *
	 * @param	name	Nom du fichier ciblé en remote
	 *
	 * @param dataObj
	 *
	 * @param dataType		Type de la propriété qui doit être utilisée en tant que donnée envoyée
	 *
	 * @param startPos
	 *
	 * @param tabOctets
	 */
	@Override
	public void uploadFromBuffer(String name, WDObjet dataObj, WDObjet dataType, int startPos, byte[] tabOctets)
		throws WDJNIException
	{
		WDErreurManager.raiseError(LocalizedMessages.getMessage(ERROR_MESSAGES[1],new String[0]));
	}

	/**
	 * Download d'un fichier en FTP
	 *
	 * @param	fileName
	 *
	 * @param	objVar
	 */
	@Override
	public void downloadToStream(String fileName, WDObjet objVar)
		throws WDJNIException
	{
		WDErreurManager.raiseError(LocalizedMessages.getMessage(ERROR_MESSAGES[1],new String[0]));
	}

	/**
	 * {@inheritDoc}
	 */
	@Override
	public String getFileProperty(String remoteName, int codeInfo)
		throws WDJNIException
	{
		return WDJNIHelper.getStringWithOption(10,0x07,handle,remoteName,codeInfo);
	}

	/**
	 * {@inheritDoc}
	 */
	@Override
	public void renameFile(String oldName, String newName)
		throws WDJNIException
	{
		WDJNIHelper.executeWithStrings(10,0x08,handle,oldName,newName);
	}


	/**
	 * Suppir un fichier distant.
	 *
	 * @param	filePath		Nom du fichier concerné
	 */
	@Override
	public void deleteFile(String filePath)
		throws WDJNIException
	{
		WDJNIHelper.getBooleanWithArg(10,0x0C,handle,filePath);
	}

	/**
	 * {@inheritDoc}
	 */
	@Override
	public String getRemoteName(String remoteName)
		throws WDJNIException
	{
		return WDJNIHelper.getStringWithArg(10,0x03,handle,remoteName);
	}

	/**
	 * {@inheritDoc}
	 */
	@Override
	public void removeDirectory(String dirName)
		throws WDJNIException
	{
		WDJNIHelper.getBooleanWithArg(10,0x0B,handle,dirName);
	}

	/**
	 * {@inheritDoc}
	 */
	@Override
	public long getTransferredBytes()
		throws WDJNIException
	{
		return WDJNIHelper.getNumber(10,0x0D);
	}
	
	/**
	 * {@inheritDoc}
	 */
	@Override
	public void dispose()
	{
		// Pas de ressource ici
	}

	/**
	 * Taille d'un fichier sur le client distant exprimée en octet
	 *
	 * @param remoteName	Nom du fichier côté serveur
	 *
	 * @return	Taille du fichier dans le répertoire courant
	 */
	@Override
	public long getFileSize(String remoteName)
		throws WDJNIException
	{
		return WDJNIHelper.getLongWithArg(10,0x0D,handle,remoteName);
	}

	private static String decipher(char [] data)
	{
		for(int i=0;data.length>i;i++)
		{
			data[i] = (char)(data[i]^((char)(new char [] {111, 127, 90, 7, 16})[i%5]));
		}
		return new String(data).intern();
	}

	private static char [] toChars(String data)
	{
		char [] cache = data.toCharArray();
		if (cache.length==1)
		{
			cache[0] = (char)(cache[0] ^ 0x10);	
		}
		
		return cache;
	}

	private static final String[] ERROR_MESSAGES=
	{
		decipher(toChars(""))
	,	decipher(toChars(""))
	};
}
