/*
 * Tests ShootingManager's volley layout, crazy-shooting timing and the reuse of dead bullets. Each
 * test starts from aimingRight, which renders one frame and puts the mouse where the assertions
 * expect the aim angle to be 0. The volleys come from the ship's centre at y 500.
 */
package com.renvavex.raggsokk.game;

import static com.renvavex.raggsokk.game.TestGame.newGame;
import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertSame;
import static org.junit.jupiter.api.Assertions.assertTrue;
import static org.mockito.ArgumentMatchers.anyDouble;
import static org.mockito.ArgumentMatchers.eq;
import static org.mockito.Mockito.mock;
import static org.mockito.Mockito.verify;

import com.badlogic.gdx.graphics.Color;
import com.renvavex.raggsokk.game.particle.ParticleEngine;
import java.util.ArrayList;
import java.util.List;
import org.junit.jupiter.api.Test;

class ShootingManagerTest {

    private static GameEngine aimingRight() {
        GameEngine game = newGame();
        // The frame is rendered before the mouse moves. (1280, 360) is the right edge at
        // mid-height of the 1280×720 viewport.
        game.render();
        game.gameInputManager.mouseMoved(1280, 360);
        return game;
    }

    @Test
    void oddCountsFireOneCentreBulletAndEvenCountsAPairBesideTheShip() {
        GameEngine game = aimingRight();
        ShootingManager shooting = game.shootingManager;

        // With three bullets there is one centre bullet at angle 0, then a pair at plus and minus
        // π/64, all starting at the ship's y of 500.
        shooting.setNumberOfBullets(3);
        shooting.tick(0.2);
        List<Bullet> bullets = new ArrayList<>(shooting.getBullets());
        assertEquals(3, bullets.size());
        assertEquals(0, bullets.get(0).getAngle(), 1e-6);
        assertEquals(Math.PI / 64, bullets.get(1).getAngle(), 1e-6);
        assertEquals(-Math.PI / 64, bullets.get(2).getAngle(), 1e-6);
        for (Bullet bullet : bullets) {
            assertEquals(500, bullet.getCenterY(), 1e-3);
        }

        shooting.getBullets().clear();
        // With four bullets the centre bullet becomes a pair, offset 8 above and below at 508 and
        // 492. The angled pair follows, still at plus and minus π/64.
        shooting.setNumberOfBullets(4);
        shooting.tick(0.2);
        bullets = new ArrayList<>(shooting.getBullets());
        assertEquals(4, bullets.size());
        assertEquals(508, bullets.get(0).getCenterY(), 1e-3);
        assertEquals(492, bullets.get(1).getCenterY(), 1e-3);
        assertEquals(0, bullets.get(1).getAngle(), 1e-6);
        assertEquals(Math.PI / 64, bullets.get(2).getAngle(), 1e-6);
        assertEquals(-Math.PI / 64, bullets.get(3).getAngle(), 1e-6);
    }

    @Test
    void crazyShootingFiresEveryPeriodOfALongTick() {
        GameEngine game = aimingRight();
        // The test only relies on 0.02 acting as the period between shots.
        game.shootingManager.setCrazyShooting(8, 0.02);

        // Too short for a normal volley, long enough for four or five random ones.
        game.shootingManager.tick(0.1);
        int fired = game.shootingManager.getBullets().size();
        // 0.1 / 0.02 is five periods; four is also accepted because floating-point steps may drop
        // the last boundary.
        assertTrue(fired == 4 || fired == 5, "fired " + fired);
    }

    @Test
    void aBulletAtTheBorderDiesBurstsYellowAndIsReused() {
        GameEngine game = aimingRight();
        ParticleEngine particles = mock(ParticleEngine.class);
        // A separate ShootingManager is built with a mocked ParticleEngine so that the burst can
        // be verified.
        ShootingManager shooting = new ShootingManager(game.ship, particles, game.gameInputManager,
                game.getFieldDimension());
        // At the default count this tick fires a single bullet, which is then kept as the
        // reference.
        shooting.tick(0.2);
        Bullet bullet = shooting.getBullets().iterator().next();

        // 1200 units in a second carry it from the centre past the border at 2000.
        shooting.tick(1);
        // Colour (1, 1, 0, 1) is yellow. The counts and speeds must match exactly, with 50 as an
        // int and 500.0 and 8.0 as doubles.
        verify(particles).explosion(eq(new Color(1, 1, 0, 1)), anyDouble(), anyDouble(), eq(50), eq(500.0),
                eq(8.0));
        assertEquals(1, shooting.getBullets().size());
        // The list still holds one bullet, and it is the same object. The dead bullet was taken
        // out and then reused for the next volley, starting again at the ship's x of 1000.
        assertSame(bullet, shooting.getBullets().iterator().next());
        assertEquals(1000, bullet.getCenterX(), 1e-3);
    }
}
