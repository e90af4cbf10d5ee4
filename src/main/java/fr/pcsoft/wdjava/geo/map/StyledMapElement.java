/*
 * Extends MapElement with a lazily created DashPattern style that carries the outline (primary)
 * and fill (secondary) display colours, the width, the dashed flag and the pattern type. The
 * property methods map the WL colour, width, trace and radius properties onto that style. Colour
 * reads return watcher objects that write changes back through setFillColor or setOutlineColor.
 * getKey combines the element name with this class's name, while copyFrom, reset and release
 * decide when the style is copied or dropped.
 */
package fr.pcsoft.wdjava.geo.map;

import fr.pcsoft.wdjava.core.CoreConstants;
import fr.pcsoft.wdjava.core.EWDPropriete;
import fr.pcsoft.wdjava.core.WDObjet;
import fr.pcsoft.wdjava.core.types.WDBooleen;
import fr.pcsoft.wdjava.core.types.WDEntier4;
import fr.pcsoft.wdjava.ui.color.ColorUtils2;
import fr.pcsoft.wdjava.ui.dessin.WDCouleurWL;
import fr.pcsoft.wdjava.ui.utils.ScreenUnits;

public abstract class StyledMapElement extends MapElement {
    /**
     * Null until first accessed through getStyle. reset and release clear it back to null, and
     * copyFrom sets it to null when the source had no style.
     */
    protected DashPattern style;

    void setOutlineColor(WDObjet c) {
        WDCouleurWL persistingColor=(WDCouleurWL)c.checkType(WDCouleurWL.class);
        // A WDCouleurWL supplies its display colour directly; any other value is read as an
        // integer and converted by ColorUtils2.toDisplayColor.
        setOutlineColorValue(persistingColor!=null?persistingColor.getDisplayColor():ColorUtils2.toDisplayColor(c.getInt()));
    }

    private void setOutlineColorValue(int val) {
        getStyle().primaryColor=val;
    }

    protected final DashPattern getStyle() {
        if(style==null) {
            style=new DashPattern();
        }
        return style;
    }

    @Override
    public WDObjet getProp(EWDPropriete p) {
        switch(p) {
            case PROP_TRACE:
                return new WDBooleen(getStyle().dashed);
            case PROP_COULEURGPS:
                return getFillColor();
            case PROP_COULEUR:
                return getOutlineColor();
            case PROP_LARGEUR:
                // Width is stored in the unit produced by toDefaultPixels in setWidth and is
                // converted back with convertDensity when read.
                return new WDEntier4(ScreenUnits.convertDensity(getStyle().width,1));
            case PROP_RAYON:
                // The radius property reads and writes patternType as a plain integer.
                return new WDEntier4(getStyle().patternType);
            default:
                return super.getProp(p);
        }
    }

    @Override
    protected <T extends MapElement> void copyFrom(T val) {
        super.copyFrom(val);
        StyledMapElement value=(StyledMapElement)val.checkType(StyledMapElement.class);
        // When the source is not a styled element, only the base fields are copied and this
        // element keeps its current style.
        if(value!=null) {
            DashPattern oldStyle=value.style;
            // Takes a copy of the source's DashPattern, so edits to one element's style do not
            // reach the other. A source without a style leaves this one null, and getStyle builds
            // a default later.
            style=(oldStyle!=null?new DashPattern(oldStyle):(DashPattern)null);
        }
    }

    private void setFillColorValue(int val) {
        getStyle().secondaryColor=val;
    }

    @Override
    public void setPropInt(EWDPropriete p,int val) {
        switch(p) {
            case PROP_COULEURGPS:
                setFillColorValue(ColorUtils2.toDisplayColor(val));
                break;
            case PROP_COULEUR:
                setOutlineColorValue(ColorUtils2.toDisplayColor(val));
                break;
            case PROP_LARGEUR:
                setWidth(val);
                break;
            case PROP_RAYON:
                setRadius(val);
                break;
            default:
                super.setPropInt(p,val);
                break;
        }
    }

    @Override
    public void setProp(EWDPropriete p,WDObjet val) {
        switch(p) {
            case PROP_TRACE:
                // The trace property goes through setOpacity, which stores the flag in the style's
                // dashed field.
                setOpacity(val.getBoolean());
                break;
            case PROP_COULEURGPS:
                setFillColor(val);
                break;
            case PROP_COULEUR:
                setOutlineColor(val);
                break;
            case PROP_LARGEUR:
                setWidth(val.getInt());
                break;
            case PROP_RAYON:
                setRadius(val.getInt());
                break;
            default:
                super.setProp(p,val);
                break;
        }
    }

    @Override
    protected void reset() {
        super.reset();
        // The pattern is reset before being dropped, and the next getStyle call creates a fresh
        // default.
        if(style!=null) {
            style.reset();
            style=null;
        }
    }

    @Override
    public void setPropBooleen(EWDPropriete p,boolean val) {
        switch(p) {
            case PROP_TRACE:
                setOpacity(val);
                break;
            default:
                super.setPropBooleen(p,val);
                break;
        }
    }

    void setFillColor(WDObjet c) {
        WDCouleurWL persistingColor=(WDCouleurWL)c.checkType(WDCouleurWL.class);
        setFillColorValue(persistingColor!=null?persistingColor.getDisplayColor():ColorUtils2.toDisplayColor(c.getInt()));
    }

    @Override
    public void release() {
        if(style!=null) {
            style.reset();
            style=null;
        }
    }

    @Override
    public String getKey() {
        // Uses StyledMapElement's class name rather than the runtime class, so every styled
        // subclass gets the same suffix and the key varies only with the name. For example, name N
        // gives N + SEPARATOR + fr.pcsoft.wdjava.geo.map.StyledMapElement.
        return name+CoreConstants.SEPARATOR+StyledMapElement.class.getName();
    }

    private WDCouleurWL getFillColor() {
        // Returns a new watcher on each call, built from the stored display colour with red and
        // blue swapped. The watcher's onValueChanged pushes any change back into secondaryColor.
        return new FillColorWatcher(this,ColorUtils2.swapRedBlue(getStyle().secondaryColor));
    }

    private void setWidth(int val) {
        getStyle().width=ScreenUnits.toDefaultPixels(val,2);
    }

    private void setOpacity(boolean val) {
        getStyle().dashed=val;
    }

    private void setRadius(int val) {
        getStyle().patternType=val;
    }

    private WDCouleurWL getOutlineColor() {
        return new OutlineColorWatcher(this,ColorUtils2.swapRedBlue(getStyle().primaryColor));
    }
}
