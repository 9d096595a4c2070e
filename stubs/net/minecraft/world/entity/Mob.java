// Stand-in for Minecraft 1.20.1's Mob; mobs here stand still.
package net.minecraft.world.entity;

import net.minecraft.world.level.Level;

public abstract class Mob extends LivingEntity {
    protected Mob(EntityType<? extends Mob> type, Level level, double maxHealth) {
        super(type, level, maxHealth);
    }
}
