/*
 * Lets enemies create other enemies by class name and queue them.
 */
package com.renvavex.raggsokk.game.enemies;

public interface EnemyInput {
    void addEnemy(Enemy enemy);
    Enemy getNewEnemy(String name);
}
