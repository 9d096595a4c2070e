/*
 * Checks what loading the mod leaves registered: the sword item, one COMMON config backed by
 * Config.SPEC, and both message types on ModNetwork.CHANNEL. It also checks how the spec bounds
 * its values.
 */
package me.valvavik.the_godsword;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertInstanceOf;
import static org.junit.jupiter.api.Assertions.assertSame;
import static org.junit.jupiter.api.Assertions.assertTrue;

import net.minecraft.resources.ResourceLocation;
import net.minecraft.world.entity.EntityType;
import net.minecraftforge.fml.ModLoadingContext;
import net.minecraftforge.fml.config.ModConfig;
import net.minecraftforge.network.PacketDistributor;
import net.minecraftforge.registries.ForgeRegistries;

import org.junit.jupiter.api.Test;

/** What loading the mod registers, and the config. */
class LoadAndConfigTest extends GameTestBase {
    @Test
    void loadingRegistersTheSwordTheCommonConfigAndBothMessages() {
        assertInstanceOf(OverpoweredCommandSwordItem.class,
                ForgeRegistries.ITEMS.getValue(new ResourceLocation("op_sword", "overpowered_command_sword")));
        // The mod registers a single config, so it is the first.
        ModConfig config = ModLoadingContext.get().getConfigs().get(0);
        assertEquals(ModConfig.Type.COMMON, config.getType());
        assertSame(Config.SPEC, config.getSpec());
        // Each message type is sent once and must reach its client state after one client tick,
        // which shows a handler is registered for it.
        ModNetwork.CHANNEL.send(PacketDistributor.PLAYER.with(() -> player), new LockOnPacket(new int[]{1}, 0, new int[0], 0, 0));
        ModNetwork.CHANNEL.send(PacketDistributor.PLAYER.with(() -> player), new CooldownPacket(3));
        mc.tick();
        assertEquals(3, ClientCooldownState.getTotalTicks());
        assertEquals(1, ClientLockOnState.getIds().length);
    }

    @Test
    void specHoldsTheRangedValuesAndAChangedValueHoldsAtTheNextUse() {
        // The spec holds 22 values, and maxTargets accepts 1 to 50.
        assertEquals(22, Config.SPEC.getValues().size());
        assertTrue(Config.MAX_TARGETS.inRange(50) && !Config.MAX_TARGETS.inRange(51) && !Config.MAX_TARGETS.inRange(0));
        assertFalse(Config.LETHAL_DELAY_SECONDS.inRange(0.0), "the lethal delay is never zero");

        // A value changed after loading holds at the next charge: three zombies are in view, but
        // only two are locked.
        config("maxTargets", 2);
        holdSword();
        for (int i = 0; i < 3; i++) spawn(EntityType.ZOMBIE, i, 8);
        startCharge(31);
        assertEquals(2, ClientLockOnState.getIds().length);
    }
}
