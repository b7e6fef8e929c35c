/*
 * An enemy that splits in two when it dies. Each tick it steers toward the ship with a small aim
 * offset and moves at a fixed speed, clamped to the field, while its sprite spins faster than it
 * turns. When it dies with splits left, it asks the enemy input for two new splitters and places
 * them at its center. Each gets one fewer split and a heading a quarter turn to either side of its
 * parent's. Only last-generation pieces score.
 */
package com.renvavex.raggsokk.game.enemies;

import com.badlogic.gdx.graphics.Color;
import com.badlogic.gdx.graphics.g2d.Sprite;
import com.renvavex.raggsokk.Dimension;
import com.renvavex.raggsokk.game.Ship;

public class Splitter extends Enemy {
	
	private EnemyInput enemyInput;
	private double velocity;
	private double angle;
	private double angleRate;
	private double angleOffset;
	private static final int SPLITS = 3;
	private int splitsLeft;
	
	public Splitter(EnemyInput enemyInput, Ship ship, Sprite originSprite, Dimension fieldDimension) {
		super(ship, originSprite, fieldDimension);
		this.enemyInput = enemyInput;
	}
	public void prepare() {
		super.prepare();
		velocity = 300 + 50*Math.random();
		angle = shipDirection();
		angleRate = 1+Math.random();
		angleOffset = -Math.PI/16 + Math.random()*Math.PI/8;
		splitsLeft = SPLITS;
	}
	public void tick(double delta) {
		double shipDirectionOffset = shipDirection()-angle+angleOffset;
		
		if (shipDirectionOffset > Math.PI)
			shipDirectionOffset -= 2*Math.PI;
		else if (shipDirectionOffset < -Math.PI)
			shipDirectionOffset += 2*Math.PI;
		angle += angleRate*delta*shipDirectionOffset;
		
		// The sprite spins three times as far as the heading turns, so its drawn rotation does not
		// show its direction of travel.
		this.rotate((float) (3*angleRate*delta*shipDirectionOffset));
		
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
	}
	
	private void setSplitterInfo(int splitsLeft, double angle) {
		this.splitsLeft = splitsLeft;
		this.angle = angle;
		// Scale is 0.5 plus the square of the split fraction: 2 splits left gives about 0.94, 1
		// gives about 0.61, and 0 gives 0.5.
		this.setScale((float) (0.5+Math.pow((double)splitsLeft/SPLITS, 2)));
	}
	
	@Override
	public void died() {
		if (splitsLeft > 0) {
			Splitter newSplitter1 = (Splitter) enemyInput.getNewEnemy(this.getClass().getSimpleName());
			Splitter newSplitter2 = (Splitter) enemyInput.getNewEnemy(this.getClass().getSimpleName());
			newSplitter1.init(getCenterX(), getCenterY());
			newSplitter2.init(getCenterX(), getCenterY());
			newSplitter1.setSplitterInfo(splitsLeft-1, angle+Math.PI/2);
			newSplitter2.setSplitterInfo(splitsLeft-1, angle-Math.PI/2);
			enemyInput.addEnemy(newSplitter1);
			enemyInput.addEnemy(newSplitter2);
		}
	}
	
	@Override
	public Color getColor() {
		return new Color(0f, 1f, 0.64f, 1f);
	}
	@Override
	public int getValue() {
		// One splitter with 3 splits ends as 8 pieces with none left, so it is worth 240 in all.
		return (splitsLeft == 0) ? 30 : 0;
	}
	@Override
	public void setInitialAngle(double angle) {
		this.angle = angle;
	}

}
