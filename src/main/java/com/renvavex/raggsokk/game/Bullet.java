package com.renvavex.raggsokk.game;

import com.badlogic.gdx.graphics.g2d.Sprite;
import com.renvavex.raggsokk.Dimension;

/**
 * Pooled bullet flying straight at a fixed speed until it hits an enemy or reaches the field's
 * border.
 */
public class Bullet extends GameObject {

    private static final double VELOCITY = 1200;
    /**
     * One hit kills an enemy of Enemy's default health of 100.
     */
    private static final int DAMAGE = 100;
    private double angle;
    private boolean alive;

    public Bullet(Sprite originSprite, Dimension fieldDimension) {
        super(originSprite, fieldDimension);
    }

    @Override
    protected void prepare() {
        // Revives a pooled bullet; its direction is set separately through setAngle.
        alive = true;
    }

    @Override
    public void tick(double delta) {
        // The angle is in radians: 0 heads along +x and PI / 2 along +y.
        translate((float) (delta * VELOCITY * Math.cos(angle)), (float) (delta * VELOCITY * Math.sin(angle)));
        // Tested on the centre, so half the sprite may cross the border before the bullet dies.
        if (getCenterX() < 0 || getCenterX() > getFieldDimension().getWidth()
                || getCenterY() < 0 || getCenterY() > getFieldDimension().getHeight()) {
            die();
        }
    }

    public double getAngle() {
        return angle;
    }

    public void setAngle(double angle) {
        this.angle = angle;
        setRotation((float) angle);
    }

    public boolean isAlive() {
        return alive;
    }

    public void die() {
        alive = false;
    }

    public int getDamage() {
        return DAMAGE;
    }
}
