/*
 * Carries a cooldown length in ticks from the server to the client. encode writes it as a VarInt
 * and decode reads it back into a new packet. handle queues the work on the main thread and marks
 * the packet handled. On the client side only, it stores the ticks through
 * ClientCooldownState.set.
 */
package me.valvavik.the_godsword;

import java.util.function.Supplier;

import net.minecraft.network.FriendlyByteBuf;
import net.minecraftforge.api.distmarker.Dist;
import net.minecraftforge.fml.DistExecutor;
import net.minecraftforge.network.NetworkEvent;

/** サーバー → クライアント：クールタイム開始を通知する */
public class CooldownPacket {
    private final int totalTicks;

    public CooldownPacket(int totalTicks) {
        this.totalTicks = totalTicks;
    }

    public static void encode(CooldownPacket packet, FriendlyByteBuf buf) {
        buf.writeVarInt(packet.totalTicks);
    }

    public static CooldownPacket decode(FriendlyByteBuf buf) {
        return new CooldownPacket(buf.readVarInt());
    }

    public static void handle(CooldownPacket packet, Supplier<NetworkEvent.Context> context) {
        NetworkEvent.Context ctx = context.get();
        // DistExecutor runs the inner supplier only on the client, so a dedicated server never
        // touches the client-only cooldown state.
        ctx.enqueueWork(() -> DistExecutor.unsafeRunWhenOn(Dist.CLIENT,
                () -> () -> ClientCooldownState.set(packet.totalTicks)));
        ctx.setPacketHandled(true);
    }
}
