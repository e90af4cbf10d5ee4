package fr.pcsoft.wdjava.ini;

import fr.pcsoft.wdjava.core.WDObjet;
import fr.pcsoft.wdjava.core.ValueBox;
import fr.pcsoft.wdjava.core.utils.StreamUtils;
import fr.pcsoft.wdjava.file.FileError;
import fr.pcsoft.wdjava.file.FileUtils;
import fr.pcsoft.wdjava.file.TextEncoding;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.OutputStream;
import java.io.OutputStreamWriter;
import java.io.PrintWriter;
import java.util.Iterator;
import java.util.LinkedHashMap;

/**
 * Classe de gestion des fichiers INI.<br/>
 * Les fichiers INI sont structurés en sections signalées entre crochets '[]'.
 * Chaque section contient des paires de clés/valeurs :
 * <pre>
 * [start]
 * version=1.0
 * mode=game
 * </pre>
 * <br>
 * Les noms de sections et de clés ne sont pas sensibles à la casse.
 */
public class IniFile {
	private LinkedHashMap sections=new LinkedHashMap();
	static private final String separator=decodeString(toXorChars(""));;

	/**
	 * Constructeur par défaut.
	 */
	public IniFile() {
	}

	/**
	 * Charge un fichier INI en mémoire, les sections seront insérées dans la table "sections".<br/>
	 * Le charset utilisé est celui détecté à l'ouverture du fichier, sinon c'est le charset système qui sera utilisé
	 * @param file Fichier INI.
	 */
	public void load(File file) throws IOException {
		BufferedReader reader=null;

		try {
			String currentSectionId=null;
			// Ouverture du fichier avec détection de son encodage.
			ValueBox<TextEncoding>                       out = new ValueBox<>();
			InputStream                                  in;
			try {
				in=StreamUtils.openStream(file,out);
			} catch (FileError fileError) {
				throw new IOException(fileError.getMessage());
			}
			TextEncoding encoding=out.getValue();

			if (encoding!=null) {
				reader=new BufferedReader(new InputStreamReader(in,encoding.getLabel()));
			}
			else {
				reader=new BufferedReader(new InputStreamReader(in));
			}

			while (reader.ready()) {
				String currentLine=reader.readLine().trim();
				int endIndex;

				if (currentLine.length()>0&&currentLine.charAt(0)==IniSection.SECTION_START) {
					endIndex=currentLine.indexOf(IniSection.SECTION_END);

					if (endIndex>=0) {
						currentSectionId=currentLine.substring(1,endIndex);
						addSection(currentSectionId);
					}
				}

				if (currentSectionId!=null) {
					getSection(currentSectionId).read(reader);
				}
			}
		} finally {
			if (reader!=null) {
				reader.close();
			}
		}
	}

	/**
	 * Lecture d'une valeur à partir d'un fichier INI.
	 * <br>
	 * La section et la clef ne sont pas sensibles à la casse.
	 * @param sectionId Identifiant de la section.
	 * @param keyId Identifiant de la clef.
	 * @param defValue Valeur par défaut.
	 * @param filePath Fichier INI.
	 * @return Valeur associée à la clé, sinon valeur par défaut.
	 */
	public static String readValue(String sectionId,String keyId,String defValue,String filePath) {
		if (filePath!=null&&keyId!=null) {
			File file=FileUtils.getFile(filePath);
			if (file.exists()) {
				IniFile iniFile=new IniFile();
				String result=null;

				try {
					try {
						iniFile.load(file);
					}
					catch (IOException ioEx) {
						return defValue;
					}

					if (sectionId.compareTo("")==0&&keyId.compareTo("")==0) {
						result=iniFile.serialize();
					}
					else if (keyId.compareTo("")==0) {
						if (iniFile.hasSection(sectionId)) {
							IniSection iniSection=iniFile.getSection(sectionId);
							result=iniSection.serializeValues();
						}
						else {
							result=defValue;
						}
					}
					else {
						if (iniFile.hasSection(sectionId)) {
							if (iniFile.hasKey(sectionId,keyId)) {
								result=iniFile.getValue(sectionId,keyId);
							}
							else {
								result=defValue;
							}
						}
						else {
							result=defValue;
						}
					}
				}
				finally {
					iniFile.clear();
				}

				return result;
			}
		}

		return defValue;
	}

