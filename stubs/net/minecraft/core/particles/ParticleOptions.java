// Stand-in for Minecraft 1.20.1's ParticleOptions; the host draws no particle.
package net.minecraft.core.particles;

public interface ParticleOptions {
}
