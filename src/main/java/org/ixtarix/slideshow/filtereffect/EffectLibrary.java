/*
 * Builds a fixed, in-memory catalogue of effect resources and finds them by exact name. Each entry
 * records a filter class name that LVEffectRes.createFilter later instantiates by reflection, two
 * integer parameters handed to that filter's configure, and an optional cycle length used by
 * EffectGroupFilter. Several entries share one class and differ only in their parameters.
 */
package org.ixtarix.slideshow.filtereffect;

import java.util.ArrayList;
import java.util.List;

import com.videogo.base.resource.BaseResource.ResourceSource;

import org.ixtarix.main.R;

/*
 * Create effects for library
 */
public class EffectLibrary {

	/**
	 * Insertion order matters because findEffect returns the first entry whose name matches.
	 */
	private List<LVEffectRes> effects = new ArrayList<LVEffectRes>();
	
	
	public EffectLibrary() {
		// The fourth argument is intParam1 and the fifth intParam2. The ParticleFilter entries
		// differ by the first (0, 2, 3, 4, 5, 6) and pass a drawable resource id as the second.
		effects.add(createEffect("Flare",     "particle/flare.png",     "com.pribelio.videogo.video.effect.ParticleFilter", 6, R.drawable.lv_circle));
		effects.add(createEffect("Music",     "particle/music.png",     "com.pribelio.videogo.video.effect.MusicEffect", 0, 0));
		effects.add(createEffect("MM",        "particle/music.png",     "com.pribelio.videogo.video.effect.FlareFilter", 0, 0));
		effects.add(createEffect("2S",        "particle/music.png",     "com.pribelio.videogo.video.effect.HorizontalShiftFilter", 0, 0));
		effects.add(createEffect("3S",        "particle/music.png",     "com.pribelio.videogo.video.effect.ThirdsRepeatFilter", 0, 0));
		effects.add(createEffect("4S",        "particle/music.png",     "com.pribelio.videogo.video.effect.FourScreenEffect", 0, 0));
		effects.add(createEffect("6S",        "particle/music.png",     "com.pribelio.videogo.video.effect.GridShiftFilter", 0, 0));
		effects.add(createEffect("9S",        "particle/music.png",     "com.pribelio.videogo.video.effect.TileZoomFilter", 0, 0));
		effects.add(createEffect("Mosic",     "particle/music.png",     "com.pribelio.videogo.video.effect.MosaicEffect", 0, 0));
		effects.add(createEffect("Sketch",    "particle/music.png",     "com.pribelio.videogo.video.effect.SketchEffect", 0, 0));
		// The extra sixth argument becomes index, the number of frames per progress cycle when the
		// effect is drawn inside EffectGroupFilter.
		effects.add(createEffect("Vintage",   "particle/vintage.png",   "com.pribelio.videogo.video.effect.SplitGrayFilter", 0, 0, 1500));
		// Ghost and Horror use the same class, told apart by intParam1 (0 vs 1) and cycle length
		// (300 vs 600).
		effects.add(createEffect("Ghost",     "particle/Ghost.png",     "com.pribelio.videogo.video.effect.ZoomEffect", 0, 0, 300));
		effects.add(createEffect("Horror",    "particle/Horror.png", "com.pribelio.videogo.video.effect.ZoomEffect", 1, 0, 600));
		effects.add(createEffect("Heart Fly", "particle/Heart_Fly.png", "com.pribelio.videogo.video.effect.ParticleFilter", 2, R.drawable.lv_heart_fly));
		effects.add(createEffect("Rose",      "particle/Rose.png",      "com.pribelio.videogo.video.effect.ParticleFilter", 0, R.drawable.lv_rose));
		effects.add(createEffect("Star",      "particle/Star.png",      "com.pribelio.videogo.video.effect.ParticleFilter", 4, R.drawable.lv_start4));
		effects.add(createEffect("Heart",     "particle/Heart.png",     "com.pribelio.videogo.video.effect.ParticleFilter", 3, R.drawable.lv_heart));
		effects.add(createEffect("Mirror",    "particle/Mirror.png",    "com.pribelio.videogo.video.effect.MirrorEffect", 1, 0));
		effects.add(createEffect("Lip",       "particle/Lip.png",       "com.pribelio.videogo.video.effect.ParticleFilter", 5, R.drawable.lv_lips));
		effects.add(createEffect("SnowFlake", "particle/SnowFlake.png", "com.pribelio.videogo.video.effect.SnowFlakeEffect", 0, 0));
	}
	
	/**
	 * Uses index -1, so the group filter never overrides progress for these effects.
	 */
	protected LVEffectRes createEffect(String name, String label, String className, int intParam1, int intParam2) {
		return createEffect(name, label, className, intParam1, intParam2, -1);
    }
	
	protected LVEffectRes createEffect(String name, String label, String className, int intParam1, int intParam2, int index) {
        LVEffectRes ef = new LVEffectRes();
		ef.setName(name);
	    // LVEffectRes stores the label in its description field, which is what getLabel returns
	    // and what goes into a parcel.
	    ef.setLabel(label);
		ef.setSource(ResourceSource.ASSERT);
		ef.setClassName(className);
		ef.setIntParam1(intParam1);
		ef.setIntParam2(intParam2);
		ef.setIndex(index);
		return ef;
    }
	
	/**
	 * Linear scan. A null name throws NullPointerException from compareTo. The stored instance
	 * itself is returned, so changes made to it stay in the library; copy() gives an independent
	 * one.
	 */
	public LVEffectRes findEffect(String name) {
		for (int i = 0; i < effects.size(); i++) {
			LVEffectRes ef = effects.get(i);
			if (ef.getName().compareTo(name) == 0) {
				return ef;
			}
		}
		return null;
	}
}
