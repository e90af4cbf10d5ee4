/*
 * Allocator that describes WDVoixDeSynthese to the runtime's array code: a fixed type code, not
 * dynamic, and new instances made with the no-argument constructor. TtsManager.getVoices2 passes
 * it to WDTableauSimple.
 */
package fr.pcsoft.wdjava.voix.synthese;

import fr.pcsoft.wdjava.core.WDObjet;
import fr.pcsoft.wdjava.core.allocation.IWDAllocateur;

public class VoiceWdAllocator implements IWDAllocateur {
    @Override
    public int getTypeWL() {
        return 0x6f;
    }
    
    @Override
    public boolean isDynamique() {
        return false;
    }
    
    @Override
    public Class getClasseWD() {
        return WDVoixDeSynthese.class;    
    }

    @Override
    public WDObjet creerInstance() {
        return new WDVoixDeSynthese();
    }
}
