/*
 * Game object for the collectible power-up, built from a sprite and the field dimension.
 */
package com.renvavex.raggsokk.game.powerup;

import com.badlogic.gdx.graphics.g2d.Sprite;
import com.renvavex.raggsokk.Dimension;
import com.renvavex.raggsokk.game.GameObject;

public class PowerUp extends GameObject {

    public PowerUp(Sprite originSprite, Dimension fieldDimension) {
        super(originSprite, fieldDimension);
    }

}
