// Stand-in for Forge's RegisterGuiOverlaysEvent.
package net.minecraftforge.client.event;

import net.minecraftforge.client.gui.overlay.ForgeGui;
import net.minecraftforge.client.gui.overlay.IGuiOverlay;
import net.minecraftforge.eventbus.api.Event;

public class RegisterGuiOverlaysEvent extends Event {
    private final ForgeGui gui;

    public RegisterGuiOverlaysEvent(ForgeGui gui) { this.gui = gui; }

    /**
     * The id is ignored, where Forge keys the overlay by it.
     */
    public void registerAboveAll(String id, IGuiOverlay overlay) { gui.add(overlay); }
}
