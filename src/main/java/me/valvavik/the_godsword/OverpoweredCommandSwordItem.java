/*
 * A sword item that charges a multi-target strike on the server while right-click is held, and
 * switches to a wide mode on sneak right-click, with the mode stored as a boolean in the stack's
 * NBT. During use, onUseTick draws charge particles and plays sounds. It clears the player's lock
 * list on the first tick, selects targets when the charge completes, and then refreshes that list
 * every fourth tick through updateLock. releaseUsing takes the list out of the static map and
 * keeps the targets that are alive and in range, or searches again if none are left. It splits
 * them into normal and lethal groups by a configured chance, passes both to StrikeManager.schedule
 * and applies a cooldown that grows with the number struck. Both static maps are keyed by player
 * UUID and shared by every stack of this item.
 */
package me.valvavik.the_godsword;

import java.util.ArrayList;
import java.util.Comparator;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.UUID;

import net.minecraft.ChatFormatting;
import net.minecraft.client.gui.screens.Screen;
import net.minecraft.core.particles.DustParticleOptions;
import net.minecraft.core.particles.ParticleTypes;
import net.minecraft.nbt.CompoundTag;
import net.minecraft.network.chat.Component;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.sounds.SoundEvents;
import net.minecraft.sounds.SoundSource;
import net.minecraft.world.InteractionHand;
import net.minecraft.world.InteractionResultHolder;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.entity.Mob;
import net.minecraft.world.entity.OwnableEntity;
import net.minecraft.world.entity.TamableAnimal;
import net.minecraft.world.entity.animal.horse.AbstractHorse;
import net.minecraft.world.entity.monster.Enemy;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.item.Item;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.SwordItem;
import net.minecraft.world.item.Tiers;
import net.minecraft.world.item.TooltipFlag;
import net.minecraft.world.item.UseAnim;
import net.minecraft.world.level.Level;
import net.minecraft.world.phys.Vec3;
import net.minecraftforge.network.PacketDistributor;

import org.joml.Vector3f;

public class OverpoweredCommandSwordItem extends SwordItem {

    /**
     * NBT key that is only ever written as true; turning wide mode off removes it instead of
     * storing false.
     */
    private static final String MODE_TAG = "WideMode";
    /**
     * Per-player lock-on lists of entity network IDs. They are written when the charge completes
     * and by updateLock, and removed on the first use tick and on release, so a player has at most
     * one list whichever stack they hold.
     */
    private static final Map<UUID, List<Integer>> LOCKED = new HashMap<>();
    /**
     * Server tick of each player's latest toggle request, used to drop repeats that come within 6
     * ticks.
     */
    private static final Map<UUID, Integer> LAST_TOGGLE_USE = new HashMap<>();

    public OverpoweredCommandSwordItem(Item.Properties properties) {
        // Netherite tier with an attack damage modifier of 25 and an attack speed modifier of
        // -3.0.
        super(Tiers.NETHERITE, 25, -3.0f, properties);
    }

    /**
     * Converts the configured seconds to ticks at 20 per second, clamped to at least 1 so the
     * progress division in onUseTick never divides by zero.
     */
    public static int chargeTicks() {
        return Math.max(1, (int) Math.round(Config.CHARGE_SECONDS.get() * 20.0));
    }

    /**
     * Interpolates linearly between the smaller and the larger configured cooldown by the share of
     * the target cap that was used. For example, with min 2, max 10 and maxTargets 5, striking 3
     * gives t = 2/4 = 0.5, so 6 seconds or 120 ticks. A cap of 1 or less always gives the maximum.
     */
    private static int cooldownTicks(int struck, int maxTargets) {
        double min = Math.min(Config.MIN_COOLDOWN_SECONDS.get(), Config.MAX_COOLDOWN_SECONDS.get());
        double max = Math.max(Config.MIN_COOLDOWN_SECONDS.get(), Config.MAX_COOLDOWN_SECONDS.get());
        double t = maxTargets <= 1 ? 1.0 : (double) (struck - 1) / (maxTargets - 1);
        t = Math.max(0.0, Math.min(1.0, t));
        double seconds = min + (max - min) * t;
        return Math.max(0, (int) Math.round(seconds * 20.0));
    }

