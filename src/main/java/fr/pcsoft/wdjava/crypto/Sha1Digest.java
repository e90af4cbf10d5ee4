package fr.pcsoft.wdjava.crypto;

import java.security.MessageDigest;

/**
 * Implementation de l'algorithme de hashage MD4 <br>
 */
public class Sha1Digest extends MessageDigest implements Cloneable
{
	/**
	 * Taille des données à traiter par l'algorithme.
	 */
	private static final int BLOCK_SIZE = 64;
	/**
	 * Nom de l'algorithme.
	 */
	private static final String ALGORITHM = decodeChars(encodeChars(""));
	/**
	 * Tableau d'état de l'algorithme.
	 */
	private int[] state = new int[4];
	/**
	 * Tableau contenant les données utilisées par l'algorithme.
	 */
	private byte[] buffer = new byte[BLOCK_SIZE];
	/**
	 * Tableau contenant les données à traiter par l'algorithme.
	 */
	private int[] words = new int[16];

	/**
	 * Nombre total d'octets traités.
	 */
	private long byteCount;
	
	
	// Constructeur
	public Sha1Digest()
	{
		super(ALGORITHM);
		engineReset();
	}

	// Constructeur par copie
	private Sha1Digest(Sha1Digest other)
	{
		this();
		state = (int[]) other.state.clone();
		buffer = (byte[]) other.buffer.clone();
		byteCount = other.byteCount;
	}

	@Override
	public Object clone() 
	{
		return new Sha1Digest(this);
	}

	/**
	 * Ajoute des données à hasher.
	 * @param inBytes données à traiter
	 * @param offset position dans le tableau
	 * @param bytes nombre d'octets à traiter
	 */
	@Override
	public void engineUpdate(byte[] inBytes, int offset, int bytes) 
	{
		try 
		{
			if (offset < 0
			|| bytes < 0
			|| (offset + (long) bytes) > inBytes.length)
			{
				throw new ArrayIndexOutOfBoundsException();
			}
	
			int bufferPos = (int) (byteCount % BLOCK_SIZE);
			byteCount += bytes;
	
			int fill = BLOCK_SIZE - bufferPos;
			
			if (bytes >= fill) 
			{
				System.arraycopy(inBytes, offset, buffer, bufferPos, fill);
	
				processBlock(buffer, 0);
	
				while (fill + BLOCK_SIZE - 1 < bytes)
				{
					processBlock(inBytes, fill + offset);
					fill += BLOCK_SIZE;
				}
				bufferPos = 0;
			}
			else
			{
				fill = 0;
			}
			
			if (fill < bytes) 
			{
				System.arraycopy(inBytes, fill + offset, buffer, bufferPos, bytes - fill);
			}	
		}
		catch (ArrayIndexOutOfBoundsException e) {
			throw e;}
	}

	/**
	 * Ajoute un octet à hasher.
	 * @param input octet
	 */
	@Override
	public void engineUpdate(byte input) 
	{
		try 
		{
			int bufferPos = (int) (byteCount % BLOCK_SIZE);
			byteCount++;
	
			buffer[bufferPos] = input;
	
			if (bufferPos == (BLOCK_SIZE - 1)) 
			{
				processBlock(buffer, 0);
			}		
		}
		catch (ArrayIndexOutOfBoundsException e) {
			throw e;}
	}

	/**
	 * Termine le calcul et réinitialise l'algorithme.
	 * @return données hashées
	 */
	@Override
	public byte[] engineDigest() 
	{
		int bufferPos = (int) (byteCount % BLOCK_SIZE);
		int bytesLeft = (bufferPos < 56) ? (56 - bufferPos) : (120 - bufferPos);
	
		byte[] end = new byte[bytesLeft + 8];
	
		end[0] = (byte) 0x80;
	
		for (int i = 0; i < 8; ++i)
		{
			try {
				end[bytesLeft + i] = (byte) (byteCount * 8 >>> (8 * i));
			} catch (ArrayIndexOutOfBoundsException e) {
				throw e;}
		}
		engineUpdate(end, 0, end.length);
	
		byte[] output = new byte[16];
	
		for (int i = 0; i < 4; ++i)
		{
			for (int j = 0; j < 4; ++j) 
			{
				try {
					output[i * 4 + j] = (byte) (state[i] >>> (8 * j));
				} catch (ArrayIndexOutOfBoundsException e) {
					throw e;}
			}
		}
		engineReset();
	
		return output;
	}

