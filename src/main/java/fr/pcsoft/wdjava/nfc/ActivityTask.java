package fr.pcsoft.wdjava.nfc;

/**
 * Tâche exécutée pour l'activité NFC (affichage de l'état de l'opération en cours).
 */
abstract class ActivityTask
{
  final WDNFCActivity activity;

  ActivityTask(WDNFCActivity activity)
  {
    this.activity = activity;
  }
}
