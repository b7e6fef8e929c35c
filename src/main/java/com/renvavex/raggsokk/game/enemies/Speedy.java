/*
 * A tracker that speeds up near the ship and bounces off walls. Each tick it sets its speed from
 * its distance to the ship, and while above its base speed it sprays particles behind itself. It
 * then steers toward the ship with a small aim offset and moves; on reaching an edge it is put
 * back inside with its heading mirrored. The particle spread uses the rotation from the previous
 * tick, because setRotation runs last.
 */
package com.renvavex.raggsokk.game.enemies;

import com.badlogic.gdx.graphics.Color;
import com.badlogic.gdx.graphics.g2d.Sprite;
import com.renvavex.raggsokk.Dimension;
import com.renvavex.raggsokk.game.Ship;
import com.renvavex.raggsokk.game.particle.ParticleEngine;

public class Speedy extends Enemy {
	
	private static final double SPEED_UP_DISTANCE = 700.0;
	
	private ParticleEngine particleEngine;
	private double velocity;
	private double distanceVelocity;
	private double maxVelocity;
	private double angle;
	private double angleRate;
	private double angleOffset;
	
	public Speedy(ParticleEngine particleEngine, Ship ship, Sprite originSprite, Dimension fieldDimension) {
		super(ship, originSprite, fieldDimension);
		this.particleEngine = particleEngine;
	}
	public void prepare() {
		super.prepare();
		distanceVelocity = 300+50*Math.random();
		maxVelocity = 700+100*Math.random();
		angle = shipDirection();
		angleRate = 1+Math.random();
		angleOffset = -Math.PI/16 + Math.random()*Math.PI/8;
	}
	public void tick(double delta) {
		double dx = getShip().getCenterX()-getCenterX();
		double dy = getShip().getCenterY()-getCenterY();
		double distanceToShip = Math.sqrt(dx*dx+dy*dy); 
		if (distanceToShip > SPEED_UP_DISTANCE) {
			velocity = distanceVelocity;
		} else {
			// Speed rises linearly from the base speed at 700 units to the maximum at 350 units
			// and closer. At 525 units the factor is 0.5, so with a base of 300 and a maximum of
			// 700 it moves at 500.
			velocity = distanceVelocity+(maxVelocity-distanceVelocity)*Math.min(1.0, 2.0*(SPEED_UP_DISTANCE-distanceToShip)/SPEED_UP_DISTANCE);
			// Emits 100 particles a second times the speed fraction (at most one a frame), so faster
			// motion sprays more often; the spray fans a quarter turn either side of the rear.
			particleEngine.spray(getColor(), getCenterX(), getCenterY(), (Math.random() < 100*delta*(velocity-distanceVelocity)/(maxVelocity-distanceVelocity)) ? 1 : 0,
					velocity, getWidth()/3,
					getRotation()+Math.PI-Math.PI/4, getRotation()+Math.PI+Math.PI/4);
		}
		double shipDirectionOffset = shipDirection()-angle+angleOffset;
		
		if (shipDirectionOffset > Math.PI)
			shipDirectionOffset -= 2*Math.PI;
		else if (shipDirectionOffset < -Math.PI)
			shipDirectionOffset += 2*Math.PI;
		angle += angleRate*delta*shipDirectionOffset;
		
		if (angle > Math.PI)
			angle -= 2*Math.PI;
		else if (angle < -Math.PI)
			angle += 2*Math.PI;
		
		translate((float) (delta*velocity*Math.cos(angle)), (float) (delta*velocity*Math.sin(angle)));
		
		if (getCenterX() < getWidth()/2) {
			setCenterX(getWidth()/2);
			// At a side wall, mirroring maps heading θ to π−θ, which reverses the x motion; at the
			// top or bottom, −θ reverses the y motion.
			angle = -angle+Math.PI;
		} else if (getCenterX() > getFieldDimension().getWidth()-getWidth()/2) {
			setCenterX(getFieldDimension().getWidth()-getWidth()/2);
			angle = -angle+Math.PI;
		}
		if (getCenterY() < getHeight()/2) {
			setCenterY(getHeight()/2);
			angle = -angle;
		} else if (getCenterY() > getFieldDimension().getHeight()-getHeight()/2) {
			setCenterY(getFieldDimension().getHeight()-getHeight()/2);
			angle = -angle;
		}
		
		// Runs after the bounce, so the sprite faces the mirrored heading.
		setRotation((float) angle);
	}
	
	@Override
	public Color getColor() {
		return new Color(1f, 0.84f, 0f, 1f);
	}
	@Override
	public int getValue() {
		return 100;
	}
	@Override
	public void setInitialAngle(double angle) {
		this.angle = angle;
	}

}