	/**
	 * Réinitialise les données de l'algorithme.
	 */
	@Override
	public void engineReset() 
	{
		state[0] = 0x67452301;
		state[1] = 0xefcdab89;
		state[2] = 0x98badcfe;
		state[3] = 0x10325476;
	
		byteCount = 0;
	
		for (int i = 0; i < BLOCK_SIZE; ++i)
		{
			try {
				buffer[i] = 0;
			} catch (ArrayIndexOutOfBoundsException e) {
				throw e;}
		}
	}

	/**
	 * Traite un bloc de données.
	 * @param block données à traiter
	 * @param offset position dans le tableau
	 */
	@SuppressWarnings("unused")
	private void processBlock(byte[] block, int offset) 
	{
		try 
		{

			for (int i = 0; i < 16; ++i) 
			{
	
				words[i] = (block[offset++] & 0xff)
						| ((block[offset++] & 0xff) << 8)
						| ((block[offset++] & 0xff) << 16)
						| ((block[offset++] & 0xff) << 24);
			}
			int aa = state[0];
			int bb = state[1];
			int cc = state[2];
			int dd = state[3];
	
			aa = chooseRound(aa, bb, cc, dd, words[0], 3);
			dd = chooseRound(dd, aa, bb, cc, words[1], 7);
			cc = chooseRound(cc, dd, aa, bb, words[2], 11);
			bb = chooseRound(bb, cc, dd, aa, words[3], 19);
			aa = chooseRound(aa, bb, cc, dd, words[4], 3);
			dd = chooseRound(dd, aa, bb, cc, words[5], 7);
			cc = chooseRound(cc, dd, aa, bb, words[6], 11);
			bb = chooseRound(bb, cc, dd, aa, words[7], 19);
			aa = chooseRound(aa, bb, cc, dd, words[8], 3);
			dd = chooseRound(dd, aa, bb, cc, words[9], 7);
			cc = chooseRound(cc, dd, aa, bb, words[10], 11);
			bb = chooseRound(bb, cc, dd, aa, words[11], 19);
			aa = chooseRound(aa, bb, cc, dd, words[12], 3);
			dd = chooseRound(dd, aa, bb, cc, words[13], 7);
			cc = chooseRound(cc, dd, aa, bb, words[14], 11);
			bb = chooseRound(bb, cc, dd, aa, words[15], 19);
	
			aa = majorityRound(aa, bb, cc, dd, words[0], 3);
			dd = majorityRound(dd, aa, bb, cc, words[4], 5);
			cc = majorityRound(cc, dd, aa, bb, words[8], 9);
			bb = majorityRound(bb, cc, dd, aa, words[12], 13);
			aa = majorityRound(aa, bb, cc, dd, words[1], 3);
			dd = majorityRound(dd, aa, bb, cc, words[5], 5);
			cc = majorityRound(cc, dd, aa, bb, words[9], 9);
			bb = majorityRound(bb, cc, dd, aa, words[13], 13);
			aa = majorityRound(aa, bb, cc, dd, words[2], 3);
			dd = majorityRound(dd, aa, bb, cc, words[6], 5);
			cc = majorityRound(cc, dd, aa, bb, words[10], 9);
			bb = majorityRound(bb, cc, dd, aa, words[14], 13);
			aa = majorityRound(aa, bb, cc, dd, words[3], 3);
			dd = majorityRound(dd, aa, bb, cc, words[7], 5);
			cc = majorityRound(cc, dd, aa, bb, words[11], 9);
			bb = majorityRound(bb, cc, dd, aa, words[15], 13);
	
			aa = parityRound(aa, bb, cc, dd, words[0], 3);
			dd = parityRound(dd, aa, bb, cc, words[8], 9);
			cc = parityRound(cc, dd, aa, bb, words[4], 11);
			bb = parityRound(bb, cc, dd, aa, words[12], 15);
			aa = parityRound(aa, bb, cc, dd, words[2], 3);
			dd = parityRound(dd, aa, bb, cc, words[10], 9);
			cc = parityRound(cc, dd, aa, bb, words[6], 11);
			bb = parityRound(bb, cc, dd, aa, words[14], 15);
			aa = parityRound(aa, bb, cc, dd, words[1], 3);
			dd = parityRound(dd, aa, bb, cc, words[9], 9);
			cc = parityRound(cc, dd, aa, bb, words[5], 11);
			bb = parityRound(bb, cc, dd, aa, words[13], 15);
			aa = parityRound(aa, bb, cc, dd, words[3], 3);
			dd = parityRound(dd, aa, bb, cc, words[11], 9);
			cc = parityRound(cc, dd, aa, bb, words[7], 11);
			bb = parityRound(bb, cc, dd, aa, words[15], 15);
	
			state[0] += aa;
			state[1] += bb;
			state[2] += cc;
			state[3] += dd;
		}
		catch (ArrayIndexOutOfBoundsException e) {
			throw e;}
	}

