// Stand-in for Minecraft 1.20.1's Font; the host records text rather than drawing glyphs.
package net.minecraft.client.gui;

public class Font {
}
