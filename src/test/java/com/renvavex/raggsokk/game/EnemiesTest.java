/*
 * Spawns enemies of each kind into a fresh game and ticks the enemy manager, or a single enemy,
 * with chosen deltas to check how that kind behaves. The all helper picks out the live enemies of
 * one class. A bullet that is never fired serves as the damage source for direct hits.
 */
package com.renvavex.raggsokk.game;

import static com.renvavex.raggsokk.game.TestGame.bullet;
import static com.renvavex.raggsokk.game.TestGame.count;
import static com.renvavex.raggsokk.game.TestGame.newGame;
import static com.renvavex.raggsokk.game.TestGame.spawn;
import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.renvavex.raggsokk.game.enemies.Cloner;
import com.renvavex.raggsokk.game.enemies.Enemy;
import com.renvavex.raggsokk.game.enemies.EnemyManager;
import com.renvavex.raggsokk.game.enemies.Factory;
import com.renvavex.raggsokk.game.enemies.FactoryUnit;
import com.renvavex.raggsokk.game.enemies.Splitter;
import com.renvavex.raggsokk.game.enemies.Swarmer;
import java.util.ArrayList;
import java.util.List;
import org.junit.jupiter.api.Test;

class EnemiesTest {

    private final GameEngine game = newGame();
    private final EnemyManager enemies = game.enemyManager;
    /**
     * Never ticked; it is only passed to dealDamage together with its damage of 100.
     */
    private final Bullet shot = new Bullet(RenderEngine.BULLET, game.getFieldDimension());

    private <T> List<T> all(Class<T> type) {
        List<T> found = new ArrayList<>();
        for (Enemy enemy : enemies.getEnemies()) {
            if (type.isInstance(enemy)) {
                found.add(type.cast(enemy));
            }
        }
        return found;
    }

    @Test
    void aClonerClonesEveryTwoSecondsIntoAFamilyOfSixtyFour() {
        spawn(game, "Cloner", 300, 300);
        enemies.tick(0);
        // 1920 is 30 * 64, the value of a cloner that has not cloned yet.
        assertEquals(1920, all(Cloner.class).get(0).getValue());

        enemies.tick(2);
        assertEquals(2, all(Cloner.class).size());
        // The clone is worth 960, half of 1920.
        assertEquals(960, all(Cloner.class).get(1).getValue());
        // Seven more two-second steps make eight in all, yet the family stops at 64 = 2^6, each
        // member worth 1920 / 64 = 30.
        for (int i = 0; i < 7; i++) {
            enemies.tick(2);
        }
        assertEquals(64, all(Cloner.class).size());
        for (Cloner cloner : all(Cloner.class)) {
            assertEquals(30, cloner.getValue());
        }
    }

    @Test
    void aSplitterSplitsInTwoThreeTimesAndOnlyTheLastGenerationScores() {
        spawn(game, "Splitter", 300, 300);
        enemies.tick(0);
        int points = 0;
        for (int generation = 1; generation <= 4; generation++) {
            for (Splitter splitter : all(Splitter.class)) {
                splitter.dealDamage(shot.getDamage(), shot);
            }
            points += enemies.tick(0);
            // 1 << generation expects 2, 4 and 8 splitters after the first three rounds of hits,
            // and none after the fourth.
            assertEquals(generation < 4 ? 1 << generation : 0, all(Splitter.class).size());
        }
        // Only the eight splitters of the last generation score, 30 each.
        assertEquals(8 * 30, points);
    }

    @Test
    void aSwarmLeaderKeepsTwelveSwarmersThatHuntTheShipOnceItDies() {
        Enemy leader = spawn(game, "SwarmLeader", 1000, 500);
        enemies.tick(0);
        // Fourteen half-second ticks, 7 s in all, give the leader time to fill its swarm.
        for (int i = 0; i < 14; i++) {
            enemies.tick(0.5);
        }
        assertEquals(12, all(Swarmer.class).size());
        all(Swarmer.class).get(0).dealDamage(shot.getDamage(), shot);
        enemies.tick(0);
        // After one swarmer is killed, another half second brings the count back up to 12.
        enemies.tick(0.5);
        assertEquals(12, all(Swarmer.class).size());

        leader.dealDamage(2000, shot);
        enemies.tick(0);
        double leaderX = leader.getCenterX();
        double leaderY = leader.getCenterY();
        // Moves the ship to the corner diagonally opposite the quadrant where the leader died, so
        // the swarmers must travel away from that spot to reach it.
        game.ship.init(leaderX < 1000 ? 1900 : 100, leaderY < 500 ? 900 : 100);
        // Ninety ticks of 1/30 s give the swarmers 3 s to close in on the ship.
        for (int i = 0; i < 90; i++) {
            enemies.tick(1 / 30.0);
        }
        for (Swarmer swarmer : all(Swarmer.class)) {
            double toShip = Math.hypot(swarmer.getCenterX() - game.ship.getCenterX(),
                    swarmer.getCenterY() - game.ship.getCenterY());
            assertTrue(toShip < Math.hypot(swarmer.getCenterX() - leaderX, swarmer.getCenterY() - leaderY));
        }
    }

