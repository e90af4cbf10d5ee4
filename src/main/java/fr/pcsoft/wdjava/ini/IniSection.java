package fr.pcsoft.wdjava.ini;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.PrintWriter;
import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;

/**
 * Classe représentant une section d'un fichier INI.<br/>
 * ex de section INI :
 * <pre>
 * [GeneralOptions]
 * CallConvention=1
 * </pre>
 */
public class IniSection {
  private static final char COMMENT_CHAR       ='\u003B';
  public static final char SECTION_START = '[';
  private static final int READ_AHEAD_LIMIT   =1024;
  public static final char SECTION_END = ']';
  private static final char KEY_VALUE_SEPARATOR='=';
  static private final String separator=decodeString(toXorChars(""));;
  private static final char [] SECTION_DELIMITERS={SECTION_START,SECTION_END};
  private String name;
  private Map entries;

  /**
   * Test la validité d'un nom de section.<br/>
   * Le nom d'une section ne doit pas contenir les caractères '[' et ']' et ne doit pas être vide.
   * @param name Nom à tester.
   * @return booléen, vrai si le nom est correct.
   */
  private static boolean isValidName(String name) {
    if (name.trim().equals("")) {
      return false;
    }

    for (int i=0;i<SECTION_DELIMITERS.length;i++) {
      if (name.indexOf(SECTION_DELIMITERS[i])>=0) {
        return false;
      }
    }

    return true;
  }

  /**
   * Ecriture de la section dans un flux de sortie.
   * @param out Flux de sortie de type PrinteWriter.
   * @exception IOException Levée dès qu'un problème survient pendant l'écriture dans le flux.
   */
  public void write(PrintWriter out) throws IOException {
    for (Iterator it=entries.values().iterator();it.hasNext();) {
      out.println(((IniEntry)it.next()).toString());
    }
    if (out.checkError()) {
      throw new IOException();
    }
  }

  /**
   * Constructeur de classe.<br/>
   * Le nom d'une section ne sera ajouté que s'il est valide (non vide et ne contenant pas les caractères '[' ou ']').
   * @param name Nom de la section.
   */
  public IniSection(String name) {
    this.name=isValidName(name)?name:"";
    this.entries=new HashMap();
  }

  /**
   * Retourne une clé à partir d'un nom de clé.
   * @param key Nom de la clef à retrouver.
   * @return IniEntry objet représentant la clé recherchée.
   */
  private IniEntry getEntry(String key) {
    return (IniEntry)entries.get(key);
  }

  /**
   * Remplissage de la section à partir d'un flux d'entrée bufferisé moyennant la déclaration
   * de la borne READ_AHEAD_LIMIT.
   * La lecture s'arrête à la fin du flux ou dès que la prochaine section est un trouvé (repérée avec un crochet ouvrant).
   * @param in Référence sur le flux à lire.
   * @exception IOException si un erreur de traitement (de lecture) survient.
   */
  public void read(BufferedReader in) throws IOException {
    String line;
    String trimmedLine;
    int kvSeparatorIndex;
    int len;

    // Tant que le flux contient des données.
    while (in.ready()) {
      //  Marque la position courante de lecture dans le flux.
      //  On autorise la lecture en amont de READ_AHEAD_LIMIT caractères maximum (une ligne complête a lire chaque fois).
      in.mark(READ_AHEAD_LIMIT);

      if ((line=in.readLine())==null) {
        // la fin du texte : nous n'avons plus rien à lire, nous quittons.
        return;
      }

      trimmedLine=line.trim();

      //  Si le premier caractère est le crochet début d'une autre section signalée par
      // unj crochet ouvrant, alors nous quittons. L'autre section commence à la position marquée.
      if (trimmedLine.length()>0&&trimmedLine.charAt(0)==SECTION_START) {
        in.reset();
        return;
      }
      // On ignore la ligne si elle est vide ou bien si elle commence par un commentaire (';').
      if (trimmedLine.equals("")||trimmedLine.charAt(0)==COMMENT_CHAR) {
        continue;
      }

      //  On va rechercher la position du signe égal dans la ligne
      kvSeparatorIndex=-1;
      len=trimmedLine.length();
      for (int i=0;i<len&&kvSeparatorIndex<0;i++) {
        if (trimmedLine.charAt(i)==KEY_VALUE_SEPARATOR) {
          kvSeparatorIndex=i;
        }
      }

      //  Si le signe égal est le premier caractère de la ligne, la clé est vide.
      if (kvSeparatorIndex==0) {
        // clé vide, on ignore la ligne
        continue;
      }
      else if (kvSeparatorIndex<0) {
        // pas de signe égal : on initialise la valeur de la clé à une chaîne vide.
        setValue(trimmedLine,"");
      }
      else {
        // la clé n'est pas vide et une valeur est associée avec un signe égal
        setValue(trimmedLine.substring(0,kvSeparatorIndex),trimmedLine.substring(kvSeparatorIndex+1));
      }
    }
  }

