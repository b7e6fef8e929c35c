/*
 * Draws one frame of the game on demand. render clears the screen, centres the camera on the
 * camera manager's position, draws the score and multiplier text, and outlines the field. It then
 * hands itself to the GameEngine, which calls back the draw overloads for sprites and particles.
 * Fonts, the atlas and the template sprites are static and loaded once, so every instance shares
 * them, while each instance owns its own SpriteBatch and ShapeRenderer.
 */
package com.renvavex.raggsokk.game;

import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.assets.AssetManager;
import com.badlogic.gdx.graphics.Color;
import com.badlogic.gdx.graphics.GL20;
import com.badlogic.gdx.graphics.OrthographicCamera;
import com.badlogic.gdx.graphics.g2d.BitmapFont;
import com.badlogic.gdx.graphics.g2d.Sprite;
import com.badlogic.gdx.graphics.g2d.SpriteBatch;
import com.badlogic.gdx.graphics.g2d.TextureAtlas;
import com.badlogic.gdx.graphics.glutils.ShapeRenderer;
import com.renvavex.raggsokk.Dimension;
import com.renvavex.raggsokk.game.particle.Particle;

import java.util.Iterator;
import java.util.Set;

public class RenderEngine {

    private final static Color FIELD_BOUND_COLOR = new Color(1f, 1f, 1f, 1f);
    private GameEngine gameEngine;
    private SpriteBatch batch;
    private ShapeRenderer shapeRenderer;
    private OrthographicCamera camera;
    private Dimension fieldDimension;
    /**
     * Viewport size is captured once in the constructor as whole numbers, so HUD placement does
     * not follow later viewport changes.
     */
    private Dimension cameraDimension;
    private static BitmapFont fpsFont;
    private static BitmapFont scoreFont;
    /**
     * Makes loadAssets run only once, so later RenderEngine instances reuse the static assets.
     */
    private static boolean assetsLoaded = false;
    private static TextureAtlas textureAtlas;
    /**
     * Template sprites are filled by loadAssets and stay null until the first RenderEngine is
     * built, so objects that copy them must be made afterwards.
     */
    public static Sprite SHIP;
    public static Sprite STAR;
    public static Sprite BULLET;
    public static Sprite SPAWN_CIRCLE;
    public static Sprite POWER_UP;
    public static Sprite ENEMY_SIMPLE_TRACKER;
    public static Sprite ENEMY_BULLET_AVOIDER;
    public static Sprite ENEMY_CLONER;
    public static Sprite ENEMY_PATH_TRACKER;
    public static Sprite ENEMY_FACTORY;
    public static Sprite ENEMY_FACTORY_UNIT;
    public static Sprite ENEMY_RESISTOR;
    public static Sprite ENEMY_SPLITTER;
    public static Sprite ENEMY_SPEEDY;
    public static Sprite ENEMY_SWARM_LEADER;
    public static Sprite ENEMY_SWARMER;
    public static Sprite ENEMY_DIRT_PACKAGE;
    public static Sprite LIFE;

    public RenderEngine(GameEngine gameEngine, OrthographicCamera camera) {
        this.gameEngine = gameEngine;
        this.camera = camera;

        fieldDimension = gameEngine.getFieldDimension();
        cameraDimension = new Dimension(
                (int) camera.viewportWidth,
                (int) camera.viewportHeight);

        batch = new SpriteBatch();
        shapeRenderer = new ShapeRenderer();

        loadAssets();
    }

    private static void loadAssets() {
        if (assetsLoaded) {
            return;
        }

        fpsFont = new BitmapFont();
        fpsFont.getData().setScale(3);
        scoreFont = new BitmapFont(Gdx.files.internal("opensans.fnt"));

        AssetManager manager = new AssetManager();
        manager.load("pack.atlas", TextureAtlas.class);

        manager.finishLoading();
        textureAtlas = manager.get("pack.atlas", TextureAtlas.class);

        SHIP = textureAtlas.createSprite("ship");
        STAR = textureAtlas.createSprite("star");
        BULLET = textureAtlas.createSprite("bullet");
        SPAWN_CIRCLE = textureAtlas.createSprite("spawn_circle");
        POWER_UP = textureAtlas.createSprite("power_up");

        ENEMY_SIMPLE_TRACKER = textureAtlas.createSprite("enemy_simple_tracker");
        ENEMY_BULLET_AVOIDER = textureAtlas.createSprite("enemy_bullet_avoider");
        ENEMY_CLONER = textureAtlas.createSprite("enemy_cloner");
        ENEMY_PATH_TRACKER = textureAtlas.createSprite("enemy_path_tracker");
        ENEMY_FACTORY = textureAtlas.createSprite("enemy_factory");
        ENEMY_FACTORY_UNIT = textureAtlas.createSprite("enemy_factory_unit");
        ENEMY_RESISTOR = textureAtlas.createSprite("enemy_resistor");
        ENEMY_SPLITTER = textureAtlas.createSprite("enemy_splitter");
        ENEMY_SPEEDY = textureAtlas.createSprite("enemy_speedy");
        ENEMY_SWARM_LEADER = textureAtlas.createSprite("enemy_swarm_leader");
        ENEMY_SWARMER = textureAtlas.createSprite("enemy_swarmer");
        ENEMY_DIRT_PACKAGE = textureAtlas.createSprite("enemy_dirt_package");

        // A separate copy of the ship sprite, so moving it for the lives row leaves the SHIP
        // template untouched.
        LIFE = new Sprite(SHIP);

        assetsLoaded = true;
    }

