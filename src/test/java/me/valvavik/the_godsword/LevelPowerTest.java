/*
 * Checks that experience level 25 changes two things: the attack speed while the sword is held,
 * and the damage of its strike.
 */
package me.valvavik.the_godsword;

import static org.junit.jupiter.api.Assertions.assertEquals;

import net.minecraft.world.InteractionHand;
import net.minecraft.world.entity.EntityType;
import net.minecraft.world.entity.ai.attributes.AttributeInstance;
import net.minecraft.world.entity.ai.attributes.Attributes;
import net.minecraft.world.entity.monster.Zombie;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.Items;

import org.junit.jupiter.api.Test;

/** Level-based power. */
class LevelPowerTest extends GameTestBase {
    @Test
    void level25AddsAttackSpeedWhileHoldingTheSwordAndLightningDamage() {
        player.experienceLevel = 25;
        config("lethalChancePercent", 0);
        holdSword();
        ticks(1);
        AttributeInstance speed = player.getAttribute(Attributes.ATTACK_SPEED);
        // Base 4.0 plus 0.2 once the sword is held at level 25.
        assertEquals(4.2, speed.getValue(), 1e-9);
        ticks(3);
        // Further ticks keep one modifier rather than adding one each tick.
        assertEquals(1, speed.getModifiers().size());

        Zombie zombie = spawn(EntityType.ZOMBIE, 0, 8);
        use(40);
        ticks(21);
        // Struck at tick 21 after release, for 9 damage at level 25.
        assertEquals(20f - 9f, zombie.getHealth(), "5 + 2 steps of 2");

        player.setItemInHand(InteractionHand.MAIN_HAND, new ItemStack(Items.NETHERITE_SWORD));
        // Switching to another sword removes the modifier on the next tick.
        ticks(1);
        assertEquals(4.0, speed.getValue(), 1e-9);
        assertEquals(0, speed.getModifiers().size());
    }
}
