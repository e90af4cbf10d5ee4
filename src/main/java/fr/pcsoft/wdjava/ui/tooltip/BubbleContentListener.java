/*
 * Callback with a single method that receives the BubbleContent whose content changed.
 */
package fr.pcsoft.wdjava.ui.tooltip;

public interface BubbleContentListener
{
	void onContentChanged(BubbleContent content);
}
