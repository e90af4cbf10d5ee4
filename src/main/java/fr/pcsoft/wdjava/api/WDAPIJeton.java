/*
 * Manages the tags of a tag input field: inserting at a rank, appending, removing one or all, and
 * counting them. Each public method opens a context with an entry of label and CONTEXT, resolves
 * the field through getTagInputField, acts on its tag input model and releases the context in
 * finally. Incoming ranks go through ValueConverter.decrementIfPositive before reaching the model,
 * and indexes returned by insert and add go through incrementIfNonNegative before being wrapped in
 * a WDEntier4. A tag argument can be a WDJeton, whose data is wrapped in a new Tag2, or any other
 * value, whose string becomes the tag text with null data. Insert and add report a WDBaseException
 * through raiseError and fall back to 0; removal uses raiseException.
 */
package fr.pcsoft.wdjava.api;

import fr.pcsoft.wdjava.core.ValueConverter;
import fr.pcsoft.wdjava.core.WDObjet;
import fr.pcsoft.wdjava.core.context.ContextRegistry;
import fr.pcsoft.wdjava.core.context.WDContexte;
import fr.pcsoft.wdjava.core.erreur.WDErreurManager;
import fr.pcsoft.wdjava.core.exception.ObjectMessageException;
import fr.pcsoft.wdjava.core.exception.SimpleException;
import fr.pcsoft.wdjava.core.exception.WDBaseException;
import fr.pcsoft.wdjava.core.io.LocalizedMessages;
import fr.pcsoft.wdjava.core.types.NumericValue;
import fr.pcsoft.wdjava.core.types.WDBooleen;
import fr.pcsoft.wdjava.core.types.WDEntier4;
import fr.pcsoft.wdjava.ui.champs.saisie.TagInputField;
import fr.pcsoft.wdjava.ui.champs.saisie.taginput.Tag2;
import fr.pcsoft.wdjava.ui.champs.saisie.taginput.WDJeton;
import fr.pcsoft.wdjava.ui.utils.ObjetLookup;

public class WDAPIJeton {
    
    public static WDObjet saisieInsereJeton(WDObjet saisie, int rank, String name,
            String data) {

        // openContext here takes no version number, unlike the in-app billing calls.
        WDContexte c = ContextRegistry.openContext(label[0], CONTEXT);
        try {
            // 1 is the parameter position reported if saisie is not a usable tag input field.
            TagInputField champJeton = getTagInputField(saisie, 1);
            // The rank is converted for the model, and the returned index is converted back for
            // the caller.
            return new WDEntier4(ValueConverter.incrementIfNonNegative(champJeton.getTagInputModel()
                .insert(ValueConverter.decrementIfPositive(rank), name, data)));
        }
        catch (WDBaseException e) {
            WDErreurManager.raiseError(c,e.getMessage(),e.getExtra());
        }
        finally {
            c.release();
        }

        // Fallback when raiseError returns after a WDBaseException.
        return new WDEntier4(0);
    }
    
	public static WDObjet saisieInsereJeton(WDObjet saisie,int rank, WDObjet key)
	{
		WDContexte c=ContextRegistry.openContext(label[0],CONTEXT);
		try
		{
			TagInputField champJeton=getTagInputField(saisie,1);
			// A negative rank raises two messages: the rank itself, and the field name with the
			// model's current tag count.
			if(rank<0)
			{
			    WDErreurManager.raiseError(new String[]{LocalizedMessages.getMessage(label[2], String.valueOf(rank)),
							LocalizedMessages.getMessage(label[1], champJeton.getName(), "", String.valueOf(champJeton.getTagInputModel().getCount()))});
			}
			// A WDJeton argument is copied into a new Tag2 from its data and inserted as a whole
			// tag.
			WDJeton jetonWDL=key.checkType(WDJeton.class);
			if(jetonWDL!=null)
			{
				Tag2 jeton=new Tag2(jetonWDL.getData());
				return new WDEntier4(ValueConverter.incrementIfNonNegative(champJeton.getTagInputModel().insert(ValueConverter.decrementIfPositive(rank),jeton)));
			}
			// Any other key is read as text and inserted with null data.
			String tag = key.getString();
			return new WDEntier4(ValueConverter.incrementIfNonNegative(champJeton.getTagInputModel().insert(ValueConverter.decrementIfPositive(rank),tag,null)));
		}
		catch(WDBaseException e)
		{
		    WDErreurManager.raiseError(c,e.getMessage(),e.getExtra());
		}
		finally
		{
			c.release();
		}
		return new WDEntier4(0);
	}

	
	
    public static WDObjet saisieAjouteJeton(WDObjet saisie, String name,
            String data) {

        WDContexte c = ContextRegistry.openContext(label[3], CONTEXT);
        try {
            TagInputField champJeton = getTagInputField(saisie, 1);
            // add returns the new tag's index, which is converted like insert's result.
            return new WDEntier4(ValueConverter.incrementIfNonNegative(champJeton.getTagInputModel()
                .add(name, data)));

        }
        catch (WDBaseException e) {
            WDErreurManager.raiseError(c,e.getMessage(),e.getExtra());
        }
        finally {
            c.release();
        }

        return new WDEntier4(0);
    }
    
