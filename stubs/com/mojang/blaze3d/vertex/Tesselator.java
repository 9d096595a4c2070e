// Stand-in for Minecraft 1.20.1's Tesselator: records how many vertices each frame ended.
package com.mojang.blaze3d.vertex;

public class Tesselator {
    private static final Tesselator INSTANCE = new Tesselator();
    private final BufferBuilder builder = new BufferBuilder();
    private int drawn;

    public static Tesselator getInstance() { return INSTANCE; }

    public BufferBuilder getBuilder() { return builder; }

    /**
     * Draws nothing; Minecraft's end uploads and draws the batch.
     */
    public void end() { drawn += builder.end(); }

    public int getDrawn() { return drawn; }

    public void resetDrawn() { drawn = 0; }
}
