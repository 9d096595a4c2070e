// Stand-in for Minecraft 1.20.1's GuiGraphics: records each string drawn and where each fill lands on screen.
package net.minecraft.client.gui;

import com.mojang.blaze3d.vertex.PoseStack;

import java.util.ArrayList;
import java.util.List;

import net.minecraft.network.chat.Component;

import org.joml.Vector3f;

public class GuiGraphics {
    public final List<Component> strings = new ArrayList<>();
    /** The screen position of each fill's first corner. */
    public final List<Vector3f> fills = new ArrayList<>();
    private final PoseStack pose = new PoseStack();
    private final int width;
    private final int height;

    public GuiGraphics(int width, int height) {
        this.width = width;
        this.height = height;
    }

    public int guiWidth() { return width; }

    public int guiHeight() { return height; }

    public PoseStack pose() { return pose; }

    public void fill(int x1, int y1, int x2, int y2, int color) {
        // Drops the far corner and the colour; Minecraft's fill paints the whole rectangle.
        fills.add(pose.last().pose().transformPosition(new Vector3f(x1, y1, 0)));
    }

    /**
     * Position and colour are dropped.
     */
    public void drawCenteredString(Font font, Component text, int x, int y, int color) { strings.add(text); }
}