    private static int strikeDelayTicks() {
        // Zero is allowed here, unlike the lethal delay below, which is kept at 1 tick or more.
        return Math.max(0, (int) Math.round(Config.STRIKE_DELAY_SECONDS.get() * 20.0));
    }

    private static int lethalDelayTicks() {
        return Math.max(1, (int) Math.round(Config.LETHAL_DELAY_SECONDS.get() * 20.0));
    }

    /**
     * Prints whole numbers without a decimal part, so 2.0 becomes "2" while 1.5 stays "1.5".
     */
    private static String fmt(double v) {
        return v == Math.floor(v) ? String.valueOf((long) v) : String.valueOf(v);
    }

    public static boolean isWideMode(ItemStack stack) {
        CompoundTag tag = stack.getTag();
        return tag != null && tag.getBoolean(MODE_TAG);
    }

    private static void setWideMode(ItemStack stack, boolean wide) {
        if (wide) {
            stack.getOrCreateTag().putBoolean(MODE_TAG, true);
        } else {
            CompoundTag tag = stack.getTag();
            if (tag != null) {
                tag.remove(MODE_TAG);
                // Dropping an emptied tag leaves a stack with no other data tagless, the same as a
                // fresh one.
                if (tag.isEmpty()) stack.setTag(null);
            }
        }
    }

    /** 現在のモードに応じた感知距離（広域なら拡大） */
    private static double effectiveRange(ItemStack stack) {
        double base = Config.RANGE.get();
        return isWideMode(stack) ? base * Config.WIDE_RANGE_MULTIPLIER.get() : base;
    }

    /** 現在のモードに応じた最大ロックオン数（広域なら拡大） */
    private static int effectiveMaxTargets(ItemStack stack) {
        int base = Config.MAX_TARGETS.get();
        // Only wide mode rounds and clamps to at least 1; for example, base 8 with multiplier 1.5
        // gives 12. Normal mode returns the config value unchanged.
        return isWideMode(stack) ? Math.max(1, (int) Math.round(base * Config.WIDE_TARGET_MULTIPLIER.get())) : base;
    }

    /** ペット（飼い主のいる／飼い慣らされたモブ全般）。対象から除外する共通判定 */
    private static boolean isPet(LivingEntity entity) {
        if (entity instanceof OwnableEntity ownable && ownable.getOwnerUUID() != null) return true;
        if (entity instanceof TamableAnimal tamable && tamable.isTame()) return true;
        return entity instanceof AbstractHorse horse && horse.isTamed();
    }

    /** 対象の判定。通常モードは敵対的Mobのみ、広域モードは全Mob（乗騎・同乗者以外）をターゲットにする */
    private static boolean isTargetable(Player player, LivingEntity entity, boolean wide) {
        if (isPet(entity)) return false;
        if (wide) {
            if (!(entity instanceof Mob)) return false;
            // Any living Mob counts in wide mode, except the player's mount and the player's own
            // passengers.
            return entity != player.getVehicle() && !player.hasPassenger(entity);
        }
        return entity instanceof Enemy;
    }

    /**
     * Cosine of the angle between the look vector and the direction from the eye to the target's
     * mid-height: 1 means dead on the crosshair, 0 means perpendicular.
     */
    private static double aimDot(Player player, LivingEntity target) {
        Vec3 eye = player.getEyePosition();
        Vec3 to = new Vec3(target.getX(), target.getY() + target.getBbHeight() / 2.0, target.getZ())
                .subtract(eye).normalize();
        return player.getLookAngle().dot(to);
    }

