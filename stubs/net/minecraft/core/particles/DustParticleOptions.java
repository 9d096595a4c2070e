// Stand-in for Minecraft 1.20.1's DustParticleOptions.
package net.minecraft.core.particles;

import org.joml.Vector3f;

public class DustParticleOptions implements ParticleOptions {
    /**
     * Colour and scale are dropped here.
     */
    public DustParticleOptions(Vector3f color, float scale) {
    }
}
