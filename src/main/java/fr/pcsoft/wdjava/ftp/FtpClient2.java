package fr.pcsoft.wdjava.ftp;

import fr.pcsoft.wdjava.core.WDCallback;
import fr.pcsoft.wdjava.core.WDObjet;
import fr.pcsoft.wdjava.core.application.PlatformType;
import fr.pcsoft.wdjava.core.erreur.WDErreurManager;
import fr.pcsoft.wdjava.core.ValueConverter;
import fr.pcsoft.wdjava.core.CallbackSource;
import fr.pcsoft.wdjava.core.exception.WDBaseException;
import fr.pcsoft.wdjava.core.io.LocalizedMessages;
import fr.pcsoft.wdjava.core.debug.AssertChecks;
import fr.pcsoft.wdjava.core.types.WDBooleen;
import fr.pcsoft.wdjava.core.types.WDChaine;
import fr.pcsoft.wdjava.core.types.WDVoid;
import fr.pcsoft.wdjava.core.utils.DeviceUtils;
import fr.pcsoft.wdjava.core.utils.StreamUtils;
import fr.pcsoft.wdjava.core.utils.StringUtils;
import fr.pcsoft.wdjava.file.FileUtils;
import fr.pcsoft.wdjava.file.FileError;

import java.io.BufferedInputStream;
import java.io.BufferedOutputStream;
import java.io.BufferedReader;
import java.io.ByteArrayOutputStream;
import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStreamReader;
import java.io.OutputStream;
import java.io.OutputStreamWriter;
import java.io.PrintWriter;
import java.net.ServerSocket;
import java.net.Socket;
import java.net.SocketTimeoutException;
import java.util.ArrayList;
import java.util.StringTokenizer;
import java.util.regex.Pattern;

public class FtpClient2 implements FtpSession
{
	// Categories de reponse FTP (premier chiffre du code de reponse)
	public final static int REPLY_NONE = 0;
	public final static int REPLY_PRELIMINARY = 1;
	public final static int REPLY_COMPLETION = 2;
	public final static int REPLY_INTERMEDIATE = 3;
	public final static int REPLY_TRANSIENT_ERROR = 4;
	public final static int REPLY_PERMANENT_ERROR = 5;
	
	// Aucun groupe de reponse attendu
	public final static int NO_REPLY = -1;
	
	public final static byte TYPE_BINARY = 0;
	public final static byte TYPE_ASCII = 1;
	public final static byte TYPE_EBCDIC = 2;
	public final static byte TYPE_LOCAL = 3;
	
	private final static byte MODE_STREAM = 0;
	private final static byte MODE_BLOCK = 1;
	private final static byte MODE_COMPRESSED = 2;
	
	private final static byte CR = 13;
	private final static byte LF = 10;
	
	// Groupes de reponses attendues (index dans EXPECTED_REPLY_CODES)
	private final static int GROUP_USER = 0;
	private final static int GROUP_PASS = 1;
	private final static int GROUP_CONNECT = 2;
	private final static int GROUP_QUIT = 3;
	private final static int GROUP_MKD = 4;
	private final static int GROUP_PWD = 5;
	private final static int GROUP_CWD = 6;
	private final static int GROUP_DELE = 7;
	private final static int GROUP_RMD = 7;
	private final static int GROUP_RNFR = 8;
	private final static int GROUP_RNTO = 9;
	private final static int GROUP_PASV = 10;
	private final static int GROUP_PORT = 11;
	private final static int GROUP_LIST = 12;
	private final static int GROUP_SYST = 13;
	private final static int GROUP_TYPE = 14;
	private final static int GROUP_RETR = 15;
	private final static int GROUP_STOR = 16;
	
	private final static int BUFFER_SIZE = 64000;
	
	private final static String EMPTY = "";
	private final static String DEFAULT_VALUE = "";
	
	private final static String[] STRINGS = {unscramble(prepare("")),
			unscramble(prepare("")), unscramble(prepare("")), unscramble(prepare("")), unscramble(prepare("")),
			unscramble(prepare("")), unscramble(prepare("")),
			unscramble(prepare("")),
			unscramble(prepare("")),
			unscramble(prepare("")), unscramble(prepare("")), unscramble(prepare("")),
			unscramble(prepare("")), unscramble(prepare("")), unscramble(prepare("")), unscramble(prepare("")), unscramble(prepare("")),
			unscramble(prepare("")), unscramble(prepare("")),
			unscramble(prepare("")), unscramble(prepare("")), unscramble(prepare("")),
			unscramble(prepare("")), unscramble(prepare("")), unscramble(prepare("")), unscramble(prepare("")),
			unscramble(prepare("")), unscramble(prepare("")), unscramble(prepare("")),
			unscramble(prepare("")), unscramble(prepare("")), unscramble(prepare("")), unscramble(prepare("")),
			unscramble(prepare("")), unscramble(prepare("")), unscramble(prepare("")), unscramble(prepare("")), unscramble(prepare("")),
			unscramble(prepare("")), unscramble(prepare("")), unscramble(prepare("")),
			unscramble(prepare("")),
			unscramble(prepare("")), unscramble(prepare("")),
			unscramble(prepare("")), unscramble(prepare("")), unscramble(prepare("")),
			unscramble(prepare("")), unscramble(prepare("")), unscramble(prepare(""))};
	private final static int[][] EXPECTED_REPLY_CODES = {};
	
	private final static byte[] LINE_SEPARATOR_BYTES = ValueConverter.toBytes(System.getProperty( unscramble(prepare("")) ));
	
	private long bytesTransferred = 0;
	
	private long fileSize = 0;
	
	private String host = EMPTY;
	
	private int timeoutSeconds = 20;
	
	private boolean passiveMode = true;
	
	private Socket controlSocket = null;
	private PrintWriter writer = null;
	private BufferedReader reader = null;
		
	private int replyCode = -1;
	private String replyText = EMPTY;
	private String systemType = null;
	
	private FtpEntryParser listParser = null;
	
	// Pour rappel :
	//  - lignes au format UNIX se terminent par \n, au format Windows, par \r\n 
	private int transferType = -1;
	private FtpEntry currentEntry = null;
	
	/**
	 * Constructeur
	 */
	public FtpClient2(boolean passive,int timeoutSeconds)
	{
		this.passiveMode = passive;
		this.timeoutSeconds = timeoutSeconds;
	}
		
	private int uploadFile(File file,String to, WDCallback cbCallback) throws IOException, FtpReplyException
	{
		FileInputStream fis = null;
		to = normalizePath(to);
		try
		{
			fis = new FileInputStream(file);
		}
		catch (IOException ioe)
		{
			return 2;
		}
		
		Socket dataSocket = null;
		
		try
		{
			dataSocket = openDataConnection(GROUP_STOR,STRINGS[28],to);
			
			if(!writeFileData(fis, dataSocket, cbCallback))
				return 1;
		}
		finally
		{
			if(dataSocket != null)
			{
				dataSocket.close();
				readReply(GROUP_STOR);
			}
		}
		
		return 0;
	}
	
