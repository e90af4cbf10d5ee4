/*
 * Keeps elements of one checked type in a list supplied by subclasses and addresses them by
 * 1-based position. Subclasses provide the list (getList), create it (initList) and create fresh
 * elements (newElement). This class builds insertion, removal, reordering, access and cloning on
 * top of those. Each mutating method changes the list and then calls notifyChanged, an empty hook
 * that subclasses may override. Positions given by callers are converted to 0-based indices before
 * they reach the list, getElementByIndice or ListUtils.
 */
package fr.pcsoft.wdjava.core.types.collection;

import fr.pcsoft.wdjava.core.WDObjet;
import fr.pcsoft.wdjava.core.ValueConverter;
import fr.pcsoft.wdjava.core.CallbackSource;
import fr.pcsoft.wdjava.core.io.LocalizedMessages;
import fr.pcsoft.wdjava.core.erreur.WDErreurManager;
import fr.pcsoft.wdjava.core.parcours.IWDParcours;
import fr.pcsoft.wdjava.core.types.WDEntier4;
import fr.pcsoft.wdjava.core.utils.ErrorCodeException;
import fr.pcsoft.wdjava.core.utils.ListUtils;
import fr.pcsoft.wdjava.core.utils.RandomUtils;

import java.util.Collections;
import java.util.Iterator;
import java.util.List;

/**
 * <p>Description : Classe de base des collections</p>
 */
public abstract class AbstractWDCollection<T extends WDObjet> extends ContainerBase implements Iterable<T>{

    /**
     * When true, get on the position just past the end appends a new element instead of raising an
     * error.
     */
    public boolean autoGrow = false;
    /**
     * The message templates are filled in by the static block. Index 0 is used for a type mismatch
     * and for unsupported calls, 1 for a negative position, 2 for a position past the end, and 3
     * for a failed swap or move.
     */
    private static final String[] messages;

    /**
     * This constructor does not call initList, so the list can stay null until the first insert
     * creates it.
     */
    public AbstractWDCollection(boolean autoGrow){
        this.autoGrow = autoGrow;
    }

    static{
        String key = "";
        messages = new String[]{
                toKeyChars(decrypt(key)),
                toKeyChars(decrypt("")),
                toKeyChars(decrypt("")),
                toKeyChars(decrypt(""))
        };
    }

    @Override
    public WDObjet getClone(){
        // initList is called on the clone before the elements are re-added. Each element is added
        // as a clone through append, which also runs the type check and notifyChanged.
        AbstractWDCollection cloned = (AbstractWDCollection)super.getClone();
        List<T> list=this.getList();
        if(list!=null){
            cloned.initList();
            for(WDObjet elem : list){
                cloned.append(elem.getClone(),0);
            }
        }
        return cloned;
    }

    @Override
    public WDObjet append(WDObjet val,int option){
        // Asking for position count+1 lands on the clamp in insert at index count, so the element
        // goes at the end. The method always returns 0.
        insert(val,new WDEntier4(this.getNbElementTotal()+1),option);
        return new WDEntier4(0);
    }

    /**
     * Insčre un élément ŕ la position donnée (commençant ŕ 1).<br>
     * Si le bit 1 de l'option est positionné, l'objet lui-męme est inséré, sinon une copie.
     */
    @Override
    public void insert(WDObjet val,WDObjet wdPosition,int option){
        // checkType returning null means val cannot be used as this collection's element class.
        // That case goes to the error branch below.
        WDObjet checked = (WDObjet)val.checkType(getElementClass());
        if(checked!=null){
            if(getList()==null){
                initList();
            }
            // Converts the position to 0-based and clamps it to [0, count]. With 3 elements,
            // position 10 gives min(9, 3) = 3, which appends. Position 0 gives max(0, -1) = 0,
            // which prepends.
            final int position = (int)Math.max(0L,Math.min(wdPosition.getInt()-1,getNbElementTotal()));
            // Bit 1 set stores the given object itself. Any other option stores a clone of it.
            if((option & 1)>0){
                ((List)getList()).add(position,(Object)checked);
            }
            else{
                ((List)getList()).add(position,(Object)checked.getClone());
            }
            notifyChanged();
        }
        else{
            WDErreurManager.raiseError(LocalizedMessages.getMessage(messages[0],val.getNomType()));
        }
    }

    @Override
    public void swap(int indice1,int indice2){
        try{
            // Both 1-based indices go through decrementIfPositive before ListUtils sees them. An
            // ErrorCodeException is reported with the current element count and the exception's
            // own message.
            ListUtils.swap(getList(),ValueConverter.decrementIfPositive(indice1),ValueConverter.decrementIfPositive(indice2));
            notifyChanged();
        }
        catch(ErrorCodeException e){
            WDErreurManager.raiseError(LocalizedMessages.getMessage(messages[3],"",String.valueOf(this.getNbElementTotal()),String.valueOf(e.getErrorMessage())));
        }
    }

    @Override
    public WDObjet getNewElement(){
        return newElement();
    }

    @Override
    public void move(int indice1,int indice2){
        try{
            ListUtils.move(getList(),ValueConverter.decrementIfPositive(indice1),ValueConverter.decrementIfPositive(indice2));
            notifyChanged();
        }
        catch(ErrorCodeException e){
            WDErreurManager.raiseError(LocalizedMessages.getMessage(messages[3],"",String.valueOf(this.getNbElementTotal()),String.valueOf(e.getErrorMessage())));
        }
    }

