// Stand-in for Minecraft 1.20.1's Enchantments: one to put on a stack. ForgeRegistries lists it as minecraft:sharpness.
package net.minecraft.world.item.enchantment;

public class Enchantments {
    public static final Enchantment SHARPNESS = new Enchantment(5);
}
