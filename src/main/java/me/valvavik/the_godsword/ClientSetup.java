/*
 * On client setup, registers three item model properties on the sword: charge progress while it is
 * being used, a "fired" flag early in its cooldown, and a wide-mode flag. The registration runs
 * through enqueueWork, so it happens on the main thread after the setup event.
 */
package me.valvavik.the_godsword;

import net.minecraft.client.renderer.item.ItemProperties;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.item.Item;
import net.minecraftforge.api.distmarker.Dist;
import net.minecraftforge.eventbus.api.SubscribeEvent;
import net.minecraftforge.fml.common.Mod;
import net.minecraftforge.fml.event.lifecycle.FMLClientSetupEvent;

@Mod.EventBusSubscriber(modid = "op_sword", bus = Mod.EventBusSubscriber.Bus.MOD,
        value = Dist.CLIENT)
public class ClientSetup {

    @SubscribeEvent
    public static void onClientSetup(FMLClientSetupEvent event) {
        event.enqueueWork(() -> {
            Item sword = Op_Sword.OVERPOWERED_COMMAND_SWORD.get();
            // charge: チャージ進捗 — このスタックを使用中でなければ0。
            ItemProperties.register(sword, new ResourceLocation("op_sword", "charge"),
                    (stack, level, entity, seed) -> {
                        // The reference comparison means only the exact stack being used shows
                        // charge; every other case reports 0.
                        if (entity == null || !entity.isUsingItem() || entity.getUseItem() != stack) return 0f;
                        // Ticks used so far are the full use duration minus the remaining ticks:
                        // duration 72000 with 71990 left gives 10, and with 20 charge ticks that
                        // is 0.5.
                        int used = stack.getUseDuration() - entity.getUseItemRemainingTicks();
                        return Math.min(1.0f, used / (float) OverpoweredCommandSwordItem.chargeTicks());
                    });
            // fired: クールダウン残りが85%以上なら1。
            ItemProperties.register(sword, new ResourceLocation("op_sword", "fired"),
                    (stack, level, entity, seed) -> (entity instanceof Player p
                            && p.getCooldowns().getCooldownPercent(stack.getItem(), 0f) >= 0.85f) ? 1.0f : 0.0f);
            // mode: ワイドモードなら1。
            ItemProperties.register(sword, new ResourceLocation("op_sword", "mode"),
                    (stack, level, entity, seed) -> OverpoweredCommandSwordItem.isWideMode(stack) ? 1.0f : 0.0f);
        });
    }
}
