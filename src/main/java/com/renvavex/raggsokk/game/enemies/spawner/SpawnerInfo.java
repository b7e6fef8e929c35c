/*
 * Loads a spawn script line by line and refuses it unless a salted SHA-256 of its lines matches a
 * stored value; iteration then yields parsed instructions.
 */
package com.renvavex.raggsokk.game.enemies.spawner;

import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;
import java.util.Scanner;

public class SpawnerInfo implements Iterable<SpawnerInstruction> {
	
	private static final String STATIC_SALT = "trololol";
	private static final String CORRECT_HASH = "066870b0d2713e20d250cf75cdd26ee765c27f80bda5869fd16b70ecd9bd0bb8";

	private List<String> lines = new ArrayList<String>();
	
	public SpawnerInfo(Readable spawnReadable){
		Scanner scanner = new Scanner(spawnReadable);
    	while(scanner.hasNextLine()){
    		lines.add(scanner.nextLine());
    	}
    	scanner.close();
		// A mismatch aborts construction with a SecurityException.
		if(!verifyInstructions()) throw new SecurityException("The loaded spawner info was not verified.");
	}
	
	private boolean verifyInstructions(){
		String hash = "";
		try {
			MessageDigest md = MessageDigest.getInstance("SHA-256");
			for(String line : lines){
				// Line breaks are not hashed, and bytes use the platform default charset. The salt
				// is fed last, through digest().
				md.update(line.getBytes());
			}
			byte[] digest = md.digest(STATIC_SALT.getBytes());
			for (int i=0;i<digest.length;i++) {
			     // Adding 0x100 forces three hex digits and substring(1) drops the first, so byte
			     // 0x0a gives 266, then "10a", then "0a".
			     hash += Integer.toString( ( digest[i] & 0xff ) + 0x100, 16).substring( 1 );
			}
		} catch (NoSuchAlgorithmException e) {
			e.printStackTrace();
		}
		return hash.equals(CORRECT_HASH);
	}

	@Override
	public Iterator<SpawnerInstruction> iterator() {
		return new SpawnInstructionIterator(lines.iterator());
	}

}