	public static WDObjet saisieAjouteJeton(WDObjet zoneSaisie, WDObjet key)
    {
		WDContexte c=ContextRegistry.openContext(label[3],CONTEXT);
		try
		{
			TagInputField champJeton=getTagInputField(zoneSaisie,1);
			// Same WDJeton-or-text dispatch as the three-argument saisieInsereJeton, appending
			// instead of inserting.
			WDJeton jetonWDL=key.checkType(WDJeton.class);
			if(jetonWDL!=null)
			{
			    Tag2 jeton=new Tag2(jetonWDL.getData());
				return new WDEntier4(ValueConverter.incrementIfNonNegative(champJeton.getTagInputModel().add(jeton)));
			}
			String jet=key.getString();
			return new WDEntier4(ValueConverter.incrementIfNonNegative(champJeton.getTagInputModel().add(jet,null)));
        }
		catch(WDBaseException e)
		{
			WDErreurManager.raiseError(c,e.getMessage(),e.getExtra());
        }
		finally
		{
		    c.release();
        }
		return new WDEntier4(0);
    }

	public static WDObjet saisieSupprimeJeton(WDObjet zoneSaisie, WDObjet key)
	{
	    WDContexte c=ContextRegistry.openContext(label[6],CONTEXT);
	    try
	    {
			TagInputField champJeton=getTagInputField(zoneSaisie,1);
			// A numeric key removes by position after decrementIfPositive; any other key removes
			// the tag whose text matches its string.
			NumericValue nb = key.checkType(NumericValue.class);
			if(nb!=null)
			{
				champJeton.getTagInputModel().removeAt(ValueConverter.decrementIfPositive(nb.getInt()));
			} else {
    			String jeton=key.getString();
    			champJeton.getTagInputModel().remove(jeton);
			}
			// Returned whether or not a matching tag existed, because the shown code does not look
			// at the result of removeAt or remove.
			return new WDBooleen(true);
	    }
		catch(WDBaseException e)
		{
		    // The exception goes to raiseException, and if that returns, the exception's own flag
		    // becomes the result.
		    WDErreurManager.raiseException(e);
		    return new WDBooleen(e.isFlagged());
		}
		finally
		{
			c.release();
		}
	}
    
	public static WDObjet saisieOccurrenceJeton(WDObjet zoneSaisie)
	{
		WDContexte c=ContextRegistry.openContext(label[5],CONTEXT);
		try
		{
			TagInputField champJeton=getTagInputField(zoneSaisie,1);
            // The count is returned unconverted, and there is no catch, so exceptions propagate
            // after the context is released.
            return new WDEntier4(champJeton.getTagInputModel().getCount());
		}
		finally
		{
			c.release();
		}
	}
	
	public static void saisieSupprimeToutJeton(WDObjet zoneSaisie)
	{
	    WDContexte c=ContextRegistry.openContext(label[4],CONTEXT);
	    try
	    {
	        TagInputField champJeton=getTagInputField(zoneSaisie,1);
	        // Exceptions are not caught here; finally still releases the context.
	        champJeton.getTagInputModel().clear();
	    }
	    finally
	    {
	        c.release();
	    }
	    
	}
	
	
	/**
	 * Context code passed by every public method.
	 */
	private static int CONTEXT=12;
	/**
	 * Nine entries built at class initialization. Entries 1, 2, 7 and 8 are message keys, and the
	 * rest name the public methods' contexts.
	 */
	private static final String[] label= {decode(prepare("")),
                                          decode(prepare("")),
										  decode(prepare("")),
										  decode(prepare("")),
										  decode(prepare("")),
										  decode(prepare("")),
										  decode(prepare("")),
										  decode(prepare("")),
										  decode(prepare("")),
										  };

	/**
	 * Resolves saisie through ObjetLookup and raises an error naming the field when tag input is
	 * not enabled on it. Lookup failures raise a two-message error: the parameter position nv,
	 * then the exception's message, or describeError(1034) for an ObjectMessageException. If
	 * raiseError returns, the result can be null.
	 */
	private static TagInputField getTagInputField(WDObjet saisie, int nv) 
    {
        TagInputField champJeton = null;
        
        try
        {
            champJeton=ObjetLookup.getTypedObjet(saisie, TagInputField.class);
            if(!champJeton.isTagInputEnabled())
                WDErreurManager.raiseError(LocalizedMessages.getMessage(label[8],champJeton.getName()));
        }
        catch(SimpleException e)
        {
            WDErreurManager.raiseError(new String[]{LocalizedMessages.getMessage(label[7], String.valueOf(nv)),
                    e.getMessage()});
        }
        catch(ObjectMessageException e)
        {
            WDErreurManager.raiseError(new String[]{LocalizedMessages.getMessage(label[7], String.valueOf(nv)),
                    e.describeError(1034)});
        }

        return champJeton;
    }
    
    // XORs each character with a five-value repeating key
    private static String decode(char s[]) {
         int k = s.length;
        for (int i = 0; k > i; i++) {
            char c = s[i];
            // The key follows i % 5: index 5 takes case 0 again.
            switch (i % 5) {
                case 0:
                    c^=59;
                    break;
                case 1:
                    c^=25;
                    break;
                case 2:
                    c^=75;
                    break;
                case 3:
                    c^=118;
                    break;
                case 4:
                    c^=46;
                    break;
            }
            s[i] = c;
        }
        // Interned so that equal labels share one instance.
        return new String(s).intern();
    }
    
    /**
     * Only a single-character input is XORed, with 46; longer or empty inputs are copied
     * unchanged.
     */
    private static char[] prepare(String str) {

        char chars[] = str.toCharArray();
        int len = chars.length;
        if (len == 1)
            chars[0] ^= 46;
        return chars;

    }
}
