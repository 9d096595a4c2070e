// Stand-in for Minecraft 1.20.1's DefaultVertexFormat.
package com.mojang.blaze3d.vertex;

public class DefaultVertexFormat {
    /**
     * Holds no vertex elements, unlike Minecraft's.
     */
    public static final VertexFormat POSITION_COLOR_NORMAL = new VertexFormat();
}