	/**
	 * Efface le contenu du gestionnaire INI.<br/>
	 */
	public void clear() {
		if (sections!=null) {
			IniSection iniSection;

			for (Iterator it=sections.values().iterator();it.hasNext();) {
				iniSection=(IniSection)it.next();

				if (iniSection!=null) {
					iniSection.clear();
				}
			}

			sections.clear();
			sections=null;
		}
	}

	/**
	 * Ajoute une nouvelle section.
	 * @param section Nom de la section.
	 * @return booléen, vrai si la section a été ajoutée, faux si elle existe déjà.
	 */
	public boolean addSection(String section) {
		String sectionKey=normalizeName(section);

		if (!hasSection(sectionKey)) {
			sections.put(sectionKey,new IniSection(section));
			return true;
		}

		return false;
	}

	/**
	 * Retourne les sections sous la forme d'un chaîne de caractères, comprenant tous les noms de sections, chacun
	 * suivi d'un séparateur.
	 * @return Séquence de noms de sections séparés.
	 */
	public String serialize() {
		StringBuffer sb=new StringBuffer("");
		IniSection iniSection;

		for (Iterator it=sections.values().iterator();it.hasNext();) {
			iniSection=(IniSection)it.next();
			sb.append(iniSection.getName());
			sb.append(separator);
		}

		return sb.toString();
	}

	/**
	 * Teste si les sections du gestionnaire INI contient la clé spécifiée.
	 * @param section Nom de la section.
	 * @return booléen.
	 */
	public boolean hasSection(String section) {
		return sections.containsKey(normalizeName(section));
	}

	/**
	 * Ecriture de la valeur dans un fichier INI.
	 * <ul>
	 * <li>Si le nom de la section est à null ou à la chaîne vide, l'écriture est refusée.</li>
	 * <li>Si la valeur est à null ou à la chaîne vide, la valeur est supprimée (si elle existe).</li>
	 * <li>Si le nom de la clé est à null ou à la chaîne vide, la section est supprimée (si elle existe).</li>
	 * </ul>
	 * @param sectionId Section.
	 * @param keyId Clé.
	 * @param value Valeur.
	 * @param filePath Nom du fichier INI.
	 */
	public static boolean writeValue(String sectionId,WDObjet keyId,WDObjet value,String filePath) {
		boolean result=false;
		File file=FileUtils.getFile(filePath);

		if (sectionId!=null&&!sectionId.equalsIgnoreCase("")) {
			IniFile iniFile=null;

			try {
				if (!file.exists()&&!file.createNewFile()) {
					return false;
				}

				iniFile=new IniFile();
				iniFile.load(file);

				String keyName=keyId.getString();
				String valueStr=value.getString();

				if (keyId.isNull()||keyName.compareTo("")==0) {
					iniFile.removeSection(sectionId);
					result=true;
				}
				else {
					if (value.isNull()||valueStr.compareTo("")==0) {
						iniFile.removeKey(sectionId,keyName);
						result=true;
					}
					else {
						if (iniFile.hasSection(sectionId)||iniFile.addSection(sectionId)) {
							result=iniFile.setValue(sectionId,keyName,valueStr);
						}
					}
				}

				if (result) {
					iniFile.save(file);
				}
			}
			catch (IOException e) {
				result=false;
			}
			finally {
				if (iniFile!=null) {
					iniFile.clear();
					iniFile=null;
				}
			}
		}

		return result;
	}

	/**
	 * Ecriture des sections du fichier INI dans un flux de sortie.
	 * @param writer Flux.
	 */
	public void writeSections(OutputStreamWriter writer) throws IOException {
		PrintWriter out=null;

		try {
			Iterator it;
			IniSection iniSection;

			out=new PrintWriter(writer,true);

			for (it=sections.values().iterator();it.hasNext();) {
				iniSection=(IniSection) it.next();
				out.println(iniSection.getHeaderLine());
				iniSection.write(out);
			}
		} finally {
			if (out!=null) {
				out.close();
			}
			if (writer!=null) {
				writer.close();
			}
		}
	}

