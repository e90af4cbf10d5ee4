/*
 * Animates the saved rating toward a target by blending start and target values in applyStep and
 * writing each step into the notes with updateNotes(…, true). onStart saves the field's rounding
 * mode from the two low bits of rating.id, then forces mode 2 so in-between fractions are not
 * rounded. onEnd restores the saved mode and passes the final target to the view.
 */
package fr.pcsoft.wdjava.ui.champs.rating;

import fr.pcsoft.wdjava.ui.effects.AnimationBase;

final class RatingDragController extends AnimationBase
{
	final WDChampRating rating;
	
	public RatingDragController(WDChampRating _parent)
	{
		super();
		rating = _parent;
	}

	/**
	 * A targetValue of -1 means no target yet, so onStart starts from the current live total
	 * instead of the previous target.
	 */
	private float startValue = 0, targetValue = -1;
	private int mode = 0;

	public final void release()
	{
		if (isRunning())
		{
			cancel();
		}
		startValue = 0;
		targetValue = -1;
	}

	@Override
	protected boolean applyStep(float ratioIncrementation)
	{
		float currentValue = startValue * (1 - ratioIncrementation) + (targetValue * ratioIncrementation);

		rating.modele.updateNotes(currentValue, true);

		return true;
	};

	@Override
	protected void onStart()
	{
		super.onStart();
		mode = rating.id & 3;
		rating.id = (rating.id & ~3) | 2;

		// When an earlier target is still set, the new run starts from that target rather than
		// from the notes, which lets a retarget continue smoothly.
		startValue = targetValue == -1 ? rating.modele.getTotalValue(false) : targetValue;

		setTarget(rating.modele.getTotalValue(true));
	}

	@Override
	protected void onEnd()
	{
		super.onEnd();
		rating.id = (rating.id & ~3) | mode;

		rating.vue.applyValue(targetValue);
	};

	/**
	 * Rounds up according to the saved mode: 2.3 becomes 3 in mode 0, 2.5 in mode 1 and stays 2.3
	 * in mode 2; any other mode leaves the target unchanged.
	 */
	public final void setTarget(float targetValue)
	{
		switch (mode)
		{
			case 0:
			{
				this.targetValue = (float) Math.ceil(targetValue);
			}
			break;
			case 1:
			{
				this.targetValue = (float) (Math.ceil(targetValue * 2) / 2);
			}
			break;
			case 2:
			{
				this.targetValue = targetValue;
			}
			break;
		}
	}
}
