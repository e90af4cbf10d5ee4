/*
 * Destroys its WDSablierImpl when the activity it is attached to finishes, matching that activity
 * by reference. Any other activity finishing is ignored.
 */
package fr.pcsoft.wdjava.ui.utils;

import android.app.Activity;

import fr.pcsoft.wdjava.ui.activite.ActivityListener;

class SablierFinishListener extends ActivityListener
{

	final WDSablierImpl outer;

	SablierFinishListener(WDSablierImpl _tmp)
	{
		super();
		outer = _tmp;
	}

	@Override
	public void onFinish(Activity _activity)
	{
		if(outer.activity == _activity)
		{
			outer.destroy();
		}
	}
}
