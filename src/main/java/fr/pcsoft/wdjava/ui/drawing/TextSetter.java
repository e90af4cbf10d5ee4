/*
 * Callback for nodes that accept a text value through setText.
 */
package fr.pcsoft.wdjava.ui.drawing;

interface TextSetter {
   void setText(String value);
}
