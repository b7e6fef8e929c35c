/*
 * Owns the live particles and the pool they come from. spray and explosion obtain particles, init
 * them and add them to the live set. tick advances each live particle and frees it back to the
 * pool once it stops being alive. render hands the whole set to the RenderEngine.
 */
package com.renvavex.raggsokk.game.particle;

import com.badlogic.gdx.graphics.Color;
import com.renvavex.raggsokk.Dimension;
import com.renvavex.raggsokk.game.RenderEngine;

import java.util.Iterator;
import java.util.LinkedHashSet;
import java.util.Set;

public class ParticleEngine {

    private static final int INITIAL_POOL_CAPACITY = 32_768;

    private final ParticlePool particlePool;
    /**
     * Insertion-ordered set of live particles, walked by tick and drawn by render.
     */
    private final Set<Particle> particles;

    public ParticleEngine(Dimension fieldDimension) {
        particlePool = new ParticlePool(INITIAL_POOL_CAPACITY, fieldDimension);
        particles = new LinkedHashSet<>(INITIAL_POOL_CAPACITY);
    }

    /**
     * Removal goes through the iterator so a dead particle can leave the set mid-loop. A particle
     * is ticked before its death is checked, so it is freed on the tick after it stops being
     * alive.
     */
    public void tick(double delta) {
        Iterator<Particle> it = particles.iterator();
        while (it.hasNext()) {
            Particle particle = it.next();
            if (particle.isAlive()) {
                particle.tick(delta);
            } else {
                particlePool.free(particle);
                it.remove();
            }
        }
    }

    public void render(RenderEngine renderEngine) {
        renderEngine.draw(particles);
    }

    /**
     * Full-circle form of spray, covering angles 0 to 2π.
     */
    public void explosion(Color color, double x, double y, int numberOfParticles, double velocity, double radius) {
        spray(color, x, y, numberOfParticles, velocity, radius, 0, 2 * Math.PI);
    }

    public void spray(Color color, double x, double y, int numberOfParticles, double velocity, double radius, double minAngle, double maxAngle) {
        // Caps the live count: above 32,000 nothing spawns, and above 25,000 only a third do, so
        // 90 requested becomes 30.
        if (particles.size() > 32_000) {
            return;
        } else if (particles.size() > 25_000) {
            numberOfParticles /= 3;
        }

        for (int i = 0; i < numberOfParticles; i++) {
            Particle newParticle = particlePool.obtain();

            // Start position and travel direction are drawn independently from the same angle
            // range. Particles therefore start on an arc of the given radius and fly in any
            // direction within that range.
            double angle = minAngle + Math.random() * (maxAngle - minAngle);
            double directionAngle = minAngle + Math.random() * (maxAngle - minAngle);
            // Each particle gets its own Color copy because Particle.tick writes its alpha. Each
            // channel is jittered by up to ±0.2 and clamped to [0, 1].
            Color newColor = new Color(color);
            newColor.r = (float) Math.max(0, Math.min(1, newColor.r - 0.2 + 0.4 * Math.random()));
            newColor.g = (float) Math.max(0, Math.min(1, newColor.g - 0.2 + 0.4 * Math.random()));
            newColor.b = (float) Math.max(0, Math.min(1, newColor.b - 0.2 + 0.4 * Math.random()));
            // Speed falls between 0.1 and 1.0 times the given velocity, for example 10 to 100 for
            // a velocity of 100, and each particle lives at most 1.0 time unit.
            newParticle.init(newColor, x + radius * Math.cos(angle), y + radius * Math.sin(angle), directionAngle,
                             velocity - Math.random() * (0.9 * velocity), 1.0);
            particles.add(newParticle);
        }
    }

}
