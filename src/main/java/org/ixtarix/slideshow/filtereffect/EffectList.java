/*
 * Wraps a list of effect resources so that null effects are ignored on add and out-of-range
 * indices return null instead of throwing.
 */
package org.ixtarix.slideshow.filtereffect;

import java.util.ArrayList;
import java.util.List;

/*
 * Holds a list of effects
 */

public class EffectList {
    List<LVEffectRes> effects = new ArrayList<LVEffectRes>();
    
    public void add(LVEffectRes effect) {
        if (effect == null) {
            return;
        }
        
        if (effects != null) {
            effects.add(effect);
        }
    }
    
    /**
     * Returns the removed effect; later entries shift down by one index.
     */
    public LVEffectRes remove(int i) {
        if ((effects == null) || (i < 0) || (i >= effects.size())) {
            return null;
        }
        return effects.remove(i);
    }
    
    public LVEffectRes get(int i) {
        if ((effects == null) || (i < 0) || (i >= effects.size())) {
            return null;
        }
        return effects.get(i);        
    }
    
    public int size() {
        return effects != null ? effects.size() : 0;
    }
}
