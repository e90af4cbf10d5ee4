/*
 * Holds one key/value entry together with an int position and the links parent, child, left and
 * right. The node only stores these links; other code sets them. copy makes a field-by-field clone
 * and then replaces the key and value with their getClone results.
 */
package fr.pcsoft.wdjava.core.types.collection.tableau;

import fr.pcsoft.wdjava.core.WDObjet;

public class TreeNode implements Cloneable {
   private WDObjet key;
   private WDObjet value;
   /**
    * EntryAllocator stores the key hash in this field.
    */
   private int position;
   private TreeNode parent;
   private TreeNode child;
   TreeNode left;
   TreeNode right;

   public void setChild(TreeNode child) {
      this.child = child;
   }

   public TreeNode getParent() {
      return this.parent;
   }

   public TreeNode getChild() {
      return this.child;
   }

   public TreeNode(WDObjet key, WDObjet value, int position) {
      this.key = null;
      this.value = null;
      this.position = 0;
      this.parent = null;
      this.child = null;
      this.left = null;
      this.right = null;
      this.key = key;
      this.value = value;
      this.position = position;
   }

   public void setParent(TreeNode parent) {
      this.parent = parent;
   }

   // Returns a copy holding clones of the key and value, or this node if cloning fails.
   public TreeNode copy() {
      try {
         // Object.clone copies every field, so the copy shares parent, child, left and right with
         // this node.
         TreeNode copy = (TreeNode)this.clone();
         if (this.key != null) {
            copy.key = this.key.getClone();
         }

         if (this.value != null) {
            copy.value = this.value.getClone();
         }

         return copy;
      } catch (CloneNotSupportedException e) {
         // If cloning fails, the node itself is returned, so the caller shares its key and value.
         return this;
      }
   }

   public WDObjet getValue() {
      return this.value;
   }

   public WDObjet getKey() {
      return this.key;
   }

   public int getPosition() {
      return this.position;
   }

   @Override
   protected Object clone() throws CloneNotSupportedException {
      return super.clone();
   }
}
