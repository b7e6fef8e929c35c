/*
 * A heavy chaser with 500 health that keeps a velocity vector from one tick to the next. Each tick
 * it adjusts its speed, steers its direction toward the ship with a small aim offset, rebuilds the
 * vector and moves, clamped to the field. A bullet hit knocks the vector away from the bullet,
 * which bends both speed and heading until the steering and speed rules pull them back.
 */
package com.renvavex.raggsokk.game.enemies;

import com.badlogic.gdx.graphics.Color;
import com.badlogic.gdx.graphics.g2d.Sprite;
import com.renvavex.raggsokk.Dimension;
import com.renvavex.raggsokk.game.Ship;

public class Resistor extends Enemy {
	
	private static final double MAX_VELOCITY = 700;
	
	private double velX;
	private double velY;
	private double angleRate;
	private double desiredVelocity;
	private double angleOffset;
	
	public Resistor(Ship ship, Sprite originSprite, Dimension fieldDimension) {
		super(ship, originSprite, fieldDimension);
	}
	public void prepare() {
		super.prepare();
		setHealth(500);
		velX = velY = 0;
		angleRate = 1.5+Math.random();
		desiredVelocity = 300+50*Math.random();
		angleOffset = -Math.PI/16 + Math.random()*Math.PI/8;
	}
	public void tick(double delta) {
		double vel = Math.sqrt(velX*velX+velY*velY);
		double angle = Math.atan2(velY, velX);
		
		// Speed is snapped down to 700 if above it. Above the desired speed it decays by 2·vel per
		// second (at delta 0.02, 600 drops to 576); below it, it grows by 500 per second.
		if (vel > MAX_VELOCITY) {
			vel = MAX_VELOCITY;
		} else if (vel > desiredVelocity) {
			vel -= 2*delta*vel;
		} else {
			vel += delta*500;
		}
		
		double shipDirectionOffset = shipDirection()-angle+angleOffset;
		
		if (shipDirectionOffset > Math.PI)
			shipDirectionOffset -= 2*Math.PI;
		else if (shipDirectionOffset < -Math.PI)
			shipDirectionOffset += 2*Math.PI;
		angle += angleRate*delta*shipDirectionOffset;
		
		velX = vel*Math.cos(angle);
		velY = vel*Math.sin(angle);
		
		translate((float) (delta*velX), (float) (delta*velY));
		
		if (getCenterX() < getWidth()/2) {
			setCenterX(getWidth()/2);
		} else if (getCenterX() > getFieldDimension().getWidth()-getWidth()/2) {
			setCenterX(getFieldDimension().getWidth()-getWidth()/2);
		}
		if (getCenterY() < getHeight()/2) {
			setCenterY(getHeight()/2);
		} else if (getCenterY() > getFieldDimension().getHeight()-getHeight()/2) {
			setCenterY(getFieldDimension().getHeight()-getHeight()/2);
		}
	}
	@Override
	protected void hitByBullet(double bulletX, double bulletY) {
		double angle = Math.atan2(bulletY - getCenterY(), bulletX - getCenterX());
		velX -= 300*Math.cos(angle);
		velY -= 300*Math.sin(angle);
	}
	@Override
	public Color getColor() {
		return new Color(0.78f, 1f, 0f, 1f);
	}
	@Override
	public int getValue() {
		return 200;
	}
	/**
	 * Uses the desiredVelocity set by prepare, and prepare zeroes the vector, so this has effect
	 * only when called after prepare.
	 */
	@Override
	public void setInitialAngle(double angle) {
		this.velX = desiredVelocity*Math.cos(angle);
		this.velY = desiredVelocity*Math.sin(angle);
	}

}
