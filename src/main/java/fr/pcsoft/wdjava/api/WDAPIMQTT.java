/*
 * Exposes MQTT operations as static calls that turn a session argument into a WDMQTTSession,
 * delegate to MQTTManager and box the outcome as WDBooleen or WDEntier4. Each public method with a
 * body opens a context from ContextRegistry before the work and releases it in a finally block, so
 * release happens on normal return, after a handled WDException and when any other exception
 * escapes. A WDException is passed to WDErreurManager.handleError and turned into a return value
 * instead of being rethrown. The three shorter mqttPublie overloads fill in defaults and funnel
 * into the six-argument one.
 */
package fr.pcsoft.wdjava.api;

import fr.pcsoft.wdjava.core.CallbackSource;
import fr.pcsoft.wdjava.core.WDObjet;
import fr.pcsoft.wdjava.core.context.ContextRegistry;
import fr.pcsoft.wdjava.core.context.WDContexte;
import fr.pcsoft.wdjava.core.erreur.WDErreurManager;
import fr.pcsoft.wdjava.core.exception.WDException;
import fr.pcsoft.wdjava.core.io.LocalizedMessages;
import fr.pcsoft.wdjava.core.types.WDBooleen;
import fr.pcsoft.wdjava.core.types.WDEntier4;
import fr.pcsoft.wdjava.net.mqtt.MQTTManager;
import fr.pcsoft.wdjava.net.mqtt.WDMQTTSession;

public class WDAPIMQTT {
  /**
   * Built once at class initialisation and read by fixed index for context names and message keys,
   * so reordering entries changes which text each method uses.
   */
  private static final String[] encodedStrings = new String[] {
    decodeStrings(toDecodeBuffer("")),
    decodeStrings(toDecodeBuffer("")),
    decodeStrings(toDecodeBuffer("")),
    decodeStrings(toDecodeBuffer("")),
    decodeStrings(toDecodeBuffer("")),
    decodeStrings(toDecodeBuffer("")),
    decodeStrings(toDecodeBuffer("")),
    decodeStrings(toDecodeBuffer("")),
    decodeStrings(toDecodeBuffer(""))};
  
  public static WDObjet mqttAbonne(WDObjet session, String sTopic, int qualiteService, CallbackSource callbackSource) {
    WDContexte ctx = ContextRegistry.openContext(encodedStrings[8],
        16);
    try {
      // toSession runs inside the try, so anything it throws still passes through the catch and
      // the finally release.
      return new WDBooleen(MQTTManager.subscribe(toSession(session),sTopic,qualiteService,callbackSource));
    }catch(WDException e2){
      WDErreurManager.handleError(e2);
      // On failure the returned boolean comes from the exception's flag, not from MQTTManager.
      return new WDBooleen(e2.isFlagged());
    }finally{
      ctx.release();
    }
  }
  
  public static WDObjet mqttConnecte(WDObjet session) {
    WDContexte ctx = ContextRegistry.openContext(encodedStrings[2],
        16);
    try {
      return new WDBooleen(MQTTManager.connect(toSession(session))); 
    }catch(WDException e2){
      WDErreurManager.handleError(e2);
      return new WDBooleen(e2.isFlagged());
    }finally{
      ctx.release();
    }
  }

  public static WDObjet mqttDesabonne(WDObjet session, String sTopic) {
    WDContexte ctx = ContextRegistry.openContext(encodedStrings[0],
        16);
    try {
      return new WDBooleen(MQTTManager.unsubscribe(toSession(session),sTopic));
    }catch(WDException e2){
      WDErreurManager.handleError(e2);
      return new WDBooleen(e2.isFlagged());
    }finally{
      ctx.release();
    }
  }
  
  public static WDObjet mqttDesabonneTout(WDObjet session) {
    WDContexte ctx = ContextRegistry.openContext(encodedStrings[3],
        16);
    try {
      return new WDBooleen(MQTTManager.unsubscribeAll(toSession(session))); 
    }catch(WDException e2){
      WDErreurManager.handleError(e2);
      return new WDBooleen(e2.isFlagged());
    }finally{
      ctx.release();
    }
  }
  
