/*
 * Drives a stacked busy dialog on the current activity: each show pushes a message and increments
 * a counter, and each hide pops one and shows the message below it, dismissing the dialog once the
 * counter reaches zero. The activity is captured once at construction, and a WDActivite also gets
 * SablierFinishListener registered, which destroy removes. Every public action returns at once off
 * the main thread. After destroy the activity is null, so isDestroyed is true and any later show
 * calls destroy again and returns without a dialog.
 */
package fr.pcsoft.wdjava.ui.utils;

import android.app.Activity;

import fr.pcsoft.wdjava.core.application.ApplicationRuntime;
import fr.pcsoft.wdjava.core.utils.HandlerProvider;
import fr.pcsoft.wdjava.core.utils.StringUtils;
import fr.pcsoft.wdjava.thread.UiThreadDispatcher;
import fr.pcsoft.wdjava.ui.activite.ActivityContext;
import fr.pcsoft.wdjava.ui.activite.ActivityListener2;
import fr.pcsoft.wdjava.ui.activite.WDActivite;

import java.util.Stack;

public class WDSablierImpl implements MessageDialog {

    private SablierDialog dialog = null;
    /**
     * Message stack kept in step with showCount: show pushes and hide pops.
     */
    private Stack<String> messages = new Stack<>();
    private int showCount = 0;

    private ActivityListener2 activityListener;

    Activity activity = null;

    /**
     * Option bits collected by OR from every show call and never cleared here.
     */
    private int flags = 0;

    @Override
    public final boolean isShown() {
        return dialog != null && showCount > 0;
    }

    public WDSablierImpl() {

        Activity ctx = ActivityContext.getCurrentActivity();
        // The instanceof test also rejects null, leaving activity null and the object already
        // destroyed.
        if (ctx instanceof Activity) {
            activity = (Activity) ctx;
            if (ctx instanceof WDActivite) {
                activityListener = new SablierFinishListener(this);
                ((WDActivite) ctx).getListenerRegistry().ajouterEcouteurActivite(activityListener);
            }
        }

    }

    @Override
    public void destroy() {
        if (!UiThreadDispatcher.isMainThread()) {
            return;
        }
        if (activityListener != null && activity instanceof WDActivite) {
            ((WDActivite) activity).getListenerRegistry().supprimerEcouteurActivite(activityListener);
            activityListener = null;
        }
        activity = null;
        if (messages != null) {
            messages.clear();
        }
        if (dialog != null) {
            dialog.dismiss();
            dialog = null;
        }
    }

    @Override
    public void hide() {
        if (!UiThreadDispatcher.isMainThread()) {
            return;
        }
        if (!isShown()) {
            return;
        }
        showCount--;
        // Safe to pop because isShown requires showCount > 0, and every count increase in show
        // pushes a message.
        messages.pop();
        if (showCount > 0) {
            updateMessage(messages.isEmpty() ? "" : messages.peek());
        } else {
            destroy();
        }
    }

    @Override
    public void show(String message, int iFlags) {
        if (!UiThreadDispatcher.isMainThread()) {
            return;
        }
        flags |= iFlags;
        if (StringUtils.isEmpty(message)) {
            // An empty message is replaced by the pending name that ApplicationRuntime hands out.
            message = ApplicationRuntime.getInstance().consumePendingName();
        }
        if (!isShown()) {
            // A finishing or missing activity cannot host a dialog, so the object is destroyed
            // instead.
            if (activity == null || activity.isFinishing()) {
                destroy();
                return;
            }
            dialog = new SablierDialog(activity);
            dialog.show();
        }
        showCount++;
        messages.push(message);
        updateMessage(message);
    }

    public final boolean isNotModal() {
        // Bit 1 of the collected flags marks modal; if any earlier show set it, this stays false.
        return (flags & 1) == 0;
    }

    @Override
    public void updateMessage(String message) {
        if (!UiThreadDispatcher.isMainThread()) {
            return;
        }
        if (isShown()) {
            if (message == null) {
                message = "";
            }
            // Skips unchanged text so repeated identical updates do not trigger the pause that
            // follows.
            if (dialog.getMessage().equals(message)) {
                return;
            }
            dialog.setMessage(message);
            Pauser.pause(-50);
        }

    }

    @Override
    public void updateUI() {
        if (!UiThreadDispatcher.isMainThread()) {
            return;
        }
        HandlerProvider.updateUI();
    }

    @Override
    public void show(final String message) {
        show(message, 0);
    }

    @Override
    public int getOptions() {
        return flags;
    }

    @Override
    public boolean isDestroyed() {
        return activity == null;
    }

}