	/**
	 * Recupere la reponse du serveur FTP
	 * 
	 * @param group Le groupe auquel la reponse doit appartenir (-1 si aucun)
	 * @throws FtpReplyException
	 * @throws IOException
	 */
	private void readReply(int group) throws FtpReplyException, IOException
	{
		StringBuffer sb = new StringBuffer();
		String s;

		// ligne lu sur la stream de socket
		while(( s = reader.readLine() ) != null)
		{
			if(s.length() == 0)
				continue;

			sb = sb.append(s).append( "\n" );

			if(isReplyLine(s))
				break;
		}

		if(s == null)
			throw new FtpReplyException(EMPTY);

		// s contient la derniere ligne retournee, qui est celle qui a le
		// numero
		replyText = sb.toString();
		replyCode = parseReplyCode(s);

		if(group == -1)
			return;
		// on fait la recherche de l'id parmi le liste de ceux expectes par la
		// fonction appelante
		boolean ok = false;
		for(int i = 0; i < EXPECTED_REPLY_CODES[group].length; i++)
		{
			if(replyCode == EXPECTED_REPLY_CODES[group][i])
			{
				ok = true;
				break;
			}
		}

		if(!ok)// si le code n'a pas ete trouve parmi ceux attendus
			throw new FtpReplyException(replyText);
	}
	
	private FtpEntry fetchEntry(String pathname) throws IOException, FtpReplyException
	{
		FtpEntry entry;
		String firstRawLine = null;

		pathname = normalizePath(pathname);
		BufferedReader reader = null;
		Socket dataSocket = null;
		try
		{
			dataSocket = openDataConnection(GROUP_LIST,STRINGS[7],pathname);

			reader = new BufferedReader(new InputStreamReader(dataSocket.getInputStream()));

			firstRawLine = reader.readLine();
			if(firstRawLine != null && firstRawLine.toLowerCase().startsWith( STRINGS[45] ))
				firstRawLine = reader.readLine();
		}
		finally
		{
			if(reader != null)
				reader.close();

			if(dataSocket != null)
			{
				dataSocket.close();
				readReply(GROUP_LIST);
			}
		}


		if(firstRawLine != null && firstRawLine.length() > 0)
		{
			ensureListParser(firstRawLine);
			
			entry = listParser.parseEntry(null,firstRawLine);
			String fileName = FileUtils.getPathPart(pathname, 12);
			if(entry.getName().equals(EMPTY))// si le nom n'est pas defini
			// alors le nom est celui fourni en argument de la fonction
				entry.setName(fileName);
			else
				if(!entry.getName().equalsIgnoreCase(fileName))
				{
					// le nom de l'entree ne correspond pas a celui
					// demande donc on essaie de trouver la vraie entree
					FtpEntry entry2 = findEntry(pathname);
					if(entry2 != null)
						return entry2;
				}
			entry.setPath(pathname);
		}
		else
		{
			if(replyCode == REPLY_COMPLETION)
				entry = findEntry(pathname);
			else
				throw new FtpReplyException(EMPTY);
		}
		return entry;
	}
	
	@Override
	public void uploadFromBuffer(String command, WDObjet oServerMsg, WDObjet oTransmissionSize, int typeTransfert, byte[] pbBuffer) throws FtpException
	{
		String argument = null;
		boolean etat = false;
		boolean timeout = false;
		try
		{
			int index = command.indexOf(" ");
			
			// si les arguments ont été fournis alors on les charge
			if(index != -1)
			{
				// les arguments sont a droite de la chaine
				argument = command.substring(index + 1,command.length());
				command = command.substring(0,index);
			}
			setTransferType(typeTransfert);

			Socket dataSocket = null;
			BufferedInputStream input = null;
			OutputStream output = null;
			try
			{
				dataSocket = openDataConnection(NO_REPLY,command,argument);

				if( (getReplyCode() >= REPLY_PRELIMINARY) && (getReplyCode() <= REPLY_INTERMEDIATE) )
				{
					// si l'envoi vient d'un buffer
					if(pbBuffer != null)
					{
						output = new BufferedOutputStream(dataSocket.getOutputStream());
						// on envoi le buffer au serveur de fichier
						output.write(pbBuffer, 0, pbBuffer.length);
					}
					else
					// sinon on gere la reception
					if(oTransmissionSize != null)
					{
						input = new BufferedInputStream(dataSocket.getInputStream());
						output = new ByteArrayOutputStream(4096);
						byte[] bytes = new byte[4096];
						int read;
						while((read = input.read(bytes)) != -1)
						{
							output.write(bytes, 0, read);
						}
						if(oTransmissionSize.isChaine())
							( (WDChaine)oTransmissionSize).setValeur( ( (ByteArrayOutputStream)output).toByteArray());
						else
							oTransmissionSize.setValeur( EMPTY );
					}
					etat = true;
				}
			}
			finally
			{
				if(output != null)
				{
					try
					{
						output.close();
					}
					catch(IOException e)
					{
					}
				}
				if(input != null)
				{
					try
					{
						input.close();
					}
					catch(IOException e)
					{
					}
				}
				
				if(dataSocket != null)
				{
					try
					{
						dataSocket.close();
					}
					catch(IOException e)
					{
					}
				}
				readReply(-1);
			}
		}
		catch(SocketTimeoutException e)
		{
			etat = false;
			timeout = true;
		}
		catch(IOException | FtpReplyException e)
		{
			etat = false;
		}

		if(!etat)
		{
			String msg = LocalizedMessages.getMessage(STRINGS[22]);
			msg = buildErrorMessage(msg, getLastReply(), timeout);
			throw new FtpException(msg);
		}
		// la reponse du serveur
		oServerMsg.setValeur( getLastReply() );
	}
		
	private boolean writeFileData(FileInputStream stream, Socket dataSocket, WDCallback cbCallback) throws IOException, FtpReplyException
	{
		boolean ok = false;
		BufferedInputStream input = null;
		BufferedOutputStream output = null;

		try
		{
			input = new BufferedInputStream(stream);
			output = new BufferedOutputStream(new DataOutputStream(dataSocket.getOutputStream()));

			byte[] buffer = new byte[BUFFER_SIZE];
			byte[] temp = null;
			int found = 0;
			int read = 0;
			while(( read = input.read(buffer)) > 0)
			{
				if(ok)
					break;
				
				// Si le mode est en ascii, alors remplace les sequence de EOL
				// standard de l'OS par celle de la norme FTP.
				if(transferType == TYPE_ASCII)
				{
					for(int i = 0; i < read; i++)
					{
						int count = 0;
						boolean matched = true;
						while((found < LINE_SEPARATOR_BYTES.length) && ((i + found) < read))
						{
							if(buffer[i + found] != LINE_SEPARATOR_BYTES[found])
							{
								matched = false;
								break;
							}
							count++;
							found++;
						}
						if(matched)
						{
							if(found != LINE_SEPARATOR_BYTES.length)
							{
								// sequence incomplete en fin de buffer : on la garde de cote
								temp = new byte[count];
								for(int j = 0; j < count; j++)
									temp[j] = buffer[i + j];
								continue;
							}
							output.write(CR);// retour chariot
							output.write(LF);// line feed
							i+=--count;
							temp=null;
						}
						else
						{
							if( temp != null )// si existe deja alors on le place
							// dans la sortie
							{
								output.write(temp);
								temp=null;
							}
							output.write(buffer[i]);
						}
						found=0;
					}
				}
				else
				{// si le mode en transfert et binaire alors on fait comme
					// d'habitude
					output.write(buffer, 0, read);
					
				}
				if( temp != null )// si existe deja alors on le place
				{
					// dans la sortie
					output.write(temp);
				}

				bytesTransferred += read;

				if(cbCallback != null)
				{
					WDObjet[] args;
					WDObjet oRet;
					int argcount = Math.min(cbCallback.getParameterCount(),2);
					args = new WDObjet[argcount];

					switch(argcount)
					{
						case 2:
							args[0] = WDCallback.toValue(fileSize);
							args[1] = WDCallback.toValue(bytesTransferred);
							break;
						case 1:// fileSize
							args[0] = WDCallback.toValue(fileSize);
							break;
						case 0:
							break;
					}
					// on appel le callback pour informe sur l'état du
					// telechargement/upload
					oRet = cbCallback.execute(args);
					if(oRet != null)
					{
						// si le callback renvoie faux, on arrete le transfert
						if(!oRet.getBoolean())
							ok = true;
					}
				}
			}// fin boucle d'envoi
		}
		finally
		{
			if(input != null)
			{
				input.close();
			}
			if(output != null)
			{
				output.flush();
				output.close();
			}
		}

		return !ok;
	}
	
