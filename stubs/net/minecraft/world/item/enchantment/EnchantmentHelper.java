// Stand-in for Minecraft 1.20.1's EnchantmentHelper: enchantments kept in the stack's tag.
package net.minecraft.world.item.enchantment;

import java.util.LinkedHashMap;
import java.util.Map;

import net.minecraft.world.item.ItemStack;

public class EnchantmentHelper {
    private static final String KEY = "Enchantments";

    @SuppressWarnings("unchecked")
    public static Map<Enchantment, Integer> getEnchantments(ItemStack stack) {
        Object stored = stack.getTag() == null ? null : stack.getTag().get(KEY);
        return stored == null ? new LinkedHashMap<>() : new LinkedHashMap<>((Map<Enchantment, Integer>) stored);
    }

    public static void setEnchantments(Map<Enchantment, Integer> enchantments, ItemStack stack) {
        if (enchantments.isEmpty()) {
            if (stack.getTag() != null) stack.getTag().remove(KEY);
        } else {
            // Stores the map itself, where Minecraft writes a list of id and level entries.
            stack.getOrCreateTag().put(KEY, new LinkedHashMap<>(enchantments));
        }
    }
}
