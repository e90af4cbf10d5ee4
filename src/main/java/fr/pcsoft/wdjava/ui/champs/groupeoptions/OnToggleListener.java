/*
 * Callback interface for a toggle change, given the new on/off state; BasculeToggleListener
 * implements it.
 */
package fr.pcsoft.wdjava.ui.champs.groupeoptions;

interface OnToggleListener {
	void onToggled(boolean on);
}
