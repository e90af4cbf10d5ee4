package fr.pcsoft.wdjava.ui.champs.repeatedzone;

import fr.pcsoft.wdjava.thread.UiThreadDispatcher;

public final class LoadingStateChecker implements Runnable {
    final AbstractZoneRepetee zone;

    protected LoadingStateChecker(AbstractZoneRepetee zone) {
        this.zone = zone;
    }

    @Override
    public void run() {
        if(zone.loadingState==LoadingState.IDLE
        // la repetee ne prend pas tout l'écran, on va avoir un trou à la fin
        // par conséquent on simule un bottom/load state
        && zone.getBottomLastVisibleCell()<zone.getListView().getHeight()){
            zone.setLoadingState(LoadingState.LOADING);
        }
    }
    public final void schedulePost() {
        UiThreadDispatcher.getUiHandler().post(this);
    }

    public final void cancelPost() {
        UiThreadDispatcher.getUiHandler().removeCallbacks(this);
    }
}
