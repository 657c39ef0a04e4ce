/*
 * Builds a fixed, ordered catalogue of effect descriptors in the constructor, one LVEffectRes per
 * visual effect. Each descriptor names a preview image under particle/, the effect class to run
 * and two integer parameters. createEffect forwards to createEffectWithDuration with a duration of
 * -1, and that method copies every argument onto the descriptor. Callers read the catalogue by
 * position through size and getEffect.
 */
package com.pribelio.videogo.video.effect;

import com.videogo.base.resource.BaseResource;
import com.pribelio.videogo.R;

import java.util.ArrayList;
import java.util.List;

import org.ixtarix.slideshow.filtereffect.LVEffectRes;

public class EffectList {
	/**
	 * Filled once by the constructor. The order of the add calls fixes each effect's position, so
	 * inserting an entry shifts the index of every later one.
	 */
	private List<LVEffectRes> effects = new ArrayList<LVEffectRes>();

	public EffectList() {
		effects.add(createEffect("Flare", "particle/e_flare.jpg",
				FlareFilter.class, 0, 0));
		effects.add(createEffectWithDuration("ColorGhost",
				"particle/e_colorghost.jpg", SplitGrayFilter.class, 2, 0, 0));
		effects.add(createEffectWithDuration("Ghost", "particle/e_ghost.jpg",
				ZoomEffect.class, 0, 0, 300));
		effects.add(createEffectWithDuration("Horror",
				"particle/e_horror.jpg", ZoomEffect.class, 1, 0, 1600));
		effects.add(createEffectWithDuration("Heartbeat",
				"particle/e_heart_beat.jpg", ZoomEffect.class, 2, 0, 600));
		effects.add(createEffectWithDuration("Swirl", "particle/e_swirl.jpg",
				SwirlEffect.class, 0, 0, 3000));
		effects.add(createEffect("Mosaic", "particle/e_mosaic.jpg",
				MosaicEffect.class, 0, 0));
		effects.add(createEffectWithDuration("Vintage",
				"particle/e_vintage.jpg", SplitGrayFilter.class, 0, 0, 1500));
		effects.add(createEffect("Mirror", "particle/e_mirror.jpg",
				MirrorEffect.class, 1, 0));

		// Particle entries pass a drawable resource id as the last argument; the other entries
		// pass 0 there.
		effects.add(createEffect("Heart Fly", "particle/e_heart_fly.jpg",
				ParticleFilter.class, 2, R.drawable.lv_heart_fly));
		effects.add(createEffect("Rose", "particle/e_rose.jpg",
				ParticleFilter.class, 0, R.drawable.lv_rose));
		effects.add(createEffect("Lip", "particle/e_lip.jpg",
				ParticleFilter.class, 5, R.drawable.lv_lips));

		effects.add(createEffect("Music", "particle/e_music.jpg",
				MusicEffect.class, 0, 0));
		effects.add(createEffect("SnowFlake",
				"particle/e_snowFlake.jpg", SnowFlakeEffect.class, 0, 0));

		// split screen
		effects.add(createEffect("2-Screen", "particle/e_2_s.jpg",
				HorizontalShiftFilter.class, 0, 0));

		effects.add(createEffect("3-Screen", "particle/e_3_s.jpg",
				ThirdsRepeatFilter.class, 0, 0));
		effects.add(createEffect("4-Screen", "particle/e_4_s.jpg",
				FourScreenEffect.class, 0, 0));
		effects.add(createEffect("6-Screen", "particle/e_6_s.jpg",
				GridShiftFilter.class, 0, 0));
		effects.add(createEffect("9-Screen", "particle/e_9_s.jpg",
				TileZoomFilter.class, 0, 0));

	}

	/**
	 * Passes -1 as the duration, so entries built this way store -1 in the descriptor's index
	 * field.
	 */
	protected LVEffectRes createEffect(String name, String assetPath,
			Class clazz, int scaleType, int drawable) {
		return createEffectWithDuration(name, assetPath, clazz, scaleType,
				drawable, -1);

	}

	/**
	 * The duration is stored in the descriptor's index, the scale type in intParam1 and the
	 * drawable id in intParam2, while the label holds the asset path. The source is always ASSERT.
	 */
	protected LVEffectRes createEffectWithDuration(String name,
			String assetPath, Class clazz, int scaleType, int drawable,
			int durationInMills) {
		LVEffectRes lvEffect = new LVEffectRes();
		lvEffect.setName(name);
		lvEffect.setLabel(assetPath);
		lvEffect.setSource(BaseResource.ResourceSource.ASSERT);
		lvEffect.setEffectClass(clazz);
		lvEffect.setIntParam1(scaleType);
		lvEffect.setIntParam2(drawable);
		lvEffect.setIndex(durationInMills);
		return lvEffect;

	}

	public int size() {
		return effects.size();
	}

	public LVEffectRes getEffect(int position) {
		// With the 19 entries added above, getEffect(18) returns the 9-Screen entry, while 19 or
		// -1 returns null instead of throwing.
		if (effects == null || position < 0 || position >= effects.size()) {
			return null;
		}

		return effects.get(position);

	}
}