    /**
     * 範囲内の対象を選ぶ。視野内で見通せるものを照準に近い順に、残りを距離の近い順に並べ、
     * 先頭から最大 limit 件を返す。
     */
    private static List<LivingEntity> selectTargets(ServerLevel level, Player player, ItemStack stack,
                                                    double range, List<Integer> exclude, int limit) {
        boolean wide = isWideMode(stack);
        // The inflated box is a cube, so the squared-distance check trims the candidates to a
        // sphere of the given radius.
        List<LivingEntity> candidates = level.getEntitiesOfClass(LivingEntity.class,
                player.getBoundingBox().inflate(range),
                e -> e.isAlive()
                        && !exclude.contains(e.getId())
                        && e.distanceToSqr(player) <= range * range
                        && isTargetable(player, e, wide));

        // Half the view angle is compared as a cosine. A 90 degree view gives cos 45 ≈ 0.707, so a
        // target must lie within 45 degrees of the aim and be visible to count as in view.
        double cosLimit = Math.cos(Math.toRadians(Config.VIEW_ANGLE.get() / 2.0));
        List<LivingEntity> inView = new ArrayList<>();
        List<LivingEntity> fallback = new ArrayList<>();

        for (LivingEntity e : candidates) {
            if (aimDot(player, e) >= cosLimit && player.hasLineOfSight(e)) {
                inView.add(e);
            } else {
                fallback.add(e);
            }
        }

        // Negating the dot product sorts in descending order, so the target nearest the crosshair
        // comes first.
        inView.sort(Comparator.comparingDouble(e -> -aimDot(player, e)));
        fallback.sort(Comparator.comparingDouble(e -> e.distanceToSqr(player)));

        List<LivingEntity> ordered = new ArrayList<>(inView);
        ordered.addAll(fallback);

        // Copying the sublist lets callers change the result freely; a negative limit yields an
        // empty list.
        int size = Math.max(0, Math.min(limit, ordered.size()));
        return new ArrayList<>(ordered.subList(0, size));
    }

    /**
     * 充填中の継続探知。リストにあって範囲内のものを維持し、足りなければ範囲内から補充する。
     *
     * ・一度捉えた対象は死亡・消失するか範囲外に出るまではリストに残す。
     *   視線を外すだけではロックを外さない。
     * ・定員を超えていても、範囲内であればリストに残す。
     * ・範囲から出たものだけをリストから外し、消えたぶんを範囲内の未登録対象で補う。
     */
    private static void updateLock(ServerLevel level, ServerPlayer player, ItemStack stack) {
        // Nothing is refreshed unless onUseTick has already stored a list for this player at full
        // charge.
        List<Integer> ids = LOCKED.get(player.getUUID());
        if (ids == null) return;

        double range = effectiveRange(stack);

        List<Integer> newIds = new ArrayList<>();
        boolean changed = false;
        boolean out = false;
        // Locked entries are kept even when they are out of sight or over the current cap; only
        // death, unloading or leaving the range removes them.
        for (int id : ids) {
            Entity e = level.getEntity(id);
            if (e instanceof LivingEntity living && living.isAlive()) {
                if (living.distanceToSqr(player) <= range * range) {
                    newIds.add(id);
                } else {
                    changed = true;
                    out = true;
                }
            } else {
                changed = true; // 死亡・消失したものは除外
            }
        }

        int max = effectiveMaxTargets(stack);
        boolean added = false;
        if (newIds.size() < max) {
            // Refills search a radius one block smaller when the range is over 2, which gives a
            // new target at least that much margin before the full-range check above would drop
            // it.
            double fill = range > 2.0 ? range - 1.0 : range;
            // Passing newIds as the exclusion list keeps entities already locked from being added
            // twice.
            List<LivingEntity> fills = selectTargets(level, player, stack, fill, newIds, max - newIds.size());
            for (LivingEntity e : fills) {
                newIds.add(e.getId());
                added = true;
                changed = true;
            }
        }

        // When nothing changed, no packet or sound goes out.
        if (!changed) return;
        LOCKED.put(player.getUUID(), newIds);
        StrikeManager.sendLockOn(player, newIds, 0);
        // Additions beep high and targets leaving the range beep low, and both can sound in one
        // pass; deaths alone make no beep.
        if (added) StrikeManager.beep(level, player.getX(), player.getY(), player.getZ(), 1.8f, 1.0f);
        if (out) StrikeManager.beep(level, player.getX(), player.getY(), player.getZ(), 0.6f, 0.9f);
    }

