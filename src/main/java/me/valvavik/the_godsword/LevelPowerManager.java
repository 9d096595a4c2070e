/*
 * Scales the sword's power with the player's experience level in whole steps of the configured
 * levelStep. steps turns the level into a step count, and the two bonus methods multiply that
 * count by their per-step settings. Each server tick, the handler checks whether the sword is in
 * the main hand. It then adds, replaces or removes one transient attack-speed modifier so that the
 * modifier always equals the current bonus.
 */
package me.valvavik.the_godsword;

import java.util.UUID;

import net.minecraft.world.entity.ai.attributes.AttributeInstance;
import net.minecraft.world.entity.ai.attributes.AttributeModifier;
import net.minecraft.world.entity.ai.attributes.Attributes;
import net.minecraft.world.entity.player.Player;
import net.minecraftforge.event.TickEvent;
import net.minecraftforge.eventbus.api.SubscribeEvent;
import net.minecraftforge.fml.common.Mod;

/**
 * プレイヤーの経験値レベルに応じて、雷のダメージと剣の攻撃速度をボーナスする。
 *  - 攻撃速度：このクラスが毎tick、剣を持っている間だけ攻撃速度の補正を付ける
 */
@Mod.EventBusSubscriber(modid = "op_sword")
public class LevelPowerManager {
    /**
     * A fixed id lets each tick find, compare and remove the modifier this class added, apart from
     * modifiers from other sources.
     */
    private static final UUID SPEED_MODIFIER_ID = UUID.fromString("5d1c8f3e-7b2a-4e69-9a41-3c0f6a2b8d17");

    /** プレイヤーのレベル段（レベル ÷ levelStep）。レベル0なら0 */
    public static int steps(Player player) {
        // Integer division rounds down, so level 29 with levelStep 10 gives 2 steps; Math.max
        // keeps the result at 0 or above.
        return Math.max(0, player.experienceLevel / Config.LEVEL_STEP.get());
    }

    /** 雷ダメージ上乗せ分 */
    public static float lightningBonus(Player player) {
        return (float) (steps(player) * Config.LIGHTNING_DAMAGE_PER_STEP.get());
    }

    /** 剣の攻撃速度のボーナス（剣を持っている間だけ有効） */
    public static double attackSpeedBonus(Player player) {
        return steps(player) * Config.ATTACK_SPEED_PER_STEP.get();
    }

    @SubscribeEvent
    public static void onPlayerTick(TickEvent.PlayerTickEvent event) {
        // Runs once per tick, after the player update, and only on the server, so the attribute is
        // changed on one side only.
        if (event.phase != TickEvent.Phase.END || event.player.level().isClientSide()) return;
        Player player = event.player;

        AttributeInstance attackSpeed = player.getAttribute(Attributes.ATTACK_SPEED);
        if (attackSpeed == null) return;

        // 持っている間だけ、剣の攻撃速度にボーナスを載せる。持ち替えたら外れる
        double target = player.getMainHandItem().is(Op_Sword.OVERPOWERED_COMMAND_SWORD.get())
                ? attackSpeedBonus(player) : 0.0;

        AttributeModifier existing = attackSpeed.getModifier(SPEED_MODIFIER_ID);
        // Returns early when the existing amount already matches the target, within a small
        // tolerance, so the modifier is not rebuilt every tick.
        if (existing != null && Math.abs(existing.getAmount() - target) < 1e-9) return; // 変化なし

        if (existing != null) attackSpeed.removeModifier(SPEED_MODIFIER_ID);
        // A target of 0, either from holding another item or from having zero steps, leaves no
        // modifier at all. The transient modifier is not saved with the player.
        if (target > 0) {
            attackSpeed.addTransientModifier(new AttributeModifier(SPEED_MODIFIER_ID, "op_sword_level_attack_speed",
                    target, AttributeModifier.Operation.ADDITION));
        }
    }
}
