/*
 * Creates the mod's network channel and registers its two message types; register must run before
 * either packet is sent or received.
 */
package me.valvavik.the_godsword;

import net.minecraft.resources.ResourceLocation;
import net.minecraftforge.network.NetworkRegistry;
import net.minecraftforge.network.simple.SimpleChannel;

public class ModNetwork {
    private static final String PROTOCOL_VERSION = "3";

    /**
     * Both sides accept a peer only when its version string equals this one.
     */
    public static final SimpleChannel CHANNEL = NetworkRegistry.newSimpleChannel(
            new ResourceLocation("op_sword", "main"),
            () -> PROTOCOL_VERSION,
            PROTOCOL_VERSION::equals,
            PROTOCOL_VERSION::equals
    );

    public static void register() {
        // Discriminators 0 and 1 identify each message on the wire and must match on both sides.
        CHANNEL.registerMessage(0, LockOnPacket.class,
                LockOnPacket::encode, LockOnPacket::decode, LockOnPacket::handle);
        CHANNEL.registerMessage(1, CooldownPacket.class,
                CooldownPacket::encode, CooldownPacket::decode, CooldownPacket::handle);
    }
}
