package fr.pcsoft.wdjava.database.hyperfile;

import fr.pcsoft.wdjava.core.application.ApplicationRuntime;
import fr.pcsoft.wdjava.core.context.WDContexte;
import fr.pcsoft.wdjava.core.debug.AssertChecks;
import fr.pcsoft.wdjava.core.erreur.WDErreurManager;
import fr.pcsoft.wdjava.core.resource.ResourceLoader;
import fr.pcsoft.wdjava.core.io.LocalizedMessages;
import fr.pcsoft.wdjava.core.utils.StreamUtils;
import fr.pcsoft.wdjava.core.utils.StringUtils;
import fr.pcsoft.wdjava.jni.WDJNIException;

import java.io.File;
import java.io.IOException;
import java.io.InputStream;

/**
 * 
 * Loader de connexion HF.<br>
 * <br>
 * Cette classe s'occupe de la connexion des bases de donnees HF.
 * 
 */
class WDHFLoader{

	
	/**
	 * Connexion d'une base de données.
	 * 
	 * @param pWDHF_Contexte Descriptif de la connexion à établir.
	 * @return vRet Objet de gestion associé à cette connexion, null si sa création a échoué
	 * @throws WDJNIException Exception levée par WDHF.
	 */
	public static WDHF loadDatabase(WDHF_Contexte pWDHF_Contexte)	throws WDJNIException{
		byte [] vTabByte = null;
		WDHF vRet = null;
		InputStream vInput = null;
		File vTarget = null;
		try
		{
			vRet = new WDHF();
		}
		catch (Throwable e)
		{
			WDErreurManager.handleThrowable(e);
			return null;
		}
		String vNomFichierDescWhe = pWDHF_Contexte.getConnectionString();
		if (StringUtils.isEmpty(vNomFichierDescWhe) == false)
		{
			vInput = ResourceLoader.openResourceStream(vNomFichierDescWhe,false);
			if (vInput != null) {
				try
				{
					vTabByte = StreamUtils.readBytes(vInput);
				}
				catch (IOException e)
				{
					AssertChecks.logError(messages[0],e);
				}
			}
			if (vTabByte != null) {
				try {
					if (vRet.a(vNomFichierDescWhe,WDContexte.compact(pWDHF_Contexte.getDatabaseName()),vTabByte) == false)
						WDErreurManager.showErrors(new String[]{LocalizedMessages.getMessage(messages[1],vNomFichierDescWhe)+"\n"+vRet.c(1070) , vRet.c(1089)});
				} catch (Throwable e) {
					throw e;
				}
				vTarget = ApplicationRuntime.getInstance().getDatabaseFile();
				if( !vTarget.exists() ){
					vTarget.mkdir();
				}
				vRet.j("", vTarget.getPath());
			}
			else
				WDErreurManager.showError(LocalizedMessages.getMessage(messages[1],vNomFichierDescWhe));
		}
		return vRet;
	}
	private final static String[] messages = new String[] {
		decrypt(prepareChars("")),
		decrypt(prepareChars(""))		
	};	

	// Décodage des chaînes chiffrées de la classe
	private static String decrypt(char[] chars){
		int length = chars.length;
		for(int i=0;length>i;i++){
			char c = chars[i];
			int key = i%5;
			chars[i] = (char)(c ^ (key!=0?key!=1?key!=2?key!=3?7:27:34:107:20));
		}
		return new String(chars).intern();
	}

	private static char[] prepareChars(String s){
		char[] chars = s.toCharArray();
		if(chars.length==1){
			chars[0] ^= 7;
		}
		return chars;
	}

}
