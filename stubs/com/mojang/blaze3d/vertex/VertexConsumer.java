// Stand-in for Minecraft 1.20.1's VertexConsumer.
package com.mojang.blaze3d.vertex;

import org.joml.Matrix3f;
import org.joml.Matrix4f;

public interface VertexConsumer {
    VertexConsumer vertex(Matrix4f pose, float x, float y, float z);

    VertexConsumer color(float red, float green, float blue, float alpha);

    VertexConsumer normal(Matrix3f normal, float x, float y, float z);

    void endVertex();
}
