/*
 * Scatters stars at random over the field once, at construction, in proportion to its area, and
 * draws them each frame through the RenderEngine.
 */
package com.renvavex.raggsokk.game;

import com.renvavex.raggsokk.Dimension;

import java.util.ArrayList;
import java.util.Collection;

public class StarManager {

    private static final double STAR_DENSITY = 0.00003;
    private Dimension fieldDimension;
    private Collection<Star> stars;

    public StarManager(Dimension fieldDimension) {
        this.fieldDimension = fieldDimension;

        makeStars();
    }

    private void makeStars() {
        Star newStar;
        // A 2000 by 1500 field gives 3,000,000 × 0.00003 = 90 stars, and the cast drops any
        // fraction. RenderEngine must have loaded its assets first, since each star copies
        // RenderEngine.STAR.
        int numberOfStars = (int) (fieldDimension.getWidth() * fieldDimension.getHeight() * STAR_DENSITY);
        stars = new ArrayList<Star>(numberOfStars);
        for (int i = 0; i < numberOfStars; i++) {
            newStar = new Star(RenderEngine.STAR, fieldDimension);
            newStar.init(Math.random() * fieldDimension.getWidth(),
                    Math.random() * fieldDimension.getHeight());
            stars.add(newStar);
        }
    }

    public void render(RenderEngine renderEngine) {
        renderEngine.draw(stars);
    }
}
