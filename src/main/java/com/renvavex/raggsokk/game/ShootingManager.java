/*
 * Fires the player's bullets and keeps track of them. Each tick advances live bullets, turns dead
 * ones into a yellow explosion and returns them to the pool, then may emit random-direction
 * bullets and a regular volley aimed by the mouse or the arrow keys. Arrow keys arrive as events
 * for the four registered keys, which set this class's own direction flags. They are also polled
 * from the GameInputManager to decide when aiming leaves the mouse. The live set is shared with
 * callers through getBullets.
 */
package com.renvavex.raggsokk.game;

import com.badlogic.gdx.Input.Keys;
import com.badlogic.gdx.graphics.Color;
import com.renvavex.raggsokk.Dimension;
import com.renvavex.raggsokk.game.particle.ParticleEngine;

import java.util.Iterator;
import java.util.LinkedHashSet;
import java.util.Set;

public class ShootingManager implements GameInputListener {

    private static final int INITIAL_POOL_CAPACITY = 256;
    private final BulletPool bulletPool;
    /**
     * Insertion order is kept, so bullets tick and draw in the order they were fired.
     */
    private Set<Bullet> bullets;
    private Ship ship;
    private ParticleEngine particleEngine;
    private GameInputManager gameInputManager;
    private int numberOfBullets = 1;
    /**
     * Time between regular volleys, in delta units.
     */
    private double shootingRate = 0.2;
    private double shootingAccumulator;
    /**
     * A different mouse hash at the next volley means the mouse changed, and aiming goes back to
     * it.
     */
    private int lastMouseHash = 0;
    private boolean useMouse = true;
    private boolean shootUp;
    private boolean shootLeft;
    private boolean shootDown;
    private boolean shootRight;
    private double arrowShootingAngle;
    private double crazyShootingRate;
    private double crazyShooting;
    private double crazyShootingAccumulator;

    public ShootingManager(Ship ship, ParticleEngine particleEngine,
            GameInputManager gameInputManager, Dimension fieldDimension) {

        bulletPool = new BulletPool(INITIAL_POOL_CAPACITY, fieldDimension);

        this.ship = ship;
        this.particleEngine = particleEngine;
        this.gameInputManager = gameInputManager;
        shootingAccumulator = 0;
        crazyShooting = 0;
        crazyShootingAccumulator = 0;
        bullets = new LinkedHashSet<Bullet>(INITIAL_POOL_CAPACITY);

        gameInputManager.addInputListener(this, Keys.UP);
        gameInputManager.addInputListener(this, Keys.LEFT);
        gameInputManager.addInputListener(this, Keys.DOWN);
        gameInputManager.addInputListener(this, Keys.RIGHT);
    }

    public void tick(double delta) {
        // Tick bullets and free the ones that are no longer alive
        Bullet bullet;
        for (Iterator<Bullet> iterator = bullets.iterator(); iterator.hasNext();) {
            bullet = iterator.next();
            bullet.tick(delta);
            // Removal goes through the iterator, because removing from the set directly would
            // break this loop.
            if (!bullet.isAlive()) {
                particleEngine.explosion(
                        new Color(1, 1, 0, 1),
                        bullet.getCenterX(), bullet.getCenterY(),
                        50, 500, 8);

                bulletPool.free(bullet);
                iterator.remove();
            }
        }

        // Crazy shooting in random directions
        if (crazyShooting > 0) {
            // The duration is checked before it is reduced, so the tick in which it runs out still
            // fires. The while loop catches up: with a rate of 0.05 and a delta of 0.12, two
            // bullets fire and 0.02 carries over.
            crazyShooting -= delta;
            crazyShootingAccumulator += delta;
            while (crazyShootingAccumulator > crazyShootingRate) {
                crazyShootingAccumulator -= crazyShootingRate;
                Bullet newBullet = bulletPool.obtain();
                newBullet.init(ship.getCenterX(), ship.getCenterY());
                newBullet.setAngle(Math.random() * 2 * Math.PI);
                bullets.add(newBullet);
            }
        }

        // Shoot
        shootingAccumulator += delta;
        // At most one volley fires per tick, even if several intervals have built up; the leftover
        // is kept for the next tick.
        if (shootingAccumulator >= shootingRate) {
            shootingAccumulator -= shootingRate;
            double shootingAngle = getShootingAngle();

            // This makes shure we shoot one bullet for every odd number of 
            // total number of bullets or we shoot bullets in a balanced stereo.
            if (numberOfBullets % 2 == 1) {
                Bullet newBullet = bulletPool.obtain();
                newBullet.init(ship.getCenterX(), ship.getCenterY());
                newBullet.setAngle(shootingAngle);
                bullets.add(newBullet);
            } else {
                // The two parallel bullets start 8 units either side of the ship centre, offset
                // along the perpendicular to the firing angle.
                Bullet newBullet1 = bulletPool.obtain();
                newBullet1.init(
                        ship.getCenterX() + 8 * Math.cos(shootingAngle + Math.PI / 2),
                        ship.getCenterY() + 8 * Math.sin(shootingAngle + Math.PI / 2));
                newBullet1.setAngle(shootingAngle);
                bullets.add(newBullet1);

                Bullet newBullet2 = bulletPool.obtain();
                newBullet2.init(
                        ship.getCenterX() + 8 * Math.cos(shootingAngle - Math.PI / 2),
                        ship.getCenterY() + 8 * Math.sin(shootingAngle - Math.PI / 2));
                newBullet2.setAngle(shootingAngle);
                bullets.add(newBullet2);
            }

            // The remaining bullets are fanned pairs at plus and minus pi/64 times (i+1). For 5
            // bullets, (5-1)/2 = 2 pairs join the centre one; for 4, (4-2)/2 = 1 pair joins the
            // parallel two. A count of 0 still fires the parallel two, because the pair count
            // comes out negative.
            for (int i = 0, size = (numberOfBullets
                    - (numberOfBullets % 2 == 0 ? 2 : 1)) / 2; i < size; i++) {
                double angle1 = shootingAngle + Math.PI / 64 * (i + 1);
                double angle2 = shootingAngle - Math.PI / 64 * (i + 1);

                Bullet newBullet1 = bulletPool.obtain();
                newBullet1.init(ship.getCenterX(), ship.getCenterY());
                newBullet1.setAngle(angle1);
                bullets.add(newBullet1);

                Bullet newBullet2 = bulletPool.obtain();
                newBullet2.init(ship.getCenterX(), ship.getCenterY());
                newBullet2.setAngle(angle2);
                bullets.add(newBullet2);
            }
        }
    }

