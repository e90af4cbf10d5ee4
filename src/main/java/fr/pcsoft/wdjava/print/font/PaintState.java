/*
 * Acts as a ColorEffect that stands for saved state number index of a PostScriptDocument. apply
 * asks the owner to restore that state, with true as the second argument. The colour methods
 * return fixed answers: alpha is 0xff, the effect is never filled, and reset and setValue do
 * nothing.
 */
package fr.pcsoft.wdjava.print.font;

import fr.pcsoft.wdjava.core.debug.AssertChecks;
import fr.pcsoft.wdjava.ui.dessin.peintre.ColorEffect;
import fr.pcsoft.wdjava.ui.dessin.peintre.Effect;

class PaintState implements ColorEffect {

    final PostScriptDocument owner;
    int index  = 0;
	 
	 @Override
	 public void apply() {
	  owner.restoreState(index, true);
	}

    @Override
    public int getAlpha() {
		return 0xff;
	}

    @Override
    public void reset()
	{
	}

    @Override
    public boolean isFilled()
	{
		return false;
	}

    @Override
    public void setValue(int value)
	{
	}

    @Override
    public int getIndex() {
          return index;
      }

    @Override
    public Effect copy() {
        try {
          // If Object.clone throws CloneNotSupportedException, the exception is logged and this
          // same instance is returned, so the caller gets a shared object.
          return ((Effect)super.clone());
        } catch (CloneNotSupportedException e) {
          AssertChecks.logException(e);
        	}
        return this;
      }
 

    public PaintState(PostScriptDocument owner, int index) {
    	   this.owner = owner;
          this.index = index;
     }                    
                                       
}
