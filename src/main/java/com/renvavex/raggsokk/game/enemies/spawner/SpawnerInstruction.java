package com.renvavex.raggsokk.game.enemies.spawner;

/**
 * Holds one parsed script line as read-only values; args stays null when the line had nothing
 * after the type, and is otherwise used by the "WithInterval" commands for their spacing.
 */
public class SpawnerInstruction {
	
	private double time;
	private int amount;
	private String command;
	private String type;
	private String[] args;

	public SpawnerInstruction(double time, String command, int amount, String type, String[] args){
		this.time = time;
		this.command = command;
		this.amount = amount;
		this.type = type;
		this.args = args;
	}

	public double getTime() {
		return time;
	}
	public String getCommand() {
		return command;
	}
	public int getAmount() {
		return amount;
	}
	public String getType() {
		return type;
	}
	public String[] getArgs(){
		return args;
	}
}
