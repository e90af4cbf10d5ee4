/*
 * Base for map elements that hold a name, description, visibility flag, click callback and
 * altitude. reset gives each instance a name built from a prefix chosen by type code and a number
 * from a counter shared by all elements, then clears the other fields. Both the constructor and
 * razVariable run reset. The property setters and getters route WL properties to these fields and
 * pass any other property up to WDObjectBase. Subclasses supply getKey and createRenderer, which
 * builds the overlay that draws the element on a map control.
 */
package fr.pcsoft.wdjava.geo.map;

import fr.pcsoft.wdjava.core.EWDPropriete;
import fr.pcsoft.wdjava.core.WDCallback;
import fr.pcsoft.wdjava.core.WDObjet;
import fr.pcsoft.wdjava.core.debug.AssertChecks;
import fr.pcsoft.wdjava.core.poo.WDObjectBase;
import fr.pcsoft.wdjava.core.types.WDBooleen;
import fr.pcsoft.wdjava.core.types.WDChaine;
import fr.pcsoft.wdjava.core.types.WDEntier4;
import fr.pcsoft.wdjava.core.types.WDProcedure;
import fr.pcsoft.wdjava.core.utils.StringUtils;
import fr.pcsoft.wdjava.ui.champs.carte.WDChampCarteV2;

import java.util.concurrent.atomic.AtomicInteger;

public abstract class MapElement extends WDObjectBase {
    /**
     * Name prefixes used by reset: index 4 is the assertion message, and index 0 is the fallback
     * prefix for an unknown type code.
     */
    private static final String[] strings=new String[]{decode(toChars("")),decode(toChars("")),decode(toChars("")),decode(toChars("")),decode(toChars("")),decode(toChars("")),decode(toChars(""))};
    /**
     * Shared by every MapElement subclass, so numbering is global: the first reset in the process
     * gives suffix 1 and the next gives 2, whatever the element type. Atomic increments keep
     * concurrent resets distinct.
     */
    private static AtomicInteger instanceCounter=new AtomicInteger(0);
    protected int altitude;
    protected WDCallback callback;
    protected String description;
    protected String name;
    protected boolean visible;

    public abstract MapOverlay createRenderer(WDChampCarteV2 controleCarte);

    protected void reset() {
        String prefixe;
        // the default name prefix depends on the element type code
        switch(getCode()) {
            case 2011:
                prefixe=strings[1];
                break;
            case 2082:
                prefixe=strings[5];
                break;
            case 2083:
                prefixe=strings[3];
                break;
            case 2084:
                prefixe=strings[2];
                break;
            case 2085:
                prefixe=strings[6];
                break;
            default:
                AssertChecks.assertAlways(strings[4]);
                prefixe=strings[0];
                break;
        }
        // The counter is bumped on every reset, including razVariable, so a reset element gets a
        // fresh number rather than its old one.
        name=prefixe+String.valueOf(instanceCounter.incrementAndGet());
        description="";
        visible=true;
        callback=null;
        altitude=0;
    }

    @Override
    public void setPropString(EWDPropriete p,String val) {
        switch(p) {
            case PROP_NOM:
                setName(val);
                break;
            case PROP_DESCRIPTION:
                setDescription(val);
                break;
            default:
                super.setPropString(p,val);
                break;
        }
    }

    @Override
    public void setProp(EWDPropriete p,WDObjet val) {
        switch(p) {
            case PROP_NOM:
                setName(val.getString());
                break;
            case PROP_DESCRIPTION:
                setDescription(val.getString());
                break;
            case PROP_ACTIONCLIC:
                setCallback(val);
                break;
            case PROP_VISIBLE:
                setVisible(val.getBoolean());
                break;
            case PROP_ALTITUDE:
                setAltitude(val.getInt());
                break;
            default:
                super.setProp(p,val);
                break;
        }
    }

    @Override
    public void release() {
        name="";
        description=null;
        callback=null;
    }

