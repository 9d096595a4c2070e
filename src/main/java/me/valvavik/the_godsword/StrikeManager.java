/*
 * Schedules delayed lightning strikes on chosen living entities, split into a normal group and a
 * lethal group, and tracks a temporary glow on struck entities that survive. schedule stores the
 * target UUIDs in a Pending entry, sends the player a LockOnPacket listing the targets, and plays
 * cue sounds. onServerTick then advances every entry, firing each target once its delay plus its
 * queue position times the interval has elapsed, and drawing countdown particles and beeps around
 * the targets still waiting. Survivors get the glowing tag and an expiry tick in GLOWING, which is
 * cleared when it expires, when the entity leaves its level, or when the server stops.
 */
package me.valvavik.the_godsword;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.UUID;

import net.minecraft.core.Holder;
import net.minecraft.core.particles.DustParticleOptions;
import net.minecraft.core.particles.ParticleTypes;
import net.minecraft.resources.ResourceKey;
import net.minecraft.server.MinecraftServer;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.sounds.SoundEvent;
import net.minecraft.sounds.SoundEvents;
import net.minecraft.sounds.SoundSource;
import net.minecraft.util.Mth;
import net.minecraft.world.damagesource.DamageSource;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.EntityType;
import net.minecraft.world.entity.LightningBolt;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.level.Level;
import net.minecraftforge.event.TickEvent;
import net.minecraftforge.event.entity.EntityLeaveLevelEvent;
import net.minecraftforge.event.server.ServerStoppingEvent;
import net.minecraftforge.eventbus.api.SubscribeEvent;
import net.minecraftforge.fml.common.Mod;
import net.minecraftforge.network.PacketDistributor;

import org.joml.Vector3f;

@Mod.EventBusSubscriber(modid = "op_sword")
public class StrikeManager {

    /**
     * Holds the work from one schedule call. The i-th normal target fires once elapsed ticks reach
     * delay + i * interval, and the i-th lethal target once they reach lethalDelay + i * interval.
     */
    private static class Pending {
        final ResourceKey<Level> dim;
        final UUID playerId;
        final List<UUID> normal;
        final List<UUID> lethal;
        /**
         * Server tick count at scheduling; every elapsed value is measured from it.
         */
        final int startTick;
        final int delay;
        final int lethalDelay;
        final int interval;
        /**
         * Boxed so that null can mean "configured damage plus the player's bonus"; only normal
         * strikes read it.
         */
        final Float damage;
        /**
         * Counts of targets already processed in each list, which also index the next target to
         * fire.
         */
        int normalFired = 0;
        int lethalFired = 0;

        Pending(ResourceKey<Level> dim, UUID playerId, List<UUID> normal, List<UUID> lethal,
                int startTick, int delay, int lethalDelay, int interval, Float damage) {
            this.dim = dim;
            this.playerId = playerId;
            this.normal = normal;
            this.lethal = lethal;
            this.startTick = startTick;
            this.delay = delay;
            this.lethalDelay = lethalDelay;
            this.interval = interval;
            this.damage = damage;
        }
    }

    private static class GlowEntry {
        final ResourceKey<Level> dim;
        /**
         * Server tick at or after which tickGlow removes the glow.
         */
        final int until;

        GlowEntry(ResourceKey<Level> dim, int until) {
            this.dim = dim;
            this.until = until;
        }
    }

    /**
     * Static state shared by every player and dimension; entries leave only when both groups
     * finish, their dimension is missing, or the server stops.
     */
    private static final List<Pending> PENDING = new ArrayList<>();
    private static final Map<UUID, GlowEntry> GLOWING = new HashMap<>();

    /**
     * Fractions of the normal delay at which countdown beeps sound. With a delay of 40 ticks they
     * round to ticks 16, 26, 33 and 37.
     */
    private static final float[] BEEP_FRACTIONS = {0.40F, 0.65F, 0.82F, 0.92F};

