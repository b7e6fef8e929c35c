/*
 * A homing unit released by Factory. Each tick it turns its heading part of the way toward the
 * ship, plus a small fixed aim offset, then moves at a fixed speed along that heading and is
 * clamped inside the field. Factory replaces the heading through setAngle right after init, so
 * units start in random directions and then curve in toward the ship.
 */
package com.renvavex.raggsokk.game.enemies;

import com.badlogic.gdx.graphics.Color;
import com.badlogic.gdx.graphics.g2d.Sprite;
import com.renvavex.raggsokk.Dimension;
import com.renvavex.raggsokk.game.Ship;

public class FactoryUnit extends Enemy {
	
	private double velocity;
	private double angle;
	private double angleRate;
	private double angleOffset;
	
	public FactoryUnit(Ship ship, Sprite originSprite, Dimension fieldDimension) {
		super(ship, originSprite, fieldDimension);
	}
	public void prepare() {
		super.prepare();
		velocity = 300 + 100*Math.random();
		angle = shipDirection();
		angleRate = 1+Math.random();
		angleOffset = -Math.PI/16 + Math.random()*Math.PI/8;
	}
	public void tick(double delta) {
		// The offset is wrapped into [-π, π] so the unit turns the short way. With an offset of 1,
		// a rate of 1.5 and a delta of 0.016, the heading moves 0.024 radians this tick.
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
	
	public void setAngle(double angle) {
		this.angle = angle;
	}
	
	@Override
	public Color getColor() {
		return new Color(1f, 0f, 0.8f, 1f);
	}
	@Override
	public int getValue() {
		return 20;
	}
	@Override
	public void setInitialAngle(double angle) {
		this.angle = angle;
	}

}
