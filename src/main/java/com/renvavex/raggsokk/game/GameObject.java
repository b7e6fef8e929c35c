package com.renvavex.raggsokk.game;

import com.badlogic.gdx.graphics.g2d.Sprite;
import com.badlogic.gdx.utils.Pool;
import com.renvavex.raggsokk.Dimension;

/**
 * Base for every pooled sprite in the game; rotation getters and setters here work in radians,
 * while the Sprite base stores degrees.
 */
public abstract class GameObject extends Sprite implements Pool.Poolable {

    private final Sprite originSprite;
    private Dimension fieldDimension;

    /**
     * The GameObject class is a general abstract class for every little living
     * object in this game.
     *
     * @param originSprite the sprite associated with this GameObject
     * @param fieldDimension the dimension of the field
     */
    public GameObject(Sprite originSprite, Dimension fieldDimension) {
        // The origin sprite is kept so init can restore size, region and transform on every reuse
        // from a pool.
        this.originSprite = originSprite;
        this.fieldDimension = fieldDimension;

        set(originSprite);
    }

    /**
     * Method to initialize. Here is where you reset the GameObject to initial
     * state
     *
     * @param centerX the x value for the center of the GameObject
     * @param centerY the y value for the center of the GameObject
     */
    public void init(double centerX, double centerY) {
        // Centers exactly on the edge (0 or the full width or height) are accepted; only points
        // strictly outside throw.
        if (centerX < 0 || centerX > fieldDimension.getWidth()
                || centerY < 0 || centerY > fieldDimension.getHeight()) {
            throw new IllegalArgumentException("Can not initialize GameObject outside of field");
        }

        set(originSprite);

        // Position is set after set(originSprite), because that call overwrites x and y with the
        // origin sprite's position.
        setCenterX((float) centerX);
        setCenterY((float) centerY);
        
        // Subclasses reset their own state in prepare, which runs after the sprite is placed.
        prepare();
    }

    protected void prepare() {
        // Override this if you want to do anything after init
    }

    /**
     * Method to tick this object. Here you handle all actions for this object.
     *
     * @param delta delta time between updates
     */
    public void tick(double delta) {
        // Override this if you want to tick this object
    }

    /**
     * Method for getting the dimension of the field
     *
     * @return the fieldDimension as a Dimension
     */
    protected Dimension getFieldDimension() {
        return fieldDimension;
    }

    /**
     * Override method to set rotation with radians instead of degrees
     *
     * @param radians the rotation in radians
     */
    @Override
    public void setRotation(float radians) {
        // Converts radians to the degrees the Sprite base expects, so pi/2 becomes 90.
        super.setRotation(radians * (float) (180 / Math.PI));
    }

    /**
     * Override method to get rotation in radians instead of degrees
     *
     * @return the rotation in radians
     */
    @Override
    public float getRotation() {
        // Inverse of setRotation, so a stored 180 degrees reads back as pi.
        return super.getRotation() * (float) (Math.PI / 180);
    }

    /**
     * Override method to rotate with radians instead of degrees
     *
     * @param radians the amount of rotation in radians
     */
    @Override
    public void rotate(float radians) {
        super.rotate(radians * (float) (180 / Math.PI));
    }

    /**
     * Method for getting the x value of the center
     *
     * @return the center x value as a double
     */
    public double getCenterX() {
        // Uses the unscaled width, so scale does not move the reported center.
        return getX() + getWidth() / 2;
    }

    /**
     * Method for getting the y value of the center
     *
     * @return the center y value as a double
     */
    public double getCenterY() {
        return getY() + getHeight() / 2;
    }

    /**
     * Method for setting the x value of the center
     *
     * @param x the center x value as a double
     */
    public void setCenterX(double x) {
        // Inverse of getCenterX: for width 20 and center 100, x becomes 90.
        setX((float) (x - getWidth() / 2));
    }

    /**
     * Method for setting the y value of the center
     *
     * @param y the center y value as a double
     */
    public void setCenterY(double y) {
        setY((float) (y - getHeight() / 2));
    }

    /**
     * Method needed for pooling
     */
    @Override
    public void reset() {
        // Override this if you want to do anything when resetting the GameObjet
    }

    /**
     * Method that check if this GameObject is colliding with another
     * GameObject
     *
     * @param other the GameObject to check
     * @return if the other GameObject collides with this one
     */
    public boolean isCollidingWith(GameObject other) {
        // Axis-aligned box overlap using scaled sizes. Doubling the center distance avoids halving
        // both widths. Touching edges (equal values) count as no collision.
        if (Math.abs(getCenterX() - other.getCenterX()) * 2
                < getWidth() * getScaleX() + other.getWidth() * other.getScaleX()
                && Math.abs(getCenterY() - other.getCenterY()) * 2
                < getHeight() * getScaleY() + other.getHeight() * other.getScaleY()) {
            return true;
        }
        return false;
    }
}
