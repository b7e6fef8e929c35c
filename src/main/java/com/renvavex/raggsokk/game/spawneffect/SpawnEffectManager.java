/*
 * Keeps the live spawn effects and their pool. newSpawnEffect obtains and inits one, tick advances
 * live effects and returns faded ones to the pool, and render draws the set.
 */
package com.renvavex.raggsokk.game.spawneffect;

import com.badlogic.gdx.graphics.Color;
import com.renvavex.raggsokk.Dimension;
import com.renvavex.raggsokk.game.RenderEngine;

import java.util.Iterator;
import java.util.LinkedHashSet;
import java.util.Set;

public class SpawnEffectManager {

    private static final int INITIAL_POOL_CAPACITY = 256;

    private SpawnEffectPool spawnEffectPool;
    private Set<SpawnEffect> spawnEffects;

    public SpawnEffectManager(Dimension fieldDimension) {
        spawnEffectPool = new SpawnEffectPool(INITIAL_POOL_CAPACITY, fieldDimension);
        spawnEffects = new LinkedHashSet<>(INITIAL_POOL_CAPACITY);
    }

    /**
     * Iterator removal lets dead effects leave the set during the walk. An effect that fades
     * during a tick is freed on the following tick.
     */
    public void tick(double delta) {
        Iterator<SpawnEffect> it = spawnEffects.iterator();
        while (it.hasNext()) {
            SpawnEffect spawnEffect = it.next();
            if (spawnEffect.isAlive()) {
                spawnEffect.tick(delta);
            } else {
                spawnEffectPool.free(spawnEffect);
                it.remove();
            }
        }
    }

    public void render(RenderEngine renderEngine) {
        renderEngine.draw(spawnEffects);
    }

    /**
     * The effect keeps the given Color and rewrites its alpha every tick, so any other holder of
     * that Color sees the alpha change too.
     */
    public void newSpawnEffect(Color color, double startRadius, double x, double y) {
        SpawnEffect newSpawnEffect = spawnEffectPool.obtain();
        newSpawnEffect.init(color, startRadius, x, y);
        spawnEffects.add(newSpawnEffect);
    }

}
