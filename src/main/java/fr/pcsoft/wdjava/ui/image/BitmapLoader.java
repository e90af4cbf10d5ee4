package fr.pcsoft.wdjava.ui.image;

import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;

import fr.pcsoft.wdjava.core.WDObjet;
import fr.pcsoft.wdjava.core.application.ApplicationRuntime;
import fr.pcsoft.wdjava.core.debug.AssertChecks;
import fr.pcsoft.wdjava.core.resource.ResourceLoader;
import fr.pcsoft.wdjava.core.types.WDBuffer;
import fr.pcsoft.wdjava.ui.dessin.PainterHolder;
import fr.pcsoft.wdjava.ui.dessin.peintre.Picture2;

import java.io.BufferedInputStream;
import java.io.ByteArrayInputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;

/**
 * Chargement des images : ressources de l'application, fichiers, URL, données binaires.<br>
 * Les images chargées par leur nom sont conservées dans un cache.
 */
public class BitmapLoader
{
	private static final BitmapLoader INSTANCE=new BitmapLoader();
	private static final int TAILLE_CACHE=Math.max(1024*1024,(int) (Runtime.getRuntime().maxMemory()/8));

	/**
	 * Images chargées, par nom.
	 */
	private final ImageCache cache=new ImageCache(TAILLE_CACHE);

	private BitmapLoader()
	{
	}

	public static BitmapLoader getInstance()
	{
		return INSTANCE;
	}

	/**
	 * Signale qu'un fichier image a été (ré)écrit : sa version en cache n'est plus valable.
	 */
	public final void registerFile(String chemin,int version,int options)
	{
		cache.remove(chemin);
	}

	/**
	 * Recharge dans le cache l'image d'un fichier qui vient d'être (ré)écrit.
	 */
	public final Bitmap load(String chemin,int version,int options)
	{
		registerFile(chemin,version,options);
		final Bitmap image=decode(chemin,null,ApplicationRuntime.getInstance().getAppResources());
		cache.put(chemin,image);
		return image;
	}

	public static ImageOptions newOptions()
	{
		return new ImageOptions();
	}

	public static ImageOptions createOptions()
	{
		return new ImageOptions();
	}

	/**
	 * Dossier du cache des images téléchargées.
	 */
	public static File getCacheDir()
	{
		final File dossier=new File(ApplicationRuntime.getInstance().getAppCacheDir(),"images");
		if (!dossier.exists())
			dossier.mkdirs();
		return dossier;
	}

	// ---------------------------------------------------------------------------------------------
	// Décodage
	// ---------------------------------------------------------------------------------------------

	/**
	 * Décode une image désignée par son nom : ressource de l'application ou fichier.
	 */
	public static Bitmap decode(String nom,ImageOptions options,Resources res)
	{
		if (nom==null || nom.length()==0)
			return null;
		if (options==null)
			options=new ImageOptions();
		if (res==null)
			res=ApplicationRuntime.getInstance().getAppResources();

		// ressource brute de l'application
		final int idBrut=ResourceLoader.getResourceId(nom);
		if (idBrut>0)
		{
			InputStream in=null;
			try
			{
				in=res.openRawResource(idBrut);
				return decode(in,options);
			}
			catch (Resources.NotFoundException e)
			{
				AssertChecks.logException(e);
			}
			finally
			{
				closeQuietly(in);
			}
		}

		// fichier
		final File fichier=new File(nom);
		if (fichier.isFile())
		{
			InputStream in=null;
			try
			{
				in=new FileInputStream(fichier);
				return decode(in,options);
			}
			catch (IOException e)
			{
				AssertChecks.logException(e);
			}
			finally
			{
				closeQuietly(in);
			}
		}

		// image des ressources Android
		final int idDrawable=ResourceLoader.getDrawableId(nom);
		if (idDrawable>0)
			return options.applyTransforms(BitmapFactory.decodeResource(res,idDrawable,options));
		return null;
	}

	/**
	 * Décode une image lue dans un flux.
	 */
	public static Bitmap decode(InputStream in,ImageOptions options)
	{
		if (in==null)
			return null;
		if (options==null)
			options=new ImageOptions();
		if (options.inJustDecodeBounds || !options.hasRequestedSize)
			return options.applyTransforms(BitmapFactory.decodeStream(in,null,options));

		// taille demandée : lecture des dimensions puis échantillonnage
		final InputStream flux=in.markSupported()?in:new BufferedInputStream(in,16*1024);
		flux.mark(Integer.MAX_VALUE);
		options.inJustDecodeBounds=true;
		BitmapFactory.decodeStream(flux,null,options);
		options.inJustDecodeBounds=false;
		options.applySampleSize();
		try
		{
			flux.reset();
		}
		catch (IOException e)
		{
			AssertChecks.logException(e);
			return null;
		}
		return options.applyTransforms(BitmapFactory.decodeStream(flux,null,options));
	}

	/**
	 * Décode une image contenue dans un tableau d'octets.
	 */
	public static Bitmap decode(byte[] donnees,ImageOptions options)
	{
		if (donnees==null || donnees.length==0)
			return null;
		if (options==null)
			options=new ImageOptions();
		if (!options.inJustDecodeBounds && options.hasRequestedSize)
		{
			options.inJustDecodeBounds=true;
			BitmapFactory.decodeByteArray(donnees,0,donnees.length,options);
			options.inJustDecodeBounds=false;
			options.applySampleSize();
		}
		return options.applyTransforms(BitmapFactory.decodeByteArray(donnees,0,donnees.length,options));
	}

