package fr.pcsoft.wdjava.persistence;

import fr.pcsoft.wdjava.core.WDObjet;
import fr.pcsoft.wdjava.core.types.WDChaine;
import fr.pcsoft.wdjava.core.types.WDEntier4;
import fr.pcsoft.wdjava.core.utils.StringUtils;
import fr.pcsoft.wdjava.file.FileUtils;
import fr.pcsoft.wdjava.ini.IniFile;
import fr.pcsoft.wdjava.ui.UIElement;
import fr.pcsoft.wdjava.ui.champs.ChampComponent;
import fr.pcsoft.wdjava.ui.champs.ChampHost;
import fr.pcsoft.wdjava.ui.champs.fenetre.WDFenetre;

import java.io.File;

public class FileStore
		extends PersistenceStore
{
	////////////////////////////////////////////////////////////////////////////
	// CONSTANTES LOCALES
	private static final String storeName=xorChars(toCharArrayPadded(""));

	////////////////////////////////////////////////////////////////////////////
	// CONSTANTES PRIVEES
	private static final String defaultGroup=xorChars(toCharArrayPadded(""));

	private static final String[] keys= new String[] {
			xorChars(toCharArrayPadded("")),
			xorChars(toCharArrayPadded("")),
			xorChars(toCharArrayPadded("")),
			xorChars(toCharArrayPadded("")),
			xorChars(toCharArrayPadded("")),
			xorChars(toCharArrayPadded("")),
			xorChars(toCharArrayPadded("")),
			xorChars(toCharArrayPadded("")),
			xorChars(toCharArrayPadded("")),
			xorChars(toCharArrayPadded("")),
			xorChars(toCharArrayPadded("")),
			xorChars(toCharArrayPadded("")),
			xorChars(toCharArrayPadded("")),
			xorChars(toCharArrayPadded("")),
			xorChars(toCharArrayPadded("")),
			xorChars(toCharArrayPadded("")),
			xorChars(toCharArrayPadded("")),
			xorChars(toCharArrayPadded("")),
			xorChars(toCharArrayPadded("")),
			xorChars(toCharArrayPadded(""))
	};

	////////////////////////////////////////////////////////////////////////////
	// ATTRIBUTS PRIVES
	private String filePath="";

	////////////////////////////////////////////////////////////////////////////
	// REDEFINITIONS

	@Override
	public int getStorageType() {
		return 3;
	}

	@Override
	public String getSeparator() {
		return "";
	}

	@Override
	public String[] splitKey(String key) {
		key=key==null?"":key;
		key=key.replaceAll(keys[19],"");
		int pos=key.lastIndexOf("");
		if (pos>-1) {
			String f=key.substring(pos+1, key.length());
			return new String[]{key.substring(0, pos),f};
		}
		return new String[]{defaultGroup,key};
	}

	@Override
	public void setFieldValue(ChampComponent c,String v) {
		writeFieldValue(c,keys[18],v);
	}

	/**
	 * Permet de positionner la valeur du champ.
	 * @param c Le champ encours.
	 * @param f Le nom du membre (la sous cl) de persistance de la valeur du champ.
	 * @param v la valeur à positionner sur la cl.
	 */
	@Override
	public void writeFieldValue(ChampComponent c,String f,String v) {
		String nodeName=c.getNomNoeudPersistance();
		if (nodeName.equals("") || c.getTypeSupportPersistance()!=getStorageType()) {
			nodeName=buildNodeKey(c);
			c.setNomNoeudPersistance(nodeName,getStorageType());
		}

		v=v.replaceAll("\n", keys[0]).replaceAll("\r", keys[3]);

		IniFile.writeValue(nodeName,new WDChaine(f),new WDChaine(v),filePath);
		IniFile.writeValue(nodeName, new WDChaine(keys[2]), new WDChaine(""+c.getQUID()),filePath);
		IniFile.writeValue(nodeName, new WDChaine(keys[1]), new WDChaine(c.getChecksum()),filePath);
	}

	/**
	 * Permet de lire la valeur d'un champ (son contenu, son libell,...).
	 * @param c Le champ encours.
	 * @param f Le nom du membre (la sous cl) de persistance de la valeur du champ.
	 * @return La valeur du champ ou nulle si la valeur n'a pas pu tre lue.
	 */
	@Override
	public String readFieldValue(ChampComponent c, String f) {
		String nodeName=buildNodeKey(c);
		String v=null;

		String quid=IniFile.readValue(nodeName,keys[2],"",filePath);
		String checkSum=IniFile.readValue(nodeName,keys[1],"",filePath);
		if (quid.equals(""+c.getQUID()) && checkSum.equals(c.getChecksum())) {
			v=IniFile.readValue(nodeName,f,null,filePath);
			if (v!=null) {
				v=v.replaceAll(keys[17],"\n").replaceAll(keys[16],"\r");
			}
		}
		return v;
	}

	@Override
	public String readFieldValueDefault(ChampComponent c) {
		return readFieldValue(c,keys[18]);
	}

	/**
	 * Permet de supprimer une cl mis en persistance.
	 * @param key le nom de la cl  supprimer
	 * @return <code>true</code> si cl supprim ou <code>false</code> sinon.
	 */
	@Override
	public boolean removeValue(String key) {
		// Split de la cl
		String[] keysInfos=splitKey(key);

		boolean result = IniFile.writeValue(keysInfos[0]+""+keysInfos[1],WDObjet.NULL,WDObjet.NULL,filePath);
		if (!result) {
			result = IniFile.writeValue(keysInfos[0],new WDChaine(keysInfos[1]),WDObjet.NULL,filePath);
		}
		return result;
	}

	/**
	 * Permet de supprimer le fichier de persistance.
	 * @return <code>true</code> si supprim ou <code>false</code> sinon.
	 */
	@Override
	public boolean clearAll() {
		File file=new File(filePath);
		if (file.exists()) {
			return file.delete();
		}
		return false;
	}

	/**
	 * Retourne les limites stockées pour l'élément.
	 * @param element l'élément encours.
	 * @return Les limites lues ; une entrée reste nulle si sa valeur n'est pas stockée.
	 */
	@Override
	public WDEntier4[] readFieldBounds(UIElement element) {
		String nodeName=buildNodeKey(element);
		WDEntier4[] bounds=new WDEntier4[5];

		String value=IniFile.readValue(nodeName,keys[4],null,filePath);
		if (value!=null) {
			bounds[0]=new WDEntier4(value);
		}

		value=IniFile.readValue(nodeName, keys[5], null,filePath);
		if (value!=null) {
			bounds[1]=new WDEntier4(value);
		}
		value=IniFile.readValue(nodeName,keys[6],null,filePath);
		if (value!=null) {
			bounds[2]=new WDEntier4(value);
		}
		value=IniFile.readValue(nodeName,keys[8],null,filePath);
		if (value!=null) {
			bounds[3]=new WDEntier4(value);
		}
		value=IniFile.readValue(nodeName,keys[7],null,filePath);
		if (value!=null) {
			bounds[4]=new WDEntier4(value);
		}
		return bounds;
	}

	/**
	 * Ecrit les limites d'un champ dans le fichier de persistance.
	 * @param c le nom du noeud du champ encours.
	 * @param bRW si <code>false</code>, seules la premire valeur et le checksum sont crits.
	 */
	@Override
	public void writeFieldBounds(String c,String firstFraction,String firstVisibleFraction,String secondFraction,String secondVisibleFraction,String firstVisibleColum,String lastVisibleColum,String checkSum,boolean bRW) {
		String nodeName=c;

		if (!bRW) {
			IniFile.writeValue(nodeName, new WDChaine(keys[9]), new WDChaine(firstFraction),filePath);
			IniFile.writeValue(nodeName, new WDChaine(keys[1]), new WDChaine(checkSum),filePath);
		} else {
			IniFile.writeValue(nodeName, new WDChaine(keys[4]), new WDChaine(firstVisibleFraction), filePath);
			IniFile.writeValue(nodeName, new WDChaine(keys[5]), new WDChaine(secondFraction), filePath);
			IniFile.writeValue(nodeName, new WDChaine(keys[6]), new WDChaine(secondVisibleFraction), filePath);
			IniFile.writeValue(nodeName, new WDChaine(keys[8]), new WDChaine(firstVisibleColum), filePath);
			IniFile.writeValue(nodeName, new WDChaine(keys[7]), new WDChaine(lastVisibleColum), filePath);
		}
	}

	/**
	 * Permet de lire la position de la fentre encours. Si le checksum stock diffre de celui de la fentre, aucune
	 * position n'est retourne.
	 * @return La position de la fentre ou <code>null</code>.
	 */
	@Override
	public WDEntier4[] readWindowBoundsChecked(WDFenetre f) {
		String nodeName=buildNodeKey(f);
		WDEntier4[] bounds=new WDEntier4[5];

		if (!IniFile.readValue(nodeName, keys[1],"",filePath).equals(f.getChecksum())) {
			return null;
		}

		String value=IniFile.readValue(nodeName,keys[10],null,filePath);
		if (value!=null) {
			String[] tab=value.split("");
			if (tab.length>=2) {
				bounds[0]=new WDEntier4(tab[0]);
				bounds[1]=new WDEntier4(tab[1]);
			}
		}
		value=IniFile.readValue(nodeName, keys[12],null,filePath);
		if (value!=null) {
			String[] tab=value.split("");
			if (tab.length>=2) {
				bounds[2]=new WDEntier4(tab[0]);
				bounds[3]=new WDEntier4(tab[1]);
			}
		}

		value=IniFile.readValue(nodeName, keys[11], null,filePath);
		if (value!=null) {
			bounds[4]=new WDEntier4(value);
		}
		return bounds;
	}

	@Override
	public WDEntier4 readFieldNumber(ChampComponent c) {
		String nodeName=buildNodeKey(c);
		String checkSum=IniFile.readValue(nodeName,keys[1],"",filePath);
		if (!checkSum.equals(c.getChecksum())) {
			return null;
		}
		String value=IniFile.readValue(nodeName,keys[9],null,filePath);
		return new WDEntier4(new WDChaine(value).getString());
	}

	@Override
	public void writeValue(String key,String value) {
		// Split de la cl
		String[] keysInfos=splitKey(key);
		value=value.replaceAll("\n", keys[0]).replaceAll("\r", keys[3]);
		IniFile.writeValue(keysInfos[0],new WDChaine(keysInfos[1]),new WDChaine(value),filePath);
	}

	@Override
	public void writeFieldValues(String c,String v,String quid,String x,String checkSum) {
		String nodeName = c; 
		IniFile.writeValue(nodeName,new WDChaine(keys[10]),new WDChaine(v),filePath);
		IniFile.writeValue(nodeName,new WDChaine(keys[10]),new WDChaine(v),filePath);
		IniFile.writeValue(nodeName, new WDChaine(keys[12]), new WDChaine(quid), filePath);
		IniFile.writeValue(nodeName, new WDChaine(keys[11]), new WDChaine(x), filePath);
		IniFile.writeValue(nodeName, new WDChaine(keys[1]), new WDChaine(checkSum), filePath);
	}

	/**
	 * Permet de lire la valeur d'un membre d'une cl de persistance.
	 * @param key le nom de la cl, ventuellement prcd du nom de son groupe.
	 * @return La valeur du membre ou <<null>> si la valeur n'a pas pu tre lue.
	 */
	@Override
	public String readValue(String key) {
		String[] keysInfos=splitKey(key);
		String s = IniFile.readValue(keysInfos[0],keysInfos[1],null,filePath);
		if (s!=null) {
			s = s.replaceAll(keys[17], "\n").replaceAll(keys[16],"\r");
		}
		return s;
	}

	@Override
	public void writeWindowBounds(String x,String y,boolean w,boolean h,boolean _x,boolean _y) {
		if (_y) {
			IniFile.writeValue(storeName, new WDChaine(keys[10]), new WDChaine(x), filePath);
			IniFile.writeValue(storeName, new WDChaine(keys[12]), new WDChaine(y), filePath);
			IniFile.writeValue(storeName, new WDChaine(keys[11]), new WDChaine(w), filePath);
		}
		IniFile.writeValue(storeName, new WDChaine(keys[14]), new WDChaine(h), filePath);
		IniFile.writeValue(storeName, new WDChaine(keys[13]), new WDChaine(_x), filePath);
		IniFile.writeValue(storeName, new WDChaine(keys[15]), new WDChaine(_y), filePath);
	}

	protected FileStore(String name) {
		super();
		filePath=FileUtils.getFullPath(name);
	}

	@Override
	public WDEntier4[] readWindowBounds() {
		WDEntier4[] bounds=new WDEntier4[8];

		String value=IniFile.readValue(storeName,keys[10],null,filePath);
		if (value!=null) {
			String[] tab=value.split("");
			if (tab.length>=2) {
				bounds[0]=new WDEntier4(tab[0]);
				bounds[1]=new WDEntier4(tab[1]);
			}
		}

		value=IniFile.readValue(storeName,keys[12],null,filePath);
		if (value!=null) {
			String[] tab=value.split("");
			if (tab.length>=2) {
				bounds[2]=new WDEntier4(tab[0]);
				bounds[3]=new WDEntier4(tab[1]);
			}
		}
		value=IniFile.readValue(storeName,keys[11],null,filePath);
		if (value!=null) {
			bounds[4]=new WDEntier4(value);
		}

		value=IniFile.readValue(storeName,keys[14],null,filePath);
		if (value!=null) {
			bounds[5]=new WDEntier4(value);
		}
		value=IniFile.readValue(storeName,keys[13],null,filePath);
		if (value!=null) {
			bounds[6]=new WDEntier4(value);
		}
		value=IniFile.readValue(storeName,keys[15],null,filePath);
		if (value!=null) {
			bounds[7]=new WDEntier4(value);
		}
		return bounds;
	}

	@Override
	public String buildNodeKey(UIElement element) {
		StringBuffer buf=new StringBuffer("");
		// La fentre
		if (element.isFenetre()) {
			buf.append(element.getName());
		} else if (element.isColonne()) {
			// Construction du nom complet reprsentatif.
			buf.append(buildNodeKey((UIElement)element.getPere()));
			buf.append("");
			buf.append(element.getName());
		} else if (element.isChamp()) {
			buf.append(element.getFenetreMere().getNomFenetre());
			buf.append(buildParentPath("",(ChampHost)element,""));
			buf.append("");
			buf.append(element.getName());
		}
		buf=new StringBuffer(StringUtils.normalize(buf.toString()));
		element.setNomNoeudPersistance(buf.toString(), getStorageType());
		return buf.toString();
	}

	private static String xorChars(char[] c) {
		int l=c.length;
		for (int i=0;l>i;i++) {
			c[i]=(char)(c[i]^(i%5==0?79:i%5==1?11:i%5==2?102:i%5==3?40:74));
		}
		return new String(c).intern();
	}

	private static char[] toCharArrayPadded(String s) {
		char[] c=s.toCharArray();
		if (c.length==1) {
			c[0]=(char)(c[0]^74);
		}
		return c;
	}
}
