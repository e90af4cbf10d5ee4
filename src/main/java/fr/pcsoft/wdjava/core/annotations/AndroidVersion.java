package fr.pcsoft.wdjava.core.annotations;

/**
 * Versions du système Android, avec le niveau d'API correspondant.
 */
public enum AndroidVersion
{
	DONUT(4),
	ECLAIR(5),
	FROYO(8),
	GINGERBREAD(9),
	GINGERBREAD_MR1(10),
	HONEYCOMB(11),
	ICE_CREAM_SANDWICH(14),
	JELLY_BEAN(16),
	JELLY_BEAN_MR1(17),
	JELLY_BEAN_MR2(18),
	KIT_KAT(19),
	LOLLIPOP(21),
	LOLLIPOP_MR1(22),
	MARSHMALLOW(23),
	NOUGAT(24),
	OREO(26),
	OREO_MR1(27),
	PIE(28),
	ANDROID10(29),
	ANDROID11(30);

	private final int numero;

	private AndroidVersion(int numero)
	{
		this.numero = numero;
	}

	/**
	 * @return le niveau d'API de la version
	 */
	public final int getNumero()
	{
		return numero;
	}
}