    /**
     * Shift+右クリックでモード切替。
     *
     * <p>直前の呼び出しから6tick以内の呼び出しは無視する。
     */
    private static void toggleMode(ServerLevel level, ServerPlayer player, ItemStack stack) {
        // The timestamp is stored before the check, so a steady stream of requests keeps extending
        // the ignore window.
        int now = level.getServer().getTickCount();
        Integer prev = LAST_TOGGLE_USE.put(player.getUUID(), now); // 今回のtickを記録し、直前の値を受け取る
        if (prev != null && now - prev <= 6) return; // 短時間の重複呼び出しは無視

        boolean wide = !isWideMode(stack);
        setWideMode(stack, wide);
        double x = player.getX(), y = player.getY() + 1.0, z = player.getZ();
        if (wide) {
            level.playSound(null, x, y, z, SoundEvents.BEACON_POWER_SELECT, SoundSource.PLAYERS, 1.0f, 0.5f);
            level.playSound(null, x, y, z, SoundEvents.LIGHTNING_BOLT_THUNDER, SoundSource.PLAYERS, 0.3f, 1.4f);
            level.sendParticles(new DustParticleOptions(new Vector3f(1.0f, 0.1f, 0.1f), 1.3f),
                    x, y, z, 40, 0.6, 0.8, 0.6, 0.02);
            level.sendParticles(ParticleTypes.ELECTRIC_SPARK, x, y, z, 20, 0.6, 0.8, 0.6, 0.4);
            player.displayClientMessage(Component.translatable("message.op_sword.mode_wide_on",
                    fmt(Config.WIDE_RANGE_MULTIPLIER.get()), fmt(Config.WIDE_TARGET_MULTIPLIER.get())).withStyle(ChatFormatting.RED), true);
        } else {
            level.playSound(null, x, y, z, SoundEvents.BEACON_DEACTIVATE, SoundSource.PLAYERS, 1.0f, 1.2f);
            level.sendParticles(ParticleTypes.ELECTRIC_SPARK, x, y, z, 20, 0.6, 0.8, 0.6, 0.4);
            player.displayClientMessage(Component.translatable("message.op_sword.mode_normal").withStyle(ChatFormatting.AQUA), true);
        }
    }

    // ---- 見た目 / ツールチップ ----

    @Override
    public boolean isFoil(ItemStack stack) { return true; }

    @Override
    public void appendHoverText(ItemStack stack, Level level, List<Component> tooltip, TooltipFlag flag) {
        // Details appear only while Shift is held; otherwise only a hint line is shown.
        if (Screen.hasShiftDown()) {
            if (isWideMode(stack)) {
                tooltip.add(Component.translatable("item.op_sword.overpowered_command_sword.mode_wide").withStyle(ChatFormatting.RED));
            } else {
                tooltip.add(Component.translatable("item.op_sword.overpowered_command_sword.mode_normal").withStyle(ChatFormatting.AQUA));
            }
            tooltip.add(Component.translatable("item.op_sword.overpowered_command_sword.desc1").withStyle(ChatFormatting.AQUA));
            // The target count reflects the stack's current mode, so wide mode shows the scaled
            // cap.
            tooltip.add(Component.translatable("item.op_sword.overpowered_command_sword.desc2", effectiveMaxTargets(stack)).withStyle(ChatFormatting.GRAY));
            tooltip.add(Component.translatable("item.op_sword.overpowered_command_sword.desc3",
                    fmt(Math.min(Config.MIN_COOLDOWN_SECONDS.get(), Config.MAX_COOLDOWN_SECONDS.get())),
                    fmt(Math.max(Config.MIN_COOLDOWN_SECONDS.get(), Config.MAX_COOLDOWN_SECONDS.get()))).withStyle(ChatFormatting.DARK_PURPLE));
            // The lethal line is shown only when a lethal chance is configured.
            if (Config.LETHAL_CHANCE_PERCENT.get() > 0) {
                tooltip.add(Component.translatable("item.op_sword.overpowered_command_sword.desc5",
                        fmt(Config.LETHAL_CHANCE_PERCENT.get())).withStyle(ChatFormatting.LIGHT_PURPLE));
            }
            tooltip.add(Component.translatable("item.op_sword.overpowered_command_sword.desc4").withStyle(ChatFormatting.GRAY));
        } else {
            tooltip.add(Component.translatable("item.op_sword.overpowered_command_sword.shift_hint").withStyle(ChatFormatting.DARK_GRAY));
        }
        super.appendHoverText(stack, level, tooltip, flag);
    }

    // ---- 右クリック長押し ----

    @Override
    public int getUseDuration(ItemStack stack) { return 72000; }

