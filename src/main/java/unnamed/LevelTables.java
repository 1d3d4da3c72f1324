/*
 * Holds static tuning tables for levels, shots and enemy accuracy. skyColors, prices and both
 * health tables have three entries each. The shot tables (player and enemy damage, counts, unlock
 * levels) have four entries each. The three accuracy tables have twelve rows, matching levelCount.
 * Each row has four values from 0 to 10 that never decrease from left to right.
 */
package unnamed;

public final class LevelTables 
{
    public static final int skyColors[] = 
    {
        0x94E0F7,
        0x94E0F7,
        0xFFC93D
    };
    public static byte levelCount = 12;
    /**
     * Two level thresholds.
     */
    public static final byte enemyTierLevels[] = {3, 6};
    public static final int prices[] = 
    {
    	0, 2000, 4000 
    };
    public static final short playerHealth[] = 
    {
        100, 100, 100 
    };
    public static final short enemyHealth[] = 
    {
        100, 100, 100 
    }; 
    public static final byte[] playerShotDamage =
    {
        15, 20, 25, 30 
    };
    
    /**
     * The first entry is -1, unlike the counts after it.
     */
    public static final byte[] shotCounts = 
    {
        -1,  6, 5, 4
    };
    /**
     * Unlock levels rise 0, 2, 6, 9, within the twelve levels.
     */
    public static final byte[] shotUnlockLevels =
    {
        0, 2, 6, 9
    };
    /**
     * angleStep is mutable, unlike the final tables.
     */
    public static byte angleStep = 5;
    public static final byte[] enemyShotDamage = 
    {
        25, 30, 35, 40
    };
    public static final byte[][] easyAccuracy = {
        {0, 0, 0, 0}, {0, 0, 0, 0}, {0, 0, 0, 1}, {0, 0, 1, 2}, {0, 1, 2, 3}, {1, 2, 3, 4}, {2, 3, 4, 5}, 
        {3, 4, 5, 6}, {4, 5, 6, 7}, {5, 6, 7, 8}, {6, 7, 8, 9}, {7, 8, 9, 10}
    };
    public static final byte[][] normalAccuracy = {
        {0, 0, 1, 2}, {0, 1, 2, 3}, {3, 4, 5, 6}, {2, 3, 4, 5}, {2, 3, 4, 5}, {3, 4, 5, 6}, {4, 5, 6, 7}, 
        {5, 6, 7, 8}, {4, 5, 6, 7}, {5, 6, 7, 8}, {6, 7, 8, 9}, {7, 8, 9, 10}
    };
    
    public static final byte[][] hardAccuracy = {
        {1, 2, 3, 4}, {2, 3, 4, 5}, {1, 2, 3, 4}, {2, 3, 4, 5}, {3, 4, 5, 6}, {4, 5, 6, 7}, {3, 4, 5, 6}, 
        {4, 5, 6, 7}, {5, 6, 7, 8}, {6, 7, 8, 9}, {7, 8, 9, 10}, {8, 9, 10, 10}
    };
}
