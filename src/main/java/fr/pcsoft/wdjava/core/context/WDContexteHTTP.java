/*
 * Holds the parameters of one HTTP request: content type, body, URL, an optional file and SSL
 * flags. reset restores the empty defaults but keeps the flags, while release sets the strings to
 * null rather than to empty strings.
 */
package fr.pcsoft.wdjava.core.context;

import fr.pcsoft.wdjava.net.http.HttpTransport;

import java.io.File;

import javax.net.ssl.HttpsURLConnection;

public class WDContexteHTTP implements Contexte
{

	private String	contentType		= "";
	private byte[]	body				= null;
	private String	url				= "";
	private int flags = 0;
	private File file	= null;

	public static final ContexteFactory<WDContexteHTTP> CREATOR = new WDContexteHTTPFactory();
	/*default*/ WDContexteHTTP()
	{
		super();
	}

	public final void setFile(File file)
	{
		this.file = file;
	}

	public void reset()
	{
		contentType	= "";
		body			= null;
		url			= "";
		file			= null;
	}

	public void setBody(byte[] body)
	{
		this.body = body;
	}

	public void setUrl(String url)
	{
		this.url = url;
	}


	@Override
	public void release()
	{
		body			= null;
		file			= null;
		contentType = null;
		url = null;
	}

	public void setContentType(String contentType)
	{
		this.contentType = contentType;
	}

	public String getUrl()
	{
		return url;
	}

	public String getContentType()
	{
		return contentType;
	}

	public byte[] getBody()
	{
		return body;
	}

	public final File getFile()
	{
		return file;
	}

	/**
	 * @return the flags
	 */
	public int getFlags()
	{
		return flags;
	}

	/**
	 * apply the SSL settings
	 * @param request to be prepared
	 */
	final public void applySslSettings(HttpsURLConnection request) {
		// Flags of zero or below apply nothing. Bit 2 installs the shared hostname verifier, and
		// any value other than exactly 2 also gets a socket factory built from the flags. For
		// example, 2 sets only the verifier, 3 sets both, and 1 sets only the factory.
		if(flags>0) {
			if((flags&2)>0)
			{
				// Vérification du host HTTPS spécifique
				request.setHostnameVerifier(HttpTransport.getHostnameVerifier());
			}
			if(flags!=2)
				request.setSSLSocketFactory(HttpTransport.createSslSocketFactory(flags));
		}
	}

	/**
	 * @param flags the flags to set
	 */
	public void setFlags(int flags)
	{
		this.flags = flags;
	}

    @Override
    public Contexte createSubContexte(boolean forCall) {
        return null;
    }

}
