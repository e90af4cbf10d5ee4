/*
 * URI exception that records which kind of information was requested, so the object it exposes
 * depends on that request.
 */
package fr.pcsoft.wdjava.uri;

import fr.pcsoft.wdjava.core.WDObjet;
import fr.pcsoft.wdjava.core.types.WDChaine;

final class UriInfoException extends UriException {
   private static final String INFO_TEXT = decode(prepareKey(""));

   final int nInfo;

   @Override
   public WDObjet getObject() {
      // Only an nInfo of 2, the value UriHelper passes for SIZE_MODE, yields INFO_TEXT; any other
      // value yields an empty string.
      return new WDChaine(this.nInfo == 2 ? INFO_TEXT : "");
   }

   UriInfoException(String sText_, int nInfo_) {
      super(sText_);
      this.nInfo = nInfo_;
   }

   // Déchiffrement par XOR sur une clé de 5 caractères
   private static String decode(char[] value_) {
      int length_ = value_.length;
      // Each char is XORed in place with a key chosen from five values by its position modulo 5.
      for (int i_ = 0; length_ > i_; i_++) {
         char c_ = value_[i_];
         int key_ = i_ % 5;
         value_[i_] = (char) (c_ ^ (key_ != 0 ? key_ != 1 ? key_ != 2 ? key_ != 3 ? 64 : 55 : 45 : 56 : 115));
      }
      return new String(value_).intern();
   }

   private static char[] prepareKey(String value_) {
      char[] chars_ = value_.toCharArray();
      // A one-char input is first XORed with 0x40.
      if (chars_.length == 1) {
         chars_[0] ^= 0x40;
      }
      return chars_;
   }
}