    /**
     * Each call also advances the arrow angle and the mouse-versus-keys state, so it is called
     * once per volley.
     */
    private double getShootingAngle() {
        if (gameInputManager.isShootUpPressed()
                || gameInputManager.isShootLeftPressed()
                || gameInputManager.isShootDownPressed()
                || gameInputManager.isShootRightPressed()) {
            useMouse = false;
        }

        // This check comes after the key check, so a moved mouse wins over a held arrow key in the
        // same volley.
        if (gameInputManager.getMouseHash() != lastMouseHash) {
            useMouse = true;
        }

        lastMouseHash = gameInputManager.getMouseHash();

        if (useMouse) {
            // Angle from the ship centre to the mouse, with 0 pointing right and counter-clockwise
            // positive, the same as the movement angles.
            return Math.atan2(gameInputManager.getMouseY() - ship.getCenterY(),
                    gameInputManager.getMouseX() - ship.getCenterX());
        } else {
            // Returns the angle computed before this call, then recomputes it from the key flags
            // for the next volley.
            double angle = arrowShootingAngle;
            calculateArrowShootingAngle();
            return angle;
        }
    }

    public void render(RenderEngine renderEngine) {
        renderEngine.draw(bullets);
    }

    /**
     * Removes a bullet from outside tick; calling it while tick is iterating the set would break
     * that loop.
     */
    public void bulletFinished(Bullet bullet) {
        bulletPool.free(bullet);
        bullets.remove(bullet);
    }

    public Set<Bullet> getBullets() {
        return bullets;
    }

    public int getNumberOfBullets() {
        return numberOfBullets;
    }

    public void setNumberOfBullets(int numberOfBullets) {
        this.numberOfBullets = numberOfBullets;
    }

    public double getShootingRate() {
        return shootingRate;
    }

    public void setShootingRate(double shootingRate) {
        this.shootingRate = shootingRate;
    }

    /**
     * Resetting the accumulator makes the first random bullet wait one full rate after the burst
     * starts.
     */
    public void setCrazyShooting(double duration, double shootingRate) {
        this.crazyShooting = duration;
        this.crazyShootingRate = shootingRate;
        crazyShootingAccumulator = 0;
    }

    @Override
    public void keyDown(int keycode) {
        switch (keycode) {
            case Keys.UP:
                shootUp = true;
                break;
            case Keys.LEFT:
                shootLeft = true;
                break;
            case Keys.DOWN:
                shootDown = true;
                break;
            case Keys.RIGHT:
                shootRight = true;
                break;
        }
        // Recomputed at once, so a newly pressed arrow key affects the next volley.
        calculateArrowShootingAngle();
    }

    /**
     * Releasing a key does not recompute the angle; getShootingAngle does that after the next
     * shot.
     */
    @Override
    public void keyUp(int keycode) {
        switch (keycode) {
            case Keys.UP:
                shootUp = false;
                break;
            case Keys.LEFT:
                shootLeft = false;
                break;
            case Keys.DOWN:
                shootDown = false;
                break;
            case Keys.RIGHT:
                shootRight = false;
                break;
        }
    }

    /**
     * With no flag set, no branch matches and the previous angle is kept, so releasing every arrow
     * key leaves aiming where it was. Before any key is pressed the angle is 0, pointing right.
     */
    private void calculateArrowShootingAngle() {
        if (shootUp
                && shootLeft) {
            arrowShootingAngle = 3 * Math.PI / 4;
        } else if (shootLeft
                && shootDown) {
            arrowShootingAngle = 5 * Math.PI / 4;
        } else if (shootDown
                && shootRight) {
            arrowShootingAngle = 7 * Math.PI / 4;
        } else if (shootRight
                && shootUp) {
            arrowShootingAngle = Math.PI / 4;
        } else if (shootUp) {
            arrowShootingAngle = Math.PI / 2;
        } else if (shootLeft) {
            arrowShootingAngle = Math.PI;
        } else if (shootDown) {
            arrowShootingAngle = 3 * Math.PI / 2;
        } else if (shootRight) {
            arrowShootingAngle = 0;
        }
    }
}
