/*
 * Drives a slow, near-indestructible enemy that lives on a 12-second countdown and then releases a
 * wave of other enemies. Each tick it counts down, shakes the camera and bursts particles every
 * 3.5 seconds, and spins and sheds particles faster as time runs out. It also bends the paths of
 * nearby bullets away from itself and steers toward the ship at a constant speed inside the field.
 * Its life depends only on the countdown, not on health, so the manager removes it after the tick
 * that spawned the wave.
 */
package com.renvavex.raggsokk.game.enemies;

import com.badlogic.gdx.graphics.Color;
import com.badlogic.gdx.graphics.g2d.Sprite;
import com.renvavex.raggsokk.Dimension;
import com.renvavex.raggsokk.game.Bullet;
import com.renvavex.raggsokk.game.CameraManager;
import com.renvavex.raggsokk.game.Ship;
import com.renvavex.raggsokk.game.ShootingManager;
import com.renvavex.raggsokk.game.particle.ParticleEngine;

import java.util.ArrayList;
import java.util.Collection;

public class DirtPackage extends Enemy {

    private static final double COUNTDOWN_DURATION = 12.0;
    private double countdown;
    private static final double PULSE_INTERVAL = 3.5;
    private double pulseTimeAccumulator;
    private double velocity;
    private double angle;
    private double angleRate;
    private double angleOffset;
    private double rotationSpeed;
    private EnemyInput enemyInput;
    private ParticleEngine particleEngine;
    private ShootingManager shootingManager;
    private CameraManager cameraManager;

    public DirtPackage(EnemyInput enemyInput, ParticleEngine particleEngine, ShootingManager shootingManager, CameraManager cameraManager, Ship ship, Sprite originSprite, Dimension fieldDimension) {
        super(ship, originSprite, fieldDimension);
        this.enemyInput = enemyInput;
        this.particleEngine = particleEngine;
        this.shootingManager = shootingManager;
        this.cameraManager = cameraManager;
    }

    @Override
    public void prepare() {
        super.prepare();

        // Health is set high enough that bullets do not end this enemy; isAlive ignores health
        // anyway.
        setHealth(100000);
        velocity = 150.0 + Math.random() * 50.0;
        // Starts heading at the ship; setInitialAngle can replace this heading later.
        angle = shipDirection();
        angleRate = 0.5 + Math.random() * 0.5;
        angleOffset = -Math.PI/16 + Math.random()*Math.PI/8;
        rotationSpeed = 16.0;
        countdown = COUNTDOWN_DURATION;
        pulseTimeAccumulator = 0.0;
    }

