// Stand-in for Forge's ForgeRegistries: items and enchantments, holding the vanilla entries the host knows.
package net.minecraftforge.registries;

import net.minecraft.resources.ResourceLocation;
import net.minecraft.world.item.Item;
import net.minecraft.world.item.Items;
import net.minecraft.world.item.enchantment.Enchantment;
import net.minecraft.world.item.enchantment.Enchantments;

/**
 * There are only three vanilla entries here, while Forge's registries hold every vanilla item and
 * enchantment.
 */
public class ForgeRegistries {
    public static final IForgeRegistry<Item> ITEMS = new IForgeRegistry<>();
    public static final IForgeRegistry<Enchantment> ENCHANTMENTS = new IForgeRegistry<>();

    static {
        ITEMS.register(new ResourceLocation("netherite_sword"), Items.NETHERITE_SWORD);
        ITEMS.register(new ResourceLocation("diamond_block"), Items.DIAMOND_BLOCK);
        ENCHANTMENTS.register(new ResourceLocation("sharpness"), Enchantments.SHARPNESS);
    }
}