	private Socket openDataConnection(int replyGroup, String command, String argument) throws IOException, FtpReplyException
	{
		ServerSocket serverSocket = null;
		Socket dataSocket = null;

		try
		{
			if(passiveMode)
			{
				dataSocket = openPassiveSocket();
			}
			else
			{
				serverSocket = openPortSocket();
				serverSocket.setSoTimeout(timeoutSeconds * 1000);
			}

			sendCommand(replyGroup,command,argument);

			if(!passiveMode)
				dataSocket = serverSocket.accept();
		}
		finally
		{
			if(serverSocket != null)
				serverSocket.close();
		}
		return dataSocket;
	}
		
	@Override
	public void upload(String localName, String remoteName, CallbackSource sourceCallback, int transferType) throws FtpException
	{
		int status = 0;
		try
		{
			int code = 0;

			File file = FileUtils.getFile( localName);

			if(!file.exists() || !file.canRead())
				throw new FtpException(LocalizedMessages.getMessage(STRINGS[19],localName));

			WDCallback cbCallback = null;
			// Cree un callback si l'utilisateur a defini une fonction de rappel
			if( (sourceCallback != null) && !sourceCallback.toString().equals( EMPTY ) )
				cbCallback = WDCallback.forceAsync(sourceCallback,-1);
			
			if(file.isDirectory())
			{
				long totalSize = 0;
				if(cbCallback != null && cbCallback.getParameterCount()>=1)
				{
					// Calcule la taille du repertoire
					try
					{
						totalSize = FileUtils.getDirectorySize(file.getPath(),true,false);
					}
					catch(FileError e)
					{
						AssertChecks.fail( STRINGS[26]+"",e);
					}
				}
				startTransfer( transferType,totalSize );
				
				String remoteDir = normalizePath(remoteName)+""+file.getName();
				try
				{
					createDirectory(remoteDir);
				}
				catch(Exception e)
				{
				}
				code = uploadEntries(file.listFiles(),remoteDir,cbCallback);
			}
			else
			{
				startTransfer( transferType,file.length() );

				if( !remoteName.equals( EMPTY ) && !remoteName.equals( EMPTY ))
				{
					FtpEntry ftpEntry = null;
					try
					{
						ftpEntry = fetchEntry( remoteName );
					}
					catch(Exception e)
					{
					}
					if(ftpEntry!=null)
					{
						// si la destination est un repertoire, on y depose le fichier
						if( ftpEntry.isDirectory())
							remoteName=FileUtils.completePath(remoteName)+file.getName();
					}
				}
				else
				{
					remoteName += file.getName();
				}
				code = uploadFile(file, remoteName, cbCallback);
			}
			
			if( code == 1 )
				throw new FtpException(LocalizedMessages.getMessage(STRINGS[18]));
			
			status = 1;
		}
		catch(SocketTimeoutException timeout)
		{
			status = 2;
		}
		catch(IOException | FtpReplyException eErr)
		{
		}

		if(status != 1)
		{
			String msg = LocalizedMessages.getMessage(STRINGS[16],localName);
			msg = buildErrorMessage(msg, getLastReply(), status == 2);
			throw new FtpException(msg);
		}
	}
	
	private Socket openPassiveSocket() throws IOException, FtpReplyException
	{
		sendCommand(GROUP_PASV,STRINGS[48],null);
		String[] parts = new String[6];
		String reply = replyText;
		// adresse et port entre parentheses dans la reponse
		replyText = reply.substring(reply.indexOf('(') + 1, replyText.indexOf(')'));
		StringTokenizer tokenizer = new StringTokenizer(replyText, "");
		for(int i = 0; i < 6; i++)
			parts[i] = tokenizer.nextToken();

		return connectWithTimeout(parts[0] + "" + parts[1] + "" + parts[2] + "" + parts[3],
				(Integer.parseInt(parts[4]) << 8) + Integer.parseInt(parts[5]));
	}
	
	private String buildErrorMessage(String message, String reply, boolean isTimeout)
	{
		if( isTimeout )
			message+=STRINGS[9]+LocalizedMessages.getMessage(STRINGS[10]);
		else
			if( (reply!=null)&&!reply.equals( EMPTY ) )
				message+=STRINGS[9]+LocalizedMessages.getMessage(STRINGS[11],reply);
		return message;
	}
	
	/**
	 * Retourne la listing filtre.
	 * 
	 * @param path
	 *            Chemin dossier liste
	 * @param options
	 *            Option de filtrage
	 * @param cbCallback
	 *            Method de rappel
	 * @param oRet
	 *            Valeur passee au callback
	 * @return Tableau dossier
	 * @throws IOException
	 * @throws FtpReplyException
	 */
	private FtpEntry[] listEntries(String path, int options, WDCallback cbCallback, WDObjet oRet) throws IOException, FtpReplyException
	{
		Pattern pPatt = null;
		Socket dataSocket = null;
		BufferedReader reader = null;

		ArrayList<FtpEntry> entries = new ArrayList<FtpEntry>(500);

		path = normalizePath(path);
		String name = FileUtils.getPathPart(path, 12);
		// si le nom contient "*" ou "?" alors c'est un filtre
		if(name.indexOf('*') != -1 || name.indexOf('?') != -1)
		{
			pPatt = Pattern.compile(StringUtils.wildcardToRegex(name,true),Pattern.CASE_INSENSITIVE);
			// on recupere le nom du chemin
			path = normalizePath(FileUtils.getPathPart(path, 2));
		}
		listParser = getListParser();

		try
		{
			dataSocket = openDataConnection(GROUP_LIST,STRINGS[7],path);

			reader = new BufferedReader(new InputStreamReader(dataSocket.getInputStream()));

			/* lecture de la premier ligne */
			String raw = reader.readLine();

			// s'il y a une ligne valide lue
			if(raw != null)
			{
				FtpEntry resEntry;
				String entryPath = null;
				
				if(raw.length() > 0)
					ensureListParser(raw);
				else
					raw = null;

				// pour chaque ligne contenant les details sur un fichier
				while(raw!=null)
				{
					resEntry = listParser.parseEntry(null,raw);
					AssertChecks.assertNotNull(resEntry,STRINGS[8] + raw);

					if(resEntry != null)
					{
						// le chemin des entrees est determine a la premiere entree
						if(entryPath == null)
						{
							if(!resEntry.getName().equals( EMPTY ) && pPatt==null && resEntry.getName().equalsIgnoreCase( name ))
								entryPath = normalizePath(FileUtils.getPathPart(path, 2));
							else
								entryPath = path;

							if( !entryPath.equals( EMPTY ) && !entryPath.endsWith( "" ))
								entryPath += "";
						}

						if(matchesEntry(pPatt,name,resEntry,options))
						{
							resEntry.setPath(entryPath+resEntry.getName());
							entries.add(resEntry);
							
							if(cbCallback != null)
							{
								WDObjet oResult=invokeCallback(cbCallback,resEntry,oRet);
								// si le callback retourne faux, on arrete le listing
								if(!oResult.getBoolean())
									break;

								// le callback ne doit pas avoir ferme la connexion
								if(!isConnected())
									throw new FtpReplyException(LocalizedMessages.getMessage(STRINGS[6]));
							}
						}
					}

					// lecture de la prochaine ligne
					raw = reader.readLine();
				}
			}
		}
		finally
		{
			if(reader != null)
				reader.close();
			if(dataSocket != null)
			{
				dataSocket.close();
				if(isConnected())
					readReply(GROUP_LIST);
			}
		}

		// recuperation du tableau des entrees trouvees
		FtpEntry[] entriesArray = new FtpEntry [ entries.size() ];
		int i = 0;
		for(FtpEntry entry : entries )
			entriesArray[i++]=entry;

		return entriesArray;
	}

