/*
 * Maps resource names to Android resource identifiers and gives access to those resources. A
 * static name-to-id table filled by registerResourceId is read by getResourceId, which strips a
 * path prefix and a format segment and can fall back to matching only the file-name part. Raw
 * resources found this way can be opened as streams, copied into files whose destination may start
 * with a placeholder prefix expanded to a runtime directory, checksummed with CRC32, or turned
 * into Uri instances. Typed lookups (style, color, drawable, layout and others) skip the table and
 * go through findResourceId and Resources.getIdentifier. A separate registry keeps several custom
 * fonts per normalized name and picks one by style.
 */
package fr.pcsoft.wdjava.core.resource;

import android.content.res.Resources;
import android.graphics.Typeface;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.webkit.URLUtil;

import fr.pcsoft.wdjava.core.ValueConverter;
import fr.pcsoft.wdjava.core.application.ApplicationRuntime;
import fr.pcsoft.wdjava.core.debug.DebugTrace;
import fr.pcsoft.wdjava.core.exception.WDException;
import fr.pcsoft.wdjava.core.io.LocalizedMessages;
import fr.pcsoft.wdjava.core.utils.WDAppUtils;
import fr.pcsoft.wdjava.core.utils.DeviceUtils;
import fr.pcsoft.wdjava.core.utils.StringUtils;
import fr.pcsoft.wdjava.core.utils.StreamUtils;
import fr.pcsoft.wdjava.core.utils.MultiValueMap;
import fr.pcsoft.wdjava.file.FileUtils;
import fr.pcsoft.wdjava.file.FileError;
import fr.pcsoft.wdjava.compat.PlatformCompat;
import fr.pcsoft.wdjava.ui.font.AssetTypeface;

import java.io.BufferedInputStream;
import java.io.BufferedOutputStream;
import java.io.Closeable;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.regex.Pattern;
import java.util.zip.CRC32;

public class ResourceLoader {

	/**
	 * Keys are normalized file names and values are raw resource ids. It is written by
	 * registerResourceId and read by getResourceId, joinNames and extractMatching, with no
	 * synchronization.
	 */
	private static final HashMap<String, Integer> idByName = new HashMap<String, Integer>();
	/**
	 * Stays null until the first registerFont, and findFont returns null while it is null.
	 */
	private static MultiValueMap<String, AssetTypeface> fontRegistry = null;

	/**
	 * La fonction permettant d'enregistrer une police de caractères personnalisée
	 *
	 * @param _nomFic Le nom de la police de caractères
	 */
	public static final void registerFont(String _nomFic, String _charset, int _typeface) {
		if (fontRegistry == null) {
			fontRegistry = new MultiValueMap<String, AssetTypeface>();
		}
		// The key is normalized, so a lookup with the name written differently reaches the same
		// list, and each call adds one more variant under that key.
		fontRegistry.put(StringUtils.normalizeName(_nomFic), new AssetTypeface(_nomFic, _charset, _typeface));
	}

	/**
	 * Retourne l'instance de la {@link AssetTypeface} enregistrée sous le nom de police de caractères indiqué.
	 * <p>
	 *     Parmi les instances enregistrées sous ce nom, on retourne celle dont le style correspond au style attendu,
	 *     à défaut une instance de style normal, sinon la première instance valide.
	 *     Les instances sans {@link Typeface} sont retirées de la liste.
	 * </p>
	 *
	 * @param _fontName Le nom de la police de caractères
	 * @param _typeface Le style attendu pour la police de caractères recherchée
	 * @param _alternatif Si faux, les instances pour lesquelles isBold() est vrai sont ignorées.
	 * @return l'instance de la {@link AssetTypeface}
	 */
	public static final AssetTypeface findFont(String _fontName, int _typeface, boolean _alternatif) {
		AssetTypeface result = null;
		if (fontRegistry != null) {
			final List<AssetTypeface> fontList = fontRegistry.get(StringUtils.normalizeName(_fontName));
			if (fontList != null) {
				Typeface t;
				int d;
				Iterator<AssetTypeface> iterator = fontList.iterator();
				AssetTypeface r;
				// Trace: for variants [italic, normal, bold] and a bold request with _alternatif
				// true, italic becomes the fallback, normal replaces it, and bold matches and
				// stops the loop. If no variant matches, normal wins.
				while (iterator.hasNext()) {
					r = iterator.next();
					if (!r.isBold() || _alternatif) {
						t = r.getTypeface();
						if (t == null) {
							// A variant whose Typeface is null is dropped from the returned list
							// through the iterator and never chosen.
							iterator.remove();
						} else {
							// The first usable variant is kept as the last-resort answer.
							if (result == null) {
								result = r;
							}
							d = t.getStyle();
							if (d == _typeface) {
								result = r;
								break;
							} else if (d == Typeface.NORMAL) {
								result = r;
							}
						}
					}
				}
			}
		}
		return result;
	}

