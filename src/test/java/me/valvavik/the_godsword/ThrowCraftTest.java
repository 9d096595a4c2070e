/*
 * Drops a Sharpness V netherite sword and diamond blocks into the level and checks the ritual that
 * follows. Both items are held with a pickup delay and no gravity, float up, and 60 ticks after
 * the scan the sword is gone and one block is spent. An overpowered sword with the same
 * enchantments then rises. The other tests check that held items are let go when a partner leaves,
 * when the server stops and when a saved chunk loads again.
 */
package me.valvavik.the_godsword;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.util.List;
import java.util.Map;

import net.minecraft.world.entity.item.ItemEntity;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.Items;
import net.minecraft.world.item.enchantment.EnchantmentHelper;
import net.minecraft.world.item.enchantment.Enchantments;

import org.junit.jupiter.api.Test;

/** The throw-in ritual. */
class ThrowCraftTest extends GameTestBase {
    private ItemEntity drop(ItemStack stack, double x, double z) {
        ItemEntity item = new ItemEntity(level, x, 0, z, stack);
        level.addFreshEntity(item);
        return item;
    }

    private ItemEntity sharpSword(double x, double z) {
        ItemStack stack = new ItemStack(Items.NETHERITE_SWORD);
        // Sharpness 5 is set so the forged sword can be checked for carrying the same
        // enchantments.
        EnchantmentHelper.setEnchantments(Map.of(Enchantments.SHARPNESS, 5), stack);
        return drop(stack, x, z);
    }

    private List<? extends ItemEntity> items() { return level.getEntities(e -> e instanceof ItemEntity ? (ItemEntity) e : null, e -> true); }

    @Test
    void swordAndDiamondBlocksBecomeTheOverpoweredSword() {
        ItemEntity sword = sharpSword(1, 1);
        // The blocks lie 1.5 blocks from the sword, and a stack of 3 shows that exactly one is
        // used.
        ItemEntity blocks = drop(new ItemStack(Items.DIAMOND_BLOCK, 3), 2.5, 1);
        ticks(1);
        assertTrue(sword.hasPickUpDelay() && blocks.hasPickUpDelay() && sword.isNoGravity());
        ticks(30);
        assertTrue(sword.getY() > 0.5 && blocks.getY() > 0.5, "both float");

        // The scan ran on the first tick, so after 1 + 30 + 29 = 60 ticks the sword is still alive
        // and the 61st tick removes it.
        ticks(29);
        assertTrue(sword.isAlive(), "60 ticks after the scan that started it");
        ticks(1);
        assertFalse(sword.isAlive());
        assertEquals(2, blocks.getItem().getCount());
        assertEquals(List.of("The Overpowered Command Sword has been forged!"), messages());
        ItemEntity result = items().stream().filter(i -> i.getItem().is(Op_Sword.OVERPOWERED_COMMAND_SWORD.get())).findFirst().orElseThrow();
        assertEquals(Map.of(Enchantments.SHARPNESS, 5), EnchantmentHelper.getEnchantments(result.getItem()));
        assertTrue(result.getDeltaMovement().y > 0 && result.hasPickUpDelay(), "rises from the centre");
        ticks(10);
        assertFalse(blocks.hasPickUpDelay(), "the blocks left can be picked up again");
    }

    @Test
    void ritualEndsWhenAnItemLeavesAndServerStopReleasesItems() {
        ItemEntity sword = sharpSword(1, 1);
        ItemEntity blocks = drop(new ItemStack(Items.DIAMOND_BLOCK, 3), 2, 1);
        ticks(1);
        // No tick passes between the discard and the check, so the partner must be released during
        // the discard itself.
        blocks.discard();
        assertFalse(sword.isNoGravity() || sword.isInvulnerable(), "the partner is released");
        // Seventy ticks, more than the 60 a forging needs, end with the sword alive and free, so
        // the broken ritual never completes.
        ticks(70);
        assertFalse(sword.hasPickUpDelay());
        assertTrue(sword.isAlive());

        // A new block one block from the freed sword must start a fresh ritual within 10 ticks.
        ItemEntity other = drop(new ItemStack(Items.DIAMOND_BLOCK), 1, 2);
        ticks(10);
        assertTrue(other.isNoGravity());
        // No tick runs after stopServer, so stopping alone must release every held item.
        server.stopServer();
        assertFalse(other.isNoGravity() || sword.isNoGravity() || other.isInvulnerable());
    }

    @Test
    void itemsSavedMidRitualAreReleasedWhenTheirChunkLoadsAgain() {
        sharpSword(1, 1);
        drop(new ItemStack(Items.DIAMOND_BLOCK, 3), 2, 1);
        ticks(20);
        // Both items lie in chunk 0, 0 (x 1 to 2, z 1), so unloading it removes them mid-ritual.
        level.unloadChunk(0, 0);
        assertTrue(items().isEmpty());
        level.loadChunk(0, 0);
        // Two items after the reload means nothing was forged, and onGround shows that gravity
        // acted on them again within the 40 ticks.
        ticks(40);
        assertEquals(2, items().size());
        for (ItemEntity item : items()) {
            assertFalse(item.isNoGravity() || item.isInvulnerable() || item.hasPickUpDelay(), "released");
            assertTrue(item.onGround());
        }
    }
}