	@Override
	public String getRemoteName(String remotename) throws	WDBaseException
	{
		FtpEntry entry;
		String name = EMPTY;
		int status = 0;

		try
		{
			entry = fetchEntry(remotename);

			if(entry != null)
			{
				currentEntry = entry;

				if(entry.isReadOnly())
					name = name + "";

				if(entry.isDirectory())
					name = name + "";
			}
			else
				name = STRINGS[27];

			status = 1;
		}
		catch(SocketTimeoutException timeout)
		{
			status = 2;
		}
		catch(IOException | FtpReplyException e)
		{
		}

		if(status != 1)
		{
			String msg = LocalizedMessages.getMessage(STRINGS[19],remotename);
			msg = buildErrorMessage(msg, getLastReply(), status == 2);
			throw new FtpException(msg);
		}

		return name;
	}

	/**
	 * Telecharge un fichier du serveur FTP
	 * 
	 * @param entry
	 *            Entree FTP
	 * @param localName
	 *            Nom de fichier local
	 * @param cbCallback
	 *            Evenement de callback
	 * @return Le code d'erreur de la fonction
	 * @throws FtpReplyException
	 */
	private int downloadEntry(FtpEntry entry, String localName, WDCallback cbCallback) throws IOException, FtpReplyException
	{
		File file = new File(localName);
		Socket dataSocket = null;
		try
		{
			FileOutputStream output;
			try
			{
				if(file.exists())
					if(!file.canWrite())
						throw new IOException(STRINGS[3] + localName + STRINGS[2]);

				if(file.isDirectory())
				{
					if(!isPlainName(entry.getName()))
						throw new IOException(STRINGS[3] + localName + STRINGS[2]);
					file = new File(file,entry.getName());
				}

				output = new FileOutputStream(file);
			}
			catch(IOException ioExcept)
			{
				return 2;
			}

			boolean isFileComplete;
			try
			{
				dataSocket = openDataConnection(GROUP_RETR,STRINGS[1],entry.getPath());
				currentEntry = entry;

				isFileComplete = receiveFileData(output, dataSocket, entry, cbCallback);
			}
			finally
			{
				if(dataSocket!=null)
				{
					readReply(GROUP_RETR);
				}
			}

			if(!isFileComplete)
				return 1;
			return 0;
		}
		catch(Exception e)
		{
			file.delete();
		}
		finally
		{
			if(dataSocket != null)
				dataSocket.close();
		}

		return 0;
	}
	
	public void connect(String host, String user, String password, int port) throws FtpException
	{
		int status = 0;
		String path=null;
		try
		{
			// detection et suppression du prefixe si présent
			if(host.toLowerCase().startsWith( STRINGS[32] ))
				host = host.substring(STRINGS[32].length());
			
			// detection du chemin dossier
			int i =host.indexOf('/');
			if( i> 0)
			{
				path = host.substring(i+1);
				host = host.substring( 0,i);
			}

			this.host = host;
			if(user==null||user.equals( EMPTY ))
				user = STRINGS[33];

			controlSocket = connectWithTimeout(host,port);

			if(controlSocket != null)
			{
				controlSocket.setSoTimeout(timeoutSeconds * 1000);
				reader = new BufferedReader(new InputStreamReader(controlSocket.getInputStream()));
				writer = new PrintWriter(new OutputStreamWriter(controlSocket.getOutputStream()),true);
				readReply(GROUP_CONNECT);
				login(user,password);
				if(!StringUtils.isEmpty(path))
					setCurrentDirectory(path);
				status = 1;
			}
		}
		catch(SocketTimeoutException timeout)
		{
			status = 2;
		}
		catch(IOException | FtpReplyException eErr)
		{
			status = 0;
		}
		
		if(status != 1)
		{
			String msg = LocalizedMessages.getMessage(STRINGS[34],host,String.valueOf(port),user);
			msg = buildErrorMessage(msg, getLastReply(), status == 2);
			throw new FtpException(msg);
		}
	}
	
	/**
	 * Retourne une information de l'entree courante
	 * 
	 * @param code Code option
	 * @param isShort Mode chaine
	 * @return Le texte de l'information
	 * @throws FtpException 
	 */
	@Override
	public String getReplyText(int code,boolean isShort) throws FtpException
	{
		if(code != 0)
			WDErreurManager.reportError(LocalizedMessages.getMessage(STRINGS[21],String.valueOf(code)));
			
		if(currentEntry!=null)
		{
			if(isShort)
				return currentEntry.getDateTime();
			else
				return currentEntry.getDate();
		}
		
		return isShort?STRINGS[41]:STRINGS[40];
	}
	
	@Override
	public void dispose() throws FtpException
	{
		int status = 0;
		try
		{
			quit();
			status = 1;
		}
		catch(SocketTimeoutException timeout)
		{
			status = 2;
		}
		catch(IOException | FtpReplyException eErr)
		{
			status = 0;
		}
		finally
		{
			// quoiqu'il arrive on ferme la connexion de controle
			StreamUtils.closeQuietly(reader);
			reader = null;
			StreamUtils.closeQuietly(writer);
			writer = null;
			
			if( controlSocket != null )
			{
				try							{	controlSocket.close();				} 
				catch (IOException ignore)	{										}
				controlSocket = null; 
			}
		}
		
		if(status != 1)
		{
			String msg = LocalizedMessages.getMessage(STRINGS[31],getHost());
			msg = buildErrorMessage(msg, getLastReply(), status == 2);
			throw new FtpException(msg);
		}
	}	

	/**
	 * Appelle une methode de rappel utilisateur pour une entree du listing
	 * 
	 * @param cbCallback
	 *            Evenement de callback
	 * @param entry
	 *            Entree FTP
	 * @param oValue
	 *            Valeur passee au callback
	 * @return Le code de retour, type booleen
	 */
	private WDObjet invokeCallback(WDCallback cbCallback,FtpEntry entry,WDObjet oValue)
	{
		WDObjet[] args;
		WDObjet oRet;
		// on limite le nombre d'arguments a 6
		int argcount = Math.min(cbCallback.getParameterCount(),6);
		args = new WDObjet[argcount];
		if(argcount > 0)
		{
			for(int i=1;i<=argcount;i++)
			{
				switch (i)
				{
					case 1: args[i-1] = WDCallback.toValue(entry.getName());	break;
					case 2: args[i-1] = WDCallback.toValue(entry.getSize());	break;
					case 3: args[i-1] = WDCallback.toValue(entry.getAttributes());	break;
					case 4: args[i-1] = WDCallback.toValue(entry.getDate());	break;
					case 5: args[i-1] = WDCallback.toValue(entry.getTime());	break;
					case 6: if(oValue!=null)
							args[i-1] = oValue;
							else
							args[i-1] = WDCallback.toValue(0);
							break;
				}
			}
		}
		oRet = cbCallback.execute(args);
		// si l'objet de retour n'a pas de données utiles, on continue
		if(oRet==null||oRet instanceof WDVoid)
			oRet = new WDBooleen(true);
				
		return oRet;
	}
	
