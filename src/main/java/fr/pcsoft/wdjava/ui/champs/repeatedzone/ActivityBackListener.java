package fr.pcsoft.wdjava.ui.champs.repeatedzone;

import fr.pcsoft.wdjava.ui.activite.ActivityListener;

/**
 * Listener pour gérer le bouton "back" quand la zone répétée est en mode plein écran.
 */
class ActivityBackListener extends ActivityListener {

    final FullScreenZoneView owner;

    ActivityBackListener(FullScreenZoneView zone) {
        owner = zone;
    }

    @Override
    public boolean onBackPressed() {
        owner.zoneRepetee.exitFullScreenMode();
        return true;
    }
}
