/*
 * Runs one round of the game, from construction until the lives run out. The constructor builds
 * the RenderEngine first, places the ship at the field's centre, and hands the same ship, particle
 * engine, spawn effects, shooting manager and camera manager to each manager that needs them. Each
 * tick feeds the held movement keys to the ship and advances every part. It then turns the points
 * the enemy manager reports into score through the multiplier, and checks the ship against the
 * enemies. A collision costs a life, resets the multiplier and clears the field.
 */
package com.renvavex.raggsokk.game;

import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.graphics.OrthographicCamera;
import com.renvavex.raggsokk.Dimension;
import com.renvavex.raggsokk.game.enemies.Enemy;
import com.renvavex.raggsokk.game.enemies.EnemyManager;
import com.renvavex.raggsokk.game.particle.ParticleEngine;
import com.renvavex.raggsokk.game.powerup.PowerUpManager;
import com.renvavex.raggsokk.game.spawneffect.SpawnEffectManager;

/**
 * One game: joins the ship, its shooting, the enemies and the effects, and keeps score, multiplier
 * and lives.
 */
public class GameEngine {

    private static final int START_LIVES = 3;
    /**
     * Enemy points, earned since the last lost life, that raise the multiplier by one.
     */
    private static final int POINTS_PER_MULTIPLIER = 1000;
    /**
     * The ship starts at the centre of this field, (1000, 500); the camera only ever shows the
     * part of it around the ship.
     */
    private final Dimension fieldDimension = new Dimension(2000, 1000);
    private RenderEngine renderEngine;
    /**
     * These fields have no access modifier, so code in this package can reach the parts directly.
     */
    Ship ship;
    private StarManager starManager;
    private ParticleEngine particleEngine;
    private SpawnEffectManager spawnEffectManager;
    GameInputManager gameInputManager;
    ShootingManager shootingManager;
    private CameraManager cameraManager;
    PowerUpManager powerUpManager;
    EnemyManager enemyManager;
    private int score;
    private int multiplier;
    private int pointsSinceLifeLost;
    private int lives;

    public GameEngine(OrthographicCamera camera) {
        // The RenderEngine loads the static sprites that every GameObject below is built from.
        renderEngine = new RenderEngine(this, camera);

        ship = new Ship(RenderEngine.SHIP, fieldDimension);
        ship.init(fieldDimension.getWidth() / 2, fieldDimension.getHeight() / 2);
        starManager = new StarManager(fieldDimension);
        particleEngine = new ParticleEngine(fieldDimension);
        spawnEffectManager = new SpawnEffectManager(fieldDimension);
        gameInputManager = new GameInputManager(camera);
        // Each new GameEngine installs its own input manager, which replaces the processor of any
        // earlier game.
        Gdx.input.setInputProcessor(gameInputManager);
        shootingManager = new ShootingManager(ship, particleEngine, gameInputManager, fieldDimension);
        cameraManager = new CameraManager(ship);
        powerUpManager = new PowerUpManager(ship, shootingManager, spawnEffectManager, fieldDimension);
        enemyManager = new EnemyManager(ship, spawnEffectManager, shootingManager, particleEngine, cameraManager, fieldDimension);

        // Starts at 1 so the first points count at face value; score and pointsSinceLifeLost start
        // at Java's default of 0.
        multiplier = 1;
        lives = START_LIVES;
    }

    /**
     * The ship, its shooting and the camera run on real time; enemies and effects on time slowed
     * by the power-up.
     */
    public void tick(double delta) {
        // Set before ship.tick, so the ship moves on this frame's keys.
        ship.setInput(gameInputManager.isUpPressed(), gameInputManager.isLeftPressed(),
                gameInputManager.isDownPressed(), gameInputManager.isRightPressed());
        // The power-up manager sees the score as it stood before this tick's points are added.
        powerUpManager.tick(delta, score);
        double modifiedDelta = delta * powerUpManager.getDeltaModifier();

        ship.tick(delta);
        shootingManager.tick(delta);
        cameraManager.tick(delta);
        // Returns the points of the enemies destroyed in this tick, before the multiplier is
        // applied.
        int points = enemyManager.tick(modifiedDelta);
        particleEngine.tick(modifiedDelta);
        spawnEffectManager.tick(modifiedDelta);

        // Points use the multiplier from before they were counted. Two 1920-point kills in
        // separate ticks score 1920 * 1 and leave a multiplier of 2; then they score 1920 * 2 and
        // leave a multiplier of 4.
        score += points * multiplier;
        pointsSinceLifeLost += points;
        // Integer division, so the multiplier only steps up at each full thousand: with 999 points
        // it is still 1.
        multiplier = 1 + pointsSinceLifeLost / POINTS_PER_MULTIPLIER;

        // Checked after the enemies have moved; the break means one tick costs at most one life,
        // however many enemies touch the ship.
        for (Enemy enemy : enemyManager.getEnemies()) {
            if (ship.isCollidingWith(enemy)) {
                lives--;
                // Reset after this tick's points have been scored, so those points keep the old
                // multiplier.
                multiplier = 1;
                pointsSinceLifeLost = 0;
                enemyManager.killAllEnemies();
                break;
            }
        }
    }

    public void render() {
        renderEngine.render();
    }

    /**
     * Draws the layers in this order, from the stars up to the ship, which comes last.
     */
    public void renderSprites(RenderEngine renderEngine) {
        starManager.render(renderEngine);
        spawnEffectManager.render(renderEngine);
        powerUpManager.render(renderEngine);
        shootingManager.render(renderEngine);
        enemyManager.render(renderEngine);
        renderEngine.draw(ship);
    }

    public void renderParticles(RenderEngine renderEngine) {
        particleEngine.render(renderEngine);
    }

    public boolean isGameOver() {
        // True once collisions have used up all START_LIVES.
        return lives <= 0;
    }

    public void dispose() {
        renderEngine.dispose();
    }

    public Dimension getFieldDimension() {
        return fieldDimension;
    }

    public CameraManager getCameraManager() {
        return cameraManager;
    }

    public int getScore() {
        return score;
    }

    public int getMultiplier() {
        return multiplier;
    }

    public int getLives() {
        return lives;
    }
}
