/*
 * Runs the shipped spawn schedule through a Spawner whose EnemyInput is mocked. The mock builds
 * real enemies through the game's EnemyManager and records each one added, together with the
 * test's clock at that moment. Assertions can then check what came, when, and where relative to
 * the ship and the field corners. Other tests cover holding and restarting the schedule,
 * fast-forwarding, parsing under a comma-decimal locale, and the refusal of an edited schedule.
 */
package com.renvavex.raggsokk.game;

import static com.renvavex.raggsokk.game.TestGame.count;
import static com.renvavex.raggsokk.game.TestGame.newGame;
import static org.junit.jupiter.api.Assertions.assertDoesNotThrow;
import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertThrows;
import static org.junit.jupiter.api.Assertions.assertTrue;
import static org.mockito.ArgumentMatchers.any;
import static org.mockito.ArgumentMatchers.anyString;
import static org.mockito.Mockito.doAnswer;
import static org.mockito.Mockito.mock;
import static org.mockito.Mockito.when;

import com.badlogic.gdx.Gdx;
import com.renvavex.raggsokk.game.enemies.BulletAvoider;
import com.renvavex.raggsokk.game.enemies.Enemy;
import com.renvavex.raggsokk.game.enemies.EnemyInput;
import com.renvavex.raggsokk.game.enemies.PathTracker;
import com.renvavex.raggsokk.game.enemies.SimpleTracker;
import com.renvavex.raggsokk.game.enemies.Splitter;
import com.renvavex.raggsokk.game.enemies.spawner.SpawnInstructionIterator;
import com.renvavex.raggsokk.game.enemies.spawner.Spawner;
import com.renvavex.raggsokk.game.enemies.spawner.SpawnerInfo;
import java.io.StringReader;
import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;
import java.util.Locale;
import java.util.Set;
import org.junit.jupiter.api.Test;

/**
 * Runs the shipped schedule with the ship near the bottom-left corner, at (300, 200).
 */
class SpawnerTest {

    private final GameEngine game = newGame();
    /**
     * added and addedAt are parallel lists: entry i of addedAt is the clock value when entry i of
     * added arrived. Tests that never move clock record 0.
     */
    private final List<Enemy> added = new ArrayList<>();
    private final List<Double> addedAt = new ArrayList<>();
    private double clock;

    SpawnerTest() {
        // Putting the ship in the bottom-left area makes that the one corner spawns must avoid.
        game.ship.init(300, 200);
    }

    private Spawner newSpawner() {
        EnemyInput input = mock(EnemyInput.class);
        // Delegating to the real EnemyManager gives real enemy classes, so the tests can count by
        // class.
        when(input.getNewEnemy(anyString()))
                .thenAnswer(invocation -> game.enemyManager.getNewEnemy(invocation.getArgument(0)));
        doAnswer(invocation -> {
            added.add(invocation.getArgument(0));
            addedAt.add(clock);
            return null;
        }).when(input).addEnemy(any());
        return new Spawner(new SpawnerInfo(Gdx.files.internal("data/spawnerinstructions.txt").reader()),
                game.ship, input, game.getFieldDimension());
    }

    private List<Enemy> addedBetween(double from, double to) {
        List<Enemy> enemies = new ArrayList<>();
        for (int i = 0; i < added.size(); i++) {
            // The 1e-6 slack covers the drift of adding 0.05 repeatedly. Twenty steps may come to
            // just under 1.0, and that enemy must still count as added at 1 s. The upper bound is
            // exclusive.
            if (addedAt.get(i) >= from - 1e-6 && addedAt.get(i) < to) {
                enemies.add(added.get(i));
            }
        }
        return enemies;
    }

    private static String corner(Enemy enemy) {
        // An enemy counts as near a corner when it lies within 200 plus its own size of both a
        // side and the top or bottom of the 2000×1000 field.
        boolean nearCorner = Math.min(enemy.getCenterX(), 2000 - enemy.getCenterX()) <= 200 + enemy.getWidth()
                && Math.min(enemy.getCenterY(), 1000 - enemy.getCenterY()) <= 200 + enemy.getHeight();
        assertTrue(nearCorner);
        // The label comes from the halves of the field, so (1900, 900) gives "right top".
        return (enemy.getCenterX() < 1000 ? "left" : "right") + (enemy.getCenterY() < 500 ? " bottom" : " top");
    }

    private Set<String> corners(List<Enemy> enemies) {
        Set<String> corners = new HashSet<>();
        for (Enemy enemy : enemies) {
            corners.add(corner(enemy));
        }
        // No corner spawn may come in the ship's own corner.
        assertFalse(corners.contains("left bottom"));
        return corners;
    }

    private double distanceToShip(Enemy enemy) {
        return Math.hypot(enemy.getCenterX() - game.ship.getCenterX(), enemy.getCenterY() - game.ship.getCenterY());
    }

