// Stand-in for Minecraft 1.20.1's BufferBuilder: counts the vertices of the batch being built.
package com.mojang.blaze3d.vertex;

import org.joml.Matrix3f;
import org.joml.Matrix4f;

public class BufferBuilder implements VertexConsumer {
    private int vertices;

    public void begin(VertexFormat.Mode mode, VertexFormat format) { vertices = 0; }

    /**
     * Drops position, colour and normal; Minecraft's BufferBuilder writes them into its buffer.
     */
    @Override
    public VertexConsumer vertex(Matrix4f pose, float x, float y, float z) { return this; }

    @Override
    public VertexConsumer color(float red, float green, float blue, float alpha) { return this; }

    @Override
    public VertexConsumer normal(Matrix3f normal, float x, float y, float z) { return this; }

    @Override
    public void endVertex() { vertices++; }

    int end() {
        int ended = vertices;
        vertices = 0;
        return ended;
    }
}
