package fr.pcsoft.wdjava.ui.paging;

import fr.pcsoft.wdjava.ui.champs.ChampControl;
import fr.pcsoft.wdjava.ui.utils.Pauser;

/**
 * An {@link AbstractPager} whose records are loaded by a {@link PollingTask} rescheduled on the UI
 * thread.
 */
public class ModelPager extends AbstractPager {
	private PollingTask task = null;

	public ModelPager(ChampControl control) {
		super(control);
	}

	@Override
	public void onRelease() {
		super.onRelease();
		cancelTask();
		task = null;
	}

	@Override
   public void onItemsInserted(int index) {
		super.onItemsInserted(index);
		rowGroup.onValueChanged();
	}

	@Override
	public void runLoop() {
		// Wait for the task to end
		if (task == null) return;
		try {
			while (task.isRunning()) {
				Pauser.pauseDefault();
			}
		} catch (Exception _e) {
		}
	}

	@Override
	protected void cancelTask() {
		if (task != null && task.isRunning()) {
			task.stop();
		}
	}

	@Override
	protected void stopTask() {
		if (task == null) return;
		if (task.isRunning()) {
			task.stop();
		}
		batchSize = Math.max(20, computeBatchSize());

		// Run task
		task.start();
	}

	@Override
	protected void createTask() {
		task = new PollingTask(this);
	}

}
