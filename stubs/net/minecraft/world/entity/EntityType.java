// Stand-in for Minecraft 1.20.1's EntityType: a factory, a size and a display name for each kind the host has.
package net.minecraft.world.entity;

import java.util.function.BiFunction;

import net.minecraft.network.chat.Component;
import net.minecraft.world.entity.animal.Cow;
import net.minecraft.world.entity.animal.Wolf;
import net.minecraft.world.entity.monster.Zombie;
import net.minecraft.world.level.Level;

public class EntityType<T extends Entity> {
    public static final EntityType<LightningBolt> LIGHTNING_BOLT = new EntityType<>(LightningBolt::new, "Lightning Bolt", 0f, 0f);
    public static final EntityType<Zombie> ZOMBIE = new EntityType<>(Zombie::new, "Zombie", 0.6f, 1.95f);
    public static final EntityType<Cow> COW = new EntityType<>(Cow::new, "Cow", 0.9f, 1.4f);
    public static final EntityType<Wolf> WOLF = new EntityType<>(Wolf::new, "Wolf", 0.6f, 0.85f);
    public static final EntityType<Entity> ITEM = new EntityType<>(null, "Item", 0.25f, 0.25f);
    public static final EntityType<Entity> PLAYER = new EntityType<>(null, "Player", 0.6f, 1.8f);

    private final BiFunction<EntityType<T>, Level, T> factory;
    private final String name;
    final float width;
    final float height;

    private EntityType(BiFunction<EntityType<T>, Level, T> factory, String name, float width, float height) {
        this.factory = factory;
        this.name = name;
        this.width = width;
        this.height = height;
    }

    public T create(Level level) { return factory.apply(this, level); }

    /**
     * Gives the fixed English name as a literal, where Minecraft gives a translatable component
     * keyed by the type's description id.
     */
    public Component getDescription() { return Component.literal(name); }
}