    @Test
    void aFactoryReleasesAUnitEveryHalfSecondAndDiesWhenEmpty() {
        spawn(game, "Factory", 1000, 800);
        enemies.tick(0);
        for (int i = 0; i < 200; i++) {
            enemies.tick(0.5);
        }
        // Two hundred half-second ticks, 100 s in all, release 200 units.
        assertEquals(200, all(FactoryUnit.class).size());
        // Its value is 20 per unit left, so the empty factory scores nothing.
        assertEquals(0, enemies.tick(0));
        assertTrue(all(Factory.class).isEmpty());
    }

    @Test
    void aDirtPackageBendsBulletsThenBurstsIntoEnemiesAndShakesTheCamera() {
        Enemy dirt = enemies.getNewEnemy("DirtPackage");
        dirt.init(1500, 500);
        // Heading east, passing below the package's centre: it is turned further clockwise.
        Bullet bullet = bullet(game, 1400, 450, 0);
        dirt.tick(0.1);
        assertTrue(bullet.getAngle() < 0);

        int before = count(enemies.getEnemies(), Enemy.class);
        // Twelve seconds of its own ticks carry the package to the end of its life.
        dirt.tick(12);
        assertFalse(dirt.isAlive());
        enemies.tick(0);
        // Its loops release 5 + 5 + 5 + 3 + 2 + 4 + 1 + 1 enemies.
        assertEquals(before + 26, count(enemies.getEnemies(), Enemy.class));

        game.getCameraManager().tick(0.03);
        double shake = Math.hypot(game.getCameraManager().getX() - game.ship.getCenterX(),
                game.getCameraManager().getY() - game.ship.getCenterY());
        // The shake is measured as the camera's distance from the ship after 0.03 s.
        assertTrue(shake > 10 && shake <= 20, "shake " + shake);
    }

    @Test
    void aBulletAvoiderFleesANearbyBulletEvenAwayFromTheShip() {
        Enemy avoider = spawn(game, "BulletAvoider", 1500, 500);
        // The bullet is 30 units west of the avoider, flying west. The ship at x 1000 is also to
        // the west, so fleeing east takes the avoider further from the ship.
        bullet(game, 1470, 500, Math.PI);
        avoider.tick(0.1);
        assertTrue(avoider.getCenterX() > 1500);
    }

    @Test
    void aSpeedyRushesWhenNearTheShip() {
        Enemy far = spawn(game, "Speedy", 1900, 500);
        Enemy near = spawn(game, "Speedy", 1300, 500);
        far.tick(0.1);
        near.tick(0.1);
        // Moving at most 35.01 units in 0.1 s caps the far one, 900 units from the ship at x 1000,
        // at about 350 units per second.
        assertTrue(1900 - far.getCenterX() <= 35.01);
        // The near one, 300 units from the ship, covers at least about 70 units, about 700 per
        // second.
        assertTrue(1300 - near.getCenterX() >= 69.99);
    }

    @Test
    void aHitKnocksAResistorBackFromTheBullet() {
        Enemy resistor = spawn(game, "Resistor", 1500, 500);
        // The bullet sits 10 units west of the resistor, heading east, so the hit pushes the
        // resistor east.
        Bullet bullet = bullet(game, 1490, 500, 0);
        resistor.dealDamage(bullet.getDamage(), bullet);
        resistor.tick(0.05);
        // From rest it would move 500 * 0.05^2 = 1.25; the knockback gives it 300 at once.
        assertTrue(resistor.getCenterX() > 1510);
    }
}
