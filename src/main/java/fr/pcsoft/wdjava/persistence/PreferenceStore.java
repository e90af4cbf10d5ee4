/*
 * Keeps persisted values in the Android SharedPreferences of the main project, looked up by its
 * APK name on each call. Plain keys go through splitKey, and field keys through buildNodeKey,
 * before being joined with getSeparator. A field value is written with the field's QUID and
 * checksum, and readFieldValue returns it only while both still match the field. Window bounds,
 * field bounds and field numbers are not kept here: their writers do nothing and their readers
 * return null. Each write commits its editor at once.
 */
package fr.pcsoft.wdjava.persistence;

import android.content.SharedPreferences;

import fr.pcsoft.wdjava.core.application.ApplicationRuntime;
import fr.pcsoft.wdjava.core.types.WDEntier4;
import fr.pcsoft.wdjava.core.utils.StringUtils;
import fr.pcsoft.wdjava.ui.UIElement;
import fr.pcsoft.wdjava.ui.champs.ChampComponent;
import fr.pcsoft.wdjava.ui.champs.fenetre.WDFenetre;

import java.util.StringTokenizer;

public class PreferenceStore
		extends PersistenceStore
{
	
	/////////////////////////////////////////////////////////////////////////////
	// CONSTANTES PRIVEES
	private static final String[] keys= new String[] {
			xorChars(toCharArrayPadded("")),
			xorChars(toCharArrayPadded("")),
			xorChars(toCharArrayPadded("")),
			xorChars(toCharArrayPadded(""))};
	
	/////////////////////////////////////////////////////////////////////////////
	// Constructeurs
	public PreferenceStore(String s) {
		super();
	}
	
	/////////////////////////////////////////////////////////////////////////////
	// REDEFINITIONS
	@Override
	public int getStorageType() {
		return 0;
	}
	
	@Override
	public String getSeparator() {
		return "";
	}
	
	@Override
	public String[] splitKey(String key) {
		// A null key is handled as an empty one; the last token becomes the member name and all
		// earlier tokens form the group, both normalized and lowercased so lookups ignore case.
		key=key==null?"":key;
		key=key.replaceAll(keys[3],"");
		StringTokenizer tokeniser=new StringTokenizer(key,"");
		String lastToken="";
		StringBuffer f=new StringBuffer("");
		while (tokeniser.hasMoreElements()) {
			String t=tokeniser.nextToken();
			// After nextToken, a count of zero means t was the final token, so it is kept as the
			// member name instead of joining the group.
			if (tokeniser.countTokens()==0) {
				lastToken=t;
			} else {
				if (!f.equals("")) {
					f.append("");
				}
				f.append(t);
			}
		}
		return new String[]{StringUtils.normalize(f.toString()).toLowerCase(),StringUtils.normalize(lastToken.toString()).toLowerCase()};
	}
	
	@Override
	public void writeValue(String name,String value) {
		String[] keysInfos=splitKey(name);
		SharedPreferences preferences=getPreferences();
		// When no preferences are available the write is silently skipped.
		if (preferences!=null) {
			SharedPreferences.Editor editor=preferences.edit();
			editor.putString(keysInfos[0]+getSeparator()+keysInfos[1],value);
			editor.commit();
		}
		
	}
	
	@Override
	public String readValue(String name) {
		String[] keysInfos=splitKey(name);
		SharedPreferences preferences=getPreferences();
		if (preferences!=null) {
			return preferences.getString(keysInfos[0]+getSeparator()+keysInfos[1], null);
		}
		return null;
	}
	
	@Override
	public void writeFieldValue(ChampComponent c,String key,String value) {
		// The cached node name is reused only if it was built for this storage type; other stores
		// build names differently, so the name is rebuilt and cached again.
		String extKey=c.getNomNoeudPersistance();
		if (extKey.equals("") || c.getTypeSupportPersistance()!=getStorageType()) {
			extKey=buildNodeKey(c);
			c.setNomNoeudPersistance(extKey,getStorageType());
		}

		// Support du champ null.
	    value=value==null?"":value;
		
		SharedPreferences preferences=getPreferences();
		if (preferences!=null) {
			SharedPreferences.Editor editor=preferences.edit();
			editor.putString(extKey+getSeparator()+key, value);
			// The QUID and checksum are stored beside the value so readFieldValue can reject
			// values written for a different field.
			editor.putLong(extKey+getSeparator()+keys[2], c.getQUID());
			editor.putString(extKey+getSeparator()+keys[1], c.getChecksum());
			editor.commit();
		}
	}
	
	@Override
	public String readFieldValue(ChampComponent c,String key) {
		// Reads always rebuild the node key, which also refreshes the name cached on the field.
		String extKey=buildNodeKey(c);
		
		SharedPreferences preferences=getPreferences();
		if (preferences!=null) {
			// Missing markers fall back to these defaults, so a field whose QUID is 0 would pass
			// the QUID check even if nothing was written.
			long quid=preferences.getLong(extKey+getSeparator()+keys[2], 0L);
			String checkSum=preferences.getString(extKey+getSeparator()+keys[1], "");
			if (quid==c.getQUID() && checkSum.equals(c.getChecksum())) {
				return preferences.getString(extKey+getSeparator()+key, null);
			}
		}
		return null;
	}
	
	@Override
	public boolean removeValue(String name) {
		boolean flag=false;
		String[] keysInfos=splitKey(name);
		SharedPreferences preferences=getPreferences();
		if (preferences!=null) {
			SharedPreferences.Editor editor=preferences.edit();
			name=keysInfos[0]+getSeparator()+keysInfos[1];
			// The editor is committed only when the entry existed; false is returned otherwise and
			// when preferences are unavailable.
			if (preferences.contains(name)) {
				editor.remove(name);
				flag=true;
			}
			if (flag) {
				editor.commit();
			}
		}
		return flag;
	}
	
	@Override
	public boolean clearAll() {
		SharedPreferences preferences=getPreferences();
		if (preferences!=null) {
			SharedPreferences.Editor editor=preferences.edit();
			// clear removes every entry in these preferences, not only keys written by this store.
			editor.clear();
			editor.commit();
			return true;
		}
		return false;
	}
	
	/**
	 * Writers for bounds and field values store nothing in preferences.
	 */
	@Override
	public void writeWindowBounds(String x,String y,boolean w,boolean h,boolean xValue,boolean yValue) {
		
	}
	
	@Override
	public void writeFieldValues(String c,String v,String quid,String x,String checkSum) {
		
	}
	
	@Override
	public void writeFieldBounds(String c,String firstFraction,String firstVisibleFraction,String secondFraction,String secondVisibleFraction,String firstVisibleColum,String lastVisibleColum,String checkSum,boolean bRW) {
		
	}
	
	/**
	 * Readers for bounds and numbers return null, so callers must cope with null here.
	 */
	@Override
	public WDEntier4[] readWindowBounds() {
		return null;
	}
	
	@Override
	public WDEntier4[] readWindowBoundsChecked(WDFenetre f) {
		return null;
	}
	
	@Override
	public WDEntier4 readFieldNumber(ChampComponent c) {
		return null;
	}
	
	@Override
	public WDEntier4[] readFieldBounds(UIElement element) {
		return null;
	}
	
	@Override
	public String buildNodeKey(UIElement x1) {
		StringBuffer buf=new StringBuffer("");
		// Windows use their name, columns delegate to buildColumnKey, fields join the window name,
		// parent path and own name; other elements produce an empty key.
		if (x1.isFenetre()) {
			buf.append(x1.getName());
		} else if (x1.isColonne()) {
			// Construction du nom complet reprsentatif.
			buf.append(buildColumnKey(x1));
		} else if (x1.isChamp()) {
			buf.append(x1.getFenetreMere().getNomFenetre());
			buf.append(buildParentPath("",(ChampComponent)x1,""));
			buf.append("");
			buf.append(x1.getName());
		}
		buf=new StringBuffer(StringUtils.normalize(buf.toString()).toLowerCase());
		x1.setNomNoeudPersistance(buf.toString(), getStorageType());
		return buf.toString();
	}
	
	@Override
	public String readFieldValueDefault(ChampComponent c) {
		// Uses the same default member key as setFieldValue, so the two read and write the same
		// entry.
		return readFieldValue(c,keys[0]);
	}
	
	/////////////////////////////////////////////////////////////////////////////
	// METHODES PRIVEES
	private final SharedPreferences getPreferences() {
		// Looked up on every call, so a change of main project is picked up without any caching
		// here.
		return ApplicationRuntime.getInstance().getPreferences(ApplicationRuntime.getInstance().getMainProject().getNomAPK());
	}
	
	@Override
	public void setFieldValue(ChampComponent c,String value) {
		writeFieldValue(c,keys[0],value);
	}
	
	
	private static String xorChars(char[] c) {
		int l=c.length;
		for (int i=0;l>i;i++) {
			c[i]=(char)(c[i]^(i%5==0?8:i%5==1?67:i%5==2?59:i%5==3?34:13));
		}
		return new String(c).intern();
	}

	private static char[] toCharArrayPadded(String s) {
		char[] c=s.toCharArray();
		if (c.length==1) {
			c[0]=(char)(c[0]^13);
		}
		return c;
	}
}
