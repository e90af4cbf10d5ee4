/*
 * An image field owned by a GWDFIFI_WinDevVueRDV view and set up once in initialiserObjet: it
 * joins its owner's internal window, is 16 by 16 pixels, starts hidden and is not navigable. The
 * string table built when the class loads supplies its checksum, name, initial value and the first
 * argument of its label font. The setters run in a fixed order, between the superclass
 * initialisation and terminerInitialisation.
 */
package fr.pcsoft.wdjava.ui.champs.time.scheduler;

import fr.pcsoft.wdjava.ui.cadre.WDCadreFactory;
import fr.pcsoft.wdjava.ui.champs.image.WDChampImage;

class RdvIconField extends WDChampImage
{
	/**
	 * Supplies the window that initialiserObjet attaches this field to.
	 */
	final GWDFIFI_WinDevVueRDV	owner;
	
	private static final String	strings[]	= new String[]
											{
												decodeChars(prepareChars("")),
												decodeChars(prepareChars("")),
												decodeChars(prepareChars("")),
												decodeChars(prepareChars(""))
											};

	RdvIconField( GWDFIFI_WinDevVueRDV p )
	{
		owner	= p;
	}

	/**
	 * The empty body means the activerEcoute call in initialiserObjet registers nothing for this
	 * field.
	 */
	@Override
	public void activerEcoute()
	{
		
	}

	@Override
	public void initialiserObjet()
	{
		super.initialiserObjet();
		// This must follow super.initialiserObjet and come before terminerInitialisation, like
		// every setter in this method.
		super.setFenetre( owner.getWDFenetreInterneThis() );
		super.setQuid( 2684697483085933160l );
		super.setChecksum( strings[0] );
		super.setNom( strings[1] );
		super.setType( 30001 );
		super.setLibelle( "" );
		super.setMenuContextuelSysteme();
		super.setNote( "" );
		super.setNavigable( false );
		super.setEtatInitial( 0 );
		super.setPositionInitiale( 156, 206 );
		super.setTailleInitiale( 16, 16 );
		super.setValeurInitiale( strings[2] );
		super.setPlan( 0 );
		super.setTailleMin( 0, 0 );
		super.setTailleMax( 134217727, 134217727 );
		super.setVisibleInitial( false );
		super.setAltitude( 5 );
		super.setAncrageInitial( 5, 0, 1000, 1000, 1000, 0 );
		super.setTransparence( 2 );
		super.setParamImage( 1, 0, false, 100 );
		super.setSymetrie( 0 );
		super.setZoneClicage( true );
		super.setPCodeMultitouch( false );
		super.setChargementEnTacheDeFond( false );
		super.setOrientationExif( false );
		super.setParamAnimation( 1, 1, false, 10, true, false );
		super.setAnimationInitiale( false );
		super.setPresenceLibelle( false );
		super.setStyleLibelle( 0, creerPolice_GEN( strings[3], -11.0, 0), -1, 0, 0);
		super.setCadreExterieur( WDCadreFactory.creerCadre_GEN( 1, 0, 0, -1, 4.0, 4.0));
		activerEcoute();
		super.terminerInitialisation();
	}

	/**
	 * Each char is XORed in place with one of five keys, picked by its index modulo 5. The result
	 * is interned, so equal strings share one instance.
	 */
	private static String decodeChars(char[] chars)
	{
		for(int i=0, nLengh=chars.length; nLengh>i; i++)
		{
			switch(i % 5)
			{
				case 0:
					chars[i] ^= 0x55;
					break;
				case 1:
					chars[i] ^= 0x7D;
					break;
				case 2:
					chars[i] ^= 0x26;
					break;
				case 3:
					chars[i] ^= 0x65;
					break;
				default:
					chars[i] ^= 'm';
			}
		}
		return new String(chars).intern();
	}
	
	/**
	 * Only a one-char input is changed here: it is XORed with 'm' before decodeChars applies its
	 * own key.
	 */
	private static char[] prepareChars(String s)
	{
		char[] chars=s.toCharArray();
		if( chars.length==1 )
		{
			chars[0] ^= 'm';
		}
		
		return chars;
	}
}
