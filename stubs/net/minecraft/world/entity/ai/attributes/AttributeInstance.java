// Stand-in for Minecraft 1.20.1's AttributeInstance: the base value plus its added modifiers.
package net.minecraft.world.entity.ai.attributes;

import java.util.Collection;
import java.util.LinkedHashMap;
import java.util.Map;
import java.util.UUID;

public class AttributeInstance {
    private final Map<UUID, AttributeModifier> modifiers = new LinkedHashMap<>();
    private final double base;

    public AttributeInstance(double base) { this.base = base; }

    public AttributeModifier getModifier(UUID id) { return modifiers.get(id); }

    public Collection<AttributeModifier> getModifiers() { return modifiers.values(); }

    public void addTransientModifier(AttributeModifier modifier) {
        if (modifiers.putIfAbsent(modifier.getId(), modifier) != null) throw new IllegalArgumentException("Modifier is already applied");
    }

    public void removeModifier(UUID id) { modifiers.remove(id); }

    public double getValue() {
        double value = base;
        // Adds every modifier, with no operation order or range clamp as in Minecraft.
        for (AttributeModifier m : modifiers.values()) value += m.getAmount();
        return value;
    }
}
