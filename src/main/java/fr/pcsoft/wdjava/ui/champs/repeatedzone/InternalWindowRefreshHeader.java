/*
 * Pull-to-refresh header whose content is an internal window loaded by name through the owning
 * repeated zone, with setAutoAnchoring(true, false) applied; when the zone returns no window for
 * that name, RefreshHeader's default content is used.
 */
package fr.pcsoft.wdjava.ui.champs.repeatedzone;

import android.content.Context;

import fr.pcsoft.wdjava.ui.champs.fenetreinterne.WDFenetreInterne;
import fr.pcsoft.wdjava.ui.pulltorefresh.RefreshHeader;
import fr.pcsoft.wdjava.ui.pulltorefresh.RefreshHeaderContent;

class InternalWindowRefreshHeader extends RefreshHeader {
    final AbstractZoneRepetee zone;
    final String strNomFenetreInterne;

    @Override
    protected RefreshHeaderContent createContent(Context context) {
        WDFenetreInterne fi = zone.loadFenetreInterne(strNomFenetreInterne);
        if (fi != null) {
            fi.setAutoAnchoring(true, false);
            return fi;
        }
        return super.createContent(context);
    }

    InternalWindowRefreshHeader(AbstractZoneRepetee zone, Context context, String strNomFenetreInterne) {
        super(context);
        this.zone = zone;
        this.strNomFenetreInterne = strNomFenetreInterne;
    }
}
