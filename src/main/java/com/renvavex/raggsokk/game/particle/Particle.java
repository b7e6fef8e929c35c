/*
 * Moves one pooled particle across the field under simple drag, bounces it off the field edges and
 * fades it out. init must run before the first tick, because tick reads the color and the start
 * speed that init sets. The engine calls tick each frame while isAlive holds, then returns the
 * particle to its pool.
 */
package com.renvavex.raggsokk.game.particle;

import com.badlogic.gdx.graphics.Color;
import com.badlogic.gdx.utils.Pool;
import com.renvavex.raggsokk.Dimension;

public class Particle implements Pool.Poolable {

    /**
     * Drag rate per time unit: each tick multiplies the velocity by (1 - 1.5 * delta), for example
     * 0.976 at a delta of 0.016.
     */
    private static final double AIR_RESISTANCE = 1.5;

    private Color color;

    private double x;
    private double y;

    /**
     * Kept squared so tick can compare it with the current squared speed without taking a square
     * root.
     */
    private double startVelocitySquared;

    private double velX;
    private double velY;

    private Dimension fieldDimension;

    private double maxDuration;
    private double timeAccumulator;

    public Particle(Dimension fieldDimension) {
        this.fieldDimension = fieldDimension;
    }

    public void init(Color color, double x, double y, double angle, double velocity, double maxDuration) {
        this.color = color;

        this.x = x;
        this.y = y;

        startVelocitySquared = velocity * velocity;

        this.velX = velocity * Math.cos(angle);
        this.velY = velocity * Math.sin(angle);
        this.maxDuration = maxDuration;
        timeAccumulator = 0;
    }

    /**
     * Alpha example: a particle launched at speed 100 that now moves at 50 has a speed ratio of
     * 0.25. At 0.3 into a 1.0 duration the time ratio is 0.7, so alpha becomes 0.25.
     */
    public void tick(double delta) {
        timeAccumulator += delta;
        // To emulate drag force, modify each velocity component with each delta.
        velX -= delta * AIR_RESISTANCE * velX;
        velY -= delta * AIR_RESISTANCE * velY;

        x += delta * velX;
        y += delta * velY;

        // An edge hit mirrors the overshoot back inside and flips that velocity component. For
        // example, x = -3 becomes 3, and with a width of 100, x = 104 becomes 96.
        if (x < 0) {
            x *= -1;
            velX *= -1;
        }
        if (y < 0) {
            y *= -1;
            velY *= -1;
        }
        if (x > fieldDimension.getWidth()) {
            x = 2 * fieldDimension.getWidth() - x;
            velX *= -1;
        }
        if (y > fieldDimension.getHeight()) {
            y = 2 * fieldDimension.getHeight() - y;
            velY *= -1;
        }

        // Set alpha of particle to either the time left or the percentage of the original velocity left, whichever is smallest.
        color.a = (float) Math.min((velX * velX + velY * velY) / startVelocitySquared, 1 - (timeAccumulator / maxDuration));
    }

    public boolean isAlive() {
        // Dies of slowness only when both velocity components are at or below 0.1.
        return timeAccumulator < maxDuration && (Math.abs(velX) > 0.1 || Math.abs(velY) > 0.1);
    }

    /**
     * Left empty because init overwrites every field a particle uses, so reuse from the pool does
     * not rely on reset.
     */
    @Override
    public void reset() {
    }

    public double getX() {
        return x;
    }

    public double getY() {
        return y;
    }

    public Color getColor() {
        return color;
    }

}
