/*
 * A tracker that leads its target. Within 600 units of the ship it heads along the sum of its own
 * speed toward the ship and the ship's velocity; farther away it aims straight at the ship. If the
 * point it projects along that heading lies outside the field, it falls back to the direct aim. It
 * then steers toward the chosen heading at a fast turn rate of 3 to 4, moves at its fixed speed
 * and is clamped to the field.
 */
package com.renvavex.raggsokk.game.enemies;

import com.badlogic.gdx.graphics.Color;
import com.badlogic.gdx.graphics.g2d.Sprite;
import com.renvavex.raggsokk.Dimension;
import com.renvavex.raggsokk.game.Ship;

public class PathTracker extends Enemy {
	
	private double velocity;
	private double angle;
	private double angleRate;
	
	public PathTracker(Ship ship, Sprite originSprite, Dimension fieldDimension) {
		super(ship, originSprite, fieldDimension);
	}
	public void prepare() {
		super.prepare();
		velocity = 350 + 50*Math.random();
		angle = shipDirection();
		angleRate = 3+Math.random();
	}
	public void tick(double delta) {
		double shipdx = getShip().getCenterX()-getCenterX();
		double shipdy = getShip().getCenterY()-getCenterY();
		
		double shipDirection;
		
		// Comparing the squared distance with 360000 avoids taking a square root.
		if (shipdx*shipdx + shipdy*shipdy < 600*600) {
			
			double direction = Math.atan2(shipdy, shipdx);
			double shipVx = getShip().getVelocity()*Math.cos(getShip().getRotation());
			double shipVy = getShip().getVelocity()*Math.sin(getShip().getRotation());
			double vx = velocity*Math.cos(direction)+shipVx;
			double vy = velocity*Math.sin(direction)+shipVy;
			
			shipDirection = Math.atan2(vy, vx);
			// Estimates the meeting time from the x axis alone. The 1e-6 term pushes the divisor
			// slightly further from zero, keeping its sign.
			double time = (getCenterX()-getShip().getCenterX())/(shipVx-vx+1e-6*Math.signum(shipVx-vx));
			double x = getCenterX() +time*vx;
			double y = getCenterY() +time*vy;
			if (x < 0 || x > getFieldDimension().getWidth() || y < 0 || y > getFieldDimension().getHeight())
				shipDirection = shipDirection();
			
		} else
			shipDirection = shipDirection();
		
		double shipDirectionOffset = shipDirection-angle;
		
		if (shipDirectionOffset > Math.PI)
			shipDirectionOffset -= 2*Math.PI;
		else if (shipDirectionOffset < -Math.PI)
			shipDirectionOffset += 2*Math.PI;
		// There is no aim offset here, so the heading closes on the chosen direction itself.
		angle += angleRate*delta*shipDirectionOffset;
		
		if (angle > Math.PI)
			angle -= 2*Math.PI;
		else if (angle < -Math.PI)
			angle += 2*Math.PI;
		
		translate((float) (delta*velocity*Math.cos(angle)), (float) (delta*velocity*Math.sin(angle)));
		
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
		
		this.setRotation((float) angle);
	}
	
	@Override
	public Color getColor() {
		return new Color(0f, 1f, 1f, 1f);
	}
	@Override
	public int getValue() {
		return 40;
	}
	@Override
	public void setInitialAngle(double angle) {
		this.angle = angle;
	}

}
