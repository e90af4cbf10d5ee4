/*
 * Traverses an AbstractWDCollection like the base traversal does. validate adds one check: the
 * loop's element variable must fit the collection's element class. If it does not, an error is
 * raised that names the variable's type and the collection's element type. The message is built
 * once in the static block from the same char-rewriting helpers the collection uses, here with a
 * different set of five values.
 */
package fr.pcsoft.wdjava.core.types.collection;

import fr.pcsoft.wdjava.core.WDObjet;
import fr.pcsoft.wdjava.core.ValueConverter;
import fr.pcsoft.wdjava.core.erreur.WDErreurManager;
import fr.pcsoft.wdjava.core.parcours.collection.CollectionTraversalBase;
import fr.pcsoft.wdjava.core.io.LocalizedMessages;

/**
 * <p>Description : Parcours sur la collection.</p>
 */
class CollectionTraversal extends CollectionTraversalBase{

    /**
     * The collection whose element class and element type are used by validate.
     */
    final AbstractWDCollection outer;
    private static final String errorMessage;

    static{
        errorMessage = toKeyChars(decrypt(""));
    }

    /**
     * Constructeur d'accčs limité au package.
     */
    CollectionTraversal(AbstractWDCollection outer,IWDCollection collection,WDObjet indiceDepart,WDObjet indiceFin,WDObjet pasChoisi,boolean pasAuto,boolean parcoursSouple){
        super(collection,indiceDepart,indiceFin,pasChoisi,pasAuto,parcoursSouple);
        this.outer = outer;
    }

    /**
     * {@inheritDoc}
     */
    @Override
    protected void validate(){
        // The base validation runs first, and only then is the element type compared.
        super.validate();
        if(elementVariable.checkType(outer.getElementClass())==null){
            WDErreurManager.raiseError(LocalizedMessages.getMessage(errorMessage,elementVariable.getNomType(),ValueConverter.getClassTypeName(outer.getTypeElement())));
        }
    }

    private static String toKeyChars(char[] chars){
        final int length=chars.length;
        for(int i = 0;length>i;i++){
            char keyCharacter;
            final int mod = i % 5;
            keyCharacter = mod!=0?mod!=1?mod!=2?mod!=3?(char)23:(char)40:(char)96:(char)36:(char)83;
            final char c = chars[i];
            chars[i] = (char)(c^keyCharacter);
        }
        return new String(chars).intern();
    }

    private static char[] decrypt(String val){
        char[] chars = val.toCharArray();
        if(chars.length==1){
            chars[0]^=(char)23;
        }
        return chars;
    }

}
