/*
 * Checks that the folder given for the OCR recognition models exists as a directory and lies under
 * the files folder of the runtime's context. The path is passed as the assertion message so a
 * failure shows it.
 */
package fr.pcsoft.wdjava.api;

import static org.junit.Assert.assertTrue;

import android.app.Application;

import fr.pcsoft.wdjava.core.application.ApplicationRuntime;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

import java.io.File;

/**
 * OCR functions: the folder of the recognition models is a folder of the app's files.
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class WDAPIOCRTest
{
	@Before
	public void setUp() throws Exception
	{
		RuntimeSupport.start();
	}

	@Test
	public void modelFolderIsAFolderOfTheAppFiles()
	{
		final String dossier = WDAPIOCR.ocrRepertoireModele().getString();
		assertTrue(dossier, new File(dossier).isDirectory());
		assertTrue(dossier, dossier.startsWith(ApplicationRuntime.getInstance().getContext().getFilesDir().getPath()));
	}
}