	@Override
	public String getFileListing(String remoteName, int iOptions,boolean isShort) throws FtpException
	{
		if(iOptions!=0)// si le code n'etait pas correct
			WDErreurManager.reportError(LocalizedMessages.getMessage(STRINGS[21],String.valueOf(iOptions)));

		String info = EMPTY;
		int status = 0;
		try
		{
			FtpEntry entry = fetchEntry(remoteName);
			if(entry != null)
			{
				currentEntry = entry;// l'entree devient l'entree courante
				
				if(isShort)
					info = entry.getDateTime();
				else
					info = entry.getDate();
			}
			else
				info = EMPTY;
			
			status = 1;
		}
		catch(SocketTimeoutException timeout)
		{
			info = EMPTY;
			status = 2;
		}
		catch(IOException | FtpReplyException e)
		{
		}

		if(info.equals( EMPTY ))
		{
			String msg = LocalizedMessages.getMessage(STRINGS[19],remoteName);
			msg = buildErrorMessage(msg, getLastReply(), status == 2);
			throw new FtpException(msg);
		}

		return info;
	}

	private void quit() throws IOException, FtpReplyException
	{
		sendCommand(GROUP_QUIT,STRINGS[15],null);
		if(replyCode != REPLY_COMPLETION)
			throw new FtpReplyException(replyText);
	}
	
	@Override
	public String getCurrentDirectory() throws FtpException
	{
		String path = EMPTY;
		int status = 0;
		try
		{
			sendCommand(GROUP_PWD,STRINGS[43],null);
			if(replyCode != REPLY_COMPLETION)
				throw new FtpReplyException(replyText);

			int begin = replyText.indexOf( EMPTY );
			int end = replyText.lastIndexOf( EMPTY );
			path = replyText.substring(begin + 1,end);
			status = 1;
		}
		catch(SocketTimeoutException timeout)
		{
			status = 2;
		}
		catch(IOException | FtpReplyException eErr)
		{
		}
		
		if(status != 1)
		{
			String msg = LocalizedMessages.getMessage(STRINGS[44]);
			msg = buildErrorMessage(msg, getLastReply(), status == 2);
			throw new FtpException(msg);
		}
		return path;
	}
	
	/**
	 * Retourne la taille du fichier distant
	 * 
	 * @param path
	 *            Chemin du fichier
	 * @return La taille du fichier 
	 * @throws FtpException 
	 */
	@Override
	public final long getFileSize(String path) throws FtpException
	{
		int status = 0;
		long ret = -1;

		try
		{
			FtpEntry entry = fetchEntry(path);

			if(entry != null)
			{
				currentEntry = entry;
				ret = entry.getSize();
			}
			else
				ret = -1;

			status = 1;
		}
		catch(SocketTimeoutException timeout)
		{
			status = 2;
		}
		catch(IOException | FtpReplyException eErr)
		{
		}

		if(ret==-1)
		{
			String msg = LocalizedMessages.getMessage(STRINGS[19],path);
			msg = buildErrorMessage(msg, getLastReply(), status == 2);
			throw new FtpException(msg);
		}
		return ret;
	}
	
	@Override
	public void renameFile(String fromName, String toName) throws FtpException
	{
		int status = 2;
		try
		{
			fromName = normalizePath(fromName);
			toName = normalizePath(toName);

			sendCommand(GROUP_RNFR,STRINGS[25],fromName);
			if(replyCode != REPLY_INTERMEDIATE)
				throw new FtpReplyException(replyText);

			sendCommand(GROUP_RNTO,STRINGS[24],toName);
			if(replyCode == REPLY_COMPLETION)
				status = 1;
			else
				status = 0;
		}
		catch(SocketTimeoutException timeout)
		{
		}
		catch(IOException | FtpReplyException eErr)
		{
			status = 0;
		}
		
		if(status != 1)
		{
			String msg = LocalizedMessages.getMessage(STRINGS[23],fromName,toName);
			msg = buildErrorMessage(msg, getLastReply(), status == 2);
			throw new FtpException(msg);
		}
	}

	@Override
	public int listFiles(String command, CallbackSource sourceCallback, int transferType, WDObjet oCBParam) throws FtpException
	{
		int status = 0;
		try
		{
			WDCallback callback = null;
			// Cree un callback si l'utilisateur a defini une fonction de rappel
			if(sourceCallback != null && !sourceCallback.toString().equals( EMPTY ) )
				callback = WDCallback.forceAsync(sourceCallback,-1);
			
			return listEntries(command,transferType,callback,oCBParam).length;
		}
		catch(SocketTimeoutException timeout)
		{
			status = 2;
		}
		catch(IOException | FtpReplyException eErr)
		{
		}
		
		if(status != 1)
		{
			String msg = LocalizedMessages.getMessage(STRINGS[19],command);
			msg = buildErrorMessage(msg, getLastReply(), status == 2);
			throw new FtpException(msg);
		}
		return 0;
	}

	/**
	 * Recoit les donnees de telechargement d'un fichier depuis un canal de donnees
	 * 
	 * @param stream
	 *            Flux du fichier local
	 * @param dataSocket
	 *            Canal de donnees FTP
	 * @param entry
	 *            Entree du Ftp
	 * @param cbCallback
	 *            Evenement de callback
	 * @return false si le transfert a ete interrompu
	 * @throws IOException
	 */
	private boolean receiveFileData(FileOutputStream stream, Socket dataSocket, FtpEntry entry, WDCallback cbCallback) throws IOException
	{
		boolean ok = false;
		BufferedOutputStream output = new BufferedOutputStream(stream);
		BufferedInputStream input=null;
		try
		{
			input = new BufferedInputStream(new DataInputStream(dataSocket.getInputStream()));
			
			int read, filled;
			byte[] bytes = new byte[ BUFFER_SIZE ];
			// est-ce-que l'on doit repousser le CR
			boolean pushCR = false;
			while(( (read = input.read(bytes,0,BUFFER_SIZE)) >= 0 ) && !ok)
			{
				filled = read;

				// Remplit le buffer de donnees
				while(( read >= 0 ) && (filled < BUFFER_SIZE ))
				{
					read = input.read(bytes, filled, BUFFER_SIZE - filled);
					filled += Math.max( 0, read );
				}
				bytesTransferred += filled;

				if( transferType == TYPE_ASCII)
				{
					for(int i=0;i < filled;i++)
					{
						byte cCharactere = bytes[i];
						boolean isLF = ((cCharactere == LF) ? true : false);

						if(pushCR)
						{
							if(isLF)
								output.write(LINE_SEPARATOR_BYTES, 0,LINE_SEPARATOR_BYTES.length);
							else
								output.write(CR);
						}

						pushCR = ((bytes[i] == CR) ? true : false);
						if(!pushCR && !isLF)
							output.write(bytes[i]);
					}
				}
				else
					output.write(bytes, 0, filled);

				if(cbCallback != null)
				{
					WDObjet[] args;
					WDObjet oRet;
					int argcount = Math.min(cbCallback.getParameterCount(),2);
					args = new WDObjet[argcount];

					switch(argcount)
					{
						case 2:
							args[0] =  WDCallback.toValue(fileSize);
							args[1] =  WDCallback.toValue(bytesTransferred);
							break;
						case 1:// fileSize
							args[0] =  WDCallback.toValue(fileSize);
							break;
						case 0:
							break;
					}
					// on appel le callback pour informe sur l'état du
					// telechargement
					oRet = cbCallback.execute(args);
					if(oRet != null)
					{
						// si le callback renvoie faux, on arrete le transfert
						if(!oRet.getBoolean())
							ok = true;
					}
				}
			}

			if((transferType == TYPE_ASCII) && pushCR)
				output.write(CR);
		}
		catch(IOException e)
		{
			throw e;
		}
		finally
		{
			if(input!=null)
				input.close();

			output.flush();
			output.close();
		}

		return !ok;
	}
	
