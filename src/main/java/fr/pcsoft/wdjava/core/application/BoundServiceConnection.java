/*
 * Handles bind callbacks for a ServiceBindTask: it stores the bound local service on the task's
 * application and completes the task once the connection is made.
 */
package fr.pcsoft.wdjava.core.application;

import android.content.ComponentName;
import android.content.ServiceConnection;
import android.os.IBinder;

import fr.pcsoft.wdjava.core.service.LocalServiceBinder;

class BoundServiceConnection implements ServiceConnection {
    final ServiceBindTask task;

    BoundServiceConnection(ServiceBindTask task) {
        this.task = task;
    }

    @Override
    public void onServiceConnected(ComponentName name, IBinder service) {
        // The binder is cast to LocalServiceBinder, and the service is stored and given this
        // connection before dispatchResult completes the task.
        task.app.serviceLocal = ((LocalServiceBinder) service).getService();
        task.app.serviceLocal.setConnection(this);
        task.dispatchResult();
    }

    @Override
    public void onServiceDisconnected(ComponentName name) {
        // The null check stops a repeated disconnect from calling unbindConnection on a field that
        // was already cleared.
        if (task.app.serviceLocal != null) {
            task.app.serviceLocal.unbindConnection();
            task.app.serviceLocal = null;
        }
    }
}
