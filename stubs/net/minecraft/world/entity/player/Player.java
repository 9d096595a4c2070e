// Stand-in for Minecraft 1.20.1's Player: experience level, item cooldowns, shift key and the messages shown to it.
package net.minecraft.world.entity.player;

import java.util.ArrayList;
import java.util.List;

import net.minecraft.network.chat.Component;
import net.minecraft.world.entity.EntityType;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.entity.ai.attributes.AttributeInstance;
import net.minecraft.world.entity.ai.attributes.Attributes;
import net.minecraft.world.item.ItemCooldowns;
import net.minecraft.world.level.Level;
import net.minecraftforge.common.MinecraftForge;
import net.minecraftforge.event.TickEvent;

public abstract class Player extends LivingEntity {
    public int experienceLevel;
    /** Every chat and action-bar message this player got, oldest first. */
    public final List<Component> messages = new ArrayList<>();
    private final ItemCooldowns cooldowns = new ItemCooldowns();
    private boolean shiftKeyDown;

    protected Player(Level level) {
        super(EntityType.PLAYER, level, 20);
        attributes.put(Attributes.ATTACK_SPEED, new AttributeInstance(4.0));
    }

    public ItemCooldowns getCooldowns() { return cooldowns; }

    public boolean isShiftKeyDown() { return shiftKeyDown; }

    public void setShiftKeyDown(boolean down) { shiftKeyDown = down; }

    /**
     * Only records the message, whatever actionBar is; Minecraft's server player sends it to the
     * client.
     */
    public void displayClientMessage(Component message, boolean actionBar) { messages.add(message); }

    @Override
    public float getEyeHeight() { return 1.62f; }

    @Override
    public void tick() {
        MinecraftForge.EVENT_BUS.post(new TickEvent.PlayerTickEvent(TickEvent.Phase.START, this));
        super.tick();
        cooldowns.tick();
        MinecraftForge.EVENT_BUS.post(new TickEvent.PlayerTickEvent(TickEvent.Phase.END, this));
    }
}
