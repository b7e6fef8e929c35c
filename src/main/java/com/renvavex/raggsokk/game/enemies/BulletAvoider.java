/*
 * Drives an enemy that steers toward the ship while being pushed away from nearby bullets. Each
 * tick it adds an inverse-square push from every close bullet in the bullet collection to its
 * velocity. It then pulls its speed toward a per-instance target, turns its heading partway toward
 * the ship, moves, and clamps the sprite inside the field. prepare must run before
 * setInitialAngle, because the launch speed is the randomized desiredVelocity.
 */
package com.renvavex.raggsokk.game.enemies;

import com.badlogic.gdx.graphics.Color;
import com.badlogic.gdx.graphics.g2d.Sprite;
import com.renvavex.raggsokk.Dimension;
import com.renvavex.raggsokk.game.Bullet;
import com.renvavex.raggsokk.game.Ship;

public class BulletAvoider extends Enemy {

    /**
     * Hard speed cap, applied before the slow-down and speed-up rules.
     */
    private static final double MAX_VELOCITY = 700;

    private double velX;
    private double velY;
    private double angleRate;
    private double desiredVelocity;
    private double angleOffset;
    /**
     * Walked afresh on every tick to find bullets close enough to push.
     */
    private Iterable<Bullet> bullets;

    public BulletAvoider(Iterable<Bullet> bullets, Ship ship, Sprite originSprite, Dimension fieldDimension) {
        super(ship, originSprite, fieldDimension);
        this.bullets = bullets;
    }

    @Override
    public void prepare() {
        super.prepare();

        velX = 0;
        velY = 0;
        // Randomized per instance so enemies differ: turn rate 1.5 to 2.5, target speed 400 to
        // 450, and aim offset within plus or minus π/16.
        angleRate = 1.5 + Math.random();
        desiredVelocity = 400 + 50*Math.random();
        angleOffset = -Math.PI/16 + Math.random()*Math.PI/8;
    }

    @Override
    public void tick(double delta) {
        for (Bullet bullet : bullets) {
            double dx = bullet.getCenterX() - getCenterX();
            double dy = bullet.getCenterY() - getCenterY();
            double distSquared = dx*dx + dy*dy;
            // The floor of 200 caps the push at 8000000/200 = 40000 and avoids dividing by zero
            // when a bullet sits on the centre.
            distSquared = Math.max(distSquared, 200);
            // Only bullets within about 141 units (the square root of 20000) push; at 100 units
            // the push is 800 per second, scaled by delta.
            if (distSquared < 20000) {
                double force = 8000000/distSquared;
                double angle = Math.atan2(dy, dx);
                // Subtracting the direction toward the bullet pushes the enemy away from it.
                velX -= delta*force*Math.cos(angle);
                velY -= delta*force*Math.sin(angle);
            }
        }

        double vel = Math.sqrt(velX*velX + velY*velY);
        double angle = Math.atan2(velY, velX);

        if (vel > MAX_VELOCITY) {
            vel = MAX_VELOCITY;
        } else if (vel > desiredVelocity) {
            // Above the target speed, the speed decays by 2*delta of itself; below it, the speed
            // rises by 500 per second.
            vel -= 2.0*delta*vel;
        } else {
            vel += delta*500.0;
        }

        // Wrapping makes the turn go the short way round; only angleRate*delta of the offset is
        // applied, so turning slows as the heading lines up.
        double shipDirectionOffset = shipDirection() - angle + angleOffset;
        if (shipDirectionOffset > Math.PI) {
            shipDirectionOffset -= 2*Math.PI;
        } else if (shipDirectionOffset < -Math.PI) {
            shipDirectionOffset += 2*Math.PI;
        }
        angle += angleRate*delta*shipDirectionOffset;

        velX = vel * Math.cos(angle);
        velY = vel * Math.sin(angle);
        translate((float) (delta * velX), (float) (delta * velY));
        // Clamp the centre so the whole sprite stays inside the field; the velocity is left
        // unchanged.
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
    public Color getColor() {
        return new Color(0.94f, 0.0f/255.0f, 255.0f/255.0f, 1.0f);
    }

    @Override
    public int getValue() {
        return 50;
    }

    @Override
    public void setInitialAngle(double angle) {
        velX = desiredVelocity * Math.cos(angle);
        velY = desiredVelocity * Math.sin(angle);
    }
}
