package fr.pcsoft.wdjava.media;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Environment;
import android.provider.MediaStore;

import fr.pcsoft.wdjava.core.WDCallback;
import fr.pcsoft.wdjava.core.application.ApplicationRuntime;
import fr.pcsoft.wdjava.core.types.WDChaine;
import fr.pcsoft.wdjava.core.utils.AsyncOperation;
import fr.pcsoft.wdjava.core.utils.WDAppUtils;
import fr.pcsoft.wdjava.ui.activite.ActivityContext;
import fr.pcsoft.wdjava.ui.activite.ActivityListener;
import fr.pcsoft.wdjava.ui.activite.WDActivite;
import fr.pcsoft.wdjava.ui.image.BitmapLoader;

import java.io.File;

/**
 * Prise d'une photo par l'application appareil photo du système, lancée depuis l'activité en cours : la photo est
 * enregistrée dans un fichier de l'application nommé d'après sa date de création. Le résultat est le chemin du
 * fichier ("" si la prise est annulée) ; il est transmis au rappel s'il y en a un.
 */
final class CapturePictureTask extends AsyncOperation<String>
{
	final CameraController controller;
	final WDCallback rappel;
	final int mode;
	final Activity activite;
	final long dateCreation;

	boolean rouvrirCamera = false;
	private File fichier = null;
	private ActivityListener ecouteur = null;

	CapturePictureTask(CameraController controller, WDCallback rappel, int mode, Activity activite, long dateCreation)
	{
		super();
		this.controller = controller;
		this.rappel = rappel;
		this.mode = mode;
		this.activite = activite;
		this.dateCreation = dateCreation;
	}

	@Override
	protected void work()
	{
		if (!(activite instanceof WDActivite))
		{
			throw new IllegalStateException();
		}
		final Context context = ApplicationRuntime.getInstance().getContext();
		File repertoire = context.getExternalFilesDir(Environment.DIRECTORY_PICTURES);
		if (repertoire == null)
		{
			repertoire = context.getFilesDir();
		}
		repertoire.mkdirs();
		fichier = new File(repertoire, "IMG_" + dateCreation + ".jpg");

		final Intent intent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
		intent.putExtra(MediaStore.EXTRA_OUTPUT, WDAppUtils.getUriForFile(fichier));
		intent.addFlags(Intent.FLAG_GRANT_WRITE_URI_PERMISSION);

		ecouteur = new ActivityListener()
		{
			@Override
			public void onActivityResult(Activity activity, int requestCode, int resultCode, Intent data)
			{
				if (requestCode == ActivityContext.CODE_C)
				{
					((WDActivite) activite).getListenerRegistry().supprimerEcouteurActivite(this);
					terminer(resultCode == Activity.RESULT_OK && fichier.exists() ? fichier.getPath() : "");
				}
			}
		};
		((WDActivite) activite).getListenerRegistry().ajouterEcouteurActivite(ecouteur);
		activite.startActivityForResult(intent, ActivityContext.CODE_C);
	}

	/**
	 * Fin de la prise : le chemin de la photo est le résultat ou est transmis au rappel (la photo est alors chargée
	 * avant l'appel en mode 2, comme au retour d'une prise synchrone).
	 */
	private void terminer(String chemin)
	{
		if (rouvrirCamera)
		{
			try
			{
				controller.ensureCameraOpen();
			}
			catch (MediaException e)
			{
				// la caméra reste fermée, comme si l'ouverture avait échoué avant la prise
			}
		}
		if (rappel == null)
		{
			postResult(chemin);
			return;
		}
		setResult(chemin);
		setFinished();
		if (mode == 2 && chemin.length() > 0)
		{
			BitmapLoader.getInstance().load(chemin, 1, 0);
		}
		rappel.execute(new WDChaine(chemin));
		rappel.release();
	}
}
