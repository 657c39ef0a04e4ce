/*
 * Checks that ParticleEmitter rescales the speed of emitted particles, read from data[1], when
 * only the width changes between setSize calls.
 */
package org.ixtarix.lib.filter.gpu.particles.batch;

import static org.junit.Assert.assertTrue;

import org.junit.Test;

public class ParticleEmitterTest {

    @Test
    public void speedFollowsAChangeOfWidthAlone() {
        ParticleEmitter emitter = new ParticleEmitter(1);
        emitter.setSize(600, 400);
        emitter.setSize(60000, 400);

        emitter.emit(1, 0f, 1);

        // 12.5 to 27.5 units at width 600, a hundred times that at 60000.
        assertTrue(emitter.data[1] >= 1250f);
    }
}
