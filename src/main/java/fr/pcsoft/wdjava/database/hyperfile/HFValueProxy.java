/*
 * Proxies a single column of a field in the table's current record. Every getter calls getValeur,
 * which reads the value through the table's WDHF engine and converts it with field.toWDObjet, so
 * nothing is cached and each access sees the current value. Each primitive setter wraps its
 * argument in the matching WD type and delegates to setValeur(WDObjet). That method converts with
 * field.toHFValue and writes through WDHF. WDJNIException from either direction is passed to
 * WDHF_Manager.handleException.
 */
package fr.pcsoft.wdjava.database.hyperfile;

import fr.pcsoft.wdjava.core.WDObjet;
import fr.pcsoft.wdjava.core.WDProxy;
import fr.pcsoft.wdjava.core.types.Digest256;
import fr.pcsoft.wdjava.core.types.WDBooleen;
import fr.pcsoft.wdjava.core.types.WDChaine;
import fr.pcsoft.wdjava.core.types.WDEntier4;
import fr.pcsoft.wdjava.core.types.WDEntier8;
import fr.pcsoft.wdjava.core.types.WDProcedure;
import fr.pcsoft.wdjava.core.types.WDReel;
import fr.pcsoft.wdjava.jni.WDJNIException;

import java.math.BigDecimal;
import java.util.UUID;

class HFValueProxy extends WDProxy {

	/**
	 * Gives access to its table, whose WDHF engine performs every read and write.
	 */
	final HFField field;

	/**
	 * Column index used by both reads and writes; the constructor always overwrites the 0.
	 */
	private int column = 0;

	HFValueProxy(HFField field,int vColumn) {
		this.field = field;
		column = vColumn;
	}

	@Override
	public boolean isMemoBinaire() {
		return getValeur().isMemoBinaire();
	}

	@Override
	public String getString() {
		return getValeur().getString();
	}

	@Override
	public String getHeure() {
		return getValeur().getHeure();
	}

	@Override
	public void release() {
		// Sans objet
	}

	@Override
	public WDObjet getValeur() {
		// Stays null when the engine read throws, so after handleException the caller receives
		// null.
		WDObjet vObj = null;
		WDHF vWDHF = field.table.getWDHF();
		try {
			vObj = field.toWDObjet(vWDHF.a(field.table,field,column));
		} catch(WDJNIException e) {
			WDHF_Manager.handleException(e,field.table.getWDHF());
		}
		return vObj;
	}

	@Override
	public boolean getBoolean() {
		return getValeur().getBoolean();
	}

	@Override
	public byte getByte() {
		return getValeur().getByte();
	}

	@Override
	public void setValeur(WDObjet voSource) {
		WDHF vWDHF = field.table.getWDHF();
		
		try {
			// The source's own getValeur is taken first, so a proxy passed as source gives up its
			// underlying value before conversion.
			vWDHF.a(field.table,field,field.toHFValue(voSource.getValeur()),column);
		} catch (WDJNIException e) {
			WDHF_Manager.handleException(e,vWDHF);
		}
	}

	@Override
	public boolean isValeurNull() {
		return getValeur().isValeurNull();
	}

	@Override
	public boolean isUnicode() {
		return getValeur().isUnicode();
	}

	@Override
	public double getDouble() {
		return getValeur().getDouble();
	}

	@Override
	public int getInt() {
		return getValeur().getInt();
	}

	@Override
	public void setValeur(int vnSource) {
		// The numeric, boolean and string setters all follow this pattern: wrap, then delegate to
		// setValeur(WDObjet).
		setValeur(new WDEntier4(vnSource));

	}

	@Override
	public String getDate() {
		return getValeur().getDate();
	}

	@Override
	public void setValeur(boolean bSource) {
		setValeur(new WDBooleen(bSource));
	}

	@Override
	public boolean isNull() {
		return getValeur().isNull();
	}

	@Override
	public WDProcedure getProcedure() {
		return getValeur().getProcedure();
	}

	@Override
	public Digest256 getUUID256() {
		return getValeur().getUUID256();
	}

	@Override
	public WDObjet getRefProxy() {
		// Returns the freshly read value, not this proxy.
		return getValeur();
	}

	@Override
	public long getLong() {
		return getValeur().getLong();
	}

	@Override
	public String getDateHeure() {
		return getValeur().getDateHeure();
	}

	@Override
	public void setValeur(long lngParam) {
		setValeur(new WDEntier8(lngParam));

	}

	@Override
	public void setValeur(double nSource) {
		setValeur(new WDReel(nSource));
	}

	@Override
	public void setValeur(String sSource) {
		setValeur(new WDChaine(sSource));
	}

	@Override
	public byte[] getDonneeBinaire() {
		return getValeur().getDonneeBinaire();
	}

	@Override
	public UUID getUUID() {
		return getValeur().getUUID();
	}

	@Override
	public short getShort() {
		// Goes through getRefProxy, which returns getValeur(), so the result matches the other
		// getters.
		return getRefProxy().getShort();
	}

	@Override
	public BigDecimal getBigDecimal() {
		return getValeur().getBigDecimal();
	}

	@Override
	public long getDuree() {
		return getValeur().getDuree();
	}
}
