/*
 * Checks particles, spawn rings and camera shake by ticking them with chosen deltas and recording
 * what they pass to a mocked RenderEngine. Each draw call adds one entry to drawn, in call order,
 * so a later render can be compared with an earlier one to see which objects were reused.
 */
package com.renvavex.raggsokk.game;

import static com.renvavex.raggsokk.game.TestGame.newGame;
import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;
import static org.mockito.ArgumentMatchers.any;
import static org.mockito.Mockito.doAnswer;
import static org.mockito.Mockito.mock;

import com.badlogic.gdx.graphics.Color;
import com.renvavex.raggsokk.Dimension;
import com.renvavex.raggsokk.game.particle.Particle;
import com.renvavex.raggsokk.game.particle.ParticleEngine;
import com.renvavex.raggsokk.game.spawneffect.SpawnEffect;
import com.renvavex.raggsokk.game.spawneffect.SpawnEffectManager;
import java.util.ArrayList;
import java.util.List;
import org.junit.jupiter.api.Test;
import org.mockito.ArgumentMatchers;
import org.mockito.stubbing.Answer;

class EffectsTest {

    private final List<List<Object>> drawn = new ArrayList<>();
    private final RenderEngine renderEngine = mock(RenderEngine.class);

    EffectsTest() {
        // Copies the contents at the moment of the call, so later changes to the passed collection
        // do not alter what was recorded; drawn.add returns true as the answer.
        Answer<Boolean> copy = invocation -> {
            List<Object> objects = new ArrayList<>();
            invocation.<Iterable<?>>getArgument(0).forEach(objects::add);
            return drawn.add(objects);
        };
        // Two stubs: one for the Set overload of draw and one for the Iterable overload. The cast
        // picks the Iterable overload.
        doAnswer(copy).when(renderEngine).draw(ArgumentMatchers.<Particle>anySet());
        doAnswer(copy).when(renderEngine).draw((Iterable<? extends GameObject>) any());
    }

    @Test
    void aParticleMovingAlongAnAxisLivesBouncesOffTheBorderAndFades() {
        Particle particle = new Particle(new Dimension(100, 100));
        particle.init(new Color(1, 1, 1, 1), 1, 99, Math.PI * 3 / 4, 100, 1);
        particle.tick(0.1);
        // Drag leaves 85 of 100; what passes each border is mirrored back inside.
        assertEquals(6.01 - 1, particle.getX(), 1e-2);
        assertEquals(100 - (6.01 - 1), particle.getY(), 1e-2);
        assertEquals(0.85 * 0.85, particle.getColor().a, 1e-6);

        // Restarts the same particle at the field's centre, heading west. It outlives 0.1 s but
        // not a further 0.95 s.
        particle.init(new Color(1, 1, 1, 1), 50, 50, Math.PI, 100, 1);
        assertTrue(particle.isAlive());
        particle.tick(0.1);
        assertTrue(particle.isAlive());
        particle.tick(0.95);
        assertFalse(particle.isAlive());
    }

    @Test
    void deadParticlesGoBackToThePool() {
        ParticleEngine particles = new ParticleEngine(new Dimension(100, 100));
        particles.explosion(new Color(1, 1, 0, 1), 50, 50, 10, 100, 0);
        particles.render(renderEngine);

        // After 1.1 s the particles are dead; a further zero-length tick runs before the render
        // that checks none of them is drawn.
        particles.tick(1.1);
        particles.tick(0);
        particles.render(renderEngine);
        assertTrue(drawn.get(1).isEmpty());

        particles.explosion(new Color(1, 1, 0, 1), 50, 50, 10, 100, 0);
        particles.render(renderEngine);
        // The second explosion draws the same particle objects as the first, so they were taken
        // back out of the pool.
        assertTrue(drawn.get(2).containsAll(drawn.get(0)));
    }

    @Test
    void aSpawnRingGrowsFadesWithinAQuarterSecondAndGoesBackToThePool() {
        GameEngine game = newGame();
        SpawnEffectManager rings = new SpawnEffectManager(game.getFieldDimension());
        rings.newSpawnEffect(new Color(1, 0, 0, 1), 16, 100, 100);
        rings.tick(0.1);
        rings.render(renderEngine);
        SpawnEffect ring = (SpawnEffect) drawn.get(0).get(0);
        // The ring's alpha is 0.6 after 0.1 s.
        assertEquals(0.6, ring.getColor().a, 1e-6);
        // Half the 64-unit sprite at first, grown by (2 + 30 * 0.1) * 0.1.
        assertEquals(1.0, ring.getScaleX(), 1e-6);

        rings.tick(0.2);
        // The ring is dead after 0.3 s in all.
        assertFalse(ring.isAlive());
        rings.tick(0);
        rings.newSpawnEffect(new Color(1, 0, 0, 1), 16, 100, 100);
        rings.render(renderEngine);
        // The new ring is the very object that died, taken back from the pool.
        assertEquals(List.of(ring), drawn.get(1));
    }

    @Test
    void theCameraShakesForItsDurationFadingOut() {
        GameEngine game = newGame();
        CameraManager camera = game.getCameraManager();
        // With a duration of 1 s, a strength of 10 and a frequency of 10, a new offset is drawn
        // every 0.1 s.
        camera.shake(1, 10, 10);

        camera.tick(0.05);
        // After 0.05 s the accumulator is still below 0.1, so there is no offset yet and the
        // camera sits on the ship at x 1000.
        assertEquals(1000, camera.getX(), 1e-3);
        camera.tick(0.05);
        // The accumulator reaches 0.1 with 0.9 s left, so the offset is 10 * 0.9 / 1 = 9, in a
        // random direction.
        assertEquals(9, Math.hypot(camera.getX() - 1000, camera.getY() - 500), 1e-3);
        // This step pushes the time left below zero, so the offset drawn is 10 * 0 / 1 = 0; the
        // next tick then takes the no-shake branch.
        camera.tick(1);
        camera.tick(0.1);
        assertEquals(1000, camera.getX(), 1e-3);
        assertEquals(500, camera.getY(), 1e-3);
    }
}
