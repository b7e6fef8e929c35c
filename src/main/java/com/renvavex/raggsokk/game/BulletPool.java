package com.renvavex.raggsokk.game;

import com.badlogic.gdx.utils.Pool;
import com.renvavex.raggsokk.Dimension;

/**
 * Makes bullets that all use the bullet sprite and share the field size.
 */
public class BulletPool extends Pool<Bullet> {

    private Dimension fieldDimension;

    public BulletPool(int initialCapacity, Dimension fieldDimension) {
        super(initialCapacity);

        this.fieldDimension = fieldDimension;
    }

    @Override
    protected Bullet newObject() {
        // RenderEngine.BULLET must already be loaded, which the game's RenderEngine does before
        // any bullet is made.
        return new Bullet(RenderEngine.BULLET, fieldDimension);
    }

}
