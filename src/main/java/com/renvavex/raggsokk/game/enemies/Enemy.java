/*
 * Base for all enemies. It holds the target ship and an integer health, gives subclasses the
 * direction to the ship, and applies bullet damage before calling an overridable hit hook. An
 * enemy counts as alive while its health is above zero unless a subclass overrides isAlive.
 * Subclasses supply the score value, colour and launch heading.
 */
package com.renvavex.raggsokk.game.enemies;

import com.badlogic.gdx.graphics.Color;
import com.badlogic.gdx.graphics.g2d.Sprite;
import com.renvavex.raggsokk.Dimension;
import com.renvavex.raggsokk.game.Bullet;
import com.renvavex.raggsokk.game.GameObject;
import com.renvavex.raggsokk.game.Ship;

public abstract class Enemy extends GameObject {

    private static final int DEFAULT_HEALTH = 100;

    private Ship ship;
    private int health;

    public Enemy(Ship ship, Sprite originSprite, Dimension fieldDimension) {
        super(originSprite, fieldDimension);
        this.ship = ship;
    }

    /**
     * Final, so every enemy is positioned the same way.
     */
    @Override
    public final void init(double x, double y) {
        super.init(x, y);
    }

    @Override
    protected void prepare() {
        this.health = DEFAULT_HEALTH;
    }

    protected Ship getShip() {
        return ship;
    }

    /**
     * Angle in radians from this enemy's centre to the ship's centre, in the range -π to π; atan2
     * takes the y difference first.
     */
    protected double shipDirection() {
        return Math.atan2(ship.getCenterY() - getCenterY(), ship.getCenterX() - getCenterX());
    }

    /**
     * Health may go negative here; no death handling happens in this method, since the manager
     * checks isAlive.
     */
    public void dealDamage(int damage, Bullet bullet) {
        health -= damage;
        hitByBullet(bullet.getCenterX(), bullet.getCenterY());
    }

    protected void hitByBullet(double bulletX, double bulletY) {

    }

    protected void setHealth(int health) {
        this.health = health;
    }

    public boolean isAlive() {
        if (health > 0) {
            return true;
        } else {
            return false;
        }
    }

    public void died() {

    }

    public abstract int getValue();

    public abstract void setInitialAngle(double angle);

    @Override
    public abstract Color getColor();
}