	private long getTotalSize(FtpEntry entry) throws IOException, FtpReplyException
	{
		long size = 0;

		AssertChecks.assertTrue(entry.isDirectory(),STRINGS[42]);

		FtpEntry[] entries=listEntries(entry.getPath(),3,null,null);
		int itemsCount = (entries!=null)?entries.length:0;
		
		for(int i=0; i < itemsCount;i++)
		{
			FtpEntry item;
			item = entries[i];

			if(item.isDirectory())
				size += getTotalSize(item);
			else
				size += item.getSize();
		}
		return size;
	}
	
	private ServerSocket openPortSocket() throws IOException, FtpReplyException
	{
		int[] parameters = new int[6];
		String localAddress = controlSocket.getLocalAddress().getHostAddress();

		StringTokenizer tokenizer = new StringTokenizer(localAddress,"");

		// les quatre octets de l'adresse locale
		for(int i = 0; i < 4; i++)
			parameters[i] = Integer.parseInt(tokenizer.nextToken());

		ServerSocket serverSocket = new ServerSocket(0);

		int port = serverSocket.getLocalPort();
		parameters[4] = (port & 0xFF00) >> 8;
		parameters[5] = port & 0x00FF;

		StringBuffer command = new StringBuffer();
		for(int i = 0; i < parameters.length; i++)
		{
			command.append(parameters[i]);

			if(i < parameters.length - 1)
				command.append("");
		}

		sendCommand(GROUP_PORT,STRINGS[35],command.toString());

		return serverSocket;
	}
	
	@Override
	public void setCurrentDirectory(String path) throws FtpException
	{
		int status = 2;
		try
		{
			if(!path.equals( EMPTY ) )
			{
				path = normalizePath(path);
				if(path.equals( "" ))
					path= EMPTY;
				
				sendCommand(GROUP_CWD,STRINGS[4],path);
				status = (replyCode == REPLY_COMPLETION) ? 1 : 0;
			}
			else
				status = 0;
		}
		catch(SocketTimeoutException timeout)
		{
		}
		catch(IOException | FtpReplyException eErr)
		{
			status = 0;
		}

		if(status != 1)
		{
			String msg = LocalizedMessages.getMessage(STRINGS[5],path);
			msg = buildErrorMessage(msg, getLastReply(), status == 2);
			throw new FtpException(msg);
		}
	}
	
	@Override
	public void getListing(String command, WDObjet oServerMsg) throws FtpException
	{
		String argument = null;
		int status = 2;

		try
		{
			int index = command.indexOf( " " );

			if(index != -1)
			{
				if((index + 1) < command.length())
					argument = command.substring(index + 1,command.length());

				// les arguments sont a droite de la chaine de la commande
				command = command.substring(0,index);
			}
			// on traite la commande
			sendCommand(NO_REPLY,command,argument);
			status = ((getReplyCode()>=REPLY_PRELIMINARY)&&(getReplyCode() <=REPLY_INTERMEDIATE)) ? 1 : 0;
		}
		catch(SocketTimeoutException timeout)
		{
		}
		catch(IOException | FtpReplyException eErr)
		{
			status = 0;
		}

		if(status != 1)
		{
			String msg = LocalizedMessages.getMessage(STRINGS[22]);
			msg = buildErrorMessage(msg, getLastReply(), status == 2);
			throw new FtpException(msg);
		}
		
		// on charge la chaine de reponse dans l'objet passe en parametre
		oServerMsg.setValeur(getLastReply());
	}
	
	@Override
	public boolean existsRemote(String path) throws WDBaseException
	{
		int status = 0;

		try
		{
			// on a trouve l'entree
			if(fetchEntry(path) != null)
				return true;

			status = 1;
		}
		catch(SocketTimeoutException timeout)
		{
			status = 2;
		}
		catch(IOException e)
		{
		}
		catch(FtpReplyException eErr)
		{
			// le fichier n'a simplement pas ete trouve
			return false;
		}

		if( status != 1 )
		{
			String msg = LocalizedMessages.getMessage(STRINGS[19],path);
			msg = buildErrorMessage(msg, getLastReply(), status == 2);
			throw new FtpException(msg);
		}
		
		return false;
	}
	
	private boolean isReplyLine(String s)
	{
		return s != null && s.length() >= 4 && s.charAt(3) == ' ' && Character.isDigit(s.charAt(0)) && Character.isDigit(s.charAt(1))
				&& Character.isDigit(s.charAt(2));
	}
	
	private String getSystemType2() throws IOException, FtpReplyException
	{
		if(systemType == null)
		{
			sendCommand(GROUP_SYST,STRINGS[36],null);
			if(replyCode != REPLY_COMPLETION)
				throw new FtpReplyException(replyText);

			String sysType = replyText.substring(4);
			systemType = sysType;
		}
		return systemType;
	}
	
	@Override
	public void downloadFile(String remoteName, String localName, CallbackSource sourceCallback, int transferType) throws FtpException
	{
		FtpEntry entry = null;
		int status = 0;
		try
		{
			try
			{
				entry = fetchEntry(remoteName);
			}
			catch(Exception e)
			{
			}

			if(entry==null)
			{
				String msg = LocalizedMessages.getMessage(STRINGS[19],remoteName);
				msg = buildErrorMessage(msg, getLastReply(), false);
				throw new FtpException(msg);
			}

			WDCallback callback = null;
			// Cree un callback si l'utilisateur a defini une fonction de rappel
			if( (sourceCallback != null) && !sourceCallback.toString().equals( EMPTY )  )
				callback = WDCallback.forceAsync(sourceCallback,-1);
			
			int code;
			// telechargement du dossier si necessaire
			if(entry.isDirectory())
			{
				long totalSize = 0;
				if(callback != null && callback.getParameterCount()>=1)
					// la taille totale n'est calculee que si l'utilisateur
					// veut la recevoir dans le callback
					totalSize = getTotalSize(entry);

				startTransfer( transferType,totalSize);
				if(!isPlainName(entry.getName()))
					throw new IOException(entry.getName());
				String localDir = FileUtils.completePath(localName)+entry.getName();
				FileUtils.createDirectory(localDir);
				code=downloadEntries(listEntries(entry.getPath(),3,null,null),localDir,callback);
			}
			else
			{
				startTransfer( transferType,entry.getSize());
				code = downloadEntry(entry,localName,callback);
			}
			
			if(code == 1)
				throw new FtpException(LocalizedMessages.getMessage(STRINGS[18]));
			if(code == 2)
				throw new FtpException(LocalizedMessages.getMessage(STRINGS[17],localName));
			
			status = 1;
		}
		catch(SocketTimeoutException timeout)
		{
			status = 2;
		}
		catch(FileError | IOException | FtpReplyException eErr)
		{
		}

		if(status != 1)
		{
			String msg = LocalizedMessages.getMessage(STRINGS[16],remoteName);
			msg = buildErrorMessage(msg, getLastReply(), status == 2);
			throw new FtpException(msg);
		}
	}
	
