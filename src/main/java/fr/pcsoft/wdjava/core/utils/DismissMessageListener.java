/*
 * When a dialog is dismissed, sends a message to the handler from HandlerProvider; the message
 * code is read from idMessage[0] at that moment, so the array's owner can still change it after
 * construction.
 */
package fr.pcsoft.wdjava.core.utils;

import android.content.DialogInterface;
import android.os.Message;

final class DismissMessageListener implements DialogInterface.OnDismissListener
{
    final int[] idMessage;
    @Override
    public void onDismiss(DialogInterface dialog)
    {
        Message.obtain(HandlerProvider.getHandler(),idMessage[0]).sendToTarget();
    }
    DismissMessageListener(int[] idMessage) {
        this.idMessage=idMessage;
    }
}
