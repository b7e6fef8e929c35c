/*
 * Drives an enemy that chases the ship and copies itself at intervals. Every two seconds, while
 * copies remain, it asks the EnemyInput for a new enemy of its own class. It places the copy on
 * its own centre, hands over its remaining copy count, timer and opposite velocity, and queues it.
 * Each copy keeps cloning, so one fresh Cloner can grow into many, and the score value halves with
 * every copy spent. It moves with the same ship-homing steering used by the other chasers, slower
 * and with a wider offset, clamped to the field.
 */
package com.renvavex.raggsokk.game.enemies;

import com.badlogic.gdx.graphics.Color;
import com.badlogic.gdx.graphics.g2d.Sprite;
import com.renvavex.raggsokk.Dimension;
import com.renvavex.raggsokk.game.Ship;

public class Cloner extends Enemy {

    private static final int CLONE_FACTOR = 6;

    private double velX;
    private double velY;
    private double angleRate;
    private double desiredVelocity;
    private double angleOffset;
    private int clonesLeft;
    /**
     * Seconds between copies; the accumulator subtracts this value instead of resetting, so
     * leftover time carries over to the next copy.
     */
    private static final double CLONE_INTERVAL = 2.0;
    private double cloneTimeAccumulator;
    private EnemyInput enemyInput;

    public Cloner(EnemyInput enemyInput, Ship ship, Sprite originSprite, Dimension fieldDimension) {
        super(ship, originSprite, fieldDimension);
        this.enemyInput = enemyInput;
    }

    @Override
    public void prepare() {
        super.prepare();

        velX = 0;
        velY = 0;
        // Randomized per instance: turn rate 1 to 3, target speed 250 to 350, and aim offset
        // within plus or minus π/4.
        angleRate = 1.0 + Math.random()*2;
        desiredVelocity = 250.0 + 100.0*Math.random();
        angleOffset = -Math.PI/4 + Math.random()*Math.PI/2;
        clonesLeft = CLONE_FACTOR;
        cloneTimeAccumulator = 0.0;
    }

    @Override
    public void tick(double delta) {
        if (clonesLeft > 0) {
            cloneTimeAccumulator += delta;
            if (cloneTimeAccumulator >= CLONE_INTERVAL) {
                cloneTimeAccumulator -= CLONE_INTERVAL;
                // The count drops before the copy is made, so the copy inherits the reduced count;
                // the first copy of a fresh Cloner starts with 5, the same as its origin.
                clonesLeft--;
                // The cast holds because the requested name is this class's own simple name.
                Cloner newCloner = (Cloner) enemyInput.getNewEnemy(this.getClass().getSimpleName());
                newCloner.init(getCenterX(), getCenterY());
                newCloner.setCloneOrigin(this);
                enemyInput.addEnemy(newCloner);
            }
        }

        double vel = Math.sqrt(velX*velX + velY*velY);
        double angle = Math.atan2(velY, velX);

        // There is no hard cap: above the target speed the speed decays by 2*delta of itself,
        // otherwise it gains 500 per second.
        if (vel > desiredVelocity) {
            vel -= 2.0*delta*vel;
        } else {
            vel += delta*500.0;
        }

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

    /**
     * Private, yet callable on the new instance because both are Cloners. Copying the timer keeps
     * origin and copy cloning in step, and negating the velocity sends them apart.
     */
    private void setCloneOrigin(Cloner origin) {
        this.clonesLeft = origin.clonesLeft;
        this.cloneTimeAccumulator = origin.cloneTimeAccumulator;
        this.velX = -origin.velX;
        this.velY = -origin.velY;

    }

    @Override
    public Color getColor() {
        return new Color(255.0f/255.0f, 102.0f/255.0f, 0.0f/255.0f, 1.0f);
    }

    @Override
    public int getValue() {
        // The value doubles for each remaining copy: 30*2^6 = 1920 for a fresh Cloner, down to 30
        // once all six copies are made.
        return 30 * (1<<clonesLeft);
    }

    @Override
    public void setInitialAngle(double angle) {
        velX = desiredVelocity * Math.cos(angle);
        velY = desiredVelocity * Math.sin(angle);
    }
}