  public static void mqttDeconnecte(WDObjet session) {
    WDContexte ctx = ContextRegistry.openContext(encodedStrings[1],
        16);
    try {
      // Nothing is returned on either path; the return in the catch only ends it, and the finally
      // still releases the context.
      MQTTManager.disconnect(toSession(session)); 
    }catch(WDException e2){
      WDErreurManager.handleError(e2);
      return;
    }finally{
      ctx.release();
    }
  }

  public static WDObjet mqttPublie(WDObjet session, String sTopic, WDObjet data, boolean bRetained, int qualiteService, CallbackSource callbackSource) {
    WDContexte ctx = ContextRegistry.openContext(encodedStrings[7],
        16);
    try {
      // The payload is read as binary through getDonneeBinaire, and the int that publish returns
      // is boxed as WDEntier4.
      return new WDEntier4(MQTTManager.publish(toSession(session),sTopic,data.getDonneeBinaire(),bRetained,qualiteService,callbackSource)); 
    }catch(WDException e2){
      WDErreurManager.handleError(e2);
      // On failure the exception's severity is returned in place of publish's result, so callers
      // receive an int either way.
      return new WDEntier4(e2.getSeverity());
    }finally{
      ctx.release();
    }
  }
  
  public static WDObjet mqttPublie(WDObjet session, String sTopic, WDObjet data, boolean bRetained, int qualiteService) {
    return mqttPublie(session,sTopic,data,bRetained,qualiteService,null);
  }
  
  public static WDObjet mqttPublie(WDObjet session, String sTopic, WDObjet data, boolean bRetained) {
    // Defaults to quality of service 0 and no callback.
    return mqttPublie(session,sTopic,data,bRetained,0,null);
  }
  
  public static WDObjet mqttPublie(WDObjet session, String sTopic, WDObjet data) {
    // Defaults to not retained, quality of service 0 and no callback.
    return mqttPublie(session,sTopic,data,false,0,null);
  }
  
  // Returns the MQTT session held by the parameter, raising a type error when it holds none
  private static WDMQTTSession toSession(WDObjet session) {
    WDMQTTSession sess = null;
    if (session!=null) {
      sess = session.checkType(WDMQTTSession.class);
    }
    // Reached both for a null parameter and for one whose checkType yields null; the second
    // message then uses the parameter's type name, or an empty name when it is null.
    if (sess==null) {
      WDErreurManager.raiseError(
        new String[] { LocalizedMessages.getMessage(encodedStrings[6],
          String.valueOf(1))
          , LocalizedMessages.getMessage(encodedStrings[5],
            (session!=null?session.getNomType():""), LocalizedMessages
                                                          .formatMessage(encodedStrings[4],
                                                                         new String[] {}))
              }
      );
    }
    // Null here only if control came back from raiseError.
    return sess;
  }

	// XOR-decodes an obfuscated string with a five-character rolling key
	private static String decodeStrings(char[] encodedChars) {
		int nLen = encodedChars.length;
		char cKey;
		for(int iTmp=0; iTmp<nLen; iTmp++) {
			switch (iTmp%5) {
				case 0: cKey=10;break;
				case 1: cKey=94;break;
				case 2: cKey=22;break;
				case 3: cKey=123;break;
				default: cKey=12;break;
			}
			encodedChars[iTmp] ^= cKey; 
		}
		// intern returns the pooled instance, so equal decoded texts share one String.
		return new String(encodedChars).intern();
	}
	
	/**
	 * A one-character input gets one extra XOR here before decodeStrings applies the rolling key;
	 * empty and longer inputs pass through unchanged.
	 */
	private static char[] toDecodeBuffer(String sValue) {
		char[] buffer = sValue.toCharArray();
		if (buffer.length==1) {
			buffer[0] ^= 12;
		}
		return buffer;
	}
}
