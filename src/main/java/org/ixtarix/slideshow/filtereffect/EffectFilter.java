/*
 * Contract for an effect that is bound to a resource, set up with configure, then run with apply.
 */
package org.ixtarix.slideshow.filtereffect;

public interface EffectFilter {

    public void setEffect(LVEffectRes ef);
    public LVEffectRes getEffect();

    public void configure(Object... params);
    public void apply(Object... params);
}
