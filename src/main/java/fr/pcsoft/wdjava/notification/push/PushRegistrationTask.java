package fr.pcsoft.wdjava.notification.push;

import android.os.AsyncTask;

import com.google.firebase.iid.FirebaseInstanceId;

/**
 * Inscription aux notifications push Firebase en tâche de fond : la demande du jeton déclenche l'inscription,
 * le jeton est ensuite transmis par le service d'inscription (onTokenRefresh).
 */
final class PushRegistrationTask extends AsyncTask<Void, Void, String>
{
	@Override
	protected String doInBackground(Void... params)
	{
		return FirebaseInstanceId.getInstance().getToken();
	}
}
