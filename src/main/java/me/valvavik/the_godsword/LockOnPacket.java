/*
 * Carries the lock-on state from the server to the client: target ids, fire ticks, lethal target
 * ids, lethal fire ticks and interval ticks. encode and decode write and read the five fields in
 * the same order. handle passes them to ClientLockOnState.set on the client's main thread.
 */
package me.valvavik.the_godsword;

import java.util.function.Supplier;

import net.minecraft.network.FriendlyByteBuf;
import net.minecraftforge.api.distmarker.Dist;
import net.minecraftforge.fml.DistExecutor;
import net.minecraftforge.network.NetworkEvent;

/**
 * サーバー→クライアント：ロックオン対象ID、発動tick、致死対象ID、致死発動tick、間隔tick
 */
public class LockOnPacket {

    private final int[] ids;
    private final int fireTicks;
    private final int[] lethalIds;
    private final int lethalFireTicks;
    private final int intervalTicks;

    public LockOnPacket(int[] ids, int fireTicks, int[] lethalIds, int lethalFireTicks, int intervalTicks) {
        this.ids = ids;
        this.fireTicks = fireTicks;
        this.lethalIds = lethalIds;
        this.lethalFireTicks = lethalFireTicks;
        this.intervalTicks = intervalTicks;
    }

    public static void encode(LockOnPacket msg, FriendlyByteBuf buf) {
        // This write order must match the read order in decode, or the fields shift.
        buf.writeVarIntArray(msg.ids);
        buf.writeVarInt(msg.fireTicks);
        buf.writeVarIntArray(msg.lethalIds);
        buf.writeVarInt(msg.lethalFireTicks);
        buf.writeVarInt(msg.intervalTicks);
    }

    public static LockOnPacket decode(FriendlyByteBuf buf) {
        // Java evaluates arguments left to right, so these reads follow the order encode wrote.
        return new LockOnPacket(buf.readVarIntArray(), buf.readVarInt(), buf.readVarIntArray(),
                buf.readVarInt(), buf.readVarInt());
    }

    public static void handle(LockOnPacket msg, Supplier<NetworkEvent.Context> ctx) {
        // enqueueWork moves the update onto the main thread. DistExecutor runs it only on the
        // client distribution, so ClientLockOnState is never touched on a dedicated server.
        ctx.get().enqueueWork(() -> DistExecutor.unsafeRunWhenOn(Dist.CLIENT,
                () -> () -> ClientLockOnState.set(msg.ids, msg.fireTicks, msg.lethalIds, msg.lethalFireTicks, msg.intervalTicks)));
        ctx.get().setPacketHandled(true);
    }
}
