/*
 * Drives whole games through GameEngine.tick, with keys and mouse set on the game's input manager.
 * It then checks the ship's position, the bullets, the score, the lives and the multiplier.
 */
package com.renvavex.raggsokk.game;

import static com.renvavex.raggsokk.game.TestGame.last;
import static com.renvavex.raggsokk.game.TestGame.newGame;
import static com.renvavex.raggsokk.game.TestGame.spawn;
import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.badlogic.gdx.Input.Keys;
import com.renvavex.raggsokk.game.enemies.Enemy;
import org.junit.jupiter.api.Test;

class GameEngineTest {

    @Test
    void wasdMoveTheShipInsideTheFieldAndTheCameraFollows() {
        GameEngine game = newGame();
        game.gameInputManager.keyDown(Keys.W);
        game.gameInputManager.keyDown(Keys.D);

        game.tick(0.1);
        // The ship covers 60 units in 0.1 s along the diagonal, which is 60 * cos(pi / 4), about
        // 42.43, on each axis.
        double step = 60 * Math.cos(Math.PI / 4);
        assertEquals(1000 + step, game.ship.getCenterX(), 0.01);
        assertEquals(500 + step, game.ship.getCenterY(), 0.01);
        // The camera sits exactly on the ship because no shake is running.
        assertEquals(game.ship.getCenterX(), game.getCameraManager().getX(), 0.01);
        assertEquals(game.ship.getCenterY(), game.getCameraManager().getY(), 0.01);

        // Five seconds at that speed would carry the ship out of the field; it stops 16 units
        // short of the right and top edges.
        game.tick(5);
        assertEquals(2000 - 16, game.ship.getCenterX(), 0.01);
        assertEquals(1000 - 16, game.ship.getCenterY(), 0.01);

        game.gameInputManager.keyUp(Keys.W);
        game.gameInputManager.keyUp(Keys.D);
        // With the keys released, the ship stays where it stopped.
        game.tick(0.1);
        assertEquals(2000 - 16, game.ship.getCenterX(), 0.01);
    }

    @Test
    void shootsTowardTheMouseAndTowardTheArrowKeysUntilTheMouseMoves() {
        GameEngine game = newGame();
        // One render runs before the mouse position is unprojected through the camera.
        game.render();
        // The right edge of the screen, level with the ship in the middle.
        game.gameInputManager.mouseMoved(1280, 360);

        game.tick(0.2);
        // One bullet is fired in 0.2 s.
        assertEquals(1, game.shootingManager.getBullets().size());
        assertEquals(0, last(game.shootingManager.getBullets()).getAngle(), 1e-3);

        game.gameInputManager.keyDown(Keys.UP);
        game.tick(0.2);
        assertEquals(Math.PI / 2, last(game.shootingManager.getBullets()).getAngle(), 1e-3);

        // After the key is released the arrow direction is kept, because the mouse has not moved
        // since.
        game.gameInputManager.keyUp(Keys.UP);
        game.tick(0.2);
        assertEquals(Math.PI / 2, last(game.shootingManager.getBullets()).getAngle(), 1e-3);

        game.gameInputManager.mouseMoved(0, 360);
        game.tick(0.2);
        // The absolute value is taken because a westward angle can come back as either pi or -pi.
        assertEquals(Math.PI, Math.abs(last(game.shootingManager.getBullets()).getAngle()), 1e-3);
    }

    @Test
    void aBulletKillsAnEnemyAndItsPointsAreScored() {
        GameEngine game = newGame();
        game.render();
        game.gameInputManager.mouseMoved(1280, 360);
        Enemy enemy = spawn(game, "SimpleTracker", 1400, 500);

        // Runs at most 60 ticks of 1/60 s, one second in all, and stops at the first score.
        for (int i = 0; i < 60 && game.getScore() == 0; i++) {
            game.tick(1 / 60.0);
        }
        assertFalse(enemy.isAlive());
        // The kill scores 30 points at multiplier 1, and no life is lost.
        assertEquals(30, game.getScore());
        assertEquals(3, game.getLives());
    }

    @Test
    void touchingAnEnemyCostsALifeAndClearsTheFieldUntilTheGameIsOver() {
        GameEngine game = newGame();
        for (int lives = 2; lives >= 0; lives--) {
            assertFalse(game.isGameOver());
            // The tracker is spawned on the ship at the field's centre, so the next tick sees a
            // collision.
            spawn(game, "SimpleTracker", 1000, 500);
            game.tick(0);
            assertEquals(lives, game.getLives());
            assertFalse(game.enemyManager.getEnemies().iterator().hasNext());
        }
        assertTrue(game.isGameOver());
    }

    @Test
    void theMultiplierRisesPerThousandPointsAndFallsBackOnALostLife() {
        GameEngine game = newGame();
        Bullet bullet = new Bullet(RenderEngine.BULLET, game.getFieldDimension());

        // A Cloner that has not cloned is worth 30 * 2^6 = 1920.
        for (int kill = 0; kill < 2; kill++) {
            Enemy cloner = spawn(game, "Cloner", 300, 300);
            game.tick(0);
            cloner.dealDamage(bullet.getDamage(), bullet);
            game.tick(0);
        }
        // The first kill scores 1920 at multiplier 1 and raises the multiplier to 1 + 1920 / 1000
        // = 2. The second scores 1920 * 2, and the 3840 points since the last lost life give 1 +
        // 3840 / 1000 = 4.
        assertEquals(1920 + 2 * 1920, game.getScore());
        assertEquals(4, game.getMultiplier());

        // A tracker on the ship costs a life, so the multiplier falls back to 1 while the score
        // stays the same.
        spawn(game, "SimpleTracker", 1000, 500);
        game.tick(0);
        assertEquals(1, game.getMultiplier());
        assertEquals(1920 + 2 * 1920, game.getScore());
    }
}
