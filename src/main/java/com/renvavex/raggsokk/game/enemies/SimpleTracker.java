/*
 * The plain homing enemy. Each tick it turns its heading toward the ship at 1 to 2 times the
 * wrapped angle gap, shifted by a random aim offset of up to π/16 either way. It then moves at a
 * fixed 350 to 400 units per second and is clamped inside the field.
 */
package com.renvavex.raggsokk.game.enemies;

import com.badlogic.gdx.graphics.Color;
import com.badlogic.gdx.graphics.g2d.Sprite;
import com.renvavex.raggsokk.Dimension;
import com.renvavex.raggsokk.game.Ship;

public class SimpleTracker extends Enemy {
	
	private double velocity;
	private double angle;
	private double angleRate;
	private double angleOffset;
	
	public SimpleTracker(Ship ship, Sprite originSprite, Dimension fieldDimension) {
		super(ship, originSprite, fieldDimension);
	}
	public void prepare() {
		super.prepare();
		velocity = 350 + 50*Math.random();
		angle = shipDirection();
		angleRate = 1+Math.random();
		angleOffset = -Math.PI/16 + Math.random()*Math.PI/8;
	}
	public void tick(double delta) {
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
		
		// Clamping only pins the center half a sprite in from each edge. The heading is left
		// unchanged, so the tracker slides along the wall.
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
		return new Color(0f, 1f, 0f, 1f);
	}
	@Override
	public int getValue() {
		return 30;
	}
	@Override
	public void setInitialAngle(double angle) {
		this.angle = angle;
	}

}
