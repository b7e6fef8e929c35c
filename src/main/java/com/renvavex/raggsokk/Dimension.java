package com.renvavex.raggsokk;

/**
 * Whole-unit width and height of the field or the camera.
 */
public class Dimension {

    /**
     * No check is made: zero or negative sizes are kept as given.
     */
    private final int width;
    private final int height;

    public Dimension(int width, int height) {
        this.width = width;
        this.height = height;
    }

    public int getWidth() {
        return width;
    }

    public int getHeight() {
        return height;
    }
}