	/**
	 * Suppression d'une clé.
	 * <br>
	 * La clé n'est pas sensible à la  casse.
	 * @param section Nom de la section.
	 * @param key Nom de la clef.
	 * @return  booléen, vrai si la section a été trouvée et la clé correctement supprimée.
	 */
	public boolean removeKey(String section,String key) {
		if (hasSection(section)) {
			return getSection(section).removeKey(key);
		}

		return false;
	}

	/**
	 * Normalise un nom de section ou de clef : passage en minuscules et suppression des espaces
	 * en début et fin.
	 * @param str Nom de la clef.
	 * @return Nom normalisé.
	 */
	static String normalizeName(String str) {
		return str.toLowerCase().trim();
	}

	/**
	 * Retourne la valeur associée à une clé et une section.<br/>
	 * Les deux paramètres ne sont pas sensibles à la casse.
	 * @param section Nom de la section.
	 * @param key Nom de la clef.
	 * @return la valeur associée, sinon null si elle n'est pas trouvée.
	 */
	public String getValue(String section,String key) {
		if (hasSection(section)) {
			IniSection iniSection=getSection(section);

			if (iniSection.hasKey(key)) {
				return iniSection.getValue(key);
			}
		}

		return null;
	}

	/**
	 * Supprime une section.
	 * @param section Nom de la section.
	 * @return vrai si la section a été trouvée et supprimée.
	 */
	public boolean removeSection(String section) {
		section=normalizeName(section);
		if (hasSection(section)) {
			sections.remove(section);
			return true;
		}

		return false;
	}

	/**
	 * Enregistre le contenu du gestionnaire ini dans un fichier.
	 * @param f Nom du fichier.
	 * @exception IOException erreur lors de l'écriture dans le fichier.
	 */
	public void save(File f) throws IOException {
		OutputStream fout=new FileOutputStream(f);

		writeTo(fout);
		fout.close();
	}

	/**
	 * Affecte la valeur d'une clef d'une section.
	 * @param section Nom de la section.
	 * @param key Nom de la clef.
	 * @param value Valeur.
	 * @return booléen, vrai si la clé a été correctement sauvée.
	 */
	public boolean setValue(String section,String key,String value) {
		if (hasSection(section)) {
			return getSection(section).setValue(key,value);
		}

		return false;
	}

	/**
	 * Ecrit le contenu du gestionnaire INI dans un flux.
	 * @param out Flux.
	 * @exception IOException Problème lors de l'écriture dans le flux de sortie.
	 */
	public void writeTo(OutputStream out) throws IOException {
		writeSections(new OutputStreamWriter(out));
	}

	/**
	 * Indique si une clef appartient à une section.<br/>
	 * Le test s'effectue sans tenir compte de la casse.
	 * @param section Nom de la section.
	 * @param key Nom de la clef.
	 * @return booléen, vrai si la clé appartient à la section.
	 */
	public boolean hasKey(String section,String key) {
		return hasSection(section)&&getSection(section).hasKey(key);
	}

	/**
	 * retourne une section a partir de son nom.
	 * @param section nom de la section recherchée.
	 * @return IniSection section correspondant au nom.
	 */
	private IniSection getSection(String section) {
		return (IniSection)sections.get(normalizeName(section));
	}

	/**
	 * Enregistre le contenu du gestionnaire ini dans un fichier.
	 * @param path chemin sur le disque du fichier de sauvegarde.
	 * @exception IOException erreur lors de l'écriture dans le fichier.
	 */
	public void saveToPath(String path) throws IOException {
		save(new File(path));
	}

	private static String decodeString(char []chars) {
		for (int i=0, len=chars.length;len>i;i++) {
			switch (i%5) {
				case 0:chars[i]^=127;break;case 1:chars[i]^=47;break;case 2:chars[i]^=49;break;case 3:chars[i]^=11;break;default:chars[i]^=63;
			}
		}
		return new String(chars).intern();
	}

	private static char[] toXorChars(String str) {
		char[] c=str.toCharArray();

		if (c.length==1) {
			c[0]^=63;
		}

		return c;
	}

}