    @Test
    void eachCommandPlacesItsAmountAtItsIntervalAndPlace() {
        Spawner spawner = newSpawner();
        // The clock is advanced before each 0.05 s tick, so each enemy is recorded with the time
        // at the end of the tick that added it.
        for (clock = 0.05; clock < 38; clock += 0.05) {
            spawner.tick(0.05, true);
        }

        List<Enemy> random = addedBetween(1, 1.05);
        assertEquals(4, count(random, SimpleTracker.class));
        for (Enemy enemy : random) {
            // Each random spawn lies at least 700 from the ship along at least one axis.
            assertTrue(Math.abs(enemy.getCenterX() - 300) >= 700 || Math.abs(enemy.getCenterY() - 200) >= 700);
        }
        // Six enemies arrive between 5 and 7.55 s, but only one in the first 0.45 s, so they are
        // spread over intervals rather than placed at once.
        assertEquals(6, addedBetween(5, 7.55).size());
        assertEquals(1, addedBetween(5, 5.45).size());

        assertEquals(5, count(addedBetween(10, 10.05), PathTracker.class));
        assertEquals(1, corners(addedBetween(10, 10.05)).size());
        assertEquals(6, count(addedBetween(15, 16.55), BulletAvoider.class));
        assertEquals(2, addedBetween(15, 15.35).size());
        assertEquals(1, corners(addedBetween(15, 16.55)).size());

        assertEquals(3, addedBetween(20, 20.05).size());
        assertEquals(4, addedBetween(24, 25.55).size());
        assertEquals(1, addedBetween(24, 24.45).size());
        for (Enemy enemy : addedBetween(20, 25.55)) {
            // The enemies of the 20 s and 24 s commands all sit 700 from the ship, on a circle
            // around it.
            assertEquals(700, distanceToShip(enemy), 0.01);
        }

        assertEquals(6, addedBetween(28, 28.05).size());
        assertEquals(3, corners(addedBetween(28, 28.05)).size());
        assertEquals(6, count(addedBetween(32, 37.05), Splitter.class));
        assertEquals(1, addedBetween(32, 32.95).size());
        assertEquals(3, corners(addedBetween(32, 37.05)).size());
    }

    @Test
    void cornerSpawnsCanComeInAnyOfTheThreeOtherCorners() {
        Set<String> corners = new HashSet<>();
        for (int i = 0; i < 60; i++) {
            added.clear();
            addedAt.clear();
            // A single 10 s tick reaches the corner command, and each of the 60 runs draws its
            // corner afresh.
            newSpawner().tick(10, true);
            // The last five are the PathTrackers of the corner command at 10 s.
            corners.addAll(corners(added.subList(added.size() - 5, added.size())));
        }
        // Over 60 random runs all three corners away from the ship turn up.
        assertEquals(3, corners.size());
    }

    @Test
    void waitAndResetHoldsTheScheduleUntilTheFieldIsEmpty() {
        Spawner spawner = newSpawner();
        // As the assertions show, a true second argument keeps the schedule held once it reaches
        // the wait-and-reset point. A false one lets the clock restart.
        spawner.tick(40, true);
        int wave = added.size();

        spawner.tick(10, true);
        assertEquals(wave, added.size());

        // The clock restarts at zero; the next stretch starts with two Resistors at 2 s.
        spawner.tick(1.5, false);
        assertEquals(wave, added.size());
        spawner.tick(0.5, false);
        assertEquals(wave + 2, added.size());
    }

    @Test
    void fastForwardAfterTheLastInstructionKeepsTheClock() {
        Spawner spawner = newSpawner();
        for (int stretch = 0; stretch < 5; stretch++) {
            // Five 100 s ticks with a false second argument run the whole schedule to its end.
            spawner.tick(100, false);
        }
        int all = added.size();

        // Fast-forwarding past the last instruction must not throw, and the next tick adds nothing
        // more.
        assertDoesNotThrow(spawner::fastForwardToNextSpawn);
        spawner.tick(100, false);
        assertEquals(all, added.size());
    }

    @Test
    void aDecimalTimeIsReadWhereTheLocaleUsesADecimalComma() {
        Locale locale = Locale.getDefault();
        // The German locale writes decimals with a comma, yet "1.5" must still parse as 1.5. The
        // finally block restores the old default so that other tests are not affected.
        Locale.setDefault(Locale.GERMANY);
        try {
            assertEquals(1.5, new SpawnInstructionIterator(List.of("1.5 random 2 SimpleTracker").iterator())
                    .next().getTime());
        } finally {
            Locale.setDefault(locale);
        }
    }

    @Test
    void aChangedScheduleIsRefused() {
        String schedule = Gdx.files.internal("data/spawnerinstructions.txt").readString();

        assertDoesNotThrow(() -> new SpawnerInfo(new StringReader(schedule)));
        // Changing the 1 s command from 4 to 40 must make the constructor refuse the schedule with
        // a SecurityException.
        assertThrows(SecurityException.class,
                () -> new SpawnerInfo(new StringReader(schedule.replace("1 random 4", "1 random 40"))));
    }
}
