/*
 * Posted task that clears the zone's itemsDisabled flag, so RepetitionAdapter.isEnabled checks
 * each row again.
 */
package fr.pcsoft.wdjava.ui.champs.repeatedzone;

class ResetFlagRunnable implements Runnable {
    final AbstractZoneRepetee zone;

    @Override
    public void run() {
        zone.itemsDisabled = false;
    }

    ResetFlagRunnable(AbstractZoneRepetee zone) {
        this.zone = zone;
    }
}
