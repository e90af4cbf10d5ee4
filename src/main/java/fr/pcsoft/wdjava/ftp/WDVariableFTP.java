package fr.pcsoft.wdjava.ftp;

import fr.pcsoft.wdjava.core.WDObjet;
import fr.pcsoft.wdjava.core.types.WDEntier4;
import fr.pcsoft.wdjava.net.http.HttpTransport;

/**
 * Classe gérant les variables du namespace de classe "FTP"
 */
public class WDVariableFTP
{
	private static WDObjet iIgnoreErreur = null;

	/**
	 * Renvoi l'instance courante de la variable de classe "ftp.IgnoreErreur"
	 * @return Instance de l'objet correspondant à la variable
	 */
	public static final WDObjet getIgnoreErreur()
	{
		if (iIgnoreErreur==null)
		{
			if (HttpTransport.isNativeMode()==true)
			{
				iIgnoreErreur = new fr.pcsoft.wdjava.jni.WDJNIVariable(10,177,8);
			}
			else
			{
				iIgnoreErreur = new WDEntier4();
			}
		}

		return iIgnoreErreur;
	}
}