	public static final Drawable getDrawable2(String nomFichier) {
		// The id comes from getIdentifier, not from the registered table, and a missing drawable
		// yields 0, so the trace assertion reports it and null is returned.
		final int id = getDrawableId(nomFichier);
		DebugTrace.assertGreater((long) id, 0L, strings[11] + nomFichier);
		if (id > 0) {
			return ApplicationRuntime.getInstance().getAppResources().getDrawable(id);
		}
		return null;
	}

	/**
	 * Extrait dans un fichier la ressource <b>Raw</b> indiquée.
	 * <p>
	 * 	Le fichier est crée et son contenu péalimenté par le contenu de la ressource.
	 * </p>
	 *
	 * @param source Le nom de la ressource.
	 * @param destination Le nom du fichier à créer.
	 * @param force La valeur du paramètre <code>boolean</code> indiquant si le fichier doit être reconstruit.
	 * @throws FileError Si une erreur est levée.
	 */
	public final static void extractResource(String source, String destination,final boolean force) throws FileError {
		// An id of -1 means the name is not registered and leads to the FileError at the end of
		// the method.
		int resId = getResourceId(source);
		if (resId != -1) {
			// An empty destination reuses the resource name, which FileUtils.toFile then resolves
			// as a path.
			if (destination.equals("")) {
				destination = source;
			} else if (destination.indexOf('#') >= 0) {
				String prefixREF;
				for (int i = 0; i < 4; i++) {
					switch (i) {
					case 1 :
						prefixREF = databasePrefix;
						break;
					default:
					case 0 :
						prefixREF = dataDirPrefix;
						break;
					case 2 :
						prefixREF = externalStoragePrefix;
						break;
					case 3 :
						prefixREF = nativeLibPrefix;
						break;
					}
					if (destination.startsWith(prefixREF)) {
						File f = null;
						switch (i) {
						case 1 :
							f = ApplicationRuntime.getInstance().getDatabaseFile();
							break;
						case 2 :
							f = DeviceUtils.getExternalStorageDir();
							break;
						case 3 :
							String nativeLibraryDir = null;
							try {
								// If the native library directory cannot be obtained, a
								// subdirectory of the data directory is used instead.
								nativeLibraryDir = PlatformCompat.getInstance().getNativeLibraryDir();
							} catch (fr.pcsoft.wdjava.core.exception.ContextException e) {
							}
							if(StringUtils.isNullOrEmpty(nativeLibraryDir)) {
								f = new File(ApplicationRuntime.getInstance().getDataDir(), strings[19]);
							} else {
								f = new File(nativeLibraryDir);
							}
							break;
						default :
						case 0 :
							f = ApplicationRuntime.getInstance().getDataDirectory();
							break;
						}
						// When no directory is available the prefix is replaced by an empty
						// string.
						String path = "";
						if (f != null) {
							path = FileUtils.normalizePath(f.getPath());
						}
						destination = StringUtils.replace(destination, prefixREF, path);
						break;
					}
				}
			}

			BufferedOutputStream bos = null;
			BufferedInputStream  bis = null;
			try {
				File fichier = FileUtils.toFile(destination);
				// An existing directory receives the file under the name part of the source; an
				// existing file is left untouched unless force is set.
				if (fichier.exists()) {
					if (fichier.isDirectory()) {
						fichier = new File(fichier, FileUtils.extractPart(source, 12));
					}
					else if (!force) {
						return;
					}
				}

				File parent = fichier.getParentFile();
				if (parent != null) {
					if (!parent.exists()) {
						parent.mkdirs();
					}
				}
				// FileOutputStream then truncates the file, so earlier content is fully replaced.
				fichier.createNewFile();

				int size;
				byte[] buffer;
				bis = new BufferedInputStream(openRawStreamById(resId));
				bos = new BufferedOutputStream(new FileOutputStream(fichier));
				buffer = new byte[4096];
				// The copy uses a 4096-byte buffer and ends when read returns -1.
				while ((size = bis.read(buffer)) > 0) {
					bos.write(buffer, 0, size);
				}
				bos.flush();
			} catch (IOException e) {
				throw new FileError(LocalizedMessages.getMessage(strings[20], source),e.getMessage());
			} catch (Resources.NotFoundException e) {
				throw new FileError(LocalizedMessages.getMessage(strings[20], source),LocalizedMessages.getMessage(strings[18]));
			} finally {
				// Each stream is closed in its own try so a failure closing the output does not
				// leave the input open.
				if (bos != null) {
					try {
						bos.close();
					} catch (IOException e) {
					}
				}
				if (bis != null) {
					try {
						bis.close();
					} catch (IOException e) {
					}
				}
			}
		}
		else {
			throw new FileError(LocalizedMessages.getMessage(strings[20],source),LocalizedMessages.getMessage(strings[18]));
		}
	}

