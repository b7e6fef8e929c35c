/*
 * Owns the set of live enemies and runs them each frame. It resolves bullet hits, measures how the
 * enemies' value sits left or right of the ship, and lets the spawner act. It then removes and
 * scores dead enemies, ticks the rest, and only then merges enemies queued during the frame. As
 * EnemyInput it builds enemies by class name and queues them, so enemies that spawn others
 * mid-iteration never change the set being walked. It also keeps an intensity level that rises on
 * hits and decays over time, and it can wipe all enemies at once.
 */
package com.renvavex.raggsokk.game.enemies;

import com.badlogic.gdx.Gdx;
import com.renvavex.raggsokk.Dimension;
import com.renvavex.raggsokk.game.Bullet;
import com.renvavex.raggsokk.game.CameraManager;
import com.renvavex.raggsokk.game.RenderEngine;
import com.renvavex.raggsokk.game.Ship;
import com.renvavex.raggsokk.game.ShootingManager;
import com.renvavex.raggsokk.game.enemies.spawner.Spawner;
import com.renvavex.raggsokk.game.enemies.spawner.SpawnerInfo;
import com.renvavex.raggsokk.game.particle.ParticleEngine;
import com.renvavex.raggsokk.game.spawneffect.SpawnEffectManager;

import java.util.Collection;
import java.util.Iterator;
import java.util.LinkedHashSet;

public class EnemyManager implements EnemyInput {

    private final Ship ship;
    private final SpawnEffectManager spawnEffectManager;
    private final ShootingManager shootingManager;
    private final ParticleEngine particleEngine;
    private final CameraManager cameraManager;
    private final Dimension fieldDimension;
    private Spawner spawner;
    /**
     * LinkedHashSet keeps insertion order for ticking and drawing and ignores a second add of the
     * same enemy.
     */
    private Collection<Enemy> enemies;
    /**
     * Holding area for enemies added during tick; fetchNewEnemies merges it into the live set at
     * the end of tick.
     */
    private Collection<Enemy> toBeAddedEnemies;
    /**
     * Ranges from 0 to 1. Each hit adds 0.05, so 20 hits reach the cap, and it falls by 0.2 per
     * second, so a full level fades in 5 seconds.
     */
    private double intensity;
    private static final double INTENSITY_RISE_RATE = 0.05;
    private static final double INTENSITY_COOLDOWN_RATE = 0.2;
    /**
     * Value-weighted horizontal position of the enemies relative to the ship, from -1 (all to the
     * left) to 1 (all to the right).
     */
    private double enemyPan;

    public EnemyManager(Ship ship, SpawnEffectManager spawnEffectManager, ShootingManager shootingManager, ParticleEngine particleEngine, CameraManager cameraManager, Dimension fieldDimension) {
        this.ship = ship;
        this.spawnEffectManager = spawnEffectManager;
        this.shootingManager = shootingManager;
        this.particleEngine = particleEngine;
        this.cameraManager = cameraManager;
        this.fieldDimension = fieldDimension;
        // Spawn instructions are read from an internal asset file when the manager is constructed.
        spawner = new Spawner(new SpawnerInfo(Gdx.files.internal("data/spawnerinstructions.txt").reader()), ship, this, fieldDimension);
        enemies = new LinkedHashSet<>(256);
        toBeAddedEnemies = new LinkedHashSet<>(256);
        intensity = 0.0;
        enemyPan = 0.0;
    }

    public int tick(double delta) {
        int score = 0;

        // For example, values of 50 at +100 and 30 at -200 give 5000 - 6000 = -1000 over a total
        // of 11000, a pan of about -0.09.
        enemyPan = 0.0;
        double enemyPanTotal = 0.0;
        for (Enemy enemy : enemies) {
            enemyPan += enemy.getValue()*(enemy.getCenterX() - ship.getCenterX());
            enemyPanTotal += Math.abs(enemy.getValue()*(enemy.getCenterX() - ship.getCenterX()));
            for (Bullet bullet : shootingManager.getBullets()) {
                // Only live bullets can hit, and each hit kills the bullet.
                if (bullet.isAlive() && enemy.isCollidingWith(bullet)) {
                    enemy.dealDamage(bullet.getDamage(), bullet);
                    bullet.die();

                    // An enemy that survives a hit gets a small burst sized at 5% of its sprite
                    // area, for example 80 particles for 40×40; a killed enemy explodes later, in
                    // the removal pass.
                    if (enemy.isAlive()) {
                        explode(enemy, (int)(0.05 * enemy.getWidth() * enemy.getHeight()));
                    }

                    intensity += INTENSITY_RISE_RATE;
                    intensity = Math.min(intensity, 1.0);
                }
            }
        }
        // This guard avoids dividing by zero when there are no enemies or every enemy is level
        // with the ship.
        if (enemyPanTotal > 0.0) {
            enemyPan /= enemyPanTotal;
        }

        // Tells the spawner whether any enemy is alive or queued.
        spawner.tick(delta, !enemies.isEmpty() || !toBeAddedEnemies.isEmpty());


        // An explicit iterator is needed to remove dead enemies while walking the set; enemies
        // killed this frame are scored here.
        Iterator<Enemy> it = enemies.iterator();
        while (it.hasNext()) {
            Enemy enemy = it.next();
            if (!enemy.isAlive()) {
                score += enemy.getValue();
                explode(enemy);
                enemy.died();
                it.remove();
                continue;
            }

            // Enemies that spawn others reach addEnemy during this call, and addEnemy only touches
            // the queue.
            enemy.tick(delta);
        }

        // Queued enemies join after the loop, so they are first ticked on the next frame.
        fetchNewEnemies();

        intensity -= INTENSITY_COOLDOWN_RATE*delta;
        intensity = Math.max(intensity, 0.0);

        return score;
    }

