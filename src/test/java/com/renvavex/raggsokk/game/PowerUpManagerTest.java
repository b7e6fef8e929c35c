/*
 * Tests PowerUpManager through tick(delta, score) in two setups. The first uses a real game, where
 * the shooting manager shows the upgrades driven by score. The second builds the manager with a
 * mocked ShootingManager and SpawnEffectManager. The captured spawn-effect position then shows
 * where the timed pickup sits, so the ship can be moved onto it and the effect can be read back.
 */
package com.renvavex.raggsokk.game;

import static com.renvavex.raggsokk.game.TestGame.newGame;
import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;
import static org.mockito.ArgumentMatchers.any;
import static org.mockito.ArgumentMatchers.anyDouble;
import static org.mockito.Mockito.atLeast;
import static org.mockito.Mockito.mock;
import static org.mockito.Mockito.never;
import static org.mockito.Mockito.verify;

import com.badlogic.gdx.graphics.Color;
import com.renvavex.raggsokk.game.powerup.PowerUpManager;
import com.renvavex.raggsokk.game.spawneffect.SpawnEffectManager;
import org.junit.jupiter.api.Test;
import org.mockito.ArgumentCaptor;

class PowerUpManagerTest {

    @Test
    void theScoreBoundsAddFourBulletsThenFireRate() {
        GameEngine game = newGame();
        // The first four bounds each add one bullet, taking the count from 1 to 5. The fifth bound
        // leaves five bullets and sets the firing rate to 0.15.
        int[] bounds = {10_000, 100_000, 500_000, 1_000_000, 2_000_000};
        for (int level = 0; level < bounds.length; level++) {
            // One point below the bound nothing changes yet; for example, at 9 999 the ship still
            // fires one bullet.
            game.powerUpManager.tick(0, bounds[level] - 1);
            assertEquals(1 + level, game.shootingManager.getNumberOfBullets());
            // Reaching the bound exactly applies the upgrade, so the next pass expects one more
            // bullet.
            game.powerUpManager.tick(0, bounds[level]);
        }
        assertEquals(5, game.shootingManager.getNumberOfBullets());
        assertEquals(0.15, game.shootingManager.getShootingRate(), 1e-9);

        // A score far past the last bound must not change the rate again, so the upgrades stop at
        // 2 000 000.
        game.powerUpManager.tick(0, Integer.MAX_VALUE);
        assertEquals(0.15, game.shootingManager.getShootingRate(), 1e-9);
    }

    @Test
    void aPowerUpAppearsAfterTwentyToThirtySecondsAndGivesSlowMotionOrCrazyShooting() {
        GameEngine game = newGame();
        ShootingManager shooting = mock(ShootingManager.class);
        SpawnEffectManager effects = mock(SpawnEffectManager.class);
        PowerUpManager powerUps = new PowerUpManager(game.ship, shooting, effects, game.getFieldDimension());
        ArgumentCaptor<Double> x = ArgumentCaptor.forClass(Double.class);
        ArgumentCaptor<Double> y = ArgumentCaptor.forClass(Double.class);

        // No spawn effect appears by 19.99 s. The extra 10.01 s brings the total to 30 s, the top
        // of the window, so a pickup must have appeared by then.
        powerUps.tick(19.99, 0);
        verify(effects, never()).newSpawnEffect(any(Color.class), anyDouble(), anyDouble(), anyDouble());
        powerUps.tick(10.01, 0);

        int crazy = 0;
        while (true) {
            // The latest captured spawn-effect position is taken as the pickup's place, and the
            // ship is moved onto it so it collects the pickup.
            verify(effects, atLeast(1)).newSpawnEffect(any(Color.class), anyDouble(), x.capture(), y.capture());
            game.ship.init(x.getValue(), y.getValue());
            // The zero tick and the one-second tick run before the modifier is read, so a
            // collected slow motion is already in force.
            powerUps.tick(0, 0);
            powerUps.tick(1, 0);
            // A modifier other than 1 means slow motion was drawn. Otherwise the pickup must have
            // been crazy shooting with 8 and 0.02, and the loop tries the next pickup.
            if (powerUps.getDeltaModifier() != 1) {
                break;
            }
            verify(shooting, atLeast(++crazy)).setCrazyShooting(8, 0.02);
            // This bound ends the test instead of looping forever if slow motion never turns up.
            assertTrue(crazy < 60);
            // Thirty seconds is the whole 20 to 30 s window, so the next pickup has surely
            // appeared.
            powerUps.tick(30, 0);
        }

        // Half speed for eight of the ten seconds, then back to full over the last two.
        assertEquals(0.5, powerUps.getDeltaModifier());
        powerUps.tick(7, 0);
        // Counting the one-second tick inside the loop, 8 s have passed here and the speed is
        // still half.
        assertEquals(0.5, powerUps.getDeltaModifier(), 1e-9);
        powerUps.tick(1, 0);
        // At 9 s the speed is halfway up the ramp from 8 to 10 s, so the modifier is 0.5 + 0.25 =
        // 0.75.
        assertEquals(0.75, powerUps.getDeltaModifier(), 1e-9);
        powerUps.tick(1, 0);
        powerUps.tick(1, 0);
        assertEquals(1, powerUps.getDeltaModifier());
    }
}
