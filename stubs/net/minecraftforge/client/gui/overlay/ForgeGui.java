// Stand-in for Forge's ForgeGui: draws the registered overlays in order.
package net.minecraftforge.client.gui.overlay;

import java.util.ArrayList;
import java.util.List;

import net.minecraft.client.gui.GuiGraphics;

public class ForgeGui {
    final List<IGuiOverlay> overlays = new ArrayList<>();

    public void render(GuiGraphics graphics, float partialTick) {
        for (IGuiOverlay overlay : overlays) overlay.render(this, graphics, partialTick, graphics.guiWidth(), graphics.guiHeight());
    }

    public void add(IGuiOverlay overlay) { overlays.add(overlay); }
}
