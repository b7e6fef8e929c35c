/*
 * Player ship that moves in one of eight directions at a fixed speed from movement key flags,
 * turns to face its heading and stays inside the field.
 */
package com.renvavex.raggsokk.game;

import com.badlogic.gdx.graphics.g2d.Sprite;
import com.renvavex.raggsokk.Dimension;

public class Ship extends GameObject {

    private static final double DEFAULT_VELOCITY = 600;
    private double angle;
    private double velocity;
    private boolean move;

    public Ship(Sprite originSprite, Dimension fieldDimension) {
        super(originSprite, fieldDimension);
    }

    @Override
    protected void prepare() {
        // Each init restores the default speed and keeps the ship still until input arrives.
        this.velocity = DEFAULT_VELOCITY;
        this.move = false;
    }

    /**
     * Diagonals are checked first, so opposing keys resolve to the first single key listed: up
     * plus down gives up, and left plus right gives left. With no key pressed the ship stops and
     * keeps its last angle.
     */
    public void setInput(boolean up, boolean left, boolean down, boolean right) {
        move = true;
        if (up && left) {
            angle = 3 * Math.PI / 4;
        } else if (left && down) {
            angle = 5 * Math.PI / 4;
        } else if (down && right) {
            angle = 7 * Math.PI / 4;
        } else if (right && up) {
            angle = Math.PI / 4;
        } else if (up) {
            angle = Math.PI / 2;
        } else if (left) {
            angle = Math.PI;
        } else if (down) {
            angle = 3 * Math.PI / 2;
        } else if (right) {
            angle = 0;
        } else {
            move = false;
        }
    }

    @Override
    public void tick(double delta) {
        if (move) {
            setRotation((float) angle);
            // At 600 units per delta unit, a delta of 0.016 moves the ship 9.6 units along its
            // heading.
            translateX((float) (delta * velocity * Math.cos(angle)));
            translateY((float) (delta * velocity * Math.sin(angle)));
            // Border collision
            if (getX() < 0) {
                setX(0);
            } else if (getX() > getFieldDimension().getWidth() - getWidth()) {
                setX(getFieldDimension().getWidth() - getWidth());
            }
            if (getY() < 0) {
                setY(0);
            } else if (getY() > getFieldDimension().getHeight() - getHeight()) {
                setY(getFieldDimension().getHeight() - getHeight());
            }
        }
    }

    public double getVelocity() {
        return (move ? velocity : 0);
    }

    public boolean isMoving() {
        return move;
    }
}
