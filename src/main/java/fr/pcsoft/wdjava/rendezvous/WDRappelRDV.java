/*
 * Holds one calendar reminder, its delay and its type, exposed as the PROP_DELAI and PROP_TYPE
 * properties. A record is built empty or from a Cursor row, and the setters mark it pending on a
 * change. The build methods turn it into ContentProviderOperation builders on
 * CalendarContract.Reminders, addressed by rowId for delete and update and by event id for insert.
 */
package fr.pcsoft.wdjava.rendezvous;

import android.content.ContentProviderOperation;
import android.database.Cursor;
import android.provider.CalendarContract;

import fr.pcsoft.wdjava.core.EWDPropriete;
import fr.pcsoft.wdjava.core.WDObjet;
import fr.pcsoft.wdjava.core.allocation.Allocator;
import fr.pcsoft.wdjava.core.annotations.ClassAlias;
import fr.pcsoft.wdjava.core.erreur.WDErreurManager;
import fr.pcsoft.wdjava.core.poo.cursor.DbRecord;
import fr.pcsoft.wdjava.core.ressources.messages.Messages;
import fr.pcsoft.wdjava.database.cursor.CursorUtils;

@ClassAlias(name = "Rappel")
public class WDRappelRDV
extends DbRecord<WDRendezVous>
{
	/**
	 * Looked up by index: 0 is the row selection, 1 and 5 are passed to Messages, 2 is the type
	 * column, 3 the delay column and 4 the event id column.
	 */
	private static final String[] strings =
	{
			decrypt(toXorChars("")),
			decrypt(toXorChars("")),
			decrypt(toXorChars("")),
			decrypt(toXorChars("")),
			decrypt(toXorChars("")),
			decrypt(toXorChars("")),
	};

	public static final EWDPropriete[] PROPERTIES =
	{
			EWDPropriete.PROP_DELAI,
			EWDPropriete.PROP_TYPE
	};

	private int delay = 0;

	private int type = 0;

	public WDRappelRDV()
	{
		super();
	}

	/**
	 * The superclass reads its own part of the row; delay and type then come from the current
	 * cursor position.
	 */
	public WDRappelRDV(Cursor curseur)
	{
		super(curseur);
		delay = CursorUtils.getInt(curseur, strings[3]);
		type = CursorUtils.getInt(curseur, strings[2]);
	}

	/**
	 * Marks the record pending only on a real change, so assigning the current delay again leaves
	 * it untouched.
	 */
	private final void setDelay(int delai)
	{
		if (this.delay != delai)
		{
			this.delay = delai;
			pending = true;
		}
	}

	private final int getDelay()
	{
		return delay;
	}

	private void setType(int type)
	{
		if (this.type != type)
		{
			// Only the known reminder types (0 to 3) are stored
			if (type == 0 || type == 1 || type == 2 || type == 3)
				this.type = type;

			pending = true;
		}
	}

	private int getType()
	{
		return type;
	}

	@Override
	public WDObjet getValeur()
	{
		// A reminder has no single value to read, so this raises an error naming the type and
		// yields null.
		WDErreurManager.raiseError(Messages.formatMessage(strings[1], getNomType()));
		return null;
	}

	@Override
	public void setValeur(WDObjet source)
	{
		final WDRappelRDV rappel = source.checkType(WDRappelRDV.class);
		if (rappel != null)
		{
			copyFrom(rappel);
		}
		else
		{
			super.setValeur(source);
		}
	}

	private final void copyFrom(WDRappelRDV source)
	{
		super.initFrom(source);
		this.delay = source.delay;
		this.type = source.type;
	}
	
	@Override
	public EWDPropriete[] getProperties()
	{
		return PROPERTIES;
	}

	@Override
	protected int getTypeId()
	{
		return 2028;
	}

	/**
	 * Only delay and type are handled here; every other property goes to the superclass. The
	 * WDObjet overload below does the same after converting with getInt.
	 */
	@Override
	public void setProp(EWDPropriete propriete, int valeur)
	{
		switch (propriete)
		{
			case PROP_DELAI :
				setDelay(valeur);
				break;
			case PROP_TYPE:
				setType(valeur);
				break;
			default :
				super.setProp(propriete, valeur);
				break;
		}
	}

	@Override
	public void setProp(EWDPropriete propriete, WDObjet valeur)
	{
		switch (propriete)
		{
			case PROP_DELAI:
				setDelay(valeur.getInt());
				break;
			case PROP_TYPE:
				setType(valeur.getInt());
				break;
			default :
				super.setProp(propriete, valeur);
				break;
		}
	}

	@Override
	public WDObjet getProp(EWDPropriete propriete)
	{
		final WDObjet retour;
		switch (propriete)
		{
			case PROP_DELAI :
				retour = Allocator.createInt(getDelay());
				break;
			case PROP_TYPE:
				retour = Allocator.createInt(getType());
				break;
			default :
				retour = super.getProp(propriete);
				break;
		}
		return retour;
	}

	@Override
	public String getNomType()
	{
		return Messages.getMessage(strings[5], new String[0]);
	}

	@Override
	public boolean isEvaluable()
	{
		return false;
	}

	@Override
	public void release()
	{
	}

	@Override
	public ContentProviderOperation.Builder buildDelete()
	{
		// A negative rowId gives null, so no delete is built for it.
		if (rowId < 0)
		{
			return null;
		}
		return ContentProviderOperation.newDelete(CalendarContract.Reminders.CONTENT_URI).withSelection(strings[0], new String[] { String.valueOf(rowId) });
	}

	@Override
	public ContentProviderOperation.Builder buildInsert(long eventId)
	{
		// Needs no rowId: the row is tied to the given event and takes the current type and delay.
		return ContentProviderOperation.newInsert(CalendarContract.Reminders.CONTENT_URI).withValue(strings[4], eventId).withValue(strings[2], type).withValue(strings[3], delay);
	}

	@Override
	public ContentProviderOperation.Builder buildUpdate()
	{
		if (rowId >= 0)
		{
			return ContentProviderOperation.newUpdate(CalendarContract.Reminders.CONTENT_URI).withSelection(strings[0], new String[] { String.valueOf(rowId) });
		}
		return null;
	}

	@Override
	public void razVariable()
	{
		delay = type = 0;
	}

	// Decodes an obfuscated string constant with a rotating XOR key
	private static String decrypt(char[] values)
	{
		for (int i = 0, n = values.length; n > i; i++)
		{
			char c = values[i];
			// The key character depends on the position modulo 5; index 7, for instance, gives 7 %
			// 5 = 2 and is XORed with '5'.
			switch (i%5)
			{
				case 0:
				c ^= 'i';
				break;
				case 1:
				c ^= '!';
				break;
				case 2:
				c ^= '5';
				break;
				case 3:
				c ^= '_';
				break;
				default:
				c ^= 'p';
			}
			values[i] = c;
		}
		return new String(values).intern();
	}

	private static char[] toXorChars(String s)
	{
		char[] c = s.toCharArray();
		// Only a one-character input is changed here, its char XORed with 'p'; other arrays are
		// returned as they are.
		if (c.length == 1)
		{
			c[0] = (char) (c[0] ^ 'p');
		}
		return c;
	}

}