    public void render(RenderEngine renderEngine) {
        renderEngine.draw(enemies);
    }

    @Override
    public void addEnemy(Enemy enemy) {
        toBeAddedEnemies.add(enemy);
        // The spawn effect uses the enemy's current centre, so callers place the enemy with init
        // before adding it.
        spawnEffectManager.newSpawnEffect(enemy.getColor(), enemy.getWidth()/2, enemy.getCenterX(), enemy.getCenterY());
    }

    private void fetchNewEnemies() {
        enemies.addAll(toBeAddedEnemies);
        toBeAddedEnemies.clear();
    }

    @Override
    public Enemy getNewEnemy(String name) {
        Enemy newEnemy;

        if (name.equals(SimpleTracker.class.getSimpleName())) {
            newEnemy =  new SimpleTracker(ship, RenderEngine.ENEMY_SIMPLE_TRACKER, fieldDimension);
        } else if (name.equals(BulletAvoider.class.getSimpleName())) {
            newEnemy = new BulletAvoider(shootingManager.getBullets(), ship, RenderEngine.ENEMY_BULLET_AVOIDER, fieldDimension);
        } else if (name.equals(Cloner.class.getSimpleName())) {
            newEnemy = new Cloner(this, ship, RenderEngine.ENEMY_CLONER, fieldDimension);
        } else if (name.equals(PathTracker.class.getSimpleName())) {
            newEnemy = new PathTracker(ship, RenderEngine.ENEMY_PATH_TRACKER, fieldDimension);
        } else if (name.equals(Factory.class.getSimpleName())) {
            newEnemy = new Factory(this, ship, RenderEngine.ENEMY_FACTORY, fieldDimension);
        } else if (name.equals(FactoryUnit.class.getSimpleName())) {
            newEnemy = new FactoryUnit(ship, RenderEngine.ENEMY_FACTORY_UNIT, fieldDimension);
        } else if (name.equals(Resistor.class.getSimpleName())) {
            newEnemy = new Resistor(ship, RenderEngine.ENEMY_RESISTOR, fieldDimension);
        } else if (name.equals(Splitter.class.getSimpleName())) {
            newEnemy = new Splitter(this, ship, RenderEngine.ENEMY_SPLITTER, fieldDimension);
        } else if (name.equals(Speedy.class.getSimpleName())) {
            newEnemy = new Speedy(particleEngine, ship, RenderEngine.ENEMY_SPEEDY, fieldDimension);
        } else if (name.equals(SwarmLeader.class.getSimpleName())) {
            newEnemy = new SwarmLeader(this, ship, RenderEngine.ENEMY_SWARM_LEADER, fieldDimension);
        } else if (name.equals(Swarmer.class.getSimpleName())) {
            newEnemy = new Swarmer(ship, RenderEngine.ENEMY_SWARMER, fieldDimension);
        } else if (name.equals(DirtPackage.class.getSimpleName())) {
            newEnemy = new DirtPackage(this, particleEngine, shootingManager, cameraManager, ship, RenderEngine.ENEMY_DIRT_PACKAGE, fieldDimension);
        } else {
            // The name must match an enemy class's simple name exactly.
            throw new IllegalArgumentException("Unrecognized enemy " + name);
        }

        return newEnemy;
    }

    private void explode(Enemy enemy) {
        // The burst grows more slowly than the area: a 40×40 unscaled enemy gives 960^0.8, about
        // 243 particles.
        explode(enemy, (int) Math.pow(enemy.getWidth()*enemy.getScaleX()*enemy.getHeight()*enemy.getScaleY()*0.6, 0.8));
    }

    private void explode(Enemy enemy, int numberOfParticles) {
        particleEngine.explosion(enemy.getColor(), enemy.getCenterX(), enemy.getCenterY(), numberOfParticles, 900, (enemy.getWidth()*enemy.getScaleX()/2)*0.8);
    }

    public void killAllEnemies() {
        for (Enemy enemy : enemies) {
            // Above 100 enemies, each burst is 30000 divided by the count, for example 150 each
            // for 200 enemies, which keeps the total near 30000. No score is awarded, and queued
            // enemies are kept.
            if (enemies.size() < 100) {
                explode(enemy);
            } else {
                explode(enemy, 30000/enemies.size());
            }

        }

        enemies.clear();

        spawner.fastForwardToNextSpawn();
    }

    public double getIntensity() {
        return intensity;
    }

    public double getEnemyPan() {
        return enemyPan;
    }

    public Iterable<Enemy> getEnemies() {
        // Returns the managed set itself, so changes made by the manager are visible through it.
        return enemies;
    }
}
