package fr.pcsoft.wdjava.file;

import java.util.zip.CRC32;

final class Crc32ThreadLocal extends ThreadLocal<CRC32> {
	/**
	 * Renvoie l'instance CRC32 propre à ce thread
	 * @return CRC32 l'instance à utiliser
	 */
	@Override
    protected CRC32 initialValue() {
        return new CRC32();
    }
}
