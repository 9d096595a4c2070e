// Stand-in for Minecraft 1.20.1's LivingEntity: health, damage, hands, item use and attributes.
package net.minecraft.world.entity;

import java.util.HashMap;
import java.util.Map;

import net.minecraft.world.InteractionHand;
import net.minecraft.world.damagesource.DamageSource;
import net.minecraft.world.entity.ai.attributes.Attribute;
import net.minecraft.world.entity.ai.attributes.AttributeInstance;
import net.minecraft.world.entity.ai.attributes.Attributes;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.level.Level;

public abstract class LivingEntity extends Entity {
    protected final Map<Attribute, AttributeInstance> attributes = new HashMap<>();
    private float health;
    private ItemStack mainHand = ItemStack.EMPTY;
    private ItemStack offHand = ItemStack.EMPTY;
    private ItemStack useItem = ItemStack.EMPTY;
    private int useItemRemaining;
    private InteractionHand usedHand = InteractionHand.MAIN_HAND;

    protected LivingEntity(EntityType<?> type, Level level, double maxHealth) {
        super(type, level);
        attributes.put(Attributes.MAX_HEALTH, new AttributeInstance(maxHealth));
        health = (float) maxHealth;
    }

    public AttributeInstance getAttribute(Attribute attribute) { return attributes.get(attribute); }

    public float getHealth() { return health; }

    public float getMaxHealth() { return (float) getAttribute(Attributes.MAX_HEALTH).getValue(); }

    public void setHealth(float health) { this.health = Math.max(0f, Math.min(getMaxHealth(), health)); }

    @Override
    public boolean isAlive() { return super.isAlive() && health > 0; }

    /** Lowers health; an invulnerable entity is spared unless the source bypasses that. */
    public boolean hurt(DamageSource source, float amount) {
        // Every call takes the full amount, with no armor and no short immunity after a hit as in
        // Minecraft.
        if (!isAlive() || (isInvulnerable() && !source.bypassesInvulnerability())) return false;
        setHealth(health - amount);
        return true;
    }

    /**
     * Always true, where Minecraft traces a ray for blocks between the eyes.
     */
    public boolean hasLineOfSight(Entity entity) { return true; }

    public void swing(InteractionHand hand, boolean updateSelf) {
    }

    public ItemStack getItemInHand(InteractionHand hand) { return hand == InteractionHand.MAIN_HAND ? mainHand : offHand; }

    public void setItemInHand(InteractionHand hand, ItemStack stack) {
        if (hand == InteractionHand.MAIN_HAND) mainHand = stack;
        else offHand = stack;
    }

    public ItemStack getMainHandItem() { return mainHand; }

    public ItemStack getOffhandItem() { return offHand; }

    public void startUsingItem(InteractionHand hand) {
        ItemStack stack = getItemInHand(hand);
        if (stack.isEmpty() || isUsingItem()) return;
        useItem = stack;
        useItemRemaining = stack.getUseDuration();
        usedHand = hand;
    }

    public boolean isUsingItem() { return !useItem.isEmpty(); }

    public ItemStack getUseItem() { return useItem; }

    public int getUseItemRemainingTicks() { return useItemRemaining; }

    public InteractionHand getUsedItemHand() { return usedHand; }

    /** Lets go of the used item: the item's releaseUsing runs before the use stops. */
    public void releaseUsingItem() {
        if (isUsingItem()) useItem.releaseUsing(level(), this, useItemRemaining);
        stopUsingItem();
    }

    public void stopUsingItem() {
        useItem = ItemStack.EMPTY;
        useItemRemaining = 0;
    }

    @Override
    public void tick() {
        super.tick();
        if (isUsingItem()) {
            useItem.getItem().onUseTick(level(), this, useItem, useItemRemaining);
            // When the count runs out the use just stops; Minecraft would finish the item's use
            // instead.
            if (--useItemRemaining <= 0) stopUsingItem();
        }
    }
}
