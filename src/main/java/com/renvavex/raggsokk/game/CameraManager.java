package com.renvavex.raggsokk.game;

/**
 * Keeps the camera on the ship and adds a fading random shake when told to.
 */
public class CameraManager {

    private Ship ship;
    private double x;
    private double y;
    private double shakeX;
    private double shakeY;
    private double shakeDuration;
    private double shakeTimeLeft;
    private double shakeStrength;
    private double shakeFrequency;
    private double shakeAccumulator;

    public CameraManager(Ship ship) {
        this.ship = ship;
        // Places the camera on the ship at once, with no shake.
        tick(0);
    }

    public void tick(double delta) {
        x = ship.getCenterX();
        y = ship.getCenterY();

        // A zero duration never enters here. A zero frequency makes 1 / frequency infinite, so no
        // offset is drawn.
        if (shakeTimeLeft > 0) {
            shakeTimeLeft -= delta;
            shakeAccumulator += delta;
            // A new offset is drawn every 1/frequency seconds, its size fading with the time left.
            if (shakeAccumulator >= 1 / shakeFrequency) {
                // Keeps the leftover time, so offsets keep to the frequency even with uneven
                // frames.
                shakeAccumulator %= 1 / shakeFrequency;
                // Example: duration 1, strength 10, 0.1 s in gives 10 * 0.9 / 1 = 9 units. Time
                // left below zero gives 0.
                double offset = shakeStrength * Math.max(shakeTimeLeft, 0) / shakeDuration;
                double angle = 2 * Math.PI * Math.random();
                shakeX = offset * Math.cos(angle);
                shakeY = offset * Math.sin(angle);
            }
        } else {
            shakeX = 0;
            shakeY = 0;
        }
    }

    /**
     * Replaces any shake under way.
     */
    public void shake(double duration, double strength, double frequency) {
        shakeDuration = duration;
        shakeTimeLeft = duration;
        shakeStrength = strength;
        shakeFrequency = frequency;
        shakeAccumulator = 0;
    }

    public float getX() {
        return (float) (x + shakeX);
    }

    public float getY() {
        return (float) (y + shakeY);
    }
}
