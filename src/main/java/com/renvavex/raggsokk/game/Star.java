/*
 * A plain GameObject with no state or behaviour of its own; StarManager places and draws its
 * instances.
 */
package com.renvavex.raggsokk.game;

import com.badlogic.gdx.graphics.g2d.Sprite;
import com.renvavex.raggsokk.Dimension;

public class Star extends GameObject {

    public Star(Sprite originSprite, Dimension fieldDimension) {
        super(originSprite, fieldDimension);
    }
}