    @Override
    public UseAnim getUseAnimation(ItemStack stack) { return UseAnim.BLOCK; }

    /**
     * Sneak use toggles the mode on the server and reports success on both sides without starting
     * a charge. A normal use fails while the item is on cooldown, and otherwise starts holding.
     */
    @Override
    public InteractionResultHolder<ItemStack> use(Level level, Player player, InteractionHand hand) {
        ItemStack stack = player.getItemInHand(hand);
        if (player.isShiftKeyDown()) {
            if (level instanceof ServerLevel server && player instanceof ServerPlayer sp) toggleMode(server, sp, stack);
            return InteractionResultHolder.sidedSuccess(stack, level.isClientSide());
        }
        if (player.getCooldowns().isOnCooldown(this)) return InteractionResultHolder.fail(stack);
        player.startUsingItem(hand);
        return InteractionResultHolder.consume(stack);
    }

    @Override
    public void onUseTick(Level level, LivingEntity entity, ItemStack stack, int remainingUseDuration) {
        if (!(level instanceof ServerLevel server)) return;

        int required = chargeTicks();
        // Ticks held so far, counted down from the 72000-tick use duration.
        int used = getUseDuration(stack) - remainingUseDuration;
        float progress = Math.min(1.0f, (float) used / required);

        // Spark count grows from 1 at the start to 5 at full charge; for example, progress 0.5
        // gives 1 + 2 = 3.
        int burst = 1 + (int) (progress * 4);
        for (int i = 0; i < burst; i++) {
            double angle = level.random.nextDouble() * Math.PI * 2;
            double radius = 0.9 + level.random.nextDouble() * 0.6;
            double y = entity.getY() + 0.2 + level.random.nextDouble() * 1.6;
            server.sendParticles(ParticleTypes.ELECTRIC_SPARK,
                    entity.getX() + Math.cos(angle) * radius, y, entity.getZ() + Math.sin(angle) * radius, 1, 0, 0, 0, 0);
        }

        // From half charge on, a rising END_ROD particle spawns every third tick.
        if (progress >= 0.5f && used % 3 == 0) {
            double angle = level.random.nextDouble() * Math.PI * 2;
            double radius = 1.3 + level.random.nextDouble() * 0.4;
            server.sendParticles(ParticleTypes.END_ROD,
                    entity.getX() + Math.cos(angle) * radius, entity.getY() + 0.1, entity.getZ() + Math.sin(angle) * radius,
                    0, 0, 1, 0, 0.06);
        }

        if (used == 1) {
            level.playSound(null, entity.getX(), entity.getY(), entity.getZ(),
                    SoundEvents.BEACON_ACTIVATE, SoundSource.PLAYERS, 0.5f, 1.6f);
        }
        // Chimes every 5 ticks until full charge, with the pitch rising from 0.6 toward 1.8 as
        // progress climbs.
        if (used % 5 == 0 && used < required) {
            level.playSound(null, entity.getX(), entity.getY(), entity.getZ(),
                    SoundEvents.AMETHYST_BLOCK_CHIME, SoundSource.PLAYERS, 0.8f, 0.6f + progress * 1.2f);
        }

        if (used == required) {
            level.playSound(null, entity.getX(), entity.getY(), entity.getZ(),
                    SoundEvents.BEACON_POWER_SELECT, SoundSource.PLAYERS, 1.0f, 1.4f);
            server.sendParticles(ParticleTypes.END_ROD, entity.getX(), entity.getY() + 1.0, entity.getZ(),
                    25, 0.8, 0.7, 0.8, 0.08);
        }

        if (entity instanceof ServerPlayer player) {
            UUID uuid = player.getUUID();

            // Clearing at the start of each hold stops a list left from an earlier hold from
            // carrying over.
            if (used == 1) LOCKED.remove(uuid);

            // The first full target selection happens exactly when the charge completes, then is
            // sent to the client and confirmed with a beep if it found anything.
            if (used == required) {
                List<Integer> locked = new ArrayList<>();
                for (LivingEntity e : selectTargets(server, player, stack, effectiveRange(stack), new ArrayList<>(), effectiveMaxTargets(stack))) {
                    locked.add(e.getId());
                }
                LOCKED.put(uuid, locked);
                StrikeManager.sendLockOn(player, locked, 0);
                if (!locked.isEmpty()) {
                    StrikeManager.beep(level, player.getX(), player.getY(), player.getZ(), 1.5f, 1.0f);
                }
            } else if (used == required + 3) {
                List<Integer> locked = LOCKED.get(uuid);
                if (locked != null && !locked.isEmpty()) {
                    StrikeManager.beep(level, player.getX(), player.getY(), player.getZ(), 2.0f, 1.0f);
                }
            }

            // Lock tracking continues every fourth tick for as long as the charged item is held.
            if (used > required && used % 4 == 0) {
                updateLock(server, player, stack);
            }
        }
    }

