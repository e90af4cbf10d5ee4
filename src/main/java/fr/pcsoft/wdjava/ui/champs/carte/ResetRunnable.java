package fr.pcsoft.wdjava.ui.champs.carte;

/**
 * Runnable resetting the cluster state unless the champ has been released.
 */
class ResetRunnable implements Runnable {
	final ClusterState clusterState;

	public void run() {
		// The runnable may run after the champ is released; it then does nothing.
		if(this.clusterState.champCarte.isReleased()) {
			return;
		}
		// Resets first, then clears the pending-task slot.
		ClusterState.reset(this.clusterState);
		ClusterState.setPendingTask(this.clusterState, null);
	}

	ResetRunnable(ClusterState clusterState) {
		this.clusterState = clusterState;
	}
}
