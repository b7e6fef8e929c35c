/*
 * Expanding, fading sprite that marks a spawn. init places it and sizes it to the start radius.
 * Each tick lowers alpha by 4 per time unit while growth speeds up, so an effect lives about 0.25
 * units.
 */
package com.renvavex.raggsokk.game.spawneffect;

import com.badlogic.gdx.graphics.Color;
import com.badlogic.gdx.graphics.g2d.Sprite;
import com.renvavex.raggsokk.Dimension;
import com.renvavex.raggsokk.game.GameObject;

public class SpawnEffect extends GameObject {

    private Color color;
    private double scaleRate;
    private float alpha;

    public SpawnEffect(Sprite originSprite, Dimension fieldDimension) {
        super(originSprite, fieldDimension);
    }

    public void init(Color color, double startRadius, double x, double y) {
        super.init(x, y);
        this.color = color;
        // Scales the sprite to span twice the start radius; for example, a radius of 16 on a
        // 64-wide sprite gives a scale of 0.5.
        setScale((float) (startRadius * 2 / getWidth()), (float) (startRadius * 2 / getHeight()));
    }

    @Override
    public void prepare() {
        scaleRate = 2;
        alpha = 1;
    }

    @Override
    public void tick(double delta) {
        alpha -= 4 * delta;
        color.a = Math.max(alpha, 0);
        setColor(color);

        // The growth rate rises by 30 per time unit from 2, and each tick adds delta times that
        // rate to the scale.
        scaleRate += 30 * delta;
        scale((float) (delta * scaleRate));
    }

    public boolean isAlive() {
        return alpha > 0;
    }

}
