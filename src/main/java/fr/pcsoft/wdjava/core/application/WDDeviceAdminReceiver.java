package fr.pcsoft.wdjava.core.application;

import android.app.admin.DeviceAdminReceiver;

/**
 * Récepteur d'administration de l'appareil, désigné lors de l'autorisation du mode "lock task".
 */
public class WDDeviceAdminReceiver extends DeviceAdminReceiver
{
}