    // Accepts either a SoundEvent or a Holder of one; falls back to a default sound otherwise.
    private static SoundEvent soundOf(Object sound) {
        if (sound instanceof SoundEvent s) return s;
        if (sound instanceof Holder<?> h && h.value() instanceof SoundEvent e) return e;
        return SoundEvents.ARROW_HIT_PLAYER;
    }

    /**
     * A null player argument makes playSound send the sound to every nearby player, the caster
     * included.
     */
    public static void beep(Level level, double x, double y, double z, float pitch, float volume) {
        level.playSound(null, x, y, z, soundOf(SoundEvents.NOTE_BLOCK_BIT),
                SoundSource.PLAYERS, volume, pitch);
    }

    private static DustParticleOptions rainbowDust(float hue, float size) {
        // Subtracting the floor wraps any hue into [0,1), so 2.3 becomes 0.3 and -0.25 becomes
        // 0.75. The packed RGB int is then split into bytes and scaled to 0..1 for the dust
        // colour.
        int rgb = Mth.hsvToRgb(hue - (float) Math.floor(hue), 1.0F, 1.0F);
        return new DustParticleOptions(new Vector3f(
                ((rgb >> 16) & 0xFF) / 255.0F,
                ((rgb >> 8) & 0xFF) / 255.0F,
                (rgb & 0xFF) / 255.0F), size);
    }

    private static int intervalTicks() {
        // Converts configured seconds to ticks at 20 per second, so 0.25 s gives 5 ticks. Negative
        // values clamp to 0, and each group's targets then all fire on the same tick.
        return Math.max(0, (int) Math.round(Config.STRIKE_INTERVAL_SECONDS.get() * 20.0));
    }

    private static int[] toArray(List<Integer> list) {
        return list.stream().mapToInt(Integer::intValue).toArray();
    }

    /**
     * schedule and onServerTick call this with an empty list and zero duration when nothing is
     * left to lock on to.
     */
    public static void sendLockOn(ServerPlayer player, List<Integer> ids, int durationTicks) {
        ModNetwork.CHANNEL.send(PacketDistributor.PLAYER.with(() -> player),
                new LockOnPacket(toArray(ids), durationTicks, new int[0], 0, 0));
    }

    public static void schedule(ServerLevel level, ServerPlayer player,
                                List<LivingEntity> normalTargets, int delayTicks,
                                List<LivingEntity> lethalTargets, int lethalDelayTicks) {
        // Passes null damage, so normal strikes use the configured damage plus the player's bonus.
        schedule(level, player, normalTargets, delayTicks, lethalTargets, lethalDelayTicks, null);
    }

