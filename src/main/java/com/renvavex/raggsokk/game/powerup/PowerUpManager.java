/*
 * Runs power-up timing and effects each frame. It raises shooting strength as the score passes
 * fixed bounds, and counts down to placing one reusable power-up at a random spot with a spawn
 * effect. On ship contact it grants either a slow-motion period or crazy shooting. The slow-motion
 * state is exposed as a delta modifier that callers can scale time by.
 */
package com.renvavex.raggsokk.game.powerup;

import com.badlogic.gdx.graphics.Color;
import com.renvavex.raggsokk.Dimension;
import com.renvavex.raggsokk.game.RenderEngine;
import com.renvavex.raggsokk.game.Ship;
import com.renvavex.raggsokk.game.ShootingManager;
import com.renvavex.raggsokk.game.spawneffect.SpawnEffectManager;

public class PowerUpManager {

    private Ship ship;
    private ShootingManager shootingManager;
    private SpawnEffectManager spawnEffectManager;

    private Dimension fieldDimension;

    private PowerUp powerUp;

    private double timeToNext;
    private boolean isActive;

    private int shootingLevel;
    /**
     * Score bounds for the five upgrades; shootingLevel indexes the next one and stops at 5.
     */
    private static final double[] SHOOTING_UPGRADE_BOUNDS = {10_000, 100_000, 500_000, 1_000_000, 2_000_000};

    private double slowTime;
    private double deltaModifier;

    public PowerUpManager(Ship ship, ShootingManager shootingManager, SpawnEffectManager spawnEffectManager, Dimension fieldDimension) {
        this.ship = ship;
        this.shootingManager = shootingManager;
        this.spawnEffectManager = spawnEffectManager;
        this.fieldDimension = fieldDimension;

        // The first spawn comes 20 to 30 time units after start.
        timeToNext = 20 + Math.random() * 10;
        isActive = false;

        shootingLevel = 0;

        slowTime = 0;
        deltaModifier = 1;

        powerUp = new PowerUp(RenderEngine.POWER_UP, fieldDimension);
        powerUp.init(0, 0);
    }

    public void tick(double delta, int score) {
        // Slow motion holds the modifier at 0.5 while more than 2 units remain, then ramps back
        // linearly: 2 left gives 0.5 and 1 left gives 0.75.
        if (slowTime > 0) {
            slowTime -= delta;
            if (slowTime > 2) {
                deltaModifier = 0.5;
            } else {
                deltaModifier = 1 - 0.25 * slowTime;
            }
        } else {
            deltaModifier = 1;
        }

        // At most one upgrade happens per tick, so a score that skips several bounds catches up
        // over consecutive ticks. The first four bounds add a bullet, and the fifth lowers the
        // shooting rate by 0.05.
        if (shootingLevel < 5 && SHOOTING_UPGRADE_BOUNDS[shootingLevel] <= score) {
            if (shootingLevel < 4) {
                shootingManager.setNumberOfBullets(shootingManager.getNumberOfBullets() + 1);
            } else {
                shootingManager.setShootingRate(shootingManager.getShootingRate() - 0.05);
            }

            shootingLevel++;
        }

        // The countdown only runs while no power-up is on the field. A pickup hides the power-up
        // and restarts the 20 to 30 unit wait.
        if (isActive) {
            if (ship.isCollidingWith(powerUp)) {
                if (Math.random() < 0.5) {
                    slowTime = 10;
                } else {
                    shootingManager.setCrazyShooting(8, 0.02);
                }
                isActive = false;
                timeToNext = 20 + 10 * Math.random();
            }
        } else {
            timeToNext -= delta;
            if (timeToNext <= 0) {
                // The center is kept half a sprite in from each edge, so the whole power-up lies
                // inside the field.
                double x = powerUp.getWidth() / 2 + Math.random() * (fieldDimension.getWidth() - powerUp.getWidth());
                double y = powerUp.getHeight() / 2 + Math.random() * (fieldDimension.getHeight() - powerUp.getHeight());
                powerUp.setCenterX(x);
                powerUp.setCenterY(y);
                // Passes a fresh Color instance because SpawnEffect.tick rewrites that color's
                // alpha.
                spawnEffectManager.newSpawnEffect(new Color(0), powerUp.getWidth() / 2, x, y);
                isActive = true;
            }
        }
    }

    public void render(RenderEngine renderEngine) {
        if (isActive) {
            renderEngine.draw(powerUp);
        }
    }

    public double getDeltaModifier() {
        return deltaModifier;
    }

}
