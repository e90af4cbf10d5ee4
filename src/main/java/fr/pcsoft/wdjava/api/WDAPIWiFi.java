/*
 * Exposes static Wi-Fi functions that share one pattern: open a named call context from
 * ContextRegistry, hand the real work to WifiUtils, and release the context in a finally block so
 * it closes on both success and failure. A NetException from WifiUtils becomes an error report on
 * that same context, carrying the exception's message and code, and the function then returns a
 * fallback value instead of throwing. Shorter overloads forward default arguments to the fullest
 * overload. Context names are taken by index from the strings table, which is built once when the
 * class loads.
 */
package fr.pcsoft.wdjava.api;

import fr.pcsoft.wdjava.core.WDObjet;
import fr.pcsoft.wdjava.core.ValueConverter;
import fr.pcsoft.wdjava.core.context.WDContexte;
import fr.pcsoft.wdjava.core.context.ContextRegistry;
import fr.pcsoft.wdjava.core.CallbackSource;
import fr.pcsoft.wdjava.core.annotations.AndroidVersion;
import fr.pcsoft.wdjava.core.erreur.WDErreurManager;
import fr.pcsoft.wdjava.core.types.WDBooleen;
import fr.pcsoft.wdjava.core.types.WDChaine;
import fr.pcsoft.wdjava.core.types.WDEntier4;
import fr.pcsoft.wdjava.core.types.TimeUnit2;
import fr.pcsoft.wdjava.net.NetException;
import fr.pcsoft.wdjava.net.WifiUtils;

/**
 * API WiFi.
 */
public class WDAPIWiFi
{
	public WDAPIWiFi()
	{
	}

	public static WDBooleen wifiConnecte()
	{
		return wifiConnecte("", "");
	}

	public static WDBooleen wifiConnecte(String nom)
	{
		return wifiConnecte(nom, "");
	}

	/**
	 * The result is true only when WifiUtils.connect returns without a NetException; the shorter
	 * overloads pass empty text for the name and the password.
	 */
	public static WDBooleen wifiConnecte(String nom, String mdp)
	{
		boolean bOk;
		// The context is opened before the try, so the finally block only ever releases a context
		// that was actually obtained.
		WDContexte contexte = ContextRegistry.openContextFull(
				strings[3],
				65,
				-1,
				AndroidVersion.PIE.getNumero());
		try
		{
			WifiUtils.connect(nom, mdp);
			bOk = true;
		}
		catch (NetException e)
		{
			WDErreurManager.reportError(contexte, e.getMessage(), e.getCode());
			bOk = false;
		}
		finally
		{
			contexte.release();
		}
		return new WDBooleen(bOk);
	}

	/**
	 * With no argument, Wi-Fi is switched on by passing true.
	 */
	public static WDEntier4 wifiActive()
	{
		return wifiActive(true);
	}

	public static WDEntier4 wifiActive(boolean bActif)
	{
		WDContexte context = ContextRegistry.openContextFull(
				strings[6],
				65,
				-1,
				AndroidVersion.PIE.getNumero());
		try
		{
			// On success the value from WifiUtils is returned here, and finally still releases the
			// context before the caller gets it.
			return new WDEntier4(WifiUtils.setWifiEnabled(bActif));
		}
		catch (NetException e)
		{
			WDErreurManager.reportError(context, e.getMessage(), e.getCode());
		}
		finally
		{
			context.release();
		}
		// This line is reached only after a NetException was caught and reported, so -1 marks
		// failure.
		return new WDEntier4(-1);
	}

	public static WDChaine wifiListeReseau()
	{
		WDContexte context = ContextRegistry.openContextFull(
				strings[4],
				65,
				-1,
				AndroidVersion.PIE.getNumero());
		try
		{
			// The list text comes straight from WifiUtils; on failure the caller gets an empty
			// string instead.
			return new WDChaine(WifiUtils.listConfiguredNetworks());
		}
		catch (NetException e)
		{
			WDErreurManager.reportError(context, e.getMessage(), e.getCode());
			return new WDChaine("");
		}
		finally
		{
			context.release();
		}
	}

	public static WDChaine wifiAjouteReseau(String sSSID, String sPWD, String sSecurite)
	{
		return wifiAjouteReseau(sSSID, sPWD, sSecurite, "", false);
	}

	/**
	 * Forwards with the network hidden flag set to false.
	 */
	public static WDChaine wifiAjouteReseau(String sSSID, String sPWD, String sSecurite, String sPass)
	{
		return wifiAjouteReseau(sSSID, sPWD, sSecurite, sPass, false);
	}

	public static WDChaine wifiAjouteReseau(
			String sSSID,
			String sPWD,
			String sSecurite,
			String sPass,
			boolean bHidden)
	{
		WDContexte context = ContextRegistry.openContextFull(
				strings[0],
				65,
				-1,
				AndroidVersion.PIE.getNumero());
		try
		{
			// The value returned by addNetwork is turned into text; an empty result from the catch
			// block signals that adding failed.
			String nID = String.valueOf(WifiUtils.addNetwork(sSSID, sPWD, sSecurite, sPass, bHidden));
			return new WDChaine(nID);
		}
		catch (NetException e)
		{
			WDErreurManager.reportError(context, e.getMessage(), e.getCode());
			return new WDChaine("");
		}
		finally
		{
			context.release();
		}
	}

