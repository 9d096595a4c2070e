// Stand-in for Forge's PacketDistributor: only PLAYER, one player as the target.
package net.minecraftforge.network;

import java.util.function.Supplier;

import net.minecraft.server.level.ServerPlayer;

public class PacketDistributor<T> {
    public static final PacketDistributor<ServerPlayer> PLAYER = new PacketDistributor<>();

    /**
     * The supplier is called now, while Forge calls it when sending.
     */
    public PacketTarget with(Supplier<T> target) { return new PacketTarget(target.get()); }

    public static class PacketTarget {
        public final Object target;

        PacketTarget(Object target) { this.target = target; }
    }
}
