// Stand-in for Minecraft 1.20.1's DamageSource.
package net.minecraft.world.damagesource;

import net.minecraft.world.entity.Entity;

public class DamageSource {
    private final Entity attacker;
    private final boolean bypassesInvulnerability;

    public DamageSource(Entity attacker, boolean bypassesInvulnerability) {
        this.attacker = attacker;
        this.bypassesInvulnerability = bypassesInvulnerability;
    }

    public Entity getEntity() { return attacker; }

    public boolean bypassesInvulnerability() { return bypassesInvulnerability; }
}
