// Stand-in for Minecraft 1.20.1's Items: the two the ritual uses. ForgeRegistries lists them under minecraft ids.
package net.minecraft.world.item;

public class Items {
    public static final Item NETHERITE_SWORD = new SwordItem(Tiers.NETHERITE, 3, -2.4f, new Item.Properties());
    public static final Item DIAMOND_BLOCK = new Item(new Item.Properties());
}
