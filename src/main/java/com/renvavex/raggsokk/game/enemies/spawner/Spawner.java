/*
 * Turns a timed script into enemy spawns. Instructions are read one ahead and run once the script
 * clock reaches their time. Each run queues enemies with a spawn time and a placement kind, and
 * the enemies are then handed to the enemy input in time order as the clock passes them.
 * "waitAndReset" halts the script until the field and queue are empty, then restarts the clock at
 * zero, so later instruction times count from that reset.
 */
package com.renvavex.raggsokk.game.enemies.spawner;

import com.renvavex.raggsokk.Dimension;
import com.renvavex.raggsokk.game.Ship;
import com.renvavex.raggsokk.game.enemies.Enemy;
import com.renvavex.raggsokk.game.enemies.EnemyInput;

import java.util.Comparator;
import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;
import java.util.Queue;
import java.util.concurrent.PriorityBlockingQueue;

public class Spawner {
	
	/**
	 * RANDOM placement avoids a square of this half-width around the ship, and NEARBY places
	 * enemies on a circle of this radius.
	 */
	private static final double MARGIN_TO_SHIP = 700;
	private static final double CORNER_SIZE = 200;
	
	/**
	 * Corner names assume y grows upward: BOTTOM means small y, as initEnemy's coordinates show.
	 */
	private enum SpawnType{ RANDOM, BOTTOM_LEFT_CORNER, BOTTOM_RIGHT_CORNER, UPPER_LEFT_CORNER, UPPER_RIGHT_CORNER, NEARBY };
	
	private Ship ship;
	private EnemyInput enemyInput;
	private Dimension fieldDimension;
	private Iterator<SpawnerInstruction> instructionIterator;
	private SpawnerInstruction nextInstruction;
	private Queue<Enemy> spawnQueue;
	/**
	 * Side maps hold each queued enemy's spawn time and placement; entries are removed when the
	 * enemy is popped.
	 */
	private Map<Enemy, Double> spawnTime;
	private Map<Enemy, SpawnType> spawnType;
	private double timeAccumulator;
	private boolean wait;
	
	public Spawner(SpawnerInfo spawnerInfo, Ship ship, EnemyInput enemyInput, Dimension fieldDimension){
		instructionIterator = spawnerInfo.iterator();
		this.ship = ship;
		this.enemyInput = enemyInput;
		this.fieldDimension = fieldDimension;
		
		// The comparator reads spawnTime when it compares, so every enemy must be in that map
		// before it enters the queue. The capacity is only a starting size.
		spawnQueue = new PriorityBlockingQueue<Enemy>(2048, new Comparator<Enemy>(){
			@Override
			public int compare(Enemy a, Enemy b){
				if(spawnTime.get(a) < spawnTime.get(b)) return -1;
				if(spawnTime.get(a) > spawnTime.get(b)) return 1;
				return 0;
			}
		});
		
		spawnTime = new HashMap<Enemy, Double>();
		spawnType = new HashMap<Enemy, SpawnType>();
		
		// Keeps one instruction read ahead, so tick() can check its time without consuming it.
		if(instructionIterator.hasNext()) nextInstruction = instructionIterator.next();
		
		timeAccumulator = 0.0;
		wait = false;
	}
	

	public void tick(double delta, boolean isEnemiesOnField){
		// when waiting, reset once there are no enemies on the field and none left in the spawn queue
		if(wait && !isEnemiesOnField && spawnQueue.isEmpty()){
			// The reset happens before delta is added, so the clock reads delta after this tick.
			timeAccumulator = 0.0;
			wait = false;
		}
		
		timeAccumulator += delta;
		
		// run instructions
		while(!wait && nextInstruction != null && nextInstruction.getTime() <= timeAccumulator){
			performInstruction(nextInstruction);
			if (instructionIterator.hasNext()){
				nextInstruction = instructionIterator.next();
			} else {
				nextInstruction = null;
			}
		}
		
		// spawning enemies in queue
		while(!spawnQueue.isEmpty() && getNextSpawnTime() <= timeAccumulator){
			enemyInput.addEnemy(popNewEnemy());
		}
	}
	