    public static void schedule(ServerLevel level, ServerPlayer player,
                                List<LivingEntity> normalTargets, int delayTicks,
                                List<LivingEntity> lethalTargets, int lethalDelayTicks,
                                Float damage) {
        // Only UUIDs are stored, and each tick re-resolves them through level.getEntity, so a
        // target that has unloaded or died by then is skipped.
        List<UUID> normalIds = new ArrayList<>();
        for (LivingEntity t : normalTargets) normalIds.add(t.getUUID());
        List<UUID> lethalIds = new ArrayList<>();
        for (LivingEntity t : lethalTargets) lethalIds.add(t.getUUID());

        // With no targets at all, only the empty lock-on packet is sent and no Pending entry is
        // created.
        if (normalIds.isEmpty() && lethalIds.isEmpty()) {
            sendLockOn(player, new ArrayList<>(), 0);
            return;
        }

        MinecraftServer server = level.getServer();
        int startTick = server.getTickCount();
        int interval = intervalTicks();
        // lethalDelay is clamped to at least 1, which also keeps the division in lethalEffects
        // away from zero. The normal delay is stored unclamped, and normalEffects handles values
        // of 0 or less itself.
        PENDING.add(new Pending(level.dimension(), player.getUUID(),
                normalIds, lethalIds, startTick, delayTicks,
                Math.max(1, lethalDelayTicks), interval, damage));

        // The packet carries network int ids rather than UUIDs. The first array holds every
        // target, normal ones first, and the second only the lethal ones. Each group's duration is
        // 0 when the group is empty, otherwise its delay clamped to at least 1.
        List<Integer> normalAll = new ArrayList<>();
        for (LivingEntity t : normalTargets) normalAll.add(t.getId());
        List<Integer> lethalAll = new ArrayList<>();
        for (LivingEntity t : lethalTargets) lethalAll.add(t.getId());
        List<Integer> all = new ArrayList<>(normalAll);
        all.addAll(lethalAll);
        ModNetwork.CHANNEL.send(
                PacketDistributor.PLAYER.with(() -> player),
                new LockOnPacket(toArray(all),
                        normalIds.isEmpty() ? 0 : Math.max(1, delayTicks),
                        toArray(lethalAll),
                        lethalIds.isEmpty() ? 0 : Math.max(1, lethalDelayTicks),
                        interval));

        if (!normalIds.isEmpty()) {
            level.playSound(null, player.getX(), player.getY(), player.getZ(),
                    SoundEvents.LIGHTNING_BOLT_THUNDER, SoundSource.PLAYERS, 0.4F, 0.6F);
            beep(level, player.getX(), player.getY(), player.getZ(), 1.2F, 1.0F);
        }
        if (!lethalIds.isEmpty()) {
            level.playSound(null, player.getX(), player.getY(), player.getZ(),
                    soundOf(SoundEvents.UI_TOAST_CHALLENGE_COMPLETE), SoundSource.PLAYERS, 1.0F, 1.0F);
            for (LivingEntity t : lethalTargets) {
                level.playSound(null, t.getX(), t.getY(), t.getZ(),
                        soundOf(SoundEvents.WARDEN_SONIC_CHARGE), SoundSource.PLAYERS, 1.5F, 1.5F);
            }
        }
    }

    @SubscribeEvent
    public static void onServerTick(TickEvent.ServerTickEvent event) {
        // Work runs only in the END phase, so each entry advances once per server tick instead of
        // twice.
        if (event.phase != TickEvent.Phase.END) return;
        MinecraftServer server = event.getServer();
        int now = server.getTickCount();

        Iterator<Pending> it = PENDING.iterator();
        while (it.hasNext()) {
            Pending p = it.next();
            ServerLevel level = server.getLevel(p.dim);
            // If the dimension is no longer loaded, the entry is dropped without firing.
            if (level == null) {
                it.remove();
                continue;
            }
            int elapsed = now - p.startTick;
            // Null when the player is offline. Strikes still fire with a plain lightning damage
            // source, and the beeps and the final clear packet are skipped.
            ServerPlayer player = server.getPlayerList().getPlayer(p.playerId);

            if (p.normalFired < p.normal.size()) {
                // This can fire several targets in one tick. With delay 20, interval 5 and three
                // targets, they fire at elapsed 20, 25 and 30; with interval 0 all three fire at
                // tick 20. A missing or dead target still counts as fired.
                while (p.normalFired < p.normal.size()
                        && elapsed >= p.delay + p.normalFired * p.interval) {
                    fireOne(level, player, p.normal.get(p.normalFired), false, p.damage);
                    p.normalFired++;
                }
                if (p.normalFired < p.normal.size()) {
                    normalEffects(level, player, p, elapsed);
                }
            }
            if (p.lethalFired < p.lethal.size()) {
                while (p.lethalFired < p.lethal.size()
                        && elapsed >= p.lethalDelay + p.lethalFired * p.interval) {
                    fireOne(level, player, p.lethal.get(p.lethalFired), true, p.damage);
                    p.lethalFired++;
                }
                if (p.lethalFired < p.lethal.size()) {
                    lethalEffects(level, player, p, elapsed);
                }
            }

            boolean normalDone = p.normalFired >= p.normal.size();
            boolean lethalDone = p.lethalFired >= p.lethal.size();
            // The lock-on is cleared only after both groups are finished.
            if (normalDone && lethalDone) {
                if (player != null) sendLockOn(player, new ArrayList<>(), 0);
                it.remove();
            }
        }
        tickGlow(server, now);
    }