	/**
	 * Retourne le Crc de la ressource brute indiquée.
	 *
	 * @param _resId L'identifiant de la ressource.
	 * @return La valeur du Crc.
	 */
	public static final long computeCrc(int _resId) {
		// Stays 0 if an IOException occurs, since the value is only set after the whole stream has
		// been read.
		long result = 0;
		ApplicationRuntime appRuntime = ApplicationRuntime.getInstance();
		Resources appResources = appRuntime.getAppResources();
		InputStream is = null;
		try {
			is = appResources.openRawResource(_resId);
			if (is != null) {
				byte[] buffer;
				int length;
				CRC32 crc32 = new CRC32();
				buffer = new byte[0x1000];
				// Ends when read returns -1; the checksum covers every byte of the resource.
				while ((length = is.read(buffer)) >= 0) {
					crc32.update(buffer, 0, length);
				}
				// CRC32 gives an unsigned 32-bit value, so the result lies between 0 and
				// 4294967295.
				result = crc32.getValue();
			}
		} catch (IOException e) {
		} finally {
			StreamUtils.closeQuietly((Closeable) is);
		}
		return result;
	}

	/**
	 * Retourne l'identifiant de la ressource indiquée.
	 *
	 * @param _nomRes Le nom de la ressource.
	 * @return L'identifiant numérique (ID) de la ressource.
	 */
	public final static int getResourceId(String _nomRes) {
		int result = -1;
		if (idByName != null) {
			// Names given with the resource path prefix are looked up without it.
			if (_nomRes.startsWith(resourcePathPrefix)) {
				_nomRes = _nomRes.substring(resourcePathPrefix.length());
			}

			// Normalized the same way as in registerResourceId so the keys can match.
			_nomRes = StringUtils.normalizeName(_nomRes);

			// On va commencer par regarder si le nom de la ressource
			// possède une partie identifiant le format du fichier
			final int posMarker = _nomRes.indexOf(formatMarker);
			if (posMarker > 0) {
				final int posPoint = _nomRes.indexOf('.', posMarker);
				if (posPoint > 0) {
					StringBuilder builder = new StringBuilder(_nomRes);
					String n = builder.substring(posMarker, posPoint);
					if (isKnownFormat(n)) {
						// On va supprimer la partie "format" du nom de la ressource
						// de façon à pouvoir le retrouver dans la map
						builder.delete(posMarker, posPoint);
						_nomRes = builder.toString();
					}
				}
			}

			Integer id = idByName.get(_nomRes);
			// Only names without a path separator fall back to a case-insensitive match on the
			// name part of each key; the first hit in HashMap order wins, so equal names in
			// different folders give an unspecified one.
			if (id == null) {
				// Pas de correspondance sur une partie de nom si le nom comprend un chemin
				if (_nomRes.indexOf('/') == -1 && _nomRes.indexOf('\\') == -1) {
					String nke;
					for (String nk : idByName.keySet()) {
						nke = FileUtils.extractPart(nk, 12);
						if (nke.equalsIgnoreCase(_nomRes)) {
							id = idByName.get(nk);
							if (id != null) {
								return id;
							}
						}
					}
				}
				return -1;
			}
			return id;
		}
		return result;
	}
	/**
	 * Joins the keys without path separators using a constant separator, in HashMap order; the
	 * result is empty when none exist.
	 */
	public static final String joinNames() {
		StringBuilder result = new StringBuilder();
		for (String nk : idByName.keySet()) {
			if (isPlainFileName(nk)) {
				if (result.length() > 0) {
					result.append(strings[0]);
				}
				result.append(nk);
			}
		}
		return result.toString();
	}

