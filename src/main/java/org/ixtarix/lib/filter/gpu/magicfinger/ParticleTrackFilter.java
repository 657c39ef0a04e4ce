/*
 * Replays a recorded ParticleTrack as particles, using each Track's width field as its emit time.
 * renderParticles spawns every track whose time has passed, then draws the particle system over
 * the frame that ParticleFilterBase has already drawn.
 */
package org.ixtarix.lib.filter.gpu.magicfinger;

import android.content.Context;

import org.ixtarix.lib.filter.gpu.magicfinger.effects.MagicRenderer;
import org.ixtarix.lib.filter.gpu.magicfinger.effects.ParticleSystem;
import org.ixtarix.lib.filter.gpu.magicfinger.model.ParticleTrack;

public class ParticleTrackFilter extends ParticleFilterBase {
    private ParticleTrack track;
    private int emittedCount = 0;

    private Context context;
    private MagicRenderer particleSystem;


    public ParticleTrackFilter(Context context, ParticleTrack ptrack) {
        super(context);
        ParticleTrack.isTrackValid(ptrack);
        this.context = context;
        this.track = ptrack;
    }

    @Override
    public void onInit() {
        super.onInit();
        if (particleSystem != null) return;
        // 根据魔法配置创建粒子系统
        particleSystem = ParticleSystemFactory.create(context, track.getBaseMagicBean());
    }



    // 按时间戳发射轨迹上的粒子并绘制
    @Override
    protected void renderParticles(float time) {
        if (particleSystem == null) onInit();
        if (particleSystem == null) return;
        if (!particleSystem.useProgram()) return;


        float currentMillis = time;
        int totalTracks = track.getTrackCount();
        if (totalTracks < 1) return;
        float firstTrackWidth = ((ParticleTrack.Track) track.getTracks().get(0)).width;
        // A time at or before the first track's width means playback has restarted, so emission
        // and the system's write index start over. The factory returns only ParticleSystem
        // subclasses or null, and null was ruled out above.
        if (firstTrackWidth >= currentMillis) {
            emittedCount = 0;
            ((ParticleSystem) particleSystem).setWriteIndex(0);
        }
        if (totalTracks > emittedCount) {
            // Assumes tracks are ordered by width, because the loop stops at the first track not
            // yet due. With widths 0, 40 and 80 and a time of 50, tracks 0 and 1 spawn and
            // emittedCount becomes 2. A later call at 90 spawns only track 2.
            for (int i = emittedCount; i < totalTracks; i++) {
                ParticleTrack.Track curTrack = (ParticleTrack.Track) track.getTracks().get(i);
                if (curTrack.width <= currentMillis) {
                    particleSystem.spawn(curTrack.start.x, curTrack.start.y, curTrack.end.x, curTrack.end.y, curTrack.width);
                    emittedCount++;
                } else {
                    break; // 还没到显示时间
                }
            }

        }
        if (emittedCount > 0) {
            particleSystem.setTime(time);
            particleSystem.enableAttributes();

            particleSystem.draw();


            particleSystem.disableAttributes();
        }
    }

}
