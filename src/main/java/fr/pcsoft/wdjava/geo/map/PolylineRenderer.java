/*
 * Draws a WDCartePolyligne as a Google Maps Polyline. The constructor builds PolylineOptions from
 * the element's positions, visibility, altitude, callback and DashPattern, adds the line to the
 * map with round joints and caps, and tags it with the element key. update later reapplies the
 * same attributes to that polyline. validate rejects elements with fewer than two positions, and
 * removeFromMap and clear detach the line.
 */
package fr.pcsoft.wdjava.geo.map;

import fr.pcsoft.wdjava.core.debug.AssertChecks;
import fr.pcsoft.wdjava.core.erreur.WDErreurManager;
import fr.pcsoft.wdjava.core.io.LocalizedMessages;
import fr.pcsoft.wdjava.geo.WDGeoPosition;
import fr.pcsoft.wdjava.ui.champs.carte.WDChampCarteV2;

import java.util.ArrayList;
import java.util.List;

final class PolylineRenderer extends MapItemRenderer<WDCartePolyligne> {
    private static final String[] strings=new String[]{decode(toChars("")),decode(toChars(""))};
    /**
     * Set in the constructor from map.addPolyline and set to null by clear.
     */
    private com.google.android.gms.maps.model.Polyline polyline;

    @Override
    public void update(WDCartePolyligne element, WDChampCarteV2 container) {
        // The element key is compared with the tag stored at construction before any attribute is
        // touched.
        AssertChecks.assertStringNotEqual(element.getKey(),polyline.getTag().toString(),strings[1]);
        super.update(element,container);
        // The list is sized from getNbElementTotal so it does not grow while being filled, and the
        // new point list replaces the previous one wholesale.
        List points=new ArrayList((int)element.positions.getNbElementTotal());
        for (WDGeoPosition position : element.positions.getList()) {
            points.add(position.toLatLng());
        }
        polyline.setPoints(points);
        polyline.setZIndex(element.altitude);
        // Only an element with a click callback is clickable.
        polyline.setClickable(element.callback==null?false:true);
        polyline.setVisible(element.visible);
        DashPattern style=element.getStyle();
        // Geodesic follows the style's dashed flag, and the stroke colour is the secondary (fill)
        // colour, the same as in the constructor.
        polyline.setGeodesic(style.dashed);
        polyline.setColor(style.secondaryColor);
        polyline.setWidth(style.width);
        polyline.setPattern(style.createPattern());
    }

    @Override
    public void removeFromMap(WDChampCarteV2 hostControl) {
        polyline.remove();
    }

    PolylineRenderer(com.google.android.gms.maps.GoogleMap map,WDCartePolyligne element) {
        super(map,element);
        com.google.android.gms.maps.model.PolylineOptions options=new com.google.android.gms.maps.model.PolylineOptions();
        for (WDGeoPosition position : element.positions.getList()) {
            options.add(position.toLatLng());
        }
        options.visible(element.visible);
        options.zIndex(element.altitude);
        options.clickable(element.callback==null?false:true);
        DashPattern style=element.getStyle();
        options.geodesic(style.dashed);
        options.pattern(style.createPattern());
        options.color(style.secondaryColor);
        options.width(style.width);
        // The joint and caps are set only here, and update never changes them. One RoundCap
        // instance serves both ends.
        options.jointType(com.google.android.gms.maps.model.JointType.ROUND);
        com.google.android.gms.maps.model.Cap cap=new com.google.android.gms.maps.model.RoundCap();
        options.startCap(cap);
        options.endCap(cap);
        polyline=map.addPolyline(options);
        polyline.setTag(element.getKey());
    }

    @Override
    public void validate(WDCartePolyligne element) {
        // Null positions or fewer than two raise a localized error. For example, a single position
        // gives a count of 1 and fails.
        if((element.positions==null) || (element.positions.getNbElementTotal()<2l)) {
            WDErreurManager.raiseError(LocalizedMessages.getMessage(strings[0], new String[0]));
        }
    }

    @Override
    public void clear() {
        super.clear();
        polyline=null;
    }

    // XOR-decodes a string constant with a five-value rolling key
    private static String decode(char[] param0) {
        int length=param0.length;
        for(int index=0;length>index;index++) {
            char element=param0[index];
            int varIndex=(index%5);
            param0[index]=(char)(element^(varIndex!=0?(varIndex==1?116:(varIndex==2?76:(varIndex==3?29:61))):37));
        }
        return new String(param0).intern();
    }

    private static char[] toChars(String param0) {
        char[] chars=param0.toCharArray();
        if(chars.length==1) {
            chars[0]^=61;
        }
        return chars;
    }
}