	private void performInstruction(SpawnerInstruction instruction){
		if(instruction.getCommand().equals("waitAndReset")){
			wait = true;
			
		}else if(instruction.getCommand().equals("random") || instruction.getCommand().equals("randomWithInterval")){
			// With an interval, enemy i spawns at time + interval·i: "2.5 randomWithInterval 4
			// Swarmer 0.3" gives 2.5, 2.8, 3.1 and 3.4.
			double interval = instruction.getCommand().equals("randomWithInterval") ? Double.parseDouble(instruction.getArgs()[0]) : 0;
			for(int i = 0; i < instruction.getAmount(); i++){
				Enemy newEnemy = enemyInput.getNewEnemy(instruction.getType());
				pushNewEnemy(newEnemy, instruction.getTime() + interval*i, SpawnType.RANDOM);
			}
			
		}else if(instruction.getCommand().equals("corner") || instruction.getCommand().equals("cornerWithInterval")){
			double interval = instruction.getCommand().equals("cornerWithInterval") ? Double.parseDouble(instruction.getArgs()[0]) : 0;
			SpawnType[] cornerAlternatives;
			// Offers the three corners other than the one in the ship's quadrant; a ship at lower
			// left gets bottom-right, upper-left and upper-right.
			if(ship.getCenterX() < fieldDimension.getWidth()/2){
				if(ship.getCenterY() < fieldDimension.getHeight()/2){
					cornerAlternatives = new SpawnType[]{SpawnType.BOTTOM_RIGHT_CORNER, SpawnType.UPPER_LEFT_CORNER, SpawnType.UPPER_RIGHT_CORNER};
				}else{
					cornerAlternatives = new SpawnType[]{SpawnType.BOTTOM_LEFT_CORNER, SpawnType.BOTTOM_RIGHT_CORNER, SpawnType.UPPER_RIGHT_CORNER};
				}
			}else{
				if(ship.getCenterY() < fieldDimension.getHeight()/2){
					cornerAlternatives = new SpawnType[]{SpawnType.BOTTOM_LEFT_CORNER, SpawnType.UPPER_LEFT_CORNER, SpawnType.UPPER_RIGHT_CORNER};
				}else{
					cornerAlternatives = new SpawnType[]{SpawnType.BOTTOM_LEFT_CORNER, SpawnType.BOTTOM_RIGHT_CORNER, SpawnType.UPPER_LEFT_CORNER};
				}
			}
			// The corner is chosen once, so the whole group shares it; the ship's position is
			// taken when the instruction runs.
			int cornerIndex = (int) (3*Math.random());
			for(int i = 0; i < instruction.getAmount(); i++){
				Enemy newEnemy = enemyInput.getNewEnemy(instruction.getType());
				pushNewEnemy(newEnemy, instruction.getTime() + interval*i, cornerAlternatives[cornerIndex]);
			}	
			
		}else if(instruction.getCommand().equals("threeCorners") || instruction.getCommand().equals("threeCornersWithInterval")){
			double interval = instruction.getCommand().equals("threeCornersWithInterval") ? Double.parseDouble(instruction.getArgs()[0]) : 0;
			SpawnType[] cornerAlternatives;
			if(ship.getCenterX() < fieldDimension.getWidth()/2){
				if(ship.getCenterY() < fieldDimension.getHeight()/2){
					cornerAlternatives = new SpawnType[]{SpawnType.BOTTOM_RIGHT_CORNER, SpawnType.UPPER_LEFT_CORNER, SpawnType.UPPER_RIGHT_CORNER};
				}else{
					cornerAlternatives = new SpawnType[]{SpawnType.BOTTOM_LEFT_CORNER, SpawnType.BOTTOM_RIGHT_CORNER, SpawnType.UPPER_RIGHT_CORNER};
				}
			}else{
				if(ship.getCenterY() < fieldDimension.getHeight()/2){
					cornerAlternatives = new SpawnType[]{SpawnType.BOTTOM_LEFT_CORNER, SpawnType.UPPER_LEFT_CORNER, SpawnType.UPPER_RIGHT_CORNER};
				}else{
					cornerAlternatives = new SpawnType[]{SpawnType.BOTTOM_LEFT_CORNER, SpawnType.BOTTOM_RIGHT_CORNER, SpawnType.UPPER_LEFT_CORNER};
				}
			}
			for(int i = 0; i < instruction.getAmount(); i++){
				Enemy newEnemy = enemyInput.getNewEnemy(instruction.getType());
				// Cycles the corners, so five enemies land at alternatives 0, 1, 2, 0 and 1.
				pushNewEnemy(newEnemy, instruction.getTime() + interval*i, cornerAlternatives[i%3]);
			}
		}else if(instruction.getCommand().equals("nearby") || instruction.getCommand().equals("nearbyWithInterval")){
			double interval = instruction.getCommand().equals("nearbyWithInterval") ? Double.parseDouble(instruction.getArgs()[0]) : 0;
			for(int i = 0; i < instruction.getAmount(); i++){
				Enemy newEnemy = enemyInput.getNewEnemy(instruction.getType());
				pushNewEnemy(newEnemy, instruction.getTime() + interval*i, SpawnType.NEARBY);
			}			
		}else{
			throw new IllegalArgumentException("Unrecognized command " + instruction.getCommand());
		}
	}
	
