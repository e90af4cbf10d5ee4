package fr.pcsoft.wdjava.core.utils.uu;

/**
 * Encodage UU : lignes de 45 octets au plus, chacune précédée de sa longueur ; chaque groupe de 3 octets
 * donne 4 caractères (6 bits + 32, le zéro étant écrit '`').
 */
public final class UuEncoder
{
	private static final int OCTETS_PAR_LIGNE = 45;

	private UuEncoder()
	{
	}

	static char caractere(int valeur)
	{
		return valeur == 0 ? '`' : (char) (valeur + 32);
	}

	public static String encode(byte[] donnees)
	{
		final StringBuilder sb = new StringBuilder();
		for (int debut = 0; debut < donnees.length; debut += OCTETS_PAR_LIGNE)
		{
			final int n = Math.min(OCTETS_PAR_LIGNE, donnees.length - debut);
			sb.append(caractere(n));
			for (int i = 0; i < n; i += 3)
			{
				final int b0 = donnees[debut + i] & 0xFF;
				final int b1 = i + 1 < n ? donnees[debut + i + 1] & 0xFF : 0;
				final int b2 = i + 2 < n ? donnees[debut + i + 2] & 0xFF : 0;
				sb.append(caractere(b0 >> 2));
				sb.append(caractere(((b0 << 4) | (b1 >> 4)) & 0x3F));
				sb.append(caractere(((b1 << 2) | (b2 >> 6)) & 0x3F));
				sb.append(caractere(b2 & 0x3F));
			}
			sb.append('\n');
		}
		sb.append(caractere(0)).append('\n');
		return sb.toString();
	}
}
