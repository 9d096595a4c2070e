/*
 * Static client state for lock-on targets and the firing sequence, keyed by entity ID. set
 * replaces the lock list, keeping the first lock time of IDs that stay locked. When a fire or
 * lethal tick count is positive, set also starts a firing sequence that gives each ID a staggered
 * offset within its tier. The query methods compare a game-time tick value with firingAt plus
 * those durations and offsets. From this they decide whether the sequence is still running and
 * whether each target is still shown. A clear call resets everything except firingAt.
 */
package me.valvavik.the_godsword;

import java.util.HashMap;
import java.util.HashSet;
import java.util.LinkedHashMap;
import java.util.Map;
import java.util.Set;

import net.minecraft.client.Minecraft;

public class ClientLockOnState {
    /**
     * Insertion order follows newIds, so getIds returns IDs in the order the last set received
     * them.
     */
    private static final Map<Integer, Long> LOCK_TIMES = new LinkedHashMap<>();
    private static final Set<Integer> LETHAL = new HashSet<>();
    private static final Map<Integer, Integer> OFFSETS = new HashMap<>();
    private static long firingAt = 0L;
    private static int normalTicks = 0;
    private static int lethalTicks = 0;
    private static int endTicks = 0;
    private static int focusedId = -1; // 現在フォーカス中のエンティティID

    public static void set(int[] newIds, int fireTicks, int[] newLethalIds, int newLethalTicks, int intervalTicks) {
        Minecraft mc = Minecraft.getInstance();
        // Without a loaded level the lock and firing times start at 0.
        long now = mc.level != null ? mc.level.getGameTime() : 0L;

        if (fireTicks > 0 || newLethalTicks > 0) {
            // 発射開始：tier 別にエントリ毎の発射 offset / 終了 tick を初期化する。
            firingAt = now;
            normalTicks = fireTicks;
            lethalTicks = newLethalTicks;
            LETHAL.clear();
            for (int id : newLethalIds) LETHAL.add(id);
            OFFSETS.clear();
            endTicks = 0;
            // Separate counters make each tier stagger from zero: with interval 3, normal 20,
            // lethal 40 and IDs a, b(lethal), c, a gets 0, c gets 3, b gets 0, and endTicks
            // becomes max(20, 23, 40) = 40.
            int ni = 0, li = 0;
            for (int id : newIds) {
                boolean lethal = LETHAL.contains(id);
                int idx = lethal ? li++ : ni++;
                // A negative interval is treated as 0, so every entry in a tier fires at once.
                int offset = idx * Math.max(0, intervalTicks);
                OFFSETS.put(id, offset);
                endTicks = Math.max(endTicks, (lethal ? lethalTicks : normalTicks) + offset);
            }
        } else if (newIds.length == 0) {
            // 照準なし：tier 別とスタガー情報をリセットする。
            normalTicks = 0;
            lethalTicks = 0;
            endTicks = 0;
            LETHAL.clear();
            OFFSETS.clear();
        }

        // 新しい照準リストを構築し、残留エンティティの開始時刻は引き継ぐ
        Map<Integer, Long> newMap = new LinkedHashMap<>();
        for (int id : newIds) {
            // IDs already locked keep their original lock time; new ones get the current game
            // time.
            newMap.put(id, LOCK_TIMES.getOrDefault(id, now));
        }
        LOCK_TIMES.clear();
        LOCK_TIMES.putAll(newMap);
    }

    public static int[] getIds() {
        return LOCK_TIMES.keySet().stream().mapToInt(Integer::intValue).toArray();
    }

    public static long getLockTime(int id) {
        // Unknown IDs report 0.
        return LOCK_TIMES.getOrDefault(id, 0L);
    }

    public static long getFiringAt() { return firingAt; }
    public static int getNormalTicks() { return normalTicks; }
    public static int getLethalTicks() { return lethalTicks; }
    public static boolean isLethal(int id) { return LETHAL.contains(id); }

    public static int getFocusedId() { return focusedId; }
    public static void setFocusedId(int id) { focusedId = id; }

    /** 現在発射シーケンス中か。 */
    public static boolean isFiring(float ticks) {
        // The sequence counts as running until 4 ticks after the latest entry's end.
        return (normalTicks > 0 || lethalTicks > 0) && ticks < firingAt + endTicks + 4;
    }

    /** 指定エンティティを表示するか：発射中でなければ常に表示し、発射中は自分の発射終了まで表示する。 */
    public static boolean isVisible(int id, float ticks) {
        if (!isFiring(ticks)) return true;
        // While firing, an ID uses its own tier's duration, so a tier with 0 ticks hides its
        // entries at once.
        int duration = LETHAL.contains(id) ? lethalTicks : normalTicks;
        int offset = OFFSETS.getOrDefault(id, 0);
        // Each entry stays visible 2 ticks past its own end; IDs with no recorded offset use 0.
        return duration > 0 && ticks < firingAt + duration + offset + 2;
    }

    /** 現在表示中のエンティティ数。 */
    public static int getVisibleCount(float ticks) {
        int n = 0;
        for (int id : LOCK_TIMES.keySet()) if (isVisible(id, ticks)) n++;
        return n;
    }

    /** 発射中に Lethal の発射がまだ続いているか。 */
    public static boolean hasVisibleLethal(float ticks) {
        // Only lethal IDs are checked, whether or not they are still in the lock list.
        return isFiring(ticks) && lethalTicks > 0
                && LETHAL.stream().anyMatch(id -> isVisible(id, ticks));
    }

    /**
     * firingAt is kept, but with both tick counts at 0 isFiring is false, so it has no effect.
     */
    public static void clear() {
        LOCK_TIMES.clear();
        LETHAL.clear();
        OFFSETS.clear();
        normalTicks = 0;
        lethalTicks = 0;
        endTicks = 0;
        focusedId = -1;
    }
}
