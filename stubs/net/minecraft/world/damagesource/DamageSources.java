// Stand-in for Minecraft 1.20.1's DamageSources: the kinds the mod deals. Only the generic kill passes invulnerability.
package net.minecraft.world.damagesource;

import net.minecraft.world.entity.Entity;

public class DamageSources {
    public DamageSource indirectMagic(Entity source, Entity attacker) { return new DamageSource(false); }

    public DamageSource lightningBolt() { return new DamageSource(false); }

    public DamageSource genericKill() { return new DamageSource(true); }
}