    private static void normalEffects(ServerLevel level, ServerPlayer player, Pending p, int elapsed) {
        // Progress runs from 0 at scheduling to 1 at the first strike, shrinking the spark ring
        // from 1.9 to 0.3 blocks. Targets later in the queue keep progress clamped at 1.
        float progress = (p.delay <= 0) ? 1.0F : Math.min(1.0F, elapsed / (float) p.delay);
        for (int i = p.normalFired; i < p.normal.size(); i++) {
            Entity e = level.getEntity(p.normal.get(i));
            if (e instanceof LivingEntity le && le.isAlive()) {
                double cx = le.getX(), cy = le.getY(), cz = le.getZ();
                double radius = 0.3 + 1.6 * (1.0 - progress);
                for (int s = 0; s < 6; s++) {
                    // Six sparks sit 60 degrees apart, and the ring turns 0.5 radians per tick.
                    double ang = elapsed * 0.5 + s * Math.PI / 3.0;
                    level.sendParticles(ParticleTypes.ELECTRIC_SPARK,
                            cx + Math.cos(ang) * radius, cy + 0.1, cz + Math.sin(ang) * radius,
                            1, 0, 0, 0, 0);
                }
                if (elapsed % 2 == 0) {
                    // With a count of 0, the offsets act as a direction and the last argument as
                    // speed, so one particle moves straight down from 6 blocks above.
                    level.sendParticles(ParticleTypes.END_ROD, cx, cy + 6.0, cz, 0, 0.0, -1.0, 0.0, 0.4);
                }
            }
        }
        if (player != null && elapsed > 0) {
            for (float f : BEEP_FRACTIONS) {
                // A beep sounds only when elapsed equals the rounded tick exactly, so each
                // fraction beeps once, with pitch rising from 1.56 to about 2.03.
                if (Math.round(f * p.delay) == elapsed) {
                    beep(level, player.getX(), player.getY(), player.getZ(), 1.2F + 0.9F * f, 0.9F);
                }
            }
        }
    }

    private static void lethalEffects(ServerLevel level, ServerPlayer player, Pending p, int elapsed) {
        float progress = Math.min(1.0F, elapsed / (float) p.lethalDelay);
        for (int i = p.lethalFired; i < p.lethal.size(); i++) {
            Entity e = level.getEntity(p.lethal.get(i));
            if (!(e instanceof LivingEntity le) || !le.isAlive()) continue;
            double cx = le.getX(), cy = le.getY(), cz = le.getZ();
            double h = le.getBbHeight();

            // The ring shrinks from 2.8 to 0.4 blocks. Its ten dust points are 36 degrees apart
            // with hues 0.1 apart, all drifting 0.04 hue per tick.
            double radius = 0.4 + 2.4 * (1.0 - progress);
            for (int s = 0; s < 10; s++) {
                double ang = elapsed * 0.3 + s * Math.PI * 2.0 / 10.0;
                level.sendParticles(rainbowDust(s / 10.0F + elapsed * 0.04F, 1.0F),
                        cx + Math.cos(ang) * radius, cy + 0.1, cz + Math.sin(ang) * radius,
                        1, 0, 0, 0, 0);
            }

            // Two opposite points climb from the feet to 1.5 blocks above the head as progress
            // goes from 0 to 1.
            double spiralY = cy + progress * (h + 1.5);
            for (int s = 0; s < 2; s++) {
                double ang = elapsed * 0.45 + s * Math.PI;
                level.sendParticles(rainbowDust(elapsed * 0.05F + s * 0.5F, 1.2F),
                        cx + Math.cos(ang) * 1.1, spiralY, cz + Math.sin(ang) * 1.1,
                        1, 0, 0, 0, 0);
            }

            if (elapsed % 2 == 0) {
                level.sendParticles(ParticleTypes.END_ROD, cx, cy + 14.0, cz, 0, 0.0, -1.0, 0.0, 0.9);
            }
            // In the second half, ten dust particles per tick spread about 5 blocks up and down
            // around a point 5 blocks above the target.
            if (progress > 0.5F) {
                level.sendParticles(rainbowDust(elapsed * 0.07F, 1.5F),
                        cx, cy + 5.0, cz, 10, 0.2, 5.0, 0.2, 0.0);
            }
        }

        if (player != null && elapsed > 0 && elapsed < p.lethalDelay) {
            // In the last 12 ticks, beeps come every 2 ticks instead of every 4, and pitch rises
            // from 0.8 to 2.2. With lethalDelay 40 they fall on 4, 8 … 24, then 28, 30 … 38.
            boolean finalStretch = elapsed >= p.lethalDelay - 12;
            boolean beat = (!finalStretch && elapsed % 4 == 0) || (finalStretch && elapsed % 2 == 0);
            if (beat) {
                beep(level, player.getX(), player.getY(), player.getZ(), 0.8F + 1.4F * progress, 0.8F);
            }
        }
    }

