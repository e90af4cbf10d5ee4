/*
 * Exposes video-recorder actions and sound playback as static entry points, each run inside a
 * ContextRegistry context that a finally block releases. magnetoAction forwards to VideoRecorder
 * and turns a MediaException into a reported error and a false result. son forwards to the
 * MediaPlayerManager singleton and drops any MediaException without reporting it. Context names
 * come from a two-entry STRINGS table that is decoded at class load.
 */
package fr.pcsoft.wdjava.api;

import fr.pcsoft.wdjava.core.context.WDContexte;
import fr.pcsoft.wdjava.core.context.ContextRegistry;
import fr.pcsoft.wdjava.core.erreur.WDErreurManager;
import fr.pcsoft.wdjava.core.types.WDBooleen;
import fr.pcsoft.wdjava.media.MediaPlayerManager;
import fr.pcsoft.wdjava.media.VideoRecorder;
import fr.pcsoft.wdjava.media.MediaException;

public class WDAPIMedia
{
	private static final String[] STRINGS=new String[]
	{
		decodeChars(stringToChars("")), 
		decodeChars(stringToChars(""))
	};

	
	public static final WDBooleen magnetoAction(int pIntAction, String pCheminNomFicVideo)
	{
		// This context is opened through openContextFlag with flag 1, while son uses
		// openContextDefault.
		WDContexte contexte=ContextRegistry.openContextFlag(STRINGS[1],1);
		try
		{
			VideoRecorder.performAction(pIntAction,pCheminNomFicVideo);
			return new WDBooleen(true);
		}
		catch (MediaException ex)
		{
			WDErreurManager.reportException(contexte,ex);
		}
		finally
		{
			contexte.release();
		}
		// This line is reached only after a MediaException has been reported, because the
		// successful path returns true from inside the try.
		return new WDBooleen(false);
	}

	public static final WDBooleen magnetoAction(int param)
	{
		return magnetoAction(param,"");
	}

	// XOR-decodes the characters in place with a key repeating every 5 characters
	private static String decodeChars(char[] pChars)
	{
		int length=pChars.length;
	   
		for (int i=0; length>i; i++)
	   {
	      char ch=pChars[i];
	      pChars[i]=(char)(ch^(i%5==0 ? 29 : (i%5==1 ? 25 : (i%5==2 ? 19 : (i%5==3 ? 'k' : 'u')))));
	   }
	   return new String(pChars).intern();
	}

	private static char[] stringToChars(String lyn)
	{
		char[] sourceArray=lyn.toCharArray();
		if (sourceArray.length == 1) sourceArray[0]^='u';
		return sourceArray;
  }
  
  public static void son(String pChemin)
	{
		son(pChemin,1);
	}

  public static void son(String filePath, int mode)
	{
		WDContexte contexte=ContextRegistry.openContextDefault(STRINGS[0]);
		try
		{
			// Mode 0 sets the first flag and mode 8 sets the second. The default mode 1, used by
			// the one-argument son, and any other value pass false for both.
			MediaPlayerManager.getInstance().play(filePath,mode==0,mode==8?true:false);
		}
		catch (MediaException ignored)
		{
			// playback errors are ignored
		}
		finally
		{
			contexte.release();
		}
  }

}
