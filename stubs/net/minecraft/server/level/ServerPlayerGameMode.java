// Stand-in for Minecraft 1.20.1's ServerPlayerGameMode: how the server takes a right-click with an item.
package net.minecraft.server.level;

import net.minecraft.world.InteractionHand;
import net.minecraft.world.InteractionResult;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.level.Level;

public class ServerPlayerGameMode {
    /** An item on cooldown is refused before the item is asked. */
    public InteractionResult useItem(ServerPlayer player, Level level, ItemStack stack, InteractionHand hand) {
        if (stack.isEmpty() || player.getCooldowns().isOnCooldown(stack.getItem())) return InteractionResult.PASS;
        // The returned stack is not put back in the hand, unlike Minecraft.
        return stack.use(level, player, hand).getResult();
    }
}
