// Stand-in for Forge's FMLEnvironment: the host runs as the client with its integrated server.
package net.minecraftforge.fml.loading;

import net.minecraftforge.api.distmarker.Dist;

public class FMLEnvironment {
    /**
     * Fixed to CLIENT here, while Forge sets it at launch.
     */
    public static Dist dist = Dist.CLIENT;
}
