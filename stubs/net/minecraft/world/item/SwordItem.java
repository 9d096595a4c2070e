// Stand-in for Minecraft 1.20.1's SwordItem; the host has no melee combat, so tier and damage are only taken.
package net.minecraft.world.item;

public class SwordItem extends Item {
    public SwordItem(Tier tier, int attackDamage, float attackSpeed, Item.Properties properties) {
        super(properties);
    }
}
