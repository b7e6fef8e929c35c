/*
 * Moves a fast follower enemy at a constant speed, steering it toward a point near its leader, or
 * toward the ship once it has no leader. prepare() rolls the speed, turn rate, bias, target offset
 * and orbit sense. tick() turns the heading toward the target, moves, clamps to the field and sets
 * the sprite rotation. The leader reference comes from setSwarmLeader(), and died() reports back
 * to that leader so its follower set shrinks.
 */
package com.renvavex.raggsokk.game.enemies;

import com.badlogic.gdx.graphics.Color;
import com.badlogic.gdx.graphics.g2d.Sprite;
import com.renvavex.raggsokk.Dimension;
import com.renvavex.raggsokk.game.Ship;

public class Swarmer extends Enemy {

	private SwarmLeader swarmLeader;
	/**
	 * The speed stays fixed at 450 to 500; each offset is set once, in the range ±50 per axis, so
	 * every swarmer aims at its own point near the leader.
	 */
	private double velocity, angle, angleRate, angleOffset, swarmLeaderOffsetX, swarmLeaderOffsetY;
	private int swarmingDirection;

	public Swarmer(Ship ship, Sprite originSprite, Dimension fieldDimension) {
		super(ship, originSprite, fieldDimension);
	}
	
	public void prepare(){
		super.prepare();
		
		velocity = 450 + Math.random() * 50;
		angle = shipDirection();
		angleRate = 1.5 + Math.random();
		angleOffset = -Math.PI/16 + Math.random() * (Math.PI/8); // -Math.PI/16 -> Math.PI/16, -11.25° -> 11.25°
		swarmLeaderOffsetX = -50 + 100*Math.random();
		swarmLeaderOffsetY = -50 + 100*Math.random();
		// Picks a quarter turn one way or the other, which sets the direction this swarmer circles
		// its target.
		swarmingDirection = Math.random() < 0.5 ? 1 : -1;
	}
	
	public void tick(double delta){
		double seekingDirection;
		if(swarmLeader != null){
			double dx = swarmLeader.getCenterX() + swarmLeaderOffsetX - getCenterX();
			double dy = swarmLeader.getCenterY() + swarmLeaderOffsetY - getCenterY();
			double distance = Math.sqrt(dx*dx + dy*dy);
			
			seekingDirection = Math.atan2(dy, dx);
			
			// tries to fly around swarmLeader when inside a certain radius
			if(distance < 200){
				seekingDirection += swarmingDirection*Math.PI/2;
			}
			
		}else{
			seekingDirection = shipDirection();
		}
		
		// Wraps the error so the turn takes the short way round.
		double directionOffset = (seekingDirection - angle) + angleOffset;
		if(directionOffset > Math.PI){
			directionOffset -= 2*Math.PI;
		}else if(directionOffset < -Math.PI){
			directionOffset += 2*Math.PI;
		}
		
		// updating angle
		angle += angleRate * delta * directionOffset;
		// Keeps the heading within ±π, so a single wrap of the error above stays enough.
		if(angle > Math.PI){
			angle -= 2*Math.PI;
		}else if(angle < -Math.PI){
			angle += 2*Math.PI;
		}
		
		// adding velocity to position
		translate((float) (delta*velocity*Math.cos(angle)), (float) (delta*velocity*Math.sin(angle)));
		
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
		
		// updating rotation
		setRotation((float) angle);
	}

	public void setSwarmLeader(SwarmLeader swarmLeader) {
		this.swarmLeader = swarmLeader;
		
	}

	public void setAngle(double angle) {
		this.angle = angle;
		
	}

	@Override
	public void died() {
		// A swarmer whose leader has already died has a null leader and skips the report.
		if(swarmLeader != null){
			swarmLeader.swarmerDied(this);
		}
	}

	@Override
	public Color getColor() {
		return new Color(0/255.0f,0.77f,255/255.0f,1.0f);
	}

	@Override
	public int getValue() {
		return 0;
	}

	@Override
	public void setInitialAngle(double angle) {
		this.angle = angle;
		
	}
	
}
