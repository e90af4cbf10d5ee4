package fr.pcsoft.wdjava.file;

import static org.junit.Assert.assertEquals;

import android.app.Application;

import fr.pcsoft.wdjava.api.RuntimeSupport;
import fr.pcsoft.wdjava.crypto.CryptoHelper;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

import java.io.File;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;

/**
 * Copy of a file (a file "encrypted" without encryption is copied): a copy whose destination is the file itself
 * leaves the file as it is.
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class CopieFichierTest
{
	@Before
	public void setUp() throws Exception
	{
		RuntimeSupport.start();
	}

	@Test
	public void copyIntoItsOwnFolderKeepsTheFile() throws Exception
	{
		final File dossier = RuntimeEnvironment.getApplication().getFilesDir();
		final File fichier = new File(dossier, "tarifs.txt");
		Files.write(fichier.toPath(), "pomme;2.5".getBytes(StandardCharsets.UTF_8));
		CryptoHelper.encryptFile(fichier.getPath(), dossier.getPath(), "", CryptoHelper.MODE_NONE);
		assertEquals("pomme;2.5", new String(Files.readAllBytes(fichier.toPath()), StandardCharsets.UTF_8));
	}
}
