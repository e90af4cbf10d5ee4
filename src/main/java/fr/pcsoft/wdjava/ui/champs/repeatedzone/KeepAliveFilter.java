/*
 * Visitor that records in the caller's one-element keepAlive array whether the last visited field
 * should stay active; container nodes pass through with the flag untouched.
 */
package fr.pcsoft.wdjava.ui.champs.repeatedzone;

import fr.pcsoft.wdjava.ui.UIElement;
import fr.pcsoft.wdjava.ui.champs.Champ;
import fr.pcsoft.wdjava.ui.champs.ChampHost;
import fr.pcsoft.wdjava.ui.champs.ChampVisitor;
import fr.pcsoft.wdjava.ui.champs.ContainerNode;
import fr.pcsoft.wdjava.ui.champs.bouton.BoutonConfig;

/**
 * Visiteur des champs d'une répétition : indique dans keepAlive si le champ visité doit rester actif.
 */
class KeepAliveFilter implements ChampVisitor {
    final WDZoneRepeteeAvecFI owner;
    final boolean[] keepAlive;
    
    @Override
    public boolean acceptChamp(Champ champ) {
        if (champ instanceof ContainerNode) {
            return true;
        }

        // Type codes 3, 8, 10, 20, 26 and 113, and code 4 when isOnOff() is false, clear the flag
        // and return true; on/off buttons and any other code set it and return false. Each call
        // overwrites keepAlive[0].
        switch (((ChampHost )champ).getTypeChamp()) {
            case 3:
            case 8:
            case 10:
            case 20:
            case 26:
            case 113:
                keepAlive[0] = false;
                return true;
            case 4:
                if (((BoutonConfig) champ).isOnOff()) {
                    keepAlive[0] = true;
                    return false;
                }
                keepAlive[0] = false;
                return true;
            default:
                keepAlive[0] = true;
                return false;
        }
    }

    @Override
    public boolean acceptElement(UIElement zr) {
        return true;
    }

    KeepAliveFilter(WDZoneRepeteeAvecFI fi, boolean[] zs) {
        owner = fi;
        keepAlive = zs;
    }
}
