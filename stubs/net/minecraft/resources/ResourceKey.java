// Stand-in for Minecraft 1.20.1's ResourceKey; only level keys are made here.
package net.minecraft.resources;

public class ResourceKey<T> {
    private final ResourceLocation location;

    private ResourceKey(ResourceLocation location) { this.location = location; }

    /**
     * Not interned here, unlike Minecraft: equal locations give distinct keys.
     */
    public static <T> ResourceKey<T> create(ResourceLocation location) { return new ResourceKey<>(location); }
}