    @Override
    public void releaseUsing(ItemStack stack, Level level, LivingEntity entity, int timeLeft) {
        // Strikes run only on the server and only for players.
        if (!(level instanceof ServerLevel server) || !(entity instanceof ServerPlayer player)) return;

        int held = getUseDuration(stack) - timeLeft;
        // Releasing before full charge does nothing: no strike and no cooldown.
        if (held < chargeTicks()) return;

        double range = effectiveRange(stack);
        int maxTargets = effectiveMaxTargets(stack);

        // 充填中にロックオンした対象のうち、生存していて範囲内のものを攻撃する。
        // 一体も残っていなければ、この時点で探し直す。
        List<LivingEntity> toStrike = new ArrayList<>();
        // Removing the list here means it is used at most once per release.
        List<Integer> locked = LOCKED.remove(player.getUUID());
        if (locked != null) {
            for (int id : locked) {
                Entity e = server.getEntity(id);
                if (e instanceof LivingEntity living && living.isAlive() && living.distanceToSqr(player) <= range * range) {
                    toStrike.add(living);
                }
            }
        }
        if (toStrike.isEmpty()) {
            toStrike = selectTargets(server, player, stack, range, new ArrayList<>(), maxTargets);
        }

        if (toStrike.isEmpty()) {
            // An empty lock list is sent, and a fizzle sound marks a charged release with nothing
            // to hit.
            StrikeManager.sendLockOn(player, new ArrayList<>(), 0);
            level.playSound(null, player.getX(), player.getY(), player.getZ(),
                    SoundEvents.FIRE_EXTINGUISH, SoundSource.PLAYERS, 0.5f, 1.2f);
            return;
        }

        // 対象ごとに致死確率で抽選し、「通常」と「致死」に振り分ける。
        // LETHAL_CHANCE_PERCENT が 0 のときは全員通常。
        double threshold = Config.LETHAL_CHANCE_PERCENT.get() / 100.0;
        List<LivingEntity> normal = new ArrayList<>();
        List<LivingEntity> lethal = new ArrayList<>();
        for (LivingEntity e : toStrike) {
            // Each target is drawn on its own; a 25 percent setting makes each one lethal with
            // probability 0.25, independent of the others.
            if (threshold > 0 && level.random.nextDouble() < threshold) {
                lethal.add(e);
            } else {
                normal.add(e);
            }
        }

        // 通常分と致死分を、それぞれの遅延で発動予約する。
        server.sendParticles(ParticleTypes.END_ROD, player.getX(), player.getY() + 1.0, player.getZ(), 30, 0.8, 0.6, 0.8, 0.2);
        server.sendParticles(ParticleTypes.ELECTRIC_SPARK, player.getX(), player.getY() + 1.0, player.getZ(), 40, 0.8, 0.7, 0.8, 0.5);
        // Swings the hand that is being used, with the swing sent to other clients.
        player.swing(player.getUsedItemHand(), true);
        // Both groups go to StrikeManager in one call, each with its own delay in ticks.
        StrikeManager.schedule(server, player, normal, strikeDelayTicks(), lethal, lethalDelayTicks());

        // The cooldown counts every target struck, normal and lethal alike, against the mode's
        // cap.
        int cooldown = cooldownTicks(toStrike.size(), maxTargets);
        player.getCooldowns().addCooldown(this, cooldown);
        // Sends the same tick count to this player's client through a CooldownPacket on the mod
        // channel.
        ModNetwork.CHANNEL.send(PacketDistributor.PLAYER.with(() -> player), new CooldownPacket(cooldown));
    }
}
