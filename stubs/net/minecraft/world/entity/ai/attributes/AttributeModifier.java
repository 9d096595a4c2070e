// Stand-in for Minecraft 1.20.1's AttributeModifier; only addition is used.
package net.minecraft.world.entity.ai.attributes;

import java.util.UUID;

public class AttributeModifier {
    private final UUID id;
    private final double amount;

    /**
     * Name and operation are dropped, so every modifier adds.
     */
    public AttributeModifier(UUID id, String name, double amount, AttributeModifier.Operation operation) {
        this.id = id;
        this.amount = amount;
    }

    public UUID getId() { return id; }

    public double getAmount() { return amount; }

    public enum Operation { ADDITION }
}