	/**
	 * Runs when the enemy is popped, so positions use the ship's position at spawn time rather
	 * than at instruction time.
	 */
	private void initEnemy(Enemy enemy, SpawnType spawnType){
		double x, y;
		if(spawnType==SpawnType.RANDOM){
			// pick random positions inside the field until one is outside the margin to the ship
			do{
				x = enemy.getWidth()/2 + Math.random() * (fieldDimension.getWidth() - enemy.getWidth());
				y = enemy.getHeight()/2 + Math.random() * (fieldDimension.getHeight() - enemy.getHeight());
			}while(Math.abs(x - ship.getCenterX()) < MARGIN_TO_SHIP && Math.abs(y - ship.getCenterY()) < MARGIN_TO_SHIP);

		}else if(spawnType==SpawnType.BOTTOM_LEFT_CORNER){
			// Corner points are inset by one enemy size, plus up to CORNER_SIZE.
			x = enemy.getWidth() + Math.random() * CORNER_SIZE;
			y = enemy.getHeight() + Math.random() * CORNER_SIZE;
		}else if(spawnType==SpawnType.BOTTOM_RIGHT_CORNER){
			x = fieldDimension.getWidth() - enemy.getWidth() - Math.random() * CORNER_SIZE;
			y = enemy.getHeight() + Math.random() * CORNER_SIZE;
		}else if(spawnType==SpawnType.UPPER_LEFT_CORNER){
			x = enemy.getWidth() + Math.random() * CORNER_SIZE;
			y = fieldDimension.getHeight() - enemy.getHeight() - Math.random() * CORNER_SIZE;
		}else if(spawnType==SpawnType.UPPER_RIGHT_CORNER){
			x = fieldDimension.getWidth() - enemy.getWidth() - Math.random() * CORNER_SIZE;
			y = fieldDimension.getHeight() - enemy.getHeight() - Math.random() * CORNER_SIZE;
		}else if(spawnType==SpawnType.NEARBY){
			double angle;
			// Retries random angles on the 700-radius circle until the point lies inside the
			// field, inset by one enemy size.
			do{
				angle = 2*Math.PI*Math.random();
				x = ship.getCenterX() + MARGIN_TO_SHIP * Math.cos(angle);
				y = ship.getCenterY() + MARGIN_TO_SHIP * Math.sin(angle);
			} while(x < enemy.getWidth() || x > fieldDimension.getWidth() - enemy.getWidth() ||
					y < enemy.getHeight() || y > fieldDimension.getHeight() - enemy.getHeight());
		}else{
			throw new IllegalStateException("Did not handle SpawnType for enemy " + enemy);
		}
		enemy.init(x, y);
	}
	
	private void pushNewEnemy(Enemy newEnemy, double spawnTime, SpawnType spawnType){
		// Both maps are filled before add(), because the comparator reads spawnTime.
		this.spawnTime.put(newEnemy, spawnTime);
		this.spawnType.put(newEnemy, spawnType);
		spawnQueue.add(newEnemy);
	}
	
	private Enemy popNewEnemy(){
		if(spawnQueue.isEmpty()) throw new NullPointerException("Queue is empty. Can not pop new enemy");
		Enemy newEnemy = spawnQueue.poll();
		initEnemy(newEnemy, spawnType.get(newEnemy));
		spawnTime.remove(newEnemy);
		spawnType.remove(newEnemy);
		return newEnemy;
	}
	
	/**
	 * Reads the earliest spawn time without removing it; callers check that the queue is
	 * non-empty.
	 */
	private double getNextSpawnTime(){
		if(spawnQueue.isEmpty()) throw new NullPointerException("There is no next spawn time");
		return spawnTime.get(spawnQueue.peek());
	}
	
	/**
	 * Jumps the clock to the earliest queued spawn, otherwise to the next instruction; while
	 * waiting, instructions still do not run.
	 */
	public void fastForwardToNextSpawn(){
		if(!spawnQueue.isEmpty()){
			timeAccumulator = getNextSpawnTime();
		}else if(nextInstruction != null){
			// After the last instruction there is nothing to fast-forward to.
			timeAccumulator = nextInstruction.getTime();
		}
	}

}
