/*
 * Drives a leader enemy that steers toward the ship with a random heading bias and spawns follower
 * Swarmers at its centre. prepare() must run before setInitialAngle(), because it resets velocity
 * and rolls the desired speed that setInitialAngle() uses. Each tick spawns followers, adjusts
 * speed and heading, moves, and clamps to the field. Leader and followers notify each other on
 * death, which keeps the follower set and the followers' leader references in step.
 */
package com.renvavex.raggsokk.game.enemies;

import com.badlogic.gdx.graphics.Color;
import com.badlogic.gdx.graphics.g2d.Sprite;
import com.renvavex.raggsokk.Dimension;
import com.renvavex.raggsokk.game.Ship;

import java.util.Collection;
import java.util.LinkedHashSet;

public class SwarmLeader extends Enemy {
	
	/**
	 * Speed cap; it also sets the acceleration used below the desired speed, MAX_VELOCITY + 150 =
	 * 500 per second.
	 */
	private static final double MAX_VELOCITY = 350;
	private double velX, velY; // velocity
	/**
	 * Rolled in prepare(): a turn gain of 0.5 to 1.0, a target speed of 250 to 300, and a heading
	 * bias that is added to the ship direction.
	 */
	private double angleRate, desiredVelocity, angleOffset;
	private EnemyInput enemyInput;
	
	private static final int MAX_AMOUNT_OF_SWARMERS = 12;
	/**
	 * Seconds between spawns; because of the single if below, at most one swarmer is added per
	 * tick and the leftover time carries over.
	 */
	private static final double SWARMER_SPAWN_RATE = 0.5;
	private double swarmerSpawnTimeAccumulator;
	
	private Collection<Swarmer> swarmers;

	public SwarmLeader(EnemyInput enemyInput, Ship ship, Sprite originSprite, Dimension fieldDimension) {
		super(ship, originSprite, fieldDimension);
		this.enemyInput = enemyInput;
	}

	public void prepare() {
		super.prepare();
		
		setHealth(2000);

		velX = 0;
		velY = 0;
		
		angleRate = 0.5 + 0.5*Math.random();
		desiredVelocity = 250 + 50 * Math.random();
		angleOffset = -Math.PI/16 + Math.random() * (Math.PI/8); // -Math.PI/16 -> Math.PI/16, -11.25° -> 11.25°
		
		swarmerSpawnTimeAccumulator = 0.0;
		// Tracks only living followers; swarmerDied() removes entries, which lets spawning resume
		// below the cap.
		swarmers = new LinkedHashSet<Swarmer>(MAX_AMOUNT_OF_SWARMERS);
	}

	public void tick(double delta) {
		
		// add new swarmers
		if(swarmers.size() < MAX_AMOUNT_OF_SWARMERS){
			// Time only builds up while under the cap, so a full swarm does not bank spawns.
			swarmerSpawnTimeAccumulator += delta;
			if(swarmerSpawnTimeAccumulator >= SWARMER_SPAWN_RATE){
				swarmerSpawnTimeAccumulator -= SWARMER_SPAWN_RATE;
				Swarmer newSwarmer = (Swarmer) enemyInput.getNewEnemy(Swarmer.class.getSimpleName());
				newSwarmer.init(getCenterX(), getCenterY());
				newSwarmer.setSwarmLeader(this);
				// A new swarmer starts heading opposite to the leader's current velocity.
				newSwarmer.setAngle(Math.atan2(velY, velX) + Math.PI);
				enemyInput.addEnemy(newSwarmer);
				swarmers.add(newSwarmer);
			}
		}
		
		// calculating new velocity
		double vel = Math.sqrt(velX*velX + velY*velY);
		double angle = Math.atan2(velY, velX);
		
		if(vel > MAX_VELOCITY){
			vel = MAX_VELOCITY;
		}else if(vel > desiredVelocity){
			// Above the desired speed, the speed loses 2·delta of itself: 320 at delta 0.01 drops
			// to 313.6.
			vel -= 2 * delta * vel;
		}else{
			vel += delta*(MAX_VELOCITY + 150);
		}
		
		// calculating new angle
		double shipDirectionOffset = (shipDirection() - angle) + angleOffset;
		if(shipDirectionOffset > Math.PI){
			shipDirectionOffset -= 2*Math.PI;
		}else if(shipDirectionOffset < -Math.PI){
			shipDirectionOffset += 2*Math.PI;
		}
		
		angle += angleRate * delta * shipDirectionOffset;
		// The sprite turns three times as far as the movement heading does.
		rotate((float) (3 * angleRate * delta * shipDirectionOffset));
		
		// updating position
		velX = vel * Math.cos(angle);
		velY = vel * Math.sin(angle);
		
		translate((float) (delta*velX), (float) (delta*velY)); // adds velocity, scaled by time step
		
		// check out of bounds
		if(getCenterX() < getWidth()/2){
			setCenterX(getWidth()/2);
		}else if(getCenterX() > getFieldDimension().getWidth() - getWidth()/2){
			setCenterX(getFieldDimension().getWidth() - getWidth()/2);
		}
		
		if(getCenterY() < getHeight()/2){
			setCenterY(getHeight()/2);
		}else if(getCenterY() > getFieldDimension().getHeight() - getHeight()/2){
			setCenterY(getFieldDimension().getHeight() - getHeight()/2);
		}
		
	}
	
	@Override
	protected void hitByBullet(double bulletX, double bulletY) {
		double angleToBullet = Math.atan2(bulletY - getCenterY(), bulletX - getCenterX());
		// Knockback of 100 away from the bullet; the result may exceed the cap, which the next
		// tick cuts back to MAX_VELOCITY.
		velX -= 100*Math.cos(angleToBullet);
		velY -= 100*Math.sin(angleToBullet);
	}
	
	public void swarmerDied(Swarmer swarmer){
		swarmers.remove(swarmer);
	}
	
	@Override
	public void died() {
		// telling all remaining swarmers they have lost their leader
		for(Swarmer swarmer: swarmers){
			// Once the leader is cleared, each remaining swarmer seeks the ship instead.
			swarmer.setSwarmLeader(null);
		}
	}

	@Override
	public Color getColor() {
		return new Color(0/255.0f,0.77f,255/255.0f,1.0f);
	}

	@Override
	public int getValue() {
		return 500;
	}

	@Override
	public void setInitialAngle(double angle) {
		// Starts the leader moving at its desired speed along the given angle.
		velX = desiredVelocity * Math.cos(angle);
		velY = desiredVelocity * Math.sin(angle);
	}

}
