package fr.pcsoft.wdjava.ui.champs.repeatedzone;

/**
 * Remet à zéro le drapeau {@link AbstractZRController#busy}.
 */
class ResetBusyRunnable implements Runnable {
    final AbstractZRController owner;
    @Override
    public void run() {
        owner.busy = false;
    }

     ResetBusyRunnable(AbstractZRController controller) {
        owner = controller;
    }
}