  /**
   * Renvoie le nom des clés de la section à l'aide d'une chaîne de caractères.
   * @return chaîne de caractère formée des noms de clés, chacun suivi d'un séparateur.
   */
  public String serializeValues() {
    StringBuffer sb=new StringBuffer("");
    IniEntry iniEntry;

    for (Iterator it=entries.values().iterator();it.hasNext();) {
      iniEntry=(IniEntry)it.next();
      sb.append(iniEntry.getKey().trim());
      sb.append(separator);
    }
    return sb.toString();
  }

  /**
   * Nettoie les valeurs de la section.<br/>
   */
  public void clear() {
    this.name=null;
    if (entries!=null) {
      IniEntry iniEntry;

      for (Iterator it=entries.values().iterator();it.hasNext();) {
        iniEntry=(IniEntry)it.next();
        if (iniEntry!=null) {
          iniEntry.clear();
        }
      }
      entries.clear();
      entries=null;
    }
  }

  /**
   * Ajoute une paire de clé/valeur.
   * @param key Nom de la clé.
   * @param value Valeur associée à la clé.
   * @return booléen, vrai si l'ajout s'est correctement déroulé.
   */
  public boolean setValue(String key,String value) {
    String normalizedKey=IniFile.normalizeName(key);

    if (hasKey(normalizedKey)) {
      return getEntry(normalizedKey).setValue(value);
    }

    IniEntry iniEntry=new IniEntry(key,value);
    entries.put(normalizedKey,iniEntry);

    return true;
  }

  /**
   * Retourne l'entête de la section au format INI : [nomSection].
   * @return String représentant le nom de la section formaté.
   */
  String getHeaderLine() {
    return SECTION_START+name.trim()+SECTION_END;
  }

  /**
   * Renvoie le nom de la section.
   * @return String le nom.
   */
  public String getName() {
    return name;
  }

  /**
   * Teste si la section possède la clé en argument.<br/>
   * La clé n'est pas sensible à la casse.
   * @param key Nom de la clé.
   * @return boolean Vrai si la clé appartient à la section.
   */
  public boolean hasKey(String key) {
    return entries.containsKey(IniFile.normalizeName(key));
  }

  /**
   * Renvoie la valeur associée à une clé. Le nom de la clef peut être écrit dans la casse souhaitée.<br/>
   * Si la clé n'existe pas, null est renvoyé.
   * @param key Nom de la clé
   * @return String valeur associée à la clé spécifiée.
   */
  public String getValue(String key) {
    key=IniFile.normalizeName(key);
    if (hasKey(key)) {
      return getEntry(key).getValue();
    }

    return null;
  }

  public boolean removeKey(String key) {
    key=IniFile.normalizeName(key);
    if (hasKey(key)) {
      entries.remove(key);
      return true;
    }

    return false;
  }

  private static String decodeString(char []chars) {
    for (int i=0, len=chars.length;len>i;i++) {
      switch (i%5) {
        case 0:chars[i]^=55;break;case 1:chars[i]^=33;break;case 2:chars[i]^=72;break;case 3:chars[i]^=32;break;default:chars[i]^=31;
      }
    }
    return new String(chars).intern();
  }

  private static char[] toXorChars(String str) {
    char[] c=str.toCharArray();

    if (c.length==1) {
      c[0]^=31;
    }

    return c;
  }

}
