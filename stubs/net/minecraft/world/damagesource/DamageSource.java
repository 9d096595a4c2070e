// Stand-in for Minecraft 1.20.1's DamageSource.
package net.minecraft.world.damagesource;

public class DamageSource {
    private final boolean bypassesInvulnerability;

    public DamageSource(boolean bypassesInvulnerability) { this.bypassesInvulnerability = bypassesInvulnerability; }

    public boolean bypassesInvulnerability() { return bypassesInvulnerability; }
}
