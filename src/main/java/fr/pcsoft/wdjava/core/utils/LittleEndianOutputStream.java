package fr.pcsoft.wdjava.core.utils;

import java.io.FilterOutputStream;
import java.io.IOException;
import java.io.OutputStream;
import java.nio.charset.StandardCharsets;

/**
 * DataOutputStream in litle endian format.
 */
public final class LittleEndianOutputStream extends FilterOutputStream implements DataWriter {

    /**
     * Buffer utilisé pour la transfert de donnée.
     */
    private byte buffer[] = new byte[8];

    /**
     * Constructeur.
     * @param pOut  the stream to write to.
     * @param pMagicNumber valeur d'en-tête, écrite augmentée de 8 si elle est positive ou nulle.
     * @param pVersion la version du format de donnée.
     * @throws IOException d'un problème d'Entrée/Sortie.
     */
    public LittleEndianOutputStream(final OutputStream pOut,final int pMagicNumber, final int pVersion) throws IOException {
        super(pOut);
        if (pMagicNumber >= 0) {
			writeInt(pMagicNumber + 8);
		}
        // la version du format.
        writeInt(pVersion);
    }

    /**
     * Constructeur (<i>magic number</i> non défini).
     * @param pOut  the stream to write to.
     * @param pVersion la version du format de donnée.
     * @throws IOException d'un problème d'Entrée/Sortie.
     */
    public LittleEndianOutputStream(final OutputStream pOut, final int pVersion) throws IOException {
		this(pOut, -1, pVersion);
	}

    /* (non-Javadoc)
	 * @see fr.pcsoft.wdjava.core.utils.DataWriter#writeBoolean(boolean)
	 */
    @Override
    public final void writeBoolean(final boolean pValue) throws IOException {
        writeByte(pValue ? 1 : 0);
    }

    /* (non-Javadoc)
	 * @see fr.pcsoft.wdjava.core.utils.DataWriter#writeByte(int)
	 */
    @Override
    public final void writeByte(final int pValue) throws IOException {
        out.write(pValue);
    }

    /* (non-Javadoc)
	 * @see fr.pcsoft.wdjava.core.utils.DataWriter#writeInt(int)
	 */
    @Override
    public final void writeInt(final int pValue) throws IOException {
        out.write(pValue >> 0 & 0xff);
        out.write(pValue >> 8 & 0xff);
        out.write(pValue >> 16 & 0xff);
        out.write(pValue >> 24 & 0xff);
    }

    /* (non-Javadoc)
	 * @see fr.pcsoft.wdjava.core.utils.DataWriter#writeLong(long)
	 */
    @Override
    public final void writeLong(final long pValue) throws IOException {
        buffer[0] = (byte)(int)(pValue >> 0);
        buffer[1] = (byte)(int)(pValue >> 8);
        buffer[2] = (byte)(int)(pValue >> 16);
        buffer[3] = (byte)(int)(pValue >> 24);
        buffer[4] = (byte)(int)(pValue >> 32);
        buffer[5] = (byte)(int)(pValue >> 40);
        buffer[6] = (byte)(int)(pValue >> 48);
        buffer[7] = (byte)(int)(pValue >> 56);
        out.write(buffer, 0, 8);
    }

    /* (non-Javadoc)
	 * @see fr.pcsoft.wdjava.core.utils.DataWriter#writeDouble(double)
	 */
    @Override
    public final void writeDouble(final double pValue) throws IOException {
        writeLong(Double.doubleToLongBits(pValue));
    }

    /* (non-Javadoc)
	 * @see fr.pcsoft.wdjava.core.utils.DataWriter#writeString(java.lang.String, int)
	 */
    @Override
    public final boolean writeString(final String pValue, final int pMaxLineSize) throws IOException {
        final byte[] toWrite = pValue.getBytes(StandardCharsets.UTF_8);
        final int length = toWrite.length;
		if (pMaxLineSize > 0 && length > pMaxLineSize) {
			writeInt(pMaxLineSize);
			byte[] shortLine = new byte[pMaxLineSize];
			System.arraycopy(toWrite, 0, shortLine, 0, pMaxLineSize);
			this.write(shortLine);
			return false;
		} else {
			writeInt(length);
			this.write(toWrite);
			return true;
		}
    }
    
    /**
     * Ecrit les bytes donnés.
     */
    @Override
    public boolean writeBytes(final byte[] pBytes, final int pMaxLineSize) throws IOException {
		if (pMaxLineSize > 0 && pBytes.length > pMaxLineSize) {
			writeInt(pMaxLineSize);
			out.write(pBytes, 0, pMaxLineSize);
			return false;
		} else {
			writeInt(pBytes.length);
			out.write(pBytes);
			return true;
		}
    }
}
