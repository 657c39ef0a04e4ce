/*
 * Builds the particle effect named by a MagicBean's config path, giving each effect type its own
 * second constructor argument. It returns null when it cannot, and callers such as the track
 * filter must handle that null.
 */
package org.ixtarix.lib.filter.gpu.magicfinger;

import android.content.Context;
import android.util.Log;

import org.ixtarix.lib.filter.gpu.magicfinger.effects.AtlasCycleEffect;
import org.ixtarix.lib.filter.gpu.magicfinger.effects.AtlasTrailEffect;
import org.ixtarix.lib.filter.gpu.magicfinger.effects.DotMagic;
import org.ixtarix.lib.filter.gpu.magicfinger.effects.DriftMagic;
import org.ixtarix.lib.filter.gpu.magicfinger.effects.FlickerTrailEffect;
import org.ixtarix.lib.filter.gpu.magicfinger.effects.JitterEffect;
import org.ixtarix.lib.filter.gpu.magicfinger.effects.MagicRenderer;
import org.ixtarix.lib.filter.gpu.magicfinger.effects.OrbitParticleEffect;
import org.ixtarix.lib.filter.gpu.magicfinger.effects.ParticleBurstEffect;
import org.ixtarix.lib.filter.gpu.magicfinger.effects.ParticleSystem;
import org.ixtarix.lib.filter.gpu.magicfinger.effects.PulseTrailEffect;
import org.ixtarix.lib.filter.gpu.magicfinger.effects.RandomParticleEffect;
import org.ixtarix.lib.filter.gpu.magicfinger.effects.RandomSprayMagic;
import org.ixtarix.lib.filter.gpu.magicfinger.effects.ScatterMagic;
import org.ixtarix.lib.filter.gpu.magicfinger.effects.SwirlParticleEffect;
import org.ixtarix.lib.filter.gpu.magicfinger.model.MagicBean;

public class ParticleSystemFactory {

    /**
     * Returns null for a null context, a null bean, a null or empty config path, or a name with no
     * matching case. Otherwise it returns the ParticleSystem instance, typed as MagicRenderer.
     */
    public static MagicRenderer create(Context context, MagicBean magicBean) {
        if (context == null) return null;
        if (magicBean == null) return null;
        String magicName = magicBean.getConfigPath();

        // This check must come before the switch, because switching on a null String throws
        // NullPointerException.
        if (magicName == null || magicName.length() == 0) {
            Log.i("ParticleSystemFactory", "create: MagicBean's magicName is error");
            return null;
        }
        ParticleSystem particleSystem = null;
        // Matching is exact and case-sensitive: "snow" builds a ScatterMagic with 90, while "Snow"
        // falls to default and yields null. The second argument is 150 for stardust and star, 30
        // for jellyfish, 60 for fire and 90 for every other case.
        switch (magicName) {
            case "stardust":
                particleSystem = new RandomParticleEffect(context, 150, magicBean);
                break;
            case "star":
                particleSystem = new OrbitParticleEffect(context, 150, magicBean);
                break;
            case "jellyfish":
                particleSystem = new JitterEffect(context, 30, magicBean);
                break;
            case "balloon":
                particleSystem = new ParticleBurstEffect(context, 90, magicBean);
                break;
            case "heart":
                particleSystem = new FlickerTrailEffect(context, 90, magicBean);
                break;
            case "bubble":
                particleSystem = new SwirlParticleEffect(context, 90, magicBean);
                break;
            case "snow":
                particleSystem = new ScatterMagic(context, 90, magicBean);
                break;
            case "lv_rose":
                particleSystem = new DriftMagic(context, 90, magicBean);
                break;
            case "note":
                particleSystem = new DotMagic(context, 90, magicBean);
                break;
            case "flyheart":
                particleSystem = new PulseTrailEffect(context, 90, magicBean);
                break;
            case "love":
                particleSystem = new RandomSprayMagic(context, 90, magicBean);
                break;
            case "lv_lips":
                particleSystem = new AtlasTrailEffect(context, 90, magicBean);
                break;
            case "fire":
                particleSystem = new AtlasCycleEffect(context, 60, magicBean);
                break;
            // An unknown name leaves particleSystem null, so the method returns null without
            // logging, unlike the empty-name path.
            default:
                break;
        }
        return particleSystem;
    }
}
