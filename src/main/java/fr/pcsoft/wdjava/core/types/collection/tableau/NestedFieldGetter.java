/*
 * Reads a field that sits inside a nested object of an element. A parent getter, built by the
 * owning array from the parent field path, first yields the intermediate instance; then a
 * reflected field with the last name is read from that instance. The parent getter and the field
 * are both resolved on the first read and reused afterwards. Any exception during a read is logged
 * and produces null.
 */
package fr.pcsoft.wdjava.core.types.collection.tableau;

import fr.pcsoft.wdjava.core.WDObjet;
import fr.pcsoft.wdjava.core.debug.AssertChecks;
import fr.pcsoft.wdjava.core.erreur.WDErreurManager;
import fr.pcsoft.wdjava.core.io.LocalizedMessages;
import fr.pcsoft.wdjava.core.poo.ReflectionUtils;
import fr.pcsoft.wdjava.core.poo.WDInstance;
import fr.pcsoft.wdjava.core.ValueConverter;

import java.lang.reflect.Field;

class NestedFieldGetter implements Getter
{
	private static final String[] messages = {
			decode(toXorChars("")),
			decode(toXorChars("")),
			decode(toXorChars("")),
			decode(toXorChars("")),
			decode(toXorChars(""))
	};

	private final Class targetClass;
	private final WDTableau owner;
	private final String parentFieldNames;
	private final String lastFieldName;

	private Field cachedField;
	private Getter accessor;

	NestedFieldGetter(WDTableau owner, Class target, String parents, String name)
	{
		this.owner = owner;
		targetClass = target;
		parentFieldNames = parents;
		lastFieldName = name;
	}

	@Override
	public WDObjet read(WDObjet element)
	{
		try
		{
			// The owner is asked for the parent getter only once, on the first read.
			if(accessor == null)
				accessor = owner.createFieldGetter(targetClass, parentFieldNames);
			WDObjet instance = (WDObjet) accessor.read(element).checkType(WDInstance.class);
			if(cachedField == null)
			{
				// The field is looked up first on the runtime class of the instance, then twice on
				// targetClass, each time converting lastFieldName with a different message
				// argument. If all three lookups fail, a runtime error names the field and the
				// class. Because the field is cached, later elements reuse the field found for the
				// first one.
				cachedField = ReflectionUtils.findField(instance.getClass(),ValueConverter.toIdentifier(lastFieldName,messages[0]));
				if(cachedField==null)
					cachedField = ReflectionUtils.findField(targetClass,ValueConverter.toIdentifier(lastFieldName,messages[1]));
				if(cachedField==null)
					cachedField = ReflectionUtils.findField(targetClass,ValueConverter.toIdentifier(lastFieldName,messages[4]));
				if(cachedField==null)
					WDErreurManager.raiseError(LocalizedMessages.getMessage(messages[3],lastFieldName,ReflectionUtils.getClassName(targetClass)));
			}
			return (WDObjet)cachedField.get(instance);
		}
		catch(Exception e)
		{
			AssertChecks.logError(messages[2], e);
		}
		return null;
	}

	private static String decode(char[] chars)
	{
		int len = chars.length;

		for(int index = 0; len > index; index++)
		{
			char encryptedChar = chars[index];

			chars[index] = (char)(encryptedChar ^ (index % 5 != 0 ? index % 5 != 1 ? index % 5 != 2 ? index % 5 != 3 ? 63 : 111 : 49 : 39 : 47));
		}

		return new String(chars).intern();
	}

	private static char[] toXorChars(String input)
	{
		char[] chars = input.toCharArray();

		if(chars.length == 1)
		{
			chars[0] = (char)(chars[0] ^ 63);
		}

		return chars;
	}
}
