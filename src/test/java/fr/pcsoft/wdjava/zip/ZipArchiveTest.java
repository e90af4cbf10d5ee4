/*
 * Every test works on files under a JUnit TemporaryFolder and names its archive with a WDChaine
 * that is passed to every call on that archive. The first test goes through WDAPIZip, where 0 is
 * the success return code. The others call ZipArchiveManager directly and expect a WDAPIException
 * whose severity carries the error code.
 */
package fr.pcsoft.wdjava.zip;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;

import android.app.Application;

import fr.pcsoft.wdjava.api.RuntimeSupport;

import fr.pcsoft.wdjava.api.WDAPIZip;
import fr.pcsoft.wdjava.core.WDObjet;
import fr.pcsoft.wdjava.core.exception.WDAPIException;
import fr.pcsoft.wdjava.core.types.WDBuffer;
import fr.pcsoft.wdjava.core.types.WDChaine;
import fr.pcsoft.wdjava.core.types.WDEntier4;

import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

/**
 * zipXXX functions: an archive made in the test is filled, read, extracted and modified through WDAPIZip;
 * then the rules they rest on (paths kept or dropped on extraction, masks, indices, errors).
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class ZipArchiveTest
{
	/**
	 * The runtime is started before each test; the TemporaryFolder rule creates the root folder
	 * before each test and deletes it afterwards.
	 */
	@Before
	public void runtime() throws Exception
	{
		RuntimeSupport.start();
	}

	@Rule
	public TemporaryFolder dossier = new TemporaryFolder();

	/**
	 * Writes contenu as UTF-8 under the temporary root, creating parent folders first so nested
	 * names like "rep/sous/b.txt" work.
	 */
	private File fichier(String nom, String contenu) throws IOException
	{
		File f = new File(dossier.getRoot(), nom);
		f.getParentFile().mkdirs();
		try (FileOutputStream out = new FileOutputStream(f))
		{
			out.write(contenu.getBytes(StandardCharsets.UTF_8));
		}
		return f;
	}

	/**
	 * Reads the whole file back as UTF-8 text.
	 */
	private static String lire(File f) throws IOException
	{
		return new String(Files.readAllBytes(f.toPath()), StandardCharsets.UTF_8);
	}

	@Test
	public void creeRemplitLitEtExtrait() throws Exception
	{
		WDObjet archive = new WDChaine("ARCH_API");
		String chemin = new File(dossier.getRoot(), "test.zip").getPath();
		File source = fichier("source/lisezmoi.txt", "bonjour");

		assertEquals(0, WDAPIZip.zipCree(archive, chemin).getInt());
		assertTrue(WDAPIZip.zipExiste(archive).getBoolean());
		assertEquals(0, WDAPIZip.zipAjouteFichier(archive, new WDChaine(source.getPath())).getInt());
		// The buffer "x" is stored under the name "donnees/tampon.bin", mode 32.
		assertEquals(0, WDAPIZip.zipAjouteFichier(archive, new WDBuffer("x".getBytes(StandardCharsets.UTF_8)), 32, "donnees/tampon.bin", null).getInt());

		assertEquals(2, WDAPIZip.zipNbFichier(archive).getInt());
		// Names are joined with CRLF in the order they were added; the source file is stored by
		// its name alone, without its "source" folder.
		assertEquals("lisezmoi.txt\r\ndonnees/tampon.bin", WDAPIZip.zipListeFichier(archive).getString());
		assertEquals(7L, WDAPIZip.zipTailleFichier(archive, new WDChaine("lisezmoi.txt")).getLong());
		// The total size is 8 bytes: 7 for "bonjour" plus 1 for "x".
		assertEquals(8L, WDAPIZip.zipTaille(archive).getLong());
		// The index is counted from 1, so the second entry gives 2.
		assertEquals(2, WDAPIZip.zipChercheFichier(archive, "donnees/tampon.bin").getInt());

		// mode 32: the content comes back as a buffer
		assertArrayEquals("bonjour".getBytes(StandardCharsets.UTF_8),
			WDAPIZip.zipExtraitFichier(archive, new WDChaine("lisezmoi.txt"), new WDEntier4(32), null).getDonneeBinaire());

		File cible = dossier.newFolder("cible");
		// Extracting everything recreates the "donnees" subfolder under cible.
		assertEquals(0, WDAPIZip.zipExtraitTout(archive, new WDChaine(cible.getPath()), null, null).getInt());
		assertEquals("bonjour", lire(new File(cible, "lisezmoi.txt")));
		assertEquals("x", lire(new File(cible, "donnees/tampon.bin")));

		assertEquals(0, WDAPIZip.zipSupprimeFichier(archive, new WDChaine("lisezmoi.txt")).getInt());
		assertEquals(1, WDAPIZip.zipNbFichier(archive).getInt());
		assertEquals(0, WDAPIZip.zipFerme(archive).getInt());
		assertFalse(WDAPIZip.zipExiste(archive).getBoolean());

		// the archive written on disk is read back by a new opening
		assertEquals(0, WDAPIZip.zipOuvre(archive, chemin).getInt());
		assertEquals("donnees/tampon.bin", WDAPIZip.zipListeFichier(archive).getString());
		WDAPIZip.zipFerme(archive);
	}

	@Test
	public void cheminsMasquesEtIndices() throws Exception
	{
		WDObjet archive = new WDChaine("ARCH_REGLES");
		File rep = dossier.newFolder("rep");
		fichier("rep/a.txt", "A");
		fichier("rep/sous/b.txt", "BB");
		fichier("rep/sous/c.log", "CCC");
		ZipArchiveManager.create(archive, new File(dossier.getRoot(), "regles.zip").getPath(), 0);

		// default mode: the directory name is kept as the root of the stored paths; not recursive: no sub-folder
		ZipArchiveManager.addDirectory(archive, rep.getPath(), false, new WDEntier4(ZipArchiveManager.CHEMIN_RELATIF), null, null);
		assertEquals("rep/a.txt", ZipArchiveManager.listFiles(archive));
		// Passing the string "base" in place of the mode replaces "rep" as the root of the stored
		// paths. Recursion adds the two files in "sous", appended after the first entry.
		ZipArchiveManager.addDirectory(archive, rep.getPath(), true, new WDChaine("base"), null, null);
		assertEquals("rep/a.txt\r\nbase/a.txt\r\nbase/sous/b.txt\r\nbase/sous/c.log", ZipArchiveManager.listFiles(archive));

		// masks match the whole path or the file name, case ignored
		assertEquals("base/sous/b.txt", ZipArchiveManager.selectFiles(archive, "*/B.TXT"));
		assertEquals("rep/a.txt\r\nbase/a.txt\r\nbase/sous/b.txt", ZipArchiveManager.selectFiles(archive, "*.txt"));

		// indices start at 1; search by name only when the full path is not asked
		assertEquals("base/sous/b.txt", ZipArchiveManager.extractPath(archive, 3, 0));
		assertEquals("b.txt", ZipArchiveManager.extractPath(archive, 3, 1));
		// Searching "c.log" by name finds entry 4. Asking for the full path finds nothing (-1),
		// since no stored path is just "c.log". Starting at 2, "A.TXT" skips "rep/a.txt" at 1 and
		// finds "base/a.txt" at 2, so the start index itself is searched.
		assertEquals(4, ZipArchiveManager.findFile(archive, "c.log", false, 1));
		assertEquals(-1, ZipArchiveManager.findFile(archive, "c.log", true, 1));
		assertEquals(2, ZipArchiveManager.findFile(archive, "A.TXT", false, 2));

		// extraction without paths flattens; a directory extracts what is under it, relative to the destination
		File plat = dossier.newFolder("plat");
		// Stored folders are dropped: "base/sous/b.txt" lands as plat/b.txt.
		ZipArchiveManager.extractFileListTo(archive, "*.txt", plat.getPath(), ZipArchiveManager.CHEMIN_AUCUN, null, null);
		assertTrue(new File(plat, "b.txt").isFile());
		File sous = dossier.newFolder("sous");
		ZipArchiveManager.extractDirectoryTo(archive, "base/sous", sous.getPath(), ZipArchiveManager.CHEMIN_RELATIF, null, null);
		// The stored path is kept under the destination, so "base/sous/c.log" lands at
		// sous/base/sous/c.log.
		assertEquals("CCC", lire(new File(sous, "base/sous/c.log")));

		// renaming and deleting by mask rewrite the archive
		ZipArchiveManager.changePath(archive, new WDChaine("rep/a.txt"), "autre/");
		// Only the folder part of the path changes: the file keeps its name and its index, 1.
		assertEquals(1, ZipArchiveManager.findFile(archive, "autre/a.txt", true, 1));
		ZipArchiveManager.deleteFileList(archive, "*.log", null);
		// Only "base/sous/c.log" matches "*.log", so 4 entries become 3.
		assertEquals(3, ZipArchiveManager.getFileCount(archive));
		// an archive emptied of all its files stays a valid (empty) archive
		ZipArchiveManager.deleteAll(archive);
		assertEquals(0, ZipArchiveManager.getFileCount(archive));
		ZipArchiveManager.close(archive, null);
		// Reopening after close shows that the emptied archive was written to disk and can still
		// be opened.
		ZipArchiveManager.open(archive, new File(dossier.getRoot(), "regles.zip").getPath(), 0);
		assertEquals("", ZipArchiveManager.listFiles(archive));
		ZipArchiveManager.close(archive, null);
	}

	@Test
	public void erreurs() throws Exception
	{
		WDObjet inconnue = new WDChaine("ARCH_INCONNUE");
		try
		{
			ZipArchiveManager.getFileCount(inconnue);
			fail();
		}
		catch (WDAPIException e)
		{
			// No archive was ever created under this name.
			assertEquals(ZipArchiveManager.ERR_ARCHIVE_NON_OUVERTE, e.getSeverity());
		}
		try
		{
			ZipArchiveManager.open(inconnue, new File(dossier.getRoot(), "absente.zip").getPath(), 0);
			fail();
		}
		catch (WDAPIException e)
		{
			assertEquals(ZipArchiveManager.ERR_FICHIER_INEXISTANT, e.getSeverity());
		}
		// a file that is not a zip archive
		File faux = fichier("faux.zip", "pas une archive");
		try
		{
			ZipArchiveManager.open(inconnue, faux.getPath(), 0);
			fail();
		}
		catch (WDAPIException e)
		{
			assertEquals(ZipArchiveManager.ERR_FORMAT, e.getSeverity());
		}

		WDObjet archive = new WDChaine("ARCH_ERREURS");
		ZipArchiveManager.create(archive, new File(dossier.getRoot(), "e.zip").getPath(), 0);
		try
		{
			ZipArchiveManager.deleteFile(archive, new WDChaine("absent.txt"));
			fail();
		}
		catch (WDAPIException e)
		{
			assertEquals(ZipArchiveManager.ERR_FICHIER_ABSENT_ARCHIVE, e.getSeverity());
		}
		try
		{
			// A level of 10 is rejected with ERR_PARAMETRE; the level 0 used in decoupeEtRegroupe
			// is accepted.
			ZipArchiveManager.setCompressionLevel(archive, 10);
			fail();
		}
		catch (WDAPIException e)
		{
			assertEquals(ZipArchiveManager.ERR_PARAMETRE, e.getSeverity());
		}
		// Code 0 has an empty message; a real error code has a text.
		assertEquals("", ZipArchiveManager.getErrorMessage(0));
		assertFalse(ZipArchiveManager.getErrorMessage(ZipArchiveManager.ERR_FORMAT).isEmpty());
		ZipArchiveManager.close(archive, null);
	}

	@Test
	public void decoupeEtRegroupe() throws Exception
	{
		WDObjet archive = new WDChaine("ARCH_PARTIES");
		File zip = new File(dossier.getRoot(), "gros.zip");
		ZipArchiveManager.create(archive, zip.getPath(), 0);
		ZipArchiveManager.setCompressionLevel(archive, 0);
		byte[] donnees = new byte[5000];
		for (int i = 0; i < donnees.length; i++)
		{
			// The cast wraps, so the bytes cycle through 0..127, -128..-1 and again across the
			// 5000 entries.
			donnees[i] = (byte) i;
		}
		ZipArchiveManager.addBuffer(archive, donnees, 0, "d.bin", null);
		long taille = zip.length();
		// The part count is the archive size divided by 1000, rounded up: a 5150-byte archive
		// gives (5150 + 999) / 1000 = 6.
		assertEquals((int) ((taille + 999) / 1000), ZipArchiveManager.getRequiredPartCount(archive, 1000));

		File decoupe = new File(dossier.getRoot(), "parties/d.zip");
		decoupe.getParentFile().mkdirs();
		ZipArchiveManager.split(archive, decoupe.getPath(), 1000, false, 0, null);
		// The parts are written next to d.zip, and the first one is named d.z01.
		assertTrue(new File(decoupe.getParentFile(), "d.z01").isFile());
		ZipArchiveManager.close(archive, null);

		WDObjet regroupee = new WDChaine("ARCH_REGROUPEE");
		File entier = new File(dossier.getRoot(), "entier.zip");
		// Merging from the split name rebuilds a file of the original length and leaves it open
		// under regroupee, so d.bin can be read back byte for byte before closing.
		ZipArchiveManager.merge(regroupee, decoupe.getPath(), new WDChaine(entier.getPath()));
		assertEquals(taille, entier.length());
		assertArrayEquals(donnees, ZipArchiveManager.extractFileToBuffer(regroupee, new WDChaine("d.bin"), null));
		ZipArchiveManager.close(regroupee, null);
	}
}
