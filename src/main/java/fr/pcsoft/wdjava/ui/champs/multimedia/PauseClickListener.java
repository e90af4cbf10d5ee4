/*
 * Click listener that forwards every click on its view to the owning multimedia field as
 * processing code 1129.
 */
package fr.pcsoft.wdjava.ui.champs.multimedia;

import android.view.View;

class PauseClickListener implements View.OnClickListener
{
	final WDChampMultimedia owner;

	@Override
	public void onClick(View v)
	{
		owner.appelPCode(1129);
	}

	PauseClickListener(WDChampMultimedia owner)
	{
		this.owner = owner;
	}
}
