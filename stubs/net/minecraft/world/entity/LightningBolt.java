// Stand-in for Minecraft 1.20.1's LightningBolt: it harms nothing here and is gone after a few ticks.
package net.minecraft.world.entity;

import net.minecraft.world.level.Level;

public class LightningBolt extends Entity {
    private int life = 3;

    public LightningBolt(EntityType<? extends LightningBolt> type, Level level) {
        super(type, level);
    }

    /** Bolts here never harm, so every bolt is visual only. */
    public void setVisualOnly(boolean visualOnly) {
    }

    @Override
    public void tick() {
        if (--life <= 0) discard();
    }
}