	/**
	 * Tente de se connecter sur le serveur avec un user et un mot de passe
	 * 
	 * @param user Nom user
	 * @param password Mot de passe
	 * @throws IOException
	 * @throws FtpReplyException
	 */
	private void login(String user, String password) throws FtpReplyException, IOException
	{
		sendCommand(GROUP_USER,STRINGS[12],user);

		if(replyCode != REPLY_INTERMEDIATE )
		{
			if(replyCode != REPLY_COMPLETION)
				throw new FtpReplyException(replyText);
		}
		sendCommand(GROUP_PASS,STRINGS[13],password);
		if(replyCode != REPLY_COMPLETION)
			throw new FtpReplyException(replyText);

	}
	
	@Override
	public void removeDirectory(String remoteName) throws FtpException
	{
		int status = 0;
		try
		{
			FtpEntry[] entries = listEntries(remoteName,3,null,null);
			// suppression prealable du contenu du repertoire
			if(entries != null && entries.length > 0)
			{
				for(int i = 0; i < entries.length; i++)
				{
					FtpEntry entry = entries[i];
					String name = entry.getName();
					if(!name.equals( EMPTY ) && !name.equals( STRINGS[14] ))
					{
						if(entry.isDirectory())
							removeDirectory(entry.getPath());
						else
							deleteFile(entry.getPath());
					}
				}
			}

			sendCommand(GROUP_RMD,STRINGS[29],normalizePath(remoteName));
			status = (replyCode == REPLY_COMPLETION) ? 1 : 0;
		}
		catch(SocketTimeoutException timeout)
		{
			status = 2;
		}
		catch(IOException | FtpReplyException eErr)
		{
			status = 0;
		}

		if(status != 1)
		{
			String msg = LocalizedMessages.getMessage(STRINGS[30],remoteName);
			msg = buildErrorMessage(msg, getLastReply(), status == 2);
			throw new FtpException(msg);
		}
	}
	
	@Override
	public String getCurrentFileProperty(int options) throws WDBaseException
	{
		if(options != 0)// si le code n'etait pas correct
			WDErreurManager.reportError(LocalizedMessages.getMessage(STRINGS[21],String.valueOf(options)));

		FtpEntry entry = currentEntry;
		if(entry == null)
			return STRINGS[20];

		return entry.getTime();
	}
	
	private void setTransferType(int type) throws IOException, FtpReplyException
	{
		if(type == transferType)
			return;

		if(type == TYPE_ASCII)
		{
			sendCommand(GROUP_TYPE,STRINGS[37],"");
			transferType = TYPE_ASCII;
		}
		else
		{
			sendCommand(GROUP_TYPE,STRINGS[37],"");
			transferType = TYPE_BINARY;
		}
	}
	
	private void resetReply()
	{
		replyCode = -1;
		replyText = EMPTY;
	}
	
	private static boolean isPlainName(String name)
	{
		return name != null && name.length() > 0 && !name.equals(".") && !name.equals("..")
				&& name.indexOf('/') < 0 && name.indexOf(File.separatorChar) < 0;
	}
	
	@Override
	public void release()
	{
		host = null;
		controlSocket = null;
		writer = null;
		reader = null;
		replyText = null;
		systemType = null;
		if(listParser != null)
		{
			listParser.clear();
			listParser = null;
		}
	}
	
	private final String normalizePath(String path)
	{
		if(path != null)
		{
			String normalized = StringUtils.replace(StringUtils.replace(path, "", "").trim(), "", "");
			// suppression du separateur final
			return normalized.endsWith("") && normalized.length() > 1 ? normalized.substring(0, normalized.length() - 1) : normalized;
		}
		return "";
	}
	
	/**
	 * Ouvre la connexion de controle dans un thread, en attendant au plus le delai d'expiration
	 */
	private Socket connectWithTimeout(String host, int port)
	{
		Socket[] sockets = new Socket[1];
		Thread thread = new SocketConnector(this, sockets, host, port);
		thread.setDaemon(true);
		thread.start();
		try
		{
			thread.join(timeoutSeconds * 1000);
		}
		catch(InterruptedException e)
		{
		}
		// l'arret force du thread n'est pas fait sous Android
		if(DeviceUtils.getPlatform() != PlatformType.ANDROID)
			thread.stop();

		return sockets[0];
	}
	
	@Override
	public void createDirectory(String remoteName) throws WDBaseException
	{
		int status = 2;
		try
		{
			remoteName = normalizePath(remoteName);
			sendCommand(GROUP_MKD,STRINGS[46],remoteName);
			status = (replyCode == REPLY_COMPLETION) ? 1 : 0;
		}
		catch(SocketTimeoutException timeout)
		{
		}
		catch(IOException | FtpReplyException eErr)
		{
			status = 0;
		}

		if(status != 1)
		{
			String msg = LocalizedMessages.getMessage(STRINGS[47],remoteName);
			msg = buildErrorMessage(msg, getLastReply(), status == 2);
			throw new FtpException(msg);
		}
	}
	
	/**
	 * Envoie une liste de fichiers locaux
	 * 
	 * @param files
	 *            Tableau objet fichiers
	 * @param remoteName
	 *            Dossier distant des fichiers
	 * @param cbCallback
	 *            Evenement de callback
	 * @return Le code de retour de la fonction
	 * @throws FtpReplyException
	 */
	private int uploadEntries(File[] files,String remoteName, WDCallback cbCallback) throws IOException, FtpReplyException
	{
		int lastCode = 0;
		for(int i = 0; i < files.length;i++)
		{
			File file;
			file = files[i];

			if(file.isDirectory())
			{
				String filePath = normalizePath(remoteName)+""+file.getName();
				try
				{
					createDirectory(filePath);
				}
				catch(Exception e)
				{
				}
				lastCode = uploadEntries(file.listFiles(),filePath,cbCallback);
				
				if( lastCode != 0 )
					return lastCode;
			}
			else
			{
				lastCode = uploadFile(file,normalizePath(remoteName)+""+file.getName(), cbCallback);
				
				if( lastCode != 0 )
					return lastCode;
			}
		}
		return 0;
	}
	
	/**
	 * Detecte si une entree correspond au filtre
	 * 
	 * @param pattern Filtre sur le nom
	 * @param name Nom recherche
	 * @param entry Entree FTP
	 * @param options Option de filtrage
	 * @return true si l'entree correspond
	 */
	private boolean matchesEntry(Pattern pattern, String name, FtpEntry entry, int options)
	{
		boolean isValid = true;

		for(int i = 1; isValid && (i< 4); i++)
		{
			isValid = false;
			switch (i)
			{
				case 1:// on ecarte les entrees sans nom et l'entree speciale

					if(entry.getName().compareTo( EMPTY )==0 || (entry.getName().compareTo( STRINGS[14] ))==0)
						isValid = false;
					else
						isValid = true;
					break;
				case 2:// cas name
					if(pattern!=null)
					{
						isValid = pattern.matcher(entry.getName()).matches();
					}
					else isValid =true;

					break;
				case 3:// cas options
					if( ( (options & 2) == 2) && (entry.isDirectory() == true) )
						isValid = true;
					else if( ( (options & 1) == 1) && (entry.isDirectory() == false) )
						isValid = true;
					else
						isValid = false;
					break;
			}
		}
		return isValid;
	}
	
	public final int getReplyCode()
	{
		return replyCode;
	}
	
	/**
	 * Envoie une commande au serveur FTP
	 * 
	 * @param replyGroup Groupe de reponse attendu
	 * @param command Commande envoyer au serveur
	 * @param argument Parameters optionnels
	 * @throws IOException
	 * @throws FtpReplyException
	 */
	private void sendCommand(int replyGroup, String command, String argument) throws FtpReplyException, IOException
	{
		resetReply();
		if(writer == null)
			return;

		try
		{
			if(argument != null)
				writer.print(command + " " + argument + STRINGS[9]);
			else
				writer.print(command + STRINGS[9]);
			writer.flush();
		}
		finally
		{
			// la reponse est lue meme si l'envoi a echoue
			readReply(replyGroup);
		}
	}
	
