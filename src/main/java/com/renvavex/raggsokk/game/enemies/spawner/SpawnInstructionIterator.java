/*
 * Parses one instruction from each raw line, lazily, as next() is called.
 */
package com.renvavex.raggsokk.game.enemies.spawner;

import java.util.Iterator;
import java.util.Locale;
import java.util.Scanner;

public class SpawnInstructionIterator implements Iterator<SpawnerInstruction> {
	
	public Iterator<String> dataIterator;
	
	public SpawnInstructionIterator(Iterator<String> dataIterator) {
		this.dataIterator = dataIterator;
	}
		
	@Override
	public boolean hasNext() {
		return dataIterator.hasNext();
	}

	@Override
	public SpawnerInstruction next() {
		if(!hasNext()) throw new IllegalStateException("There are no more SpawnerInstructions");
		// Locale.ROOT makes decimals parse with a '.'. The tokens are time, command, amount and
		// type, and the rest of the line is split on single spaces as args, with null when nothing
		// follows the type. "2.5 random 3 Swarmer" gives time 2.5, amount 3 and null args.
		Scanner scanner = new Scanner(dataIterator.next()).useLocale(Locale.ROOT);
    	SpawnerInstruction instruction = new SpawnerInstruction(scanner.nextDouble(), scanner.next(), scanner.nextInt(), scanner.next(), 
    			scanner.hasNextLine() ? scanner.nextLine().trim().split(" ") : null);
    	scanner.close();
    	return instruction;
	}
	
	@Override
	public void remove() throws UnsupportedOperationException {
		throw new UnsupportedOperationException("Can not remove instruction from Iterable SpawnInstruction.");
	}
}
