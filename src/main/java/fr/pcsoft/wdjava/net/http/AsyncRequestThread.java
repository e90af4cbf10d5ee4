/*
 * Runs one HTTP request off the calling thread once start() is called and reports to a WDCallback:
 * the received WDHTTPReponse on success, or the WDBaseException with a new empty WDHTTPReponse.
 */
package fr.pcsoft.wdjava.net.http;

import fr.pcsoft.wdjava.core.WDCallback;
import fr.pcsoft.wdjava.core.WDObjet;
import fr.pcsoft.wdjava.core.exception.WDBaseException;

final class AsyncRequestThread extends Thread {
  final WDHTTPRequete httpRequest;
  final WDCallback callback;
  
  @Override()
  public void run() {
    try {
      final WDHTTPReponse reponse=HttpTransport.sendAndGetResponse(httpRequest, true);
      callback.execute(new WDObjet[]{reponse});
    } catch (WDBaseException e) {
      callback.execute(e,new WDObjet[]{new WDHTTPReponse()});
    }
  }

  AsyncRequestThread(WDHTTPRequete httpRequest, WDCallback callback) {
    super();
    this.httpRequest = httpRequest;
    this.callback = callback;
  }
}