	private final static boolean isPlainFileName(String _nomRes) {
		return (_nomRes.indexOf('/') < 0 &&  _nomRes.indexOf('\\') < 0);
	}
	private static boolean isKnownFormat(String n) {
		// The candidate is lowercased and then compared exactly with the ten keyword constants.
		n = n.toLowerCase();
		return (n.equals(typeKeywordI) || n.equals(typeKeywordJ) || n.equals(typeKeywordG)
				|| n.equals(typeKeywordA) || n.equals(typeKeywordE) || n.equals(typeKeywordD)
				|| n.equals(typeKeywordB) || n.equals(typeKeywordH) || n.equals(typeKeywordC)
				|| n.equals(typeKeywordF));
	}

	public static final void registerResourceId(String _nomFichier,int _resId,String _cheminDestination) {
		// Registering a name again replaces its id.
		idByName.put(StringUtils.normalizeName(_nomFichier), new Integer(_resId));
		if (!StringUtils.isNullOrEmpty(_cheminDestination)) {
			try {
				// Extraction failures are logged rather than thrown, so the id stays registered
				// even when the copy fails.
				extractResource(_nomFichier, _cheminDestination,StringUtils.isNullOrEmpty(_cheminDestination));
			} catch (FileError e) {
				DebugTrace.logError(strings[17] + _nomFichier, e);
			}
		}
	}

