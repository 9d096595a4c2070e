// Stand-in for Minecraft 1.20.1's MinecraftServer: one flat overworld, its players, its commands and the tick loop.
package net.minecraft.server;

import java.util.ArrayList;
import java.util.List;

import net.minecraft.commands.CommandSourceStack;
import net.minecraft.commands.Commands;
import net.minecraft.network.chat.Component;
import net.minecraft.resources.ResourceKey;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.server.players.PlayerList;
import net.minecraft.world.level.Level;
import net.minecraftforge.common.MinecraftForge;
import net.minecraftforge.event.TickEvent;
import net.minecraftforge.event.server.ServerStoppingEvent;

public class MinecraftServer {
    /** What the server console printed. */
    public final List<Component> log = new ArrayList<>();
    private final ServerLevel overworld = new ServerLevel(this, Level.OVERWORLD);
    private final PlayerList playerList = new PlayerList();
    /** Made at start, which posts RegisterCommandsEvent. */
    private final Commands commands = new Commands();
    private int tickCount;

    public ServerLevel overworld() { return overworld; }

    /**
     * Only the overworld's own key object matches, by identity; Minecraft looks the key up among
     * all its levels.
     */
    public ServerLevel getLevel(ResourceKey<Level> key) { return key == overworld.dimension() ? overworld : null; }

    public PlayerList getPlayerList() { return playerList; }

    public Commands getCommands() { return commands; }

    public int getTickCount() { return tickCount; }

    public CommandSourceStack createCommandSourceStack() { return new CommandSourceStack(null, overworld, 4, log::add); }

    public void tickServer() {
        MinecraftForge.EVENT_BUS.post(new TickEvent.ServerTickEvent(TickEvent.Phase.START, this));
        overworld.tick();
        MinecraftForge.EVENT_BUS.post(new TickEvent.ServerTickEvent(TickEvent.Phase.END, this));
        tickCount++;
    }

    /**
     * Only the event is posted; Minecraft then also saves the worlds and shuts down.
     */
    public void stopServer() { MinecraftForge.EVENT_BUS.post(new ServerStoppingEvent(this)); }
}
