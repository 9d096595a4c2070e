// Stand-in for Forge's NetworkEvent: the context a received message is handled in.
package net.minecraftforge.network;

import net.minecraft.client.Minecraft;

public class NetworkEvent {
    /**
     * There is no getSender, and enqueueWork returns void rather than Forge's CompletableFuture.
     */
    public static class Context {
        /** Hands the work to the client's main thread, which runs it at its next tick. */
        public void enqueueWork(Runnable work) { Minecraft.getInstance().execute(work); }

        /** Every message here has a handler, so nothing is left unhandled. */
        public void setPacketHandled(boolean handled) {
        }
    }
}