	/**
	 * Opération de la deuxième ronde (fonction majorité).
	 * @param a mot d'état modifié
	 * @param b mot d'état
	 * @param c mot d'état
	 * @param d mot d'état
	 * @param w mot du bloc
	 * @param s nombre de bits de rotation
	 * @return int
	 */
	private int majorityRound(int a, int b, int c, int d, int w, int s) 
	{
		int t = a + ((b & (c | d)) | (c & d)) + 0x5a827999 + w;
		return t << s | t >>> (32 - s);
	}

	/**
	 * Opération de la troisième ronde (fonction parité).
	 * @param a mot d'état modifié
	 * @param b mot d'état
	 * @param c mot d'état
	 * @param d mot d'état
	 * @param w mot du bloc
	 * @param s nombre de bits de rotation
	 * @return int
	 */
	private int parityRound(int a, int b, int c, int d, int w, int s) 
	{
		int t = a + (b ^ c ^ d) + 0x6ed9eba1 + w;
		return t << s | t >>> (32 - s);
	}

	/**
	 * Opération de la première ronde (fonction de sélection).
	 * @param a mot d'état modifié
	 * @param b mot d'état
	 * @param c mot d'état
	 * @param d mot d'état
	 * @param w mot du bloc
	 * @param s nombre de bits de rotation
	 * @return int
	 */
	private int chooseRound(int a, int b, int c, int d, int w, int s) 
	{
		int t = a + ((b & c) | ((~b) & d)) + w;
		return t << s | t >>> (32 - s);
	}

	/**
	 * Décode une chaine de caractères.
	 * @param chars spécification des caractères à décoder
	 * @return String
	 */
	private static String decodeChars(char[] chars) 
	{
			int length = chars.length;
			for (int i = 0; length > i; i++) 
			{
				char c = chars[i];
				int position = i % 5;
				chars[i] = (char) (c ^ (position == 0 ? 12 : position == 1 ? 26 : position == 2 ? 23 : position == 3 ? 89 : 101));
			}
			return new String(chars).intern();
	}
	/**
	 * Encode une chaine de caractères.
	 * @param string spécification de la chaine de caractères
	 * @return char[]
	 */
	private static char[] encodeChars(String string) {
			char[] chars = string.toCharArray();
			if (chars.length == 1) 
			{
				chars[0] = (char) (chars[0] ^ 'e');
			}
			return chars;
	}
}
