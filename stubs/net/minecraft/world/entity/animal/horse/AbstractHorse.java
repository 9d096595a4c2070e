// Stand-in for Minecraft 1.20.1's AbstractHorse; the host spawns no horse.
package net.minecraft.world.entity.animal.horse;

import net.minecraft.world.entity.EntityType;
import net.minecraft.world.entity.animal.Animal;
import net.minecraft.world.level.Level;

public abstract class AbstractHorse extends Animal {
    protected AbstractHorse(EntityType<? extends AbstractHorse> type, Level level) {
        super(type, level, 20);
    }

    /**
     * Always false, unlike Minecraft, which reads a flag.
     */
    public boolean isTamed() { return false; }
}
