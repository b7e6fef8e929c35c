/*
 * Pool that builds particles bound to the field dimension given at construction, so every particle
 * it creates bounces within that same field.
 */
package com.renvavex.raggsokk.game.particle;

import com.badlogic.gdx.utils.Pool;
import com.renvavex.raggsokk.Dimension;

public class ParticlePool extends Pool<Particle> {

    private Dimension fieldDimension;

    public ParticlePool(int initialCapacity, Dimension fieldDimension) {
        super(initialCapacity);

        this.fieldDimension = fieldDimension;
    }

    @Override
    protected Particle newObject() {
        return new Particle(fieldDimension);
    }

}
