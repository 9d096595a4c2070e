// Stand-in for Minecraft 1.20.1's TamableAnimal.
package net.minecraft.world.entity;

import java.util.UUID;

import net.minecraft.world.entity.animal.Animal;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.level.Level;

public abstract class TamableAnimal extends Animal implements OwnableEntity {
    private UUID owner;

    protected TamableAnimal(EntityType<? extends TamableAnimal> type, Level level, double maxHealth) {
        super(type, level, maxHealth);
    }

    public void tame(Player player) { owner = player.getUUID(); }

    /**
     * Tameness is just having an owner here; Minecraft keeps a separate tame flag.
     */
    public boolean isTame() { return owner != null; }

    @Override
    public UUID getOwnerUUID() { return owner; }
}