    public void render() {
        Gdx.gl.glClearColor(0, 0, 0, 1);
        Gdx.gl.glClear(GL20.GL_COLOR_BUFFER_BIT);

        // All HUD positions below are offsets from this updated camera centre, which keeps the
        // text and lives fixed on screen while the camera moves.
        camera.position.x = gameEngine.getCameraManager().getX();
        camera.position.y = gameEngine.getCameraManager().getY();
        camera.update();

        batch.setProjectionMatrix(camera.combined);

        batch.begin();

        // The score sits 50 units in from the left edge and 50 down from the top of the view, and
        // the multiplier line sits 50 below it.
        scoreFont.draw(batch, String.valueOf(gameEngine.getScore()),
                camera.position.x - cameraDimension.getWidth() / 2 + 50,
                camera.position.y + cameraDimension.getHeight() / 2 - 50);

        scoreFont.draw(batch, "x"
                + gameEngine.getMultiplier() + " multiplier",
                camera.position.x - cameraDimension.getWidth() / 2 + 50,
                camera.position.y + cameraDimension.getHeight() / 2 - 100);

        // The batch is ended before the ShapeRenderer begins, so only one of them is drawing at a
        // time.
        batch.end();

        shapeRenderer.setProjectionMatrix(camera.combined);
        shapeRenderer.begin(ShapeRenderer.ShapeType.Line);
        shapeRenderer.setColor(FIELD_BOUND_COLOR);
        shapeRenderer.line(0, 0, fieldDimension.getWidth(), 0);
        shapeRenderer.line(fieldDimension.getWidth(), 0, fieldDimension.getWidth(), fieldDimension.getHeight());
        shapeRenderer.line(fieldDimension.getWidth(), fieldDimension.getHeight(), 0, fieldDimension.getHeight());
        shapeRenderer.line(0, fieldDimension.getHeight(), 0, 0);
        shapeRenderer.end();

        batch.begin();
        // Sprite callbacks arrive while the batch is begun, which draw(GameObject) and
        // draw(Iterable) depend on.
        gameEngine.renderSprites(this);
        // Life icons are spaced 40 apart, starting 80 left of the camera centre, so three lives
        // sit at offsets -80, -40 and 0. An alpha of 0.6 draws them partly transparent.
        for (int i = 0; i < gameEngine.getLives(); i++) {
            LIFE.setX(camera.position.x - 80 + 40 * i);
            LIFE.setY(camera.position.y + cameraDimension.getHeight() / 2 - 50);
            LIFE.draw(batch, 0.6f);
        }

        batch.end();

        // Blending is on only around the particle pass, so particle alpha mixes with what is
        // already drawn.
        Gdx.gl.glEnable(GL20.GL_BLEND);
        Gdx.gl.glBlendFunc(GL20.GL_SRC_ALPHA, GL20.GL_ONE_MINUS_SRC_ALPHA);
        shapeRenderer.begin(ShapeRenderer.ShapeType.Filled);
        gameEngine.renderParticles(this);
        shapeRenderer.end();
        Gdx.gl.glDisable(GL20.GL_BLEND);
    }

    /**
     * Valid only between batch.begin and batch.end, that is, from inside renderSprites.
     */
    public void draw(GameObject gameObject) {
        gameObject.draw(batch);
    }

    public void draw(Iterable<? extends GameObject> gameObjects) {
        for (Iterator<? extends GameObject> iterator = gameObjects.iterator(); iterator.hasNext();) {
            iterator.next().draw(batch);
        }
    }

    /**
     * Called from renderParticles while the ShapeRenderer is begun in Filled mode. Each particle
     * becomes a 2 by 2 square in its own colour.
     */
    public void draw(Set<Particle> particles) {
        Particle particle;
        for (Iterator<Particle> iterator = particles.iterator(); iterator.hasNext();) {
            particle = iterator.next();
            shapeRenderer.setColor(particle.getColor());
            shapeRenderer.rect((float) particle.getX(), (float) particle.getY(), 2, 2);
        }
    }

    /**
     * Frees only this instance's renderers; the static fonts, atlas and sprites stay for other
     * instances.
     */
    public void dispose() {
        batch.dispose();
        shapeRenderer.dispose();
    }
}