    @Override
    public void tick(double delta) {
        countdown -= delta;
        // Runs only once: when the countdown reaches zero, isAlive turns false, and the manager
        // removes a dead enemy before it would tick again.
        if (countdown <= 0.0) {
            // Builds 26 enemies in all: 5 SimpleTracker, 5 BulletAvoider, 5 PathTracker, 3 Speedy,
            // 2 Splitter, 4 Resistor, 1 Cloner and 1 SwarmLeader.
            Collection<Enemy> newEnemies = new ArrayList<Enemy>();
            for (int i=0; i<5; i++) {
                newEnemies.add(enemyInput.getNewEnemy(SimpleTracker.class.getSimpleName()));
            }
            for (int i=0; i<5; i++) {
                newEnemies.add(enemyInput.getNewEnemy(BulletAvoider.class.getSimpleName()));
            }
            for (int i=0; i<5; i++) {
                newEnemies.add(enemyInput.getNewEnemy(PathTracker.class.getSimpleName()));
            }
            for (int i=0; i<3; i++) {
                newEnemies.add(enemyInput.getNewEnemy(Speedy.class.getSimpleName()));
            }
            for (int i=0; i<2; i++) {
                newEnemies.add(enemyInput.getNewEnemy(Splitter.class.getSimpleName()));
            }
            for (int i=0; i<4; i++) {
                newEnemies.add(enemyInput.getNewEnemy(Resistor.class.getSimpleName()));
            }
            newEnemies.add(enemyInput.getNewEnemy(Cloner.class.getSimpleName()));
            newEnemies.add(enemyInput.getNewEnemy(SwarmLeader.class.getSimpleName()));
            for (Enemy enemy : newEnemies) {
                // Each enemy is placed at a random point in this sprite's bounding box and given a
                // random heading. It is positioned before addEnemy so its spawn effect appears
                // there.
                enemy.init(getCenterX() + (-getWidth()/2 + getWidth()*Math.random()),  getCenterY() + (-getHeight()/2 + getHeight()*Math.random()));
                enemy.setInitialAngle(2*Math.PI*Math.random());
                enemyInput.addEnemy(enemy);
            }

            cameraManager.shake(1.0, 20.0, 60.0);
        }

        pulseTimeAccumulator += delta;
        // Subtracting the interval keeps pulses on a 3.5-second rhythm even with uneven frames.
        // The shake strength climbs from 12 to 17 as the countdown runs from 12 to 0.
        if (pulseTimeAccumulator >= PULSE_INTERVAL) {
            pulseTimeAccumulator -= PULSE_INTERVAL;
            cameraManager.shake(1.0, 12.0 + 5.0*((COUNTDOWN_DURATION-countdown)/COUNTDOWN_DURATION), 40.0);
            particleEngine.explosion(getColor(), getCenterX(), getCenterY(), 200, 1200, getWidth()/2);
        }

        // The spin rate grows linearly with the elapsed fraction, from 0 up to 16 per second.
        rotate((float) (delta * rotationSpeed * ((COUNTDOWN_DURATION-countdown)/COUNTDOWN_DURATION)));

        // The particle count per tick is elapsed fraction × 500 × delta × random, truncated;
        // halfway through at delta 1/60 it is at most 4.
        particleEngine.explosion(getColor(), getCenterX(), getCenterY(), (int)(((COUNTDOWN_DURATION-countdown)/COUNTDOWN_DURATION)*500*delta*Math.random()), 700, getWidth()/2);

        for (Bullet bullet : shootingManager.getBullets()) {
            double dx = getCenterX() - bullet.getCenterX();
            double dy = getCenterY() - bullet.getCenterY();
            double distanceSquared = dx*dx + dy*dy;
            // Only bullets within 600 units (600² = 360000) are bent.
            if (distanceSquared < 360000) {
                // The angle between the bullet's heading and the direction from the bullet to this
                // package, wrapped toward the range -π to π.
                double bulletAngleOffset = bullet.getAngle() - Math.atan2(dy, dx);
                if (bulletAngleOffset > Math.PI) {
                    bulletAngleOffset -= 2*Math.PI;
                } else if (bulletAngleOffset < -Math.PI) {
                    bulletAngleOffset += 2*Math.PI;
                }
                // Turning toward a target of ±π/4, in the offset's own sign, moves the bullet's
                // heading further from pointing at the package. The rate 100000/distance² gives
                // about 10×π/4 ≈ 7.9 radians per second at 100 units and about 0.22 at 600.
                double desiredAngleOffset = Math.signum(bulletAngleOffset)*Math.PI/4;
                bullet.setAngle(bullet.getAngle() + (100000/distanceSquared)*delta*desiredAngleOffset);
            }
        }

        double shipDirectionOffset = shipDirection() - angle + angleOffset;
        if (shipDirectionOffset > Math.PI) {
            shipDirectionOffset -= 2*Math.PI;
        } else if (shipDirectionOffset < -Math.PI) {
            shipDirectionOffset += 2*Math.PI;
        }
        angle += angleRate*delta*shipDirectionOffset;

        // The heading persists across ticks, so it is wrapped back into range to keep it from
        // growing without bound.
        if (angle > Math.PI) {
            angle -= 2*Math.PI;
        } else if (angle < -Math.PI) {
            angle += 2*Math.PI;
        }

        translate((float) (delta * velocity * Math.cos(angle)),
                  (float) (delta * velocity * Math.sin(angle)));

        if (getCenterX() < getWidth()/2) {
            setCenterX(getWidth()/2);
        } else if (getCenterX() > getFieldDimension().getWidth() - getWidth()/2) {
            setCenterX(getFieldDimension().getWidth() - getWidth()/2);
        }

        if (getCenterY() < getHeight()/2) {
            setCenterY(getHeight()/2);
        } else if (getCenterY() > getFieldDimension().getHeight() - getHeight()/2) {
            setCenterY(getFieldDimension().getHeight() - getHeight()/2);
        }
    }

    @Override
    public boolean isAlive() {
        // Overrides the health check: the package is alive exactly while the countdown is
        // positive.
        if (countdown > 0) {
            return true;
        } else {
            return false;
        }
    }

    @Override
    public Color getColor() {
        return new Color(1.0f, 1.0f, 1.0f, 1.0f);
    }

    @Override
    public int getValue() {
        return 1000;
    }

    @Override
    public void setInitialAngle(double angle) {
        this.angle = angle;
    }
}
