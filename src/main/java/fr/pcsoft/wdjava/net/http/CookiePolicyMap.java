/*
 * Gives each CookiePolicy constant a case number by ordinal (STRICT 1, BROWSER_COMPATIBLE 2, all
 * others 0) so that code can switch on an int.
 */
package fr.pcsoft.wdjava.net.http;

class CookiePolicyMap {
  
  static final int[] ordinals;
  
  static {
    ordinals = new int[CookiePolicy.values().length];
    try {
      ordinals[CookiePolicy.STRICT.ordinal()]=1;
    } catch (NoSuchFieldError ignore) {
      ;
    }
    try {
      ordinals[CookiePolicy.BROWSER_COMPATIBLE.ordinal()]=2;
    } catch (NoSuchFieldError ignore) {
      ;
    }
  }
}
