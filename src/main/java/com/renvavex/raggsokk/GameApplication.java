package com.renvavex.raggsokk;

import com.badlogic.gdx.ApplicationAdapter;
import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.backends.lwjgl3.Lwjgl3Application;
import com.badlogic.gdx.backends.lwjgl3.Lwjgl3ApplicationConfiguration;
import com.badlogic.gdx.graphics.OrthographicCamera;
import com.renvavex.raggsokk.game.GameEngine;

/**
 * Starts the game in a desktop window, ticks and renders it each frame and starts a new game when
 * one is over.
 */
public class GameApplication extends ApplicationAdapter {

    /**
     * Also the window size set in main. The camera shows this many field units, fewer than the
     * 2000x1000 field.
     */
    private static final int WIDTH = 1280;
    private static final int HEIGHT = 720;
    private OrthographicCamera camera;
    private GameEngine gameEngine;

    @Override
    public void create() {
        camera = new OrthographicCamera(WIDTH, HEIGHT);
        gameEngine = new GameEngine(camera);
    }

    @Override
    public void render() {
        gameEngine.tick(Gdx.graphics.getDeltaTime());
        // Checked after tick and before render, so the frame that ends a game already draws the
        // fresh one.
        if (gameEngine.isGameOver()) {
            // The new game's RenderEngine reuses the assets the first one loaded.
            gameEngine.dispose();
            gameEngine = new GameEngine(camera);
        }
        gameEngine.render();
    }

    @Override
    public void dispose() {
        // Only the current engine is disposed here; earlier ones were disposed when they were
        // replaced.
        gameEngine.dispose();
    }

    public static void main(String[] args) {
        Lwjgl3ApplicationConfiguration config = new Lwjgl3ApplicationConfiguration();
        config.setWindowedMode(WIDTH, HEIGHT);
        new Lwjgl3Application(new GameApplication(), config);
    }
}