	/**
	 * A pattern without '*' or '?' is one resource name, extracted with overwrite, and 1 is
	 * returned. With wildcards, each registered key without a path separator that matches the
	 * whole pattern, case-insensitively, is extracted into the folder and counted.
	 */
	public static final int extractMatching(String _motif, String _dossierDestination) throws FileError {
		boolean simule = _motif.equals("");
		Pattern motif = null;
		boolean filtre = false;
		if (_motif.indexOf('*') >= 0 || _motif.indexOf('?') >= 0) {
			if (!_motif.equals("")) {
				motif = Pattern.compile(StringUtils.wildcardToRegex(_motif, true), Pattern.CASE_INSENSITIVE | Pattern.DOTALL);
			}
			filtre = true;
		}
		if (filtre) {
			File dossier = FileUtils.toFile(_dossierDestination);
			// Throws when the path exists but is not a folder, or when it does not exist and
			// cannot be created.
			if ( (!dossier.exists() || !dossier.isDirectory()) && (dossier.exists() || !dossier.mkdirs()) ) {
				throw new FileError(LocalizedMessages.getMessage(strings[12],_dossierDestination));
			}
			int nb = 0;
			for (String nk : idByName.keySet()) {
				if (isPlainFileName(nk)) {
					if (simule) {
						extractResource(nk,_dossierDestination,true);
						nb++;
					} else {
						if (motif != null) {
							// matches() needs the whole key to fit, so "*.png" accepts "a.png" but
							// not "a.png.bak".
							if (motif.matcher(nk).matches()) {
								extractResource(nk, _dossierDestination, true);
								nb++;
							}
						}
					}
				}
			}
			return nb;
		} else {
			extractResource(_motif, _dossierDestination,true);
			return 1;
		}
	}
	/**
	 * On va retourner l'instance de <code>Uri</code> correspondant à la ressource demandée.
	 *
	 * @param _nomRes On attend ici le nom de la ressource, une URL réseau ou un chemin vers un fichier.
	 * @return L'instance de <code>Uri</code> associée à la ressource demandée.
	 */
	public final static Uri getResourceUri(String _nomRes) {
		final int resId = getResourceId(_nomRes);
		// A registered resource becomes a Uri built from the scheme constant, the package name,
		// the resource type and the entry name.
		if (resId > 0) {
			ApplicationRuntime appRun = ApplicationRuntime.getInstance();
			Resources res = appRun.getAppResources();

			final Uri.Builder uriBlder = new Uri.Builder()
					                             .scheme(strings[10])
					                             .authority(res.getResourcePackageName(resId));

			uriBlder.appendPath(res.getResourceTypeName(resId));
			uriBlder.appendPath(res.getResourceEntryName(resId));

			return uriBlder.build();
		}
		// Otherwise a network URL, or a string holding the constant after its first character, is
		// parsed as is; anything else is a local file, giving null if it does not exist.
		if (URLUtil.isNetworkUrl(_nomRes) || _nomRes.indexOf(strings[9]) > 0) {
			return Uri.parse(_nomRes);
		} else {

			final File fichier = FileUtils.toFile(_nomRes);

			return fichier.exists() ? WDAppUtils.getUriForFile(fichier) : null;
		}
	}
	/**
	 * Each typed getter passes a type constant to findResourceId and returns 0 when nothing is
	 * found, unlike getResourceId, which returns -1.
	 */
	public static final int getStyleId(String _nomRes) {
		return findResourceId(_nomRes, strings[1]);
	}

	public static final int getColorId(String _nomRes) {
		return findResourceId(_nomRes, strings[5]);
	}

	public static final int getMenuId(String _nomRes) {
		return findResourceId(_nomRes, strings[2]);
	}

	public static final int getDrawableId(String _nomRes) {
		return findResourceId(_nomRes, strings[21]);
	}

	public static final int getLayoutId(String _nomRes) {
		return findResourceId(_nomRes, strings[15]);
	}

	public static final int getRawId(String _nomRes) {
		return findResourceId(_nomRes, strings[3]);
	}

	public static final int getXmlId(String _nomRes) {
		return findResourceId(_nomRes, strings[16]);
	}

	public static final int getFontId(String _nomRes) {
		return findResourceId(_nomRes, strings[7]);
	}

	public static final InputStream openRawStream(String _nomRes) {
		InputStream result = null;
		int resId = getResourceId(_nomRes);
		// Looks the name up in the registered table; open failures are logged and give null
		// instead of throwing.
		if (resId >= 0) {
			try {
				result = ApplicationRuntime.getInstance().getAppResources().openRawResource(resId);
			} catch (Exception e) {
				DebugTrace.logError(strings[8] + _nomRes, e);
			}
		}
		return result;
	}
	public static final InputStream openRawStreamById(final int resId) throws IOException {
		// A negative id, as getResourceId returns for unknown names, is refused at once.
		if (resId < 0)  {
			throw new IOException(strings[14]);
		}
		try {
			return ApplicationRuntime.getInstance().getAppResources().openRawResource(resId);
		} catch (Exception e) {
		}
		// Any failure opening the resource is turned into an IOException naming the id.
		throw new IOException(strings[13] + resId + "");
	}

