package fr.pcsoft.wdjava.api;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.ContentProvider;
import android.content.ContentUris;
import android.content.ContentValues;
import android.database.Cursor;
import android.net.Uri;
import android.provider.MediaStore;

import fr.pcsoft.wdjava.core.application.ApplicationRuntime;
import fr.pcsoft.wdjava.core.types.WDBuffer;
import fr.pcsoft.wdjava.core.types.WDChaine;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

import java.io.ByteArrayOutputStream;
import java.util.ArrayList;
import java.util.Base64;
import java.util.List;

/**
 * AlbumSauve adds an image (here the content of a PNG file) to the device's photo album: a JPEG entry of the media
 * store, written then published; an image that can't be read is not added and the function fails.
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class WDAPIAlbumTest
{
	private static final byte[] PNG = Base64.getDecoder()
			.decode("iVBORw0KGgoAAAANSUhEUgAAAAEAAAABCAYAAAAfFcSJAAAADUlEQVR42mP8z8BQDwAEhQGAhKmMIQAAAABJRU5ErkJggg==");

	/** The media store of the device: keeps the entries added. */
	public static class Album extends ContentProvider
	{
		final List<ContentValues> images = new ArrayList<>();

		@Override
		public boolean onCreate()
		{
			return true;
		}

		@Override
		public Uri insert(Uri uri, ContentValues values)
		{
			images.add(new ContentValues(values));
			return ContentUris.withAppendedId(uri, images.size());
		}

		@Override
		public int update(Uri uri, ContentValues values, String selection, String[] args)
		{
			images.get((int) ContentUris.parseId(uri) - 1).putAll(values);
			return 1;
		}

		@Override
		public int delete(Uri uri, String selection, String[] args)
		{
			images.remove((int) ContentUris.parseId(uri) - 1);
			return 1;
		}

		@Override
		public Cursor query(Uri uri, String[] projection, String selection, String[] args, String sort)
		{
			return null;
		}

		@Override
		public String getType(Uri uri)
		{
			return null;
		}
	}

	private Album album;
	private final ByteArrayOutputStream fichier = new ByteArrayOutputStream();

	@Before
	public void setUp() throws Exception
	{
		RuntimeSupport.start();
		album = Robolectric.buildContentProvider(Album.class).create(MediaStore.AUTHORITY).get();
		// the runtime is one per process: the media store is reached through the application it was started with
		shadowOf(ApplicationRuntime.getInstance().getResolver())
				.registerOutputStream(ContentUris.withAppendedId(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, 1), fichier);
	}

	@Test
	public void sauveUneImage()
	{
		assertTrue(WDAPIAlbum.albumSauve(new WDBuffer(PNG)).getBoolean());
		assertEquals(1, album.images.size());
		final ContentValues image = album.images.get(0);
		assertEquals("image/jpeg", image.getAsString(MediaStore.MediaColumns.MIME_TYPE));
		// published once written
		assertEquals(0, (int) image.getAsInteger(MediaStore.MediaColumns.IS_PENDING));
		final byte[] jpeg = fichier.toByteArray();
		assertEquals((byte) 0xFF, jpeg[0]);
		assertEquals((byte) 0xD8, jpeg[1]);
	}

	@Test
	public void imageIllisible()
	{
		assertFalse(WDAPIAlbum.albumSauve(new WDChaine("/aucun/repertoire/photo.png")).getBoolean());
		assertEquals(0, album.images.size());
	}
}
