// Stand-in for Minecraft 1.20.1's Screen: the host's shift key.
package net.minecraft.client.gui.screens;

public class Screen {
    public static boolean shiftKeyDown;

    /**
     * Reads a settable field, unlike Minecraft, which polls the keyboard.
     */
    public static boolean hasShiftDown() { return shiftKeyDown; }
}