	private static int findResourceId(String _nomRes, String type) {
		ApplicationRuntime appRun = ApplicationRuntime.getInstance();
		Resources res = appRun.getAppResources();
		String packageName = appRun.getPackageName();
		// Tries the plain name first, then a fully qualified name built from package, type and
		// name; 0 means both failed.
		int result = res.getIdentifier(_nomRes, type, packageName);
		if (result == 0) {
			result = res.getIdentifier(StringUtils.format(strings[6], new String[] {packageName, type, _nomRes}), null, null);
		}
		return result;
	}
	public final static InputStream openResourceStream(String _nomRessource,boolean _conserverNomDefaut) {
		InputStream is = null;
		if (!StringUtils.isNullOrEmpty(_nomRessource)) {
			// The name is converted to an identifier, and the constant suffix is added unless the
			// default name must be kept.
			_nomRessource = ValueConverter.toIdentifier(_nomRessource,(String) null);
			if (!_conserverNomDefaut) {
				_nomRessource += strings[4];
			}
			ApplicationRuntime appRun = ApplicationRuntime.getInstance();
			Resources res = appRun.getAppResources();
			// Looked up directly with getIdentifier, not in the table; the result is null for an
			// empty name or an unknown resource.
			int id = res.getIdentifier(_nomRessource, strings[3], appRun.getPackageName());
			if (id > 0) {
				is = res.openRawResource(id);
			}
		}
		return is;
	}

	/**
	 * These constants are computed at class load, after idByName and fontRegistry, in declaration
	 * order.
	 */
	public final static String typeKeywordJ = decode(toChars(""));
	public final static String typeKeywordI = decode(toChars(""));
	private final static String databasePrefix = decode(toChars(""));
	private final static String externalStoragePrefix = decode(toChars(""));
	public final static String typeKeywordA = decode(toChars(""));
	public final static String resourcePathPrefix = decode(toChars(""));
	public final static String typeKeywordB = decode(toChars(""));
	public final static String typeKeywordC = decode(toChars(""));
	public final static String typeKeywordD = decode(toChars(""));
	public final static String formatMarker = decode(toChars(""));
	private final static String dataDirPrefix = decode(toChars(""));
	private final static String nativeLibPrefix = decode(toChars(""));
	public final static String typeKeywordE = decode(toChars(""));
	public final static String typeKeywordF = decode(toChars(""));
	public final static String typeKeywordG = decode(toChars(""));
	public final static String typeKeywordH = decode(toChars(""));

	/**
	 * Methods use these entries by position, so reordering them changes the meaning of every use.
	 */
	private final static String[] strings = new String[] {
		decode(toChars("")),
		decode(toChars("")),
		decode(toChars("")),
		decode(toChars("")),
		decode(toChars("")),
		decode(toChars("")),
		decode(toChars("")),
		decode(toChars("")),
		decode(toChars("")),
		decode(toChars("")),
		decode(toChars("")),
		decode(toChars("")),
		decode(toChars("")),
		decode(toChars("")),
		decode(toChars("")),
		decode(toChars("")),
		decode(toChars("")),
		decode(toChars("")),
		decode(toChars("")),
		decode(toChars("")),
		decode(toChars("")),
		decode(toChars("")),
	};

	// Décodage des chaînes constantes (XOR cyclique sur 5 valeurs)
	private static String decode(char[] chars) {
		// The array passed in is changed in place, and the result is interned.
		int length = chars.length;
		for (int i = 0; length > i; i++) {
			char c = chars[i];
			int mod = i % 5;
			chars[i] = (char) (c ^ (mod != 0 ? mod != 1 ? mod != 2 ? mod != 3 ? 9 : 59 : 31 : 126 : 68));
		}
		return new String(chars).intern();
	}

	private static char[] toChars(String s) {
		char[] chars = s.toCharArray();
		// A single-character input gets one extra XOR before decode is applied.
		if (chars.length == 1) {
			chars[0] ^= 9;
		}
		return chars;
	}

	/** @see #getDrawable2(String) */
	public static final Drawable getDrawable(String nomFichier) {
		// Same result as getDrawable2, including null when no drawable exists.
		return getDrawable2(nomFichier);
	}

	/** Identifiant de la ressource d'animation de ce nom. */
	public static final int getAnimationId(String _nomRes) {
		// The type is passed literally; 0 is returned when no animation of that name exists.
		return findResourceId(_nomRes, "anim");
	}

	/** @see #openRawStreamById(int) */
	public static final InputStream openStream(final int resId) throws IOException {
		// Throws IOException for a negative id or an id that cannot be opened.
		return openRawStreamById(resId);
	}
}
