// Stand-in for Minecraft 1.20.1's Minecraft (the client): it shows the integrated server's world and player as they
// are, runs the work handed to its thread at each tick, and draws frames without a screen.
package net.minecraft.client;

import com.mojang.blaze3d.vertex.PoseStack;
import com.mojang.blaze3d.vertex.Tesselator;

import java.util.ArrayDeque;
import java.util.Queue;

import net.minecraft.client.gui.Font;
import net.minecraft.client.gui.GuiGraphics;
import net.minecraft.client.renderer.GameRenderer;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.level.Level;
import net.minecraftforge.client.event.RenderLevelStageEvent;
import net.minecraftforge.client.gui.overlay.ForgeGui;
import net.minecraftforge.common.MinecraftForge;

public class Minecraft {
    private static final Minecraft INSTANCE = new Minecraft();

    public Player player;
    public Level level;
    public final Options options = new Options();
    public final GameRenderer gameRenderer = new GameRenderer();
    public final Font font = new Font();
    public final ForgeGui gui = new ForgeGui();
    private final Queue<Runnable> tasks = new ArrayDeque<>();

    public static Minecraft getInstance() { return INSTANCE; }

    /**
     * Always queues until the next tick; Minecraft runs a task at once when it is called on its
     * own thread outside another task.
     */
    public void execute(Runnable task) { tasks.add(task); }

    /** The client tick: runs the work handed over since the last one. */
    public void tick() {
        while (!tasks.isEmpty()) tasks.poll().run();
    }

    /** One frame of 854 x 480: the level stage after particles, then the overlays. */
    public GuiGraphics renderFrame(float partialTick) {
        Tesselator.getInstance().resetDrawn();
        Camera camera = gameRenderer.getMainCamera();
        camera.setup(player);
        MinecraftForge.EVENT_BUS.post(new RenderLevelStageEvent(RenderLevelStageEvent.Stage.AFTER_PARTICLES,
                new PoseStack(), camera, partialTick));
        GuiGraphics graphics = new GuiGraphics(854, 480);
        gui.render(graphics, partialTick);
        return graphics;
    }
}
