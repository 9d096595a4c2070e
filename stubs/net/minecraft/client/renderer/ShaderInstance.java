// Stand-in for Minecraft 1.20.1's ShaderInstance; the host draws nothing.
package net.minecraft.client.renderer;

public class ShaderInstance {
}
