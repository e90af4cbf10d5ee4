/*
 * Implements CipherTransform with no key: bytes go through StringUtils.encode on encryption and
 * StringUtils.decode on decryption, so the two calls only round-trip when used as a pair.
 */
package fr.pcsoft.wdjava.crypto;

import fr.pcsoft.wdjava.core.utils.StringUtils;

import java.io.File;

class EncodingTransform extends CipherTransform
{
	@Override
	public byte[] encryptBytes( byte[] bytesToEncrypt ) throws Exception
	{
		return StringUtils.encode(bytesToEncrypt);
	}

	@Override
	public byte[] decryptBytes( byte[] bytesToDecrypt ) throws Exception
	{
		return StringUtils.decode(bytesToDecrypt);
	}

	@Override
	public void encryptFile( File inFile, File outFile ) throws Exception
	{
	}

	@Override
	public void decryptFile( File inFile, File outFile ) throws Exception
	{
	}

}
