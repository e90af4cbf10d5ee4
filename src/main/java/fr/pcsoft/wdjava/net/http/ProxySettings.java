/*
 * Mutable proxy settings, which default to an empty host, port 8080 and no credentials.
 */
package fr.pcsoft.wdjava.net.http;

class ProxySettings {
  String host;
  int port;
  String user;
  String password;
  
  {
    host="";
    port=8080;
    user=null;
    password=null;
  }
  ProxySettings() {
    super();
  }
}
