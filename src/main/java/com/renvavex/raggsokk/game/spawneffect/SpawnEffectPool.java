/*
 * Pool that builds spawn effects from RenderEngine.SPAWN_CIRCLE and the field dimension given at
 * construction; obtain reuses freed effects before creating new ones.
 */
package com.renvavex.raggsokk.game.spawneffect;

import com.badlogic.gdx.utils.Pool;
import com.renvavex.raggsokk.Dimension;
import com.renvavex.raggsokk.game.RenderEngine;

public class SpawnEffectPool extends Pool<SpawnEffect> {

    private Dimension fieldDimension;

    public SpawnEffectPool(int initialCapacity, Dimension fieldDimension) {
        super(initialCapacity);

        this.fieldDimension = fieldDimension;
    }

    @Override
    protected SpawnEffect newObject() {
        return new SpawnEffect(RenderEngine.SPAWN_CIRCLE, fieldDimension);
    }

}