    private static void tickGlow(MinecraftServer server, int now) {
        Iterator<Map.Entry<UUID, GlowEntry>> it = GLOWING.entrySet().iterator();
        while (it.hasNext()) {
            Map.Entry<UUID, GlowEntry> en = it.next();
            // An expired entry is removed even when its entity cannot be found, so nothing is
            // retried.
            if (now >= en.getValue().until) {
                ServerLevel level = server.getLevel(en.getValue().dim);
                if (level != null) {
                    Entity e = level.getEntity(en.getKey());
                    if (e != null) e.setGlowingTag(false);
                }
                it.remove();
            }
        }
    }

    @SubscribeEvent
    public static void onEntityLeave(EntityLeaveLevelEvent event) {
        // GLOWING holds server entities only, so client-side leave events are ignored.
        if (event.getLevel().isClientSide()) return;
        Entity e = event.getEntity();
        // Clearing the tag here means a leaving entity is not left glowing with no entry to expire
        // it.
        if (GLOWING.remove(e.getUUID()) != null) {
            e.setGlowingTag(false);
        }
    }

    @SubscribeEvent
    public static void onServerStopping(ServerStoppingEvent event) {
        MinecraftServer server = event.getServer();
        // Tags are cleared on loaded entities, then both static collections are emptied, since
        // they would otherwise carry over to another server started in the same process.
        for (Map.Entry<UUID, GlowEntry> en : GLOWING.entrySet()) {
            ServerLevel level = server.getLevel(en.getValue().dim);
            if (level != null) {
                Entity e = level.getEntity(en.getKey());
                if (e != null) e.setGlowingTag(false);
            }
        }
        GLOWING.clear();
        PENDING.clear();
    }

    private static void fireOne(ServerLevel level, ServerPlayer player,
                                UUID id, boolean lethal, Float damage) {
        Entity e = level.getEntity(id);
        // A missing or dead target is skipped silently; the caller still counts it as fired.
        if (!(e instanceof LivingEntity le) || !le.isAlive()) return;
        if (lethal) {
            strikeLethal(level, player, le);
        } else {
            strike(level, player, le, damage);
        }
    }

