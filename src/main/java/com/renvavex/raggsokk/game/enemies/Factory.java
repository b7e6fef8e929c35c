/*
 * A slow spawner that drifts, spins and may release one FactoryUnit from its center on each tick.
 * Its position lives in the private x and y fields: prepare copies them from the sprite center and
 * tick writes them back, so any other move of the sprite is overwritten on the next tick. It stays
 * alive only while it has health and units left to release, and its score drops by 20 for each
 * unit released. Bullet hits and setInitialAngle both feed the same drift velocity, which decays
 * and bounces off the field edges.
 */
package com.renvavex.raggsokk.game.enemies;

import com.badlogic.gdx.graphics.Color;
import com.badlogic.gdx.graphics.g2d.Sprite;
import com.renvavex.raggsokk.Dimension;
import com.renvavex.raggsokk.game.Ship;

public class Factory extends Enemy {
	
	private static final double AIR_RESISTANCE = 1.0;
	
	private double velY;
	private double velX;
	private EnemyInput enemyInput;
	private double x; private double y;
	private static final double FACTORY_INTERVAL = 0.5;
	private double factoryTimeAccumulator;
	/**
	 * Counts down from 200. Reaching zero ends isAlive, so the factory releases at most 200 units,
	 * which is 100 seconds at one unit per half second.
	 */
	private int unitsLeft;
	
	public Factory(EnemyInput enemyInput, Ship ship, Sprite originSprite, Dimension fieldDimension) {
		super(ship, originSprite, fieldDimension);
		this.enemyInput = enemyInput;
	}
	public void prepare() {
		super.prepare();
		setHealth(2000);
		unitsLeft = 200;
		factoryTimeAccumulator = 0;
		velX = velY = 0;
		x = getCenterX();
		y = getCenterY();
	}
	public void tick(double delta) {
		if (unitsLeft > 0) {
			factoryTimeAccumulator += delta;
			// At most one unit is released per tick, and the accumulator keeps the remainder: with
			// delta 0.3 the second tick reaches 0.6, releases a unit and carries 0.1.
			if (factoryTimeAccumulator >= FACTORY_INTERVAL) {
				factoryTimeAccumulator -= FACTORY_INTERVAL;
				this.unitsLeft--;
				FactoryUnit newUnit = (FactoryUnit) enemyInput.getNewEnemy(FactoryUnit.class.getSimpleName());
				newUnit.init(getCenterX(), getCenterY());
				newUnit.setAngle(2.0*Math.PI*Math.random());
				enemyInput.addEnemy(newUnit);
			}
		}
		
		this.rotate((float) (delta*Math.PI/4.0));
		
		// Air resistance slows the drift down over time
		velX -= delta*AIR_RESISTANCE*velX;

		velY -= delta*AIR_RESISTANCE*velY;
		
		x += delta*velX;
		y += delta*velY;
		
		if (x < getWidth()/2) {
			// Reflects x across the half-width line: with width 40, an x of 15 becomes 25, and the
			// velocity flips.
			x = getWidth()-x;
			velX *= -1;
		}
		if (y < getHeight()/2) {
			y = getHeight()-y;
			velY *= -1;
		}
		if (x > getFieldDimension().getWidth()-getWidth()/2) {
			x = 2*(getFieldDimension().getWidth()-getWidth()/2)-x;
			velX *= -1;
		}
		if (y > getFieldDimension().getHeight()-getHeight()/2) {
			y = 2*(getFieldDimension().getHeight()-getHeight()/2)-y;
			velY *= -1;
		}
		
		this.setCenterX(x);
		this.setCenterY(y);
	}
	
	@Override
	protected void hitByBullet(double bulletX, double bulletY) {
		double angle = Math.atan2(bulletY - getCenterY(), bulletX - getCenterX());
		velX -= 50*Math.cos(angle);
		velY -= 50*Math.sin(angle);
	}
	
	@Override
	public boolean isAlive() {
		if (super.isAlive() && unitsLeft != 0)
			return true;
		return false;
	}
	
	@Override
	public Color getColor() {
		return new Color(1f, 0f, 0f, 1f);
	}
	@Override
	public int getValue() {
		return 20*unitsLeft;
	}
	@Override
	public void setInitialAngle(double angle) {
		this.velX = 100*Math.cos(angle);
		this.velY = 100*Math.sin(angle);
	}

}