	@Override
	public String getFileProperty(String path, int options) throws WDBaseException
	{
		if(options!= 0 )// si le code n'etait pas correct
			WDErreurManager.reportError(LocalizedMessages.getMessage(STRINGS[21],String.valueOf(options)));

		String prop = EMPTY;
		int status = 0;

		try
		{
			FtpEntry entry = fetchEntry(path);
			if(entry != null)
			{
				currentEntry = entry;
				prop = entry.getTime();
			}
			else
				prop = EMPTY;

			status = 1;
		}
		catch(SocketTimeoutException timeout)
		{
			status = 2;
		}
		catch(IOException | FtpReplyException e)
		{
		}

		// entry invalide
		if(prop.equals( EMPTY ) )
		{
			String msg = LocalizedMessages.getMessage(STRINGS[19],path);
			msg = buildErrorMessage(msg, getLastReply(), status == 2);
			throw new FtpException(msg);
		}
		return prop;
	}
	
	/**
	 * Retourne l'objet FtpEntry correspondant au nom passe en parameters
	 * 
	 * @param name Nom objet recherche
	 * @return Objet FtpEntry ou null
	 */
	private FtpEntry findEntry(String name)
	{
		try
		{
			String path=EMPTY;
			int index = name.lastIndexOf("");
			if(index >= 0)
			{
				path = name.substring(0,index+1);
				name = name.substring(index+1,name.length());				
			}

			FtpEntry[] entries = listEntries(path,2,null,null);
			if(entries != null)
			{
				for(int i = 0; i < entries.length;i++)
				{
					FtpEntry finalEntry = entries[i];
					if(finalEntry.getName().equalsIgnoreCase(name))
						return finalEntry;
				}
			}
		}
		catch(Exception e)
		{} // une erreur signifie que le fichier n'existe pas

		return null;
	}
	
	/**
	 * Retourne le premier chiffre du code de la ligne de reponse
	 * 
	 * @param line Ligne de reponse recue du serveur
	 * @return Le premier chiffre du code, ou 0
	 */
	private int parseReplyCode(String line)
	{ 
		int replyCode;
		// la ligne est null ou vide
		if(line == null||line.length()<=0)
			return 0;

		char firstChar = line.charAt(0);
		// si le code est invalide au niveau de l'en tete
		// alors on sort
		if(!Character.isDigit(firstChar))
			return 0;

		int valueAt = Integer.parseInt(String.valueOf(firstChar));
		if(valueAt< 1 && valueAt>=0)
			return 0;

		replyCode=valueAt;
		return replyCode;
	}
		
	@Override
	public String getServerVersion()
	{
		return currentEntry == null?EMPTY:currentEntry.getName();
	}

	/**
	 * Telecharge une liste d'elements
	 * 
	 * @param entries Tableau d'objets entrees
	 * @param localName Nom dossier local pour les fichiers
	 * @param cbCallback Evenement de callback
	 * @return Le code d'erreur de la fonction
	 * @throws FtpReplyException
	 */
	private int downloadEntries(FtpEntry[] entries,String localName, WDCallback cbCallback) throws IOException, FtpReplyException
	{
		int lastCode = 0;
		for(int i = 0; i < entries.length;i++)
		{
			FtpEntry entry = entries[i];
			// seuls les noms simples sont crees dans le dossier local
			if(!isPlainName(entry.getName()))
				continue;
			if(entry.isDirectory())
			{
				String newName = FileUtils.completePath(localName)+entry.getName();
				try
				{
					FileUtils.createDirectory(newName);
				}
				catch(FileError fileError)
				{
					AssertChecks.fail( STRINGS[0],fileError);
				}
				lastCode = downloadEntries(listEntries(entry.getPath(),3,null,null),newName,cbCallback);
				
				if( lastCode != 0 )
					return lastCode;
			}
			else
			{
				lastCode = downloadEntry(entry,FileUtils.completePath(localName)+entry.getName(),cbCallback);

				if( lastCode != 0 )
					return lastCode;
			}
		}
		return 0;
	}
	
	/**
	 * Remplace le parser de listing si la premiere ligne est reconnue
	 * par le parser UNIX et que le parser courant n'est pas definitif
	 * 
	 * @throws FtpReplyException
	 * @throws IOException
	 */
	private void ensureListParser( String firstRawListing ) throws IOException, FtpReplyException
	{
		FtpEntryParser parser = getListParser();
		if( !parser.isDefinitive() && FtpUnixListParser.accepts(firstRawListing) )
			listParser = new FtpUnixListParser();
	}
	
	@Override
	public long getTransferredBytes() throws WDBaseException
	{
		return currentEntry == null?0:currentEntry.getSize();
	}
	
	@Override
	public boolean isConnected()
	{
		return controlSocket != null && controlSocket.isConnected();
	}
	
	@Override
	public void deleteFile(String szRemoteName) throws FtpException
	{
		int status = 2;
		try
		{
			szRemoteName = normalizePath(szRemoteName);
			sendCommand(GROUP_DELE,STRINGS[39],szRemoteName);
			status = (replyCode == REPLY_COMPLETION) ? 1 : 0;
		}
		catch(SocketTimeoutException timeout)
		{
		}
		catch(IOException | FtpReplyException eErr)
		{
			status = 0;
		}

		if(status != 1)
		{
			String msg = LocalizedMessages.getMessage(STRINGS[38],szRemoteName);
			msg = buildErrorMessage(msg, getLastReply(), status == 2);
			throw new FtpException(msg);
		}
	}
		
	private void startTransfer(int transferType, long totalSize) throws IOException, FtpReplyException
	{
		bytesTransferred = 0;
		fileSize = totalSize;
		setTransferType(transferType);
	}
	
	@Override
	public String getSystemType() throws WDBaseException
	{
		String info = EMPTY;
		if(currentEntry == null)
			return EMPTY;
		if(currentEntry.isReadOnly())
			info = info + "";
		return currentEntry.isDirectory() ? info + "" : info;
	}
	
	public String getHost()
	{
		return host;
	}
	
	private boolean isUnixListing() throws IOException, FtpReplyException
	{
		String replyText = getSystemType2().toUpperCase();
		return replyText.startsWith( STRINGS[49] ); 
	}
		
	private FtpEntryParser getListParser() throws IOException, FtpReplyException
	{
		// le parser n'est pas initialisé on le cree
		if( listParser == null )
		{
			// on defini un parser par defaut en fonction du type de serveur
			if(isUnixListing() )
				listParser = new FtpUnixListParser();
			else
				listParser = new UnixFtpEntryParser();
		}
					
		return listParser;
	}
	
	/**
	 * Retourne le texte de la derniere reponse du serveur
	 * 
	 * @return Le texte de la derniere reponse
	 */
	public String getLastReply()
	{
		return replyText;
	}
	
	// Decodage des chaines
	private static String unscramble(char[] cs)
	{
		int length = cs.length;
		for(int i = 0; length > i; i++)
		{
			char c = cs[i];
			int k = i % 5;
			cs[i] = (char) (c ^ (k != 0 ? k != 1 ? k != 2 ? k != 3 ? 8 : 11 : 42 : 54 : 20));
		}
		return new String(cs).intern();
	}
	
	private static char[] prepare(String s)
	{
		char[] cs = s.toCharArray();
		if(cs.length == 1)
			cs[0] ^= 8;
		return cs;
	}
}