	/**
	 * True when removeNetwork completes without a NetException, false after the error has been
	 * reported.
	 */
	public static WDBooleen wifiSupprimeReseau(String sSSID)
	{
		boolean bOk;
		WDContexte contexte = ContextRegistry.openContextFull(
				strings[2],
				65,
				-1,
				AndroidVersion.PIE.getNumero());
		try
		{
			WifiUtils.removeNetwork(sSSID);
			bOk = true;
		}
		catch (NetException e)
		{
			WDErreurManager.reportError(contexte, e.getMessage(), e.getCode());
			bOk = false;
		}
		finally
		{
			contexte.release();
		}
		return new WDBooleen(bOk);
	}

	public static WDChaine wifiDetectePointAcces()
	{
		return wifiDetectePointAcces(null);
	}

	public static WDChaine wifiDetectePointAcces(WDObjet nTimeout)
	{
		// Unlike the functions above, this one and the ones after it open their context with
		// openContextFlag(name, true) instead of openContextFull.
		WDContexte contexte = ContextRegistry.openContextFlag(
				strings[1],
				true);
		try
		{
			// The timeout object is converted to an int using TimeUnit2.CENTISECOND as its unit
			// before being passed to scanNetworks.
			int to = ValueConverter.getIntFromObjet(nTimeout, TimeUnit2.CENTISECOND);
			return new WDChaine(WifiUtils.scanNetworks(to));
		}
		catch (NetException e)
		{
			WDErreurManager.reportError(contexte, e.getMessage(), e.getCode());
			// Failure returns a WDChaine built with its no-argument constructor rather than from
			// "".
			return new WDChaine();
		}
		finally
		{
			contexte.release();
		}
	}

	public static WDChaine wifiInfoConnexion()
	{
		return wifiInfoConnexion(63);
	}

	public static WDChaine wifiInfoConnexion(int config)
	{
		WDContexte contexte = ContextRegistry.openContextFlag(
				strings[7],
				true);
		try
		{
			return new WDChaine(WifiUtils.getConnectionInfo(config));
		}
		catch (NetException e)
		{
			WDErreurManager.reportError(contexte, e.getMessage(), e.getCode());
			return new WDChaine("");
		}
		finally
		{
			contexte.release();
		}
	}

	public static WDEntier4 wifiEtat()
	{
		WDContexte contexte = ContextRegistry.openContextFlag(
				strings[5],
				true);
		try
		{
			// The state integer is returned as is; after a NetException, execution falls through
			// to the -1 below.
			return new WDEntier4(WifiUtils.getWifiState2());
		}
		catch (NetException e)
		{
			WDErreurManager.reportError(contexte, e.getMessage(), e.getCode());
		}
		finally
		{
			contexte.release();
		}
		return new WDEntier4(-1);
	}

	/**
	 * Registers a callback through setScanCallback instead of reading the state; it uses the same
	 * context name, strings[5], as wifiEtat(), and any failure is only reported.
	 */
	public static void wifiEtat(CallbackSource nFonctionInterne)
	{
		WDContexte contexte = ContextRegistry.openContextFlag(
				strings[5],
				true);
		try
		{
			WifiUtils.setScanCallback(nFonctionInterne);
		}
		catch (NetException e)
		{
			WDErreurManager.reportError(contexte, e.getMessage(), e.getCode());
		}
		finally
		{
			contexte.release();
		}
	}

	/**
	 * Eight context names, one per Wi-Fi function, each produced by toDecodeChars and then decode
	 * during static initialization, before any method of the class can run.
	 */
	private static final String[] strings = {
			decode(toDecodeChars("")),
			decode(toDecodeChars("")),
			decode(toDecodeChars("")),
			decode(toDecodeChars("")),
			decode(toDecodeChars("")),
			decode(toDecodeChars("")),
			decode(toDecodeChars("")),
			decode(toDecodeChars(""))};

	// XOR-decodes an obfuscated string with a 5-character rolling key
	private static String decode(char[] chars)
	{
		// Each character is XORed with one of five constants picked by i % 5, so the key repeats
		// every five characters; for example index 7 gives 7 % 5 = 2 and uses the case 2 constant.
		// The array is changed in place and then copied into a String.
		int i = 0;
		for (int length = chars.length; length > i; i++)
		{
			char c0 = chars[i];
			switch (i % 5)
			{
			case 0:
				c0 = (char) (c0 ^ 0x21);
				break;
			case 1:
				c0 = (char) (c0 ^ 0xD);
				break;
			case 2:
				c0 = (char) (c0 ^ 0x63);
				break;
			case 3:
				c0 = (char) (c0 ^ 0x44);
				break;
			default:
				c0 = (char) (c0 ^ 0x5E);
				break;
			}
			chars[i] = c0;
		}
		// Interning makes equal results share a single String instance.
		return new String(chars).intern();
	}

	private static  char[] toDecodeChars(String str)
	{
		char[] value = str.toCharArray();
		// A one-character input gets an extra XOR here before decode applies its position-0
		// constant; empty and longer inputs are returned unchanged.
		if (value.length == 1)
			value[0] ^= 0x5E;
		return value;
	}
}
