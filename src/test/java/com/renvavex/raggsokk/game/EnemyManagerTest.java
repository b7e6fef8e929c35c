/*
 * Checks how the enemy manager settles bullet hits, clears the field, reports intensity and pan,
 * and refuses unknown names.
 */
package com.renvavex.raggsokk.game;

import static com.renvavex.raggsokk.game.TestGame.bullet;
import static com.renvavex.raggsokk.game.TestGame.count;
import static com.renvavex.raggsokk.game.TestGame.newGame;
import static com.renvavex.raggsokk.game.TestGame.spawn;
import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertThrows;

import com.renvavex.raggsokk.game.enemies.Enemy;
import com.renvavex.raggsokk.game.enemies.EnemyManager;
import com.renvavex.raggsokk.game.enemies.SimpleTracker;
import org.junit.jupiter.api.Test;

class EnemyManagerTest {

    private final GameEngine game = newGame();
    private final EnemyManager enemies = game.enemyManager;

    @Test
    void oneBulletHurtsOneEnemyOnlyAndTheDeadOneIsScored() {
        spawn(game, "SimpleTracker", 1500, 500);
        spawn(game, "SimpleTracker", 1500, 500);
        enemies.tick(0);
        // Both trackers and the bullet share one spot.
        Bullet bullet = bullet(game, 1500, 500, 0);

        // This tick settles the hit: only one tracker dies, for 30 points, and the bullet is
        // spent.
        assertEquals(30, enemies.tick(0));
        assertEquals(1, count(enemies.getEnemies(), SimpleTracker.class));
        assertFalse(bullet.isAlive());
    }

    @Test
    void killAllEnemiesClearsTheFieldAndFastForwardsTheSpawner() {
        spawn(game, "Resistor", 1500, 500);
        enemies.tick(0);

        enemies.killAllEnemies();
        assertFalse(enemies.getEnemies().iterator().hasNext());
        // The schedule's first instruction, four SimpleTrackers at 1 s, comes at once.
        enemies.tick(0);
        assertEquals(4, count(enemies.getEnemies(), SimpleTracker.class));
    }

    @Test
    void intensityRisesWithHitsAndPanWeighsEnemiesByValue() {
        spawn(game, "Resistor", 1500, 500);
        spawn(game, "SimpleTracker", 500, 500);
        enemies.tick(0);
        bullet(game, 1500, 500, 0);

        enemies.tick(0.1);
        assertEquals(0.05 - 0.2 * 0.1, enemies.getIntensity(), 1e-9);
        // The expected pan weighs the Resistor at 200 and the SimpleTracker at 30, each 500 units
        // from x 1000 on opposite sides. That gives 85000 / 115000, about 0.739.
        assertEquals((200 * 500 - 30 * 500) / (200 * 500 + 30 * 500.0), enemies.getEnemyPan(), 1e-3);
    }

    @Test
    void anUnknownEnemyNameIsRefused() {
        // getNewEnemy throws IllegalArgumentException for a name it does not know.
        assertThrows(IllegalArgumentException.class, () -> enemies.getNewEnemy("Nobody"));
    }
}
