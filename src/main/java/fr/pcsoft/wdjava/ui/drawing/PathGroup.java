/*
 * A path-segment container that also acts as a ClipNode and remembers a TransformedPath. setOwner
 * accepts only PathSegmentsBase owners. A TransformedPath owner is stored directly. Any other
 * owner is cast to ClipNode, and the value of its getClipPath is copied, so the group picks up its
 * owner's TransformedPath.
 */
package fr.pcsoft.wdjava.ui.drawing;

final class PathGroup extends PathSegmentsBase implements ClipNode {
   private static final java.lang.String MESSAGE = unscramble(
      toScrambledChars(
         ""
      )
   );
   private TransformedPath transform = null;

   @Override
   public final void clear() {
      super.clear();
      // Only the reference is dropped; the referenced TransformedPath itself is not cleared.
      this.transform = null;
   }

   @Override
   public final void setOwner(ChildHolder childholder) throws SvgException {
      try {
         // super.setOwner runs before the type check, so a rejected owner has already been passed
         // to the superclass when the exception is thrown.
         super.setOwner(childholder);
         if (!(childholder instanceof PathSegmentsBase)) {
            throw new SvgException(MESSAGE);
         }
      }
      catch (SvgException svgexception) {
         throw svgexception;
      }

      if (childholder instanceof TransformedPath) {
         this.setTransform((TransformedPath)childholder);
         return;
      }

      // The owner's value is copied at attach time, so a later setTransform on the owner is not
      // seen by this group.
      this.setTransform(((ClipNode)childholder).getClipPath());
   }

   @Override
   public final TransformedPath getClipPath() {
      return this.transform;
   }

   @Override
   public final void setTransform(TransformedPath matrix2D) {
      this.transform = matrix2D;
   }

   // Decodes a string obfuscated with a repeating five-key XOR.
   private static final java.lang.String unscramble(char[] chars) {
      int key = 0;
      int len = chars.length;

      for (int k = 0; len > k; ++k) {
         char ch = chars[k];
         switch (k % 5) {
            case 0:
               key = 100;
               break;
            case 1:
               key = 65;
               break;
            case 2:
               key = 72;
               break;
            case 3:
               key = 2;
               break;
            default:
               key = 91;
         }

         chars[k] = (char)(ch ^ key);
      }

      return new java.lang.String(chars).intern();
   }

   private static final char[] toScrambledChars(java.lang.String str) {
      final char[] ret = str.toCharArray();
      final int length = ret.length;
      // Only a one-character input gets this extra XOR before the five-key pass.
      if (length == 1) {
         final int idx0 = 0;
         ret[idx0] = (char)(ret[idx0] ^ '[');
      }
      return ret;
   }
}
