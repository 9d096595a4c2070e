/*
 * Holds the client's total cooldown length in ticks; negative values are stored as zero.
 */
package me.valvavik.the_godsword;

/** クールダウン総量をクライアント側に保持する。 */
public class ClientCooldownState {
    private static int totalTicks = 0;

    public static void set(int ticks) { totalTicks = Math.max(0, ticks); }
    public static int getTotalTicks() { return totalTicks; }
    public static void clear() { totalTicks = 0; }
}