	/**
	 * Lit les informations (dimensions, type) d'une image : nom d'image (chaîne) ou contenu binaire.
	 */
	public static boolean readImageInfo(Object image,ImageInfo info)
	{
		info.inJustDecodeBounds=true;
		info.outWidth=-1;
		info.outHeight=-1;
		if (image instanceof byte[])
			decode((byte[]) image,info);
		else if (image!=null)
			decode(image.toString(),info,null);
		return info.outWidth>0 && info.outHeight>0;
	}

	// ---------------------------------------------------------------------------------------------
	// Chargement
	// ---------------------------------------------------------------------------------------------

	/**
	 * Charge une image par son nom, en passant par le cache quand les options sont celles par défaut.
	 */
	public static Bitmap load(String nom,ImageOptions options,Resources res)
	{
		if (nom==null || nom.length()==0)
			return null;
		if (options==null)
		{
			Bitmap image=INSTANCE.cache.get(nom);
			if (image!=null)
				return image;
			image=decode(nom,null,res);
			INSTANCE.cache.put(nom,image);
			return image;
		}
		return decode(nom,options,res);
	}

	public static Bitmap loadBitmap(String nom,ImageOptions options,Resources res)
	{
		return load(nom,options,res);
	}

	/**
	 * Télécharge une image (ou la relit dans le dossier de cache si elle y est déjà).
	 */
	public static Bitmap load(String url,File dossierCache) throws IOException
	{
		final File fichier=new File(dossierCache,Integer.toHexString(url.hashCode())+".img");
		if (!fichier.isFile())
		{
			final HttpURLConnection cnx=(HttpURLConnection) new URL(url).openConnection();
			InputStream in=null;
			OutputStream out=null;
			try
			{
				if (cnx.getResponseCode()!=HttpURLConnection.HTTP_OK)
					throw new IOException(cnx.getResponseMessage());
				in=cnx.getInputStream();
				out=new FileOutputStream(fichier);
				final byte[] buffer=new byte[8192];
				int n;
				while ((n=in.read(buffer))>0)
					out.write(buffer,0,n);
			}
			catch (IOException e)
			{
				closeQuietly(out);
				out=null;
				fichier.delete();
				throw e;
			}
			finally
			{
				closeQuietly(in);
				closeQuietly(out);
				cnx.disconnect();
			}
		}
		return BitmapFactory.decodeFile(fichier.getPath());
	}

	/**
	 * Charge l'image d'une valeur : image (Image/Peintre), nom d'image ou contenu binaire.
	 */
	public static Bitmap loadBitmap(WDObjet valeur,ImageOptions options)
	{
		if (valeur==null)
			return null;
		final PainterHolder holder=valeur.checkType(PainterHolder.class);
		if (holder!=null)
		{
			final Picture2 image=holder.getPainter();
			final Object natif=image!=null?image.getNativeImage():null;
			return natif instanceof Bitmap?(Bitmap) natif:null;
		}
		if (valeur.isChaine() && valeur.getTypeVar()!=WDBuffer.TYPE_BUFFER)
			return load(valeur.getString(),options,null);
		return decode(valeur.getDonneeBinaire(),options);
	}

	/**
	 * Charge une image par son nom (image à états des ressources Android ou bitmap).
	 */
	public static Drawable load(String nom)
	{
		return load(nom,(ImageOptions) null);
	}

	public static Drawable load(String nom,ImageOptions options)
	{
		if (nom==null || nom.length()==0)
			return null;
		final Resources res=ApplicationRuntime.getInstance().getAppResources();
		if (options==null && ResourceLoader.getResourceId(nom)<=0 && !new File(nom).isFile())
		{
			// image Android (images à états, 9-patch...)
			final int id=ResourceLoader.getDrawableId(nom);
			if (id>0)
				return res.getDrawable(id,null);
		}
		return toDrawable(load(nom,options,res));
	}

	public static Drawable loadBitmap(String nom)
	{
		return load(nom);
	}

	public static Drawable loadDrawable(String nom)
	{
		return load(nom);
	}

	public static Drawable loadDrawable(String nom,ImageOptions options)
	{
		return load(nom,options);
	}

	public static Drawable loadDrawable(WDObjet valeur,ImageOptions options)
	{
		if (valeur!=null && valeur.isChaine() && valeur.getTypeVar()!=WDBuffer.TYPE_BUFFER)
			return load(valeur.getString(),options);
		return toDrawable(loadBitmap(valeur,options));
	}

	public static Drawable fromPath(String chemin,ImageOptions options)
	{
		return load(chemin,options);
	}

	public static Drawable fromBytes(byte[] donnees,ImageOptions options)
	{
		return toDrawable(decode(donnees,options));
	}

	private static Drawable toDrawable(Bitmap image)
	{
		return image!=null?new BitmapDrawable(ApplicationRuntime.getInstance().getAppResources(),image):null;
	}

	private static void closeQuietly(java.io.Closeable c)
	{
		if (c!=null)
		{
			try
			{
				c.close();
			}
			catch (IOException ignore)
			{
			}
		}
	}
}