    private void setVisible(boolean _visible) {
        visible=_visible;
    }

    @Override
    public void setPropBooleen(EWDPropriete p,boolean val) {
        switch(p) {
            case PROP_VISIBLE:
                setVisible(val);
                break;
            default:
                super.setPropBooleen(p,val);
                break;
        }
    }

    /**
     * Accepts either a procedure value or a procedure name. An empty string, or a name for which
     * getProcedure returns null, leaves callback null, which clears the click action and makes the
     * polyline renderer non-clickable.
     */
    private void setCallback(WDObjet source) {
        WDProcedure procedure=null;
        WDObjet p=source.checkType(WDProcedure.class);
        if(p!=null) {
            procedure=(WDProcedure)p;
        } else {
            if(!(StringUtils.isEmpty(source.getString()))) {
                procedure=source.getProcedure();
            }
        }
        callback=procedure!=null?procedure.getCallback(-1):(WDCallback)null;
    }

    @Override
    public void setPropInt(EWDPropriete p,int val) {
        switch(p) {
            case PROP_ALTITUDE:
                setAltitude(val);
                break;
            default:
                super.setPropInt(p,val);
                break;
        }
    }

    private void setDescription(String val) {
        description=val;
    }

    public final WDCallback getCallback() {
        return callback;
    }

    @Override
    public WDObjet getProp(EWDPropriete p) {
        switch(p) {
            case PROP_NOM:
                return new WDChaine(getName2());
            case PROP_DESCRIPTION:
                return new WDChaine(description);
            case PROP_ACTIONCLIC:
                // An element without a callback reports an empty string, which matches setCallback
                // treating an empty string as no action.
                return this.callback!=null?new WDProcedure(this.callback):new WDChaine();
            case PROP_VISIBLE:
                return new WDBooleen(visible);
            case PROP_ALTITUDE:
                return new WDEntier4(altitude);
            default:
                return super.getProp(p);
        }
    }

    /**
     * reset runs from the constructor, so a subclass override of reset executes before that
     * subclass's own field initializers.
     */
    public MapElement() {
        super();
        reset();
    }

    @Override
    public void setValeur(WDObjet source) {
        // checkType uses this element's runtime class, so only a source that passes for the same
        // element type is copied field by field; anything else goes to the base setValeur.
        MapElement value=(MapElement)source.checkType(getClass());
        if(value!=null) {
            copyFrom(value);
        } else {
            super.setValeur(source);
        }
    }

    /**
     * Shallow copy: the callback object is shared with the source, and the name is copied as well,
     * so both elements end up with the same name.
     */
    protected <T extends MapElement> void copyFrom(T val) {
        name=val.name;
        description=val.description;
        visible=val.visible;
        callback=val.callback;
        altitude=val.altitude;
    }

    private void setAltitude(int _altitude) {
        altitude=_altitude;
    }

    public final String getName2() {
        return name;
    }

    private void setName(String nom) {
        name=nom;
    }

    @Override
    public boolean isEvaluable() {
        return false;
    }

    public final int getCode() {
        return getTypeCode();
    }

    public abstract String getKey();

    @Override
    public void razVariable() {
        reset();
    }

    @Override
    public WDObjet getValeur() {
        // The value of an element, as WL code sees it, is its name wrapped in a WDChaine.
        return getProp(EWDPropriete.PROP_NOM);
    }

    // XOR-decodes a string constant with a five-value rolling key
    private static String decode(char[] param0) {
        int length=param0.length;
        for(int index=0;length>index;index++) {
            char element=param0[index];
            int varIndex=(index%5);
            param0[index]=(char)(element^(varIndex!=0?(varIndex==1?6:(varIndex==2?125:(varIndex==3?110:67))):17));
        }
        return new String(param0).intern();
    }

    private static char[] toChars(String param0) {
        char[] chars=param0.toCharArray();
        if(chars.length==1) {
            chars[0]^=67;
        }
        return chars;
    }
}
