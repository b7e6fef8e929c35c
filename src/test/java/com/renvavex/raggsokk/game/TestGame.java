/*
 * Static helpers shared by the game tests. newGame sets up the headless backend and builds a
 * GameEngine with a 1280×720 camera. spawn and bullet put objects straight into that engine's
 * managers, and count and last inspect the results.
 */
package com.renvavex.raggsokk.game;

import com.badlogic.gdx.graphics.OrthographicCamera;
import com.renvavex.raggsokk.Headless;
import com.renvavex.raggsokk.game.enemies.Enemy;

/**
 * Starts a game as the program does and places enemies and bullets in it.
 */
final class TestGame {

    private TestGame() {
    }

    static GameEngine newGame() {
        // Headless.init runs before the engine is built, and the engine is then given its own
        // camera.
        Headless.init();
        return new GameEngine(new OrthographicCamera(1280, 720));
    }

    /**
     * The enemy joins the field on the next tick of the EnemyManager.
     */
    static Enemy spawn(GameEngine game, String type, double x, double y) {
        Enemy enemy = game.enemyManager.getNewEnemy(type);
        enemy.init(x, y);
        game.enemyManager.addEnemy(enemy);
        return enemy;
    }

    static Bullet bullet(GameEngine game, double x, double y, double angle) {
        // The bullet goes straight into the shooting manager's list, bypassing any volley. It
        // keeps the given position and angle.
        Bullet bullet = new Bullet(RenderEngine.BULLET, game.getFieldDimension());
        bullet.init(x, y);
        bullet.setAngle(angle);
        game.shootingManager.getBullets().add(bullet);
        return bullet;
    }

    static int count(Iterable<?> objects, Class<?> type) {
        int count = 0;
        for (Object object : objects) {
            // Only instances of the given type, subclasses included, are counted.
            count += type.isInstance(object) ? 1 : 0;
        }
        return count;
    }

    /**
     * Returns the final element in iteration order, or null when there are none.
     */
    static <T> T last(Iterable<T> objects) {
        T last = null;
        for (T object : objects) {
            last = object;
        }
        return last;
    }
}
