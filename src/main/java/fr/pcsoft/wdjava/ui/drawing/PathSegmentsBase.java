/*
 * Base container for path-like nodes. Children must implement ClipNode. Length attributes with
 * SwitchMaps codes 1 to 4 are appended to four lists that are created on first use and keep values
 * in arrival order. clear runs the container cleanup, clears every stored Length, and resets each
 * list field to null, so a later setLengthAttribute recreates the lists.
 */
package fr.pcsoft.wdjava.ui.drawing;

import fr.pcsoft.wdjava.core.debug.AssertChecks;
import java.util.Iterator;
import java.util.LinkedList;
import java.util.List;

abstract class PathSegmentsBase extends ContainerNode {
   private static final java.lang.String[] MESSAGES = {unscramble(toScrambledChars("")),
       unscramble(toScrambledChars(""))};
   /**
    * Each list stays null until its first value arrives, so null means no value of that kind has
    * been received.
    */
   public List<Length> closeSegments;
   public List<Length> curveSegments;
   public List<Length> lineSegments;
   public List<Length> moveSegments;

   @Override
   public void addChild(ShapeNode shapenode) throws SvgException {
      try {
         if (!(shapenode instanceof ClipNode)) {
            throw new SvgException(MESSAGES[0]);
         }
      }
      catch (SvgException svgexception) {
         throw svgexception;
      }
      super.addChild(shapenode);
   }

   @Override
   public void clear() {
      super.clear();
      // Each Length is cleared individually before its list is emptied and the field nulled; the
      // same sequence repeats for all four lists.
      if (this.moveSegments != null) {
         Iterator<Length> iterator = this.moveSegments.iterator();

         while (iterator.hasNext()) {
            iterator.next().clear();
         }

         this.moveSegments.clear();
         this.moveSegments = null;
      }

      if (this.lineSegments != null) {
         Iterator<Length> iterator = this.lineSegments.iterator();

         while (iterator.hasNext()) {
            iterator.next().clear();
         }

         this.lineSegments.clear();
         this.lineSegments = null;
      }

      if (this.curveSegments != null) {
         Iterator<Length> iterator = this.curveSegments.iterator();

         while (iterator.hasNext()) {
            iterator.next().clear();
         }

         this.curveSegments.clear();
         this.curveSegments = null;
      }

      if (this.closeSegments != null) {
         Iterator<Length> iterator = this.closeSegments.iterator();

         while (iterator.hasNext()) {
            iterator.next().clear();
         }

         this.closeSegments.clear();
         this.closeSegments = null;
      }
   }

   @Override
   public void setLengthAttribute(SvgAttribute attribute, Length length) throws SvgException {
      // Repeated values of the same code are appended rather than replaced. Any code outside 1 to
      // 4 only raises an assertion, and the length is not kept.
      switch (SwitchMaps.attributeSwitchMap[attribute.ordinal()]) {
         case 1:
            if (this.moveSegments == null) {
               this.moveSegments = new LinkedList<>();
            }
            this.moveSegments.add(length);
            break;
         case 2:
            if (this.lineSegments == null) {
               this.lineSegments = new LinkedList<>();
            }
            this.lineSegments.add(length);
            break;
         case 3:
            if (this.curveSegments == null) {
               this.curveSegments = new LinkedList<>();
            }
            this.curveSegments.add(length);
            break;
         case 4:
            if (this.closeSegments == null) {
               this.closeSegments = new LinkedList<>();
            }
            this.closeSegments.add(length);
            break;
         default:
            AssertChecks.assertAlways(MESSAGES[1] + attribute.name());
      }
   }

   // Decodes a string obfuscated with a repeating five-key XOR.
   private static final String unscramble(char[] chars) {
      int length = chars.length;

      for(int index = 0; length > index; ++index) {
         char ch = chars[index];
         int key;
         switch(index % 5) {
         case 0:
            key = 25;
            break;
         case 1:
            key = 53;
            break;
         case 2:
            key = 21;
            break;
         case 3:
            key = 12;
            break;
         default:
            key = 91;
         }

         chars[index] = (char)(ch ^ key);
      }

      return (new String(chars)).intern();
   }

   private static final char[] toScrambledChars(String text) {
      char[] chars = text.toCharArray();
      // Only a one-character input gets this extra XOR; other input passes through unchanged.
      if (chars.length == 1) {
         chars[0] = (char)(chars[0] ^ '[');
      }

      return chars;
   }
}