    private static void strike(ServerLevel level, ServerPlayer player,
                               LivingEntity target, Float damageOverride) {
        spawnVisualBolt(level, target);

        level.sendParticles(ParticleTypes.ELECTRIC_SPARK,
                target.getX(), target.getY() + target.getBbHeight() / 2.0, target.getZ(),
                25, target.getBbWidth() / 2.0, target.getBbHeight() / 2.0, target.getBbWidth() / 2.0, 0.3);

        // Given a player, indirectMagic credits them as the attacker; otherwise a plain lightning
        // source is used.
        DamageSource source = player != null
                ? level.damageSources().indirectMagic(player, player)
                : level.damageSources().lightningBolt();
        target.setSecondsOnFire(Config.FIRE_SECONDS.get());
        float bonus = player != null ? LevelPowerManager.lightningBonus(player) : 0.0F;
        // An override replaces both the configured damage and the bonus. Config 10 with bonus 4
        // gives 14, while an override of 6 gives exactly 6.
        float damage = damageOverride != null ? damageOverride : Config.LIGHTNING_DAMAGE.get().floatValue() + bonus;
        target.hurt(source, damage);

        // Only targets that survive the hit are marked glowing.
        if (target.isAlive()) {
            applyGlow(level, target);
        }
    }

    private static void strikeLethal(ServerLevel level, ServerPlayer player, LivingEntity target) {
        double x = target.getX();
        double y = target.getY();
        double z = target.getZ();
        double cy = y + target.getBbHeight() / 2.0;

        // The bolts are visual only and deal no damage or fire, which is why damage and fire are
        // applied by hand.
        for (int i = 0; i < 3; i++) {
            spawnVisualBolt(level, target);
        }

        level.sendParticles(ParticleTypes.FLASH, x, cy, z, 1, 0, 0, 0, 0);
        level.sendParticles(ParticleTypes.SONIC_BOOM, x, cy, z, 1, 0, 0, 0, 0);
        for (int i = 0; i < 12; i++) {
            level.sendParticles(rainbowDust(i / 12.0F, 1.6F),
                    x, cy, z, 10, 0.4, 0.6, 0.4, 0.3);
        }
        level.sendParticles(ParticleTypes.END_ROD, x, cy, z, 30, 0.3, 0.5, 0.3, 0.4);

        level.playSound(null, x, y, z, soundOf(SoundEvents.LIGHTNING_BOLT_IMPACT),
                SoundSource.WEATHER, 3.0F, 0.8F);
        level.playSound(null, x, y, z, soundOf(SoundEvents.WARDEN_SONIC_BOOM),
                SoundSource.HOSTILE, 1.5F, 1.0F);

        DamageSource source = player != null
                ? level.damageSources().indirectMagic(player, player)
                : level.damageSources().lightningBolt();
        // Maximum damage through the player-credited source is tried first, so the kill is
        // attributed to the player where possible.
        target.hurt(source, Float.MAX_VALUE);
        // Fall back to a generic kill if the first hit did not finish the target.
        if (target.isAlive()) {
            target.hurt(level.damageSources().genericKill(), Float.MAX_VALUE);
        }
        // Reached only if both hits failed to kill, for example against an invulnerable target.
        if (target.isAlive()) {
            target.setSecondsOnFire(Config.FIRE_SECONDS.get());
            applyGlow(level, target);
        }
    }

    private static void spawnVisualBolt(ServerLevel level, LivingEntity target) {
        LightningBolt bolt = EntityType.LIGHTNING_BOLT.create(level);
        // create can return null, in which case no bolt is shown.
        if (bolt != null) {
            bolt.moveTo(target.getX(), target.getY(), target.getZ());
            bolt.setVisualOnly(true);
            level.addFreshEntity(bolt);
        }
    }

    private static void applyGlow(ServerLevel level, LivingEntity target) {
        double seconds = Config.GLOW_SECONDS.get();
        // Zero or negative configured seconds turn glowing off entirely.
        if (seconds <= 0) return;
        target.setGlowingTag(true);
        int until = level.getServer().getTickCount() + (int) Math.round(seconds * 20.0);
        // put replaces any existing entry, so striking the target again restarts the expiry from
        // now rather than stacking it.
        GLOWING.put(target.getUUID(), new GlowEntry(level.dimension(), until));
    }
}