    @Override
    public WDObjet get(int position){
        // Only positions above the count are checked against autoGrow. Negative positions take
        // this error path instead.
        if(position<0){
            WDErreurManager.raiseError(LocalizedMessages.getMessage(messages[1],new String[0]));
        }
        final long nbElement = getNbElementTotal();
        if(position>nbElement){
            // With 3 elements and autoGrow on, get(4) appends one new element, and the call below
            // then returns that element at index 3.
            if(position==nbElement+1 && this.autoGrow){
                append(newElement(),0);
            }
            else{
                WDErreurManager.raiseError(LocalizedMessages.getMessage(messages[2],String.valueOf(position),String.valueOf(nbElement)));
            }
        }
        // getElementByIndice returns null for any index outside [0, count).
        return getElementByIndice(ValueConverter.decrementIfPositive(position));
    }

    @Override
    public void clear(){
        List list=getList();
        if(list!=null){
            list.clear();
        }
        // Listeners are notified even when the list is null and nothing was removed.
        notifyChanged();
    }

    @Override
    public int removeAt(WDObjet wdPosition){
        // The 1-based position becomes a list index here. The two checks below accept only 0 to
        // count-1, and the second one reports the position back in 1-based form.
        final int position = wdPosition.getInt()-1;
        final long nbElement = getNbElementTotal();
        if(position<0){
            WDErreurManager.raiseError(LocalizedMessages.getMessage(messages[1],new String[0]));
        }
        if(position>=nbElement){
            WDErreurManager.raiseError(LocalizedMessages.getMessage(messages[2],String.valueOf(position+1),String.valueOf(nbElement)));
        }
        getList().remove(position);
        notifyChanged();
        return 1;
    }

    @Override
    public void reverse(){
        Collections.reverse(getList());
        notifyChanged();
    }

    @Override
    public void reportUnsupported(int i,CallbackSource callbackSource){
        WDErreurManager.raiseError(LocalizedMessages.getMessage(messages[0],getNomType()));
    }

    @Override
    public WDObjet newDefaultValue(){
        return new WDEntier4();
    }

    @Override
    public int callUnsupported(int i,WDObjet[] values){
        WDErreurManager.raiseError(LocalizedMessages.getMessage(messages[0],getNomType()));
        return 0;
    }

    @Override
    public int callUnsupportedWithArgs(CallbackSource cbSource,int i,int i2,WDObjet[] values){
        WDErreurManager.raiseError(LocalizedMessages.getMessage(messages[0],getNomType()));
        return 0;
    }

    @Override
    public boolean isContainer(){
        return true;
    }

    @Override
    public void shuffle(){
        // The shuffle uses the shared RandomUtils generator.
        Collections.shuffle(getList(), RandomUtils.random);
        notifyChanged();
    }

    @Override
    public void razVariable(){
    }

    /**
     * Retoune le nombre d'éléments total du container.
     *
     * @return Le nombre d'éléments total du container.
     */
    @Override
    public long getNbElementTotal(){
        // A collection whose list has not been created counts as empty.
        return getList()!=null?getList().size():0;
    }

    /**
     * Retourne un élément sur base de son indice
     *
     * @param indice numéro de l'élément
     * @return T WDObjet
     */
    @Override
    public T getElementByIndice(long indice){
        if(indice>=0 && indice<getNbElementTotal()){
            return getList().get((int)indice);
        }
        return null;
    }

    /**
     * Renvoie un objet permettant le parcours du container entre les éléments d'indice indiceDepart et indiceFin.
     *
     * @param indiceDepart WDObjet indice de départ du parcours
     * @param indiceFin WDObjet indice de fin du parcours
     * @param pas WDObjet pas du parcours
     * @param from WDObjet
     * @param pasAuto boolean <code>true</code> pour avoir un parcours sur un indice auto.
     * @param parcoursSouple boolean <code>true</code> pour avoir un parcours avec débordement (parcours circulaire).
     * @return IWDParcours l'élément permettant de lancer le parcours.
     */
    @Override
    public IWDParcours createTraversal(WDObjet indiceDepart,WDObjet indiceFin,WDObjet pas,WDObjet from,boolean pasAuto,boolean parcoursSouple){
        // This collection is passed twice: once as the source of the element type that
        // CollectionTraversal checks, and once as the collection being traversed.
        return new CollectionTraversal(this,this,indiceDepart,indiceFin,pas,pasAuto,parcoursSouple);
    }

    @Override
    public Iterator<T> iterator(){
        if(getList()!=null){
            return getList().iterator();
        }
        return null;
    }

    @Override
    public WDObjet getByName(String name,boolean forSaving){
        return get(ValueConverter.parseInt(name));
    }

    public abstract List<T> getList();

    public abstract void initList();

    protected abstract T newElement();

    public void notifyChanged(){
    }

    /**
     * Unlike the boolean constructor, this one turns autoGrow on and creates the list right away.
     */
    public AbstractWDCollection(){
        this(true);
        this.initList();
    }

    /**
     * Rewrites the array in place. Each char is XOR-ed with one of five fixed values chosen by its
     * index modulo 5, and the result is returned as an interned string.
     */
    private static String toKeyChars(char[] chars){
        final int length=chars.length;
        for(int i = 0;length>i;i++){
            char keyCharacter;
            final int mod = i % 5;
            keyCharacter = mod!=0?mod!=1?mod!=2?mod!=3?(char)83:(char)35:(char)41:(char)110:(char)72;
            final char c = chars[i];
            chars[i] = (char)(c^keyCharacter);
        }
        return new String(chars).intern();
    }

    /**
     * A one-char input is XOR-ed here with the same value toKeyChars uses at index 4. Longer
     * inputs pass through unchanged.
     */
    private static char[] decrypt(String val){
        char[] chars = val.toCharArray();
        if(chars.length==1){
            chars[0]^=(char)83;
        }
        return chars;
    }

}
