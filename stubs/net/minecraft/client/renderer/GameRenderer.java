// Stand-in for Minecraft 1.20.1's GameRenderer: holds the camera.
package net.minecraft.client.renderer;

import net.minecraft.client.Camera;

public class GameRenderer {
    private static final ShaderInstance LINES = new ShaderInstance();
    private final Camera mainCamera = new Camera();

    public Camera getMainCamera() { return mainCamera; }

    /**
     * Always this empty instance; Minecraft returns the loaded shader.
     */
    public static ShaderInstance getRendertypeLinesShader() { return LINES; }
}
