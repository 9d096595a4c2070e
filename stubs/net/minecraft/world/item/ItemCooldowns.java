// Stand-in for Minecraft 1.20.1's ItemCooldowns: per-item cooldowns counted in the owner's ticks.
package net.minecraft.world.item;

import java.util.HashMap;
import java.util.Map;

public class ItemCooldowns {
    private final Map<Item, int[]> cooldowns = new HashMap<>();
    private int tickCount;

    public void addCooldown(Item item, int ticks) { cooldowns.put(item, new int[]{tickCount, tickCount + ticks}); }

    public boolean isOnCooldown(Item item) { return getCooldownPercent(item, 0f) > 0f; }

    /** The share of the cooldown still to run, from 1 at its start to 0 at its end. */
    public float getCooldownPercent(Item item, float partialTick) {
        int[] span = cooldowns.get(item);
        if (span == null) return 0f;
        float left = span[1] - (tickCount + partialTick);
        return Math.max(0f, Math.min(1f, left / (span[1] - span[0])));
    }

    public void tick() {
        tickCount++;
        cooldowns.values().removeIf(span -> span[1] <= tickCount);
    }
}
