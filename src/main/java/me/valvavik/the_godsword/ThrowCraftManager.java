/*
 * Turns a netherite sword and a diamond block lying near each other into the mod's upgraded sword
 * over a short animated ritual on the server. Every tenth level tick, scan pairs each grounded
 * sword with the nearest free block within the configured radius, and start records a Ritual and
 * marks both UUIDs busy. On every end-of-tick, tickRituals does one of three things for each
 * ritual: cleans it up if an item vanished, finishes it once its duration has elapsed, or runs one
 * animation step. RITUALS and BUSY are static and shared by all levels, and the join, leave and
 * server-stopping handlers keep them in step with the items' persistent tag and physics flags.
 */
package me.valvavik.the_godsword;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.UUID;

import net.minecraft.ChatFormatting;
import net.minecraft.core.Holder;
import net.minecraft.core.particles.DustParticleOptions;
import net.minecraft.core.particles.ParticleTypes;
import net.minecraft.network.chat.Component;
import net.minecraft.resources.ResourceKey;
import net.minecraft.server.MinecraftServer;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.sounds.SoundEvent;
import net.minecraft.sounds.SoundEvents;
import net.minecraft.sounds.SoundSource;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.EntityType;
import net.minecraft.world.entity.LightningBolt;
import net.minecraft.world.entity.item.ItemEntity;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.Items;
import net.minecraft.world.item.enchantment.Enchantment;
import net.minecraft.world.item.enchantment.EnchantmentHelper;
import net.minecraft.world.level.Level;
import net.minecraft.world.level.entity.EntityTypeTest;
import net.minecraft.world.phys.Vec3;
import net.minecraftforge.event.TickEvent;
import net.minecraftforge.event.entity.EntityJoinLevelEvent;
import net.minecraftforge.event.entity.EntityLeaveLevelEvent;
import net.minecraftforge.event.server.ServerStoppingEvent;
import net.minecraftforge.eventbus.api.SubscribeEvent;
import net.minecraftforge.fml.common.Mod;

import org.joml.Vector3f;

@Mod.EventBusSubscriber(modid = "op_sword")
public class ThrowCraftManager {

    /** 召喚儀式の状態。 */
    private static class Ritual {
        /**
         * The items are stored as UUIDs and looked up with getEntity on each tick rather than held
         * as references. The center and ground height are fixed when the ritual starts, and
         * startTime is in level game ticks.
         */
        final ResourceKey<Level> dimension;
        final UUID swordId;
        final UUID blockId;
        final double centerX;
        final double groundY;
        final double centerZ;
        final long startTime;
        final int duration;

        Ritual(ResourceKey<Level> dimension, UUID swordId, UUID blockId,
               double centerX, double groundY, double centerZ,
               long startTime, int duration) {
            this.dimension = dimension;
            this.swordId = swordId;
            this.blockId = blockId;
            this.centerX = centerX;
            this.groundY = groundY;
            this.centerZ = centerZ;
            this.startTime = startTime;
            this.duration = duration;
        }
    }

    /**
     * Active rituals across all dimensions. Elements are removed only through iterators or clear,
     * so removal never happens in the middle of a for-each loop.
     */
    private static final List<Ritual> RITUALS = new ArrayList<>();
    /** 儀式に関与する地面アイテムのUUID（重複起動防止用）。 */
    private static final Set<UUID> BUSY = new HashSet<>();
    /** 儀式アイテムの保存データに付ける印（チャンク保存後に読み込まれた時の解放用）。 */
    private static final String RITUAL_TAG = "op_sword_ritual";

    /** Holder/素のSoundEventどちらからでも効果音を取り出す。 */
    private static SoundEvent soundOf(Object sound) {
        // For any value that is neither a SoundEvent nor a Holder wrapping one, ARROW_HIT_PLAYER
        // is used instead.
        if (sound instanceof SoundEvent se) return se;
        if (sound instanceof Holder<?> holder && holder.value() instanceof SoundEvent se) return se;
        return SoundEvents.ARROW_HIT_PLAYER;
    }

    // ─── tick: 儀式の進行 ────────────────────────────────────────────

    @SubscribeEvent
    public static void onLevelTick(TickEvent.LevelTickEvent event) {
        // Only the END phase on server levels is handled. Rituals advance every tick so the motion
        // stays smooth, while the entity scan runs only when game time is a multiple of 10.
        if (event.phase != TickEvent.Phase.END || !(event.level instanceof ServerLevel serverLevel)) return;
        tickRituals(serverLevel);
        // スキャンは10tickに1回
        if (serverLevel.getGameTime() % 10L == 0L) scan(serverLevel);
    }

    private static void scan(ServerLevel world) {
        List<ItemEntity> swords = new ArrayList<>();
        List<ItemEntity> cores = new ArrayList<>();
        // The filter skips dead items, airborne items and items already in a ritual. An item
        // counts as a sword or core by item type alone, so a stack of several diamond blocks is
        // one core.
        for (ItemEntity entity : world.getEntities(EntityTypeTest.forClass(ItemEntity.class),
                e -> e.isAlive() && e.onGround() && !BUSY.contains(e.getUUID()))) {
            ItemStack stack = entity.getItem();
            if (stack.is(Items.NETHERITE_SWORD)) swords.add(entity);
            else if (stack.is(Items.DIAMOND_BLOCK)) cores.add(entity);
        }
        // Nothing can pair unless both kinds are present.
        if (swords.isEmpty() || cores.isEmpty()) return;

        double radius = Config.THROW_CRAFT_RADIUS.get();
        for (ItemEntity sword : swords) {
            ItemEntity nearest = null;
            // Starting best at the squared radius admits only cores within the radius. With radius
            // 4, best is 16, so a core 3 blocks away (9) qualifies and one 5 blocks away (25) does
            // not.
            double best = radius * radius;
            for (ItemEntity core : cores) {
                // This check is needed because start adds the paired core to BUSY. Without it, a
                // second sword in the same scan could claim a core that is already taken.
                if (BUSY.contains(core.getUUID())) continue;
                double dist = sword.distanceToSqr(core);
                if (dist <= best) {
                    best = dist;
                    nearest = core;
                }
            }
            if (nearest != null) start(world, sword, nearest);
        }
    }

    private static void start(ServerLevel world, ItemEntity sword, ItemEntity core) {
        // The ritual is centered at the XZ midpoint of the two items and starts from the lower of
        // their two heights.
        double cx = (sword.getX() + core.getX()) / 2.0;
        double cz = (sword.getZ() + core.getZ()) / 2.0;
        double groundY = Math.min(sword.getY(), core.getY());
        // The configured seconds become ticks at 20 per second, with a floor of 10. For example,
        // 3.5 s gives 70 ticks, while 0.2 s gives 4, which is raised to 10.
        int duration = Math.max(10, (int) Math.round(Config.THROW_CRAFT_SECONDS.get() * 20.0));

        RITUALS.add(new Ritual(world.dimension(), sword.getUUID(), core.getUUID(),
                cx, groundY, cz, world.getGameTime(), duration));
        // BUSY keeps both items out of later scans and lets onEntityLeave recognise them.
        BUSY.add(sword.getUUID());
        BUSY.add(core.getUUID());

        // 2本とも重力を消して「飛ばす」準備
        for (ItemEntity item : new ItemEntity[]{sword, core}) {
            // Removing gravity lets moveToward's velocity carry the items freely. The tag is kept
            // in the entity's persistent data so onEntityJoin can undo these flags if the entity
            // is saved mid-ritual.
            item.setNoGravity(true);
            item.setNeverPickUp();
            item.setInvulnerable(true);
            item.getPersistentData().putBoolean(RITUAL_TAG, true);
        }

        world.playSound(null, cx, groundY, cz, SoundEvents.BEACON_ACTIVATE, SoundSource.BLOCKS, 1.2f, 0.6f);
        world.playSound(null, cx, groundY, cz, soundOf(SoundEvents.WARDEN_SONIC_CHARGE), SoundSource.BLOCKS, 1.0f, 1.1f);
    }

    private static void tickRituals(ServerLevel world) {
        Iterator<Ritual> it = RITUALS.iterator();
        while (it.hasNext()) {
            Ritual ritual = it.next();
            // Each level's tick handles only the rituals in its own dimension.
            if (!ritual.dimension.equals(world.dimension())) continue;

            // getEntity returns null when the item is not present in this level. In that case,
            // release ignores the null and the cleanup branch below still clears the BUSY and list
            // entries.
            Entity swordEntity = world.getEntity(ritual.swordId);
            Entity coreEntity = world.getEntity(ritual.blockId);
            if (!(swordEntity instanceof ItemEntity sword) || !(coreEntity instanceof ItemEntity core)
                    || !sword.isAlive() || !core.isAlive()) {
                // 途中で消えた → 片付ける
                release(swordEntity);
                release(coreEntity);
                BUSY.remove(ritual.swordId);
                BUSY.remove(ritual.blockId);
                it.remove();
                continue;
            }

            // t is the number of ticks since start. The BUSY and list entries are cleared before
            // finish runs, so if discarding the items raises a leave event, onEntityLeave returns
            // at its BUSY check instead of walking RITUALS during this loop.
            int t = (int) (world.getGameTime() - ritual.startTime);
            if (t >= ritual.duration) {
                BUSY.remove(ritual.swordId);
                BUSY.remove(ritual.blockId);
                it.remove();
                finish(world, ritual, sword, core);
                continue;
            }
            ritualTick(world, ritual, sword, core, t);
        }
    }

    /** 儀式中1tickぶんの演出：2本を中心へ螺旋上昇させ、光と粒子で圧を高める。 */
    private static void ritualTick(ServerLevel world, Ritual ritual,
                                   ItemEntity sword, ItemEntity core, int t) {
        // progress goes from 0 to 1, and eased is a smoothstep of it. With t=35 and duration 70,
        // progress is 0.5, eased is 0.5, the spacing is 0.625 and the height is about 0.95 plus a
        // ±0.05 bob.
        double progress = (double) t / ritual.duration;
        double eased = progress * progress * (3.0 - 2.0 * progress); // ease in-out
        double radius = 0.25 + 0.75 * (1.0 - progress);              // 2本の間隔（縮む）
        double angle = t * 0.22 + progress * progress * 6.0;         // 加速する回転
        double height = 0.3 + eased * 1.3 + Math.sin(t * 0.4) * 0.05;

        double cx = ritual.centerX;
        double cz = ritual.centerZ;

        // The PI offset keeps the two items on opposite sides of the center, so they close in as
        // the spacing shrinks toward 0.25.
        moveToward(sword, cx + Math.cos(angle) * radius, ritual.groundY + height, cz + Math.sin(angle) * radius);
        moveToward(core, cx + Math.cos(angle + Math.PI) * radius, ritual.groundY + height, cz + Math.sin(angle + Math.PI) * radius);

        double cy = ritual.groundY;

        // 地面に走る収束する電気アーク
        double ringR = 0.4 + 1.8 * (1.0 - progress);
        // Eight sparks spaced 45 degrees apart form a ring whose radius shrinks from 2.2 to 0.4 as
        // progress goes from 0 to 1.
        for (int i = 0; i < 8; i++) {
            double a = t * 0.35 + i * Math.PI / 4.0;
            world.sendParticles(ParticleTypes.ELECTRIC_SPARK,
                    cx + Math.cos(a) * ringR, cy + 0.05, cz + Math.sin(a) * ringR,
                    1, 0, 0, 0, 0);
        }
        // 上空から中心へ降り注ぐ光
        if (t % 2 == 0) {
            // With a count of 0, sendParticles treats the offsets as a direction, so one particle
            // travels straight down at speed 0.7 from 10 blocks above the ground.
            world.sendParticles(ParticleTypes.END_ROD, cx, cy + 10.0, cz, 0, 0.0, -1.0, 0.0, 0.7);
        }
        // 飛んでいるアイテム自身の軌跡
        world.sendParticles(ParticleTypes.END_ROD, sword.getX(), sword.getY() + 0.2, sword.getZ(), 1, 0.05, 0.05, 0.05, 0.01);
        world.sendParticles(ParticleTypes.END_ROD, core.getX(), core.getY() + 0.2, core.getZ(), 1, 0.05, 0.05, 0.05, 0.01);

        // 収束する二色の螺旋
        double spiralY = cy + eased * 1.8;
        double spiralR = 1.0 - progress * 0.5;
        for (int i = 0; i < 2; i++) {
            double a = t * 0.5 + i * Math.PI;
            Vector3f color = (i == 0) ? new Vector3f(0.4f, 0.8f, 1.0f) : new Vector3f(0.7f, 0.4f, 1.0f);
            world.sendParticles(new DustParticleOptions(color, 1.0f),
                    cx + Math.cos(a) * spiralR, spiralY, cz + Math.sin(a) * spiralR,
                    1, 0, 0, 0, 0);
        }
        // 終盤：中心に光の粒が吹き上がる
        if (progress > 0.7) {
            world.sendParticles(ParticleTypes.END_ROD, cx, cy + 1.2, cz, 3, 0.25, 0.25, 0.25, 0.05);
        }
        // チャイムの音程が上がっていく
        if (t % 5 == 0) {
            world.playSound(null, cx, cy, cz, SoundEvents.AMETHYST_BLOCK_CHIME, SoundSource.BLOCKS,
                    1.0f, (float) (0.5 + 1.5 * progress));
        }
        // During the last 15 ticks, a bit note plays on every other tick, with its pitch rising
        // from about 1.8 to 2.0.
        if (t >= ritual.duration - 15 && t % 2 == 0) {
            world.playSound(null, cx, cy, cz, soundOf(SoundEvents.NOTE_BLOCK_BIT), SoundSource.BLOCKS,
                    0.8f, (float) (1.0 + progress));
        }
    }

    /** 目標座標へ速度制限つきで寄せる。 */
    private static void moveToward(ItemEntity entity, double tx, double ty, double tz) {
        // The velocity is set to the whole remaining offset, capped at 0.8 blocks per tick. A
        // target 2 blocks away therefore gives a velocity of length 0.8 toward it, while a target
        // 0.3 blocks away gives exactly 0.3.
        Vec3 delta = new Vec3(tx - entity.getX(), ty - entity.getY(), tz - entity.getZ());
        if (delta.length() > 0.8) {
            delta = delta.normalize().scale(0.8);
        }
        entity.setDeltaMovement(delta);
    }

    /** 儀式完了：雷を落とし、剣を消して上位剣を上空へ打ち上げる。 */
    private static void finish(ServerLevel world, Ritual ritual, ItemEntity sword, ItemEntity core) {
        double cx = ritual.centerX;
        double cy = ritual.groundY;
        double cz = ritual.centerZ;

        // 視覚効果のみの雷
        for (int i = 0; i < 2; i++) {
            // Visual-only bolts show the strike without the usual damage or fire. If create
            // returns null, that bolt is skipped.
            LightningBolt bolt = EntityType.LIGHTNING_BOLT.create(world);
            if (bolt != null) {
                bolt.moveTo(cx, cy, cz);
                bolt.setVisualOnly(true);
                world.addFreshEntity(bolt);
            }
        }
        world.sendParticles(ParticleTypes.FLASH, cx, cy + 1.2, cz, 1, 0, 0, 0, 0);
        world.sendParticles(ParticleTypes.END_ROD, cx, cy + 1.2, cz, 60, 0.3, 0.4, 0.3, 0.5);
        world.sendParticles(ParticleTypes.ELECTRIC_SPARK, cx, cy + 1.2, cz, 60, 0.4, 0.5, 0.4, 0.6);
        world.sendParticles(new DustParticleOptions(new Vector3f(0.4f, 0.8f, 1.0f), 1.6f), cx, cy + 1.2, cz, 30, 0.5, 0.6, 0.5, 0.3);
        world.sendParticles(new DustParticleOptions(new Vector3f(0.7f, 0.4f, 1.0f), 1.6f), cx, cy + 1.2, cz, 30, 0.5, 0.6, 0.5, 0.3);
        world.playSound(null, cx, cy, cz, SoundEvents.LIGHTNING_BOLT_THUNDER, SoundSource.WEATHER, 3.0f, 0.9f);
        world.playSound(null, cx, cy, cz, soundOf(SoundEvents.LIGHTNING_BOLT_IMPACT), SoundSource.WEATHER, 2.0f, 1.0f);
        world.playSound(null, cx, cy, cz, SoundEvents.BEACON_POWER_SELECT, SoundSource.BLOCKS, 1.5f, 0.8f);

        // 生成する上位剣（元の剣のエンチャントを引き継ぐ）
        ItemStack result = new ItemStack(Op_Sword.OVERPOWERED_COMMAND_SWORD.get());
        // The sword stack's enchantment map is copied onto the new sword before the sword entity
        // is discarded.
        Map<Enchantment, Integer> enchantments = EnchantmentHelper.getEnchantments(sword.getItem());
        EnchantmentHelper.setEnchantments(enchantments, result);

        // 素材を消費：剣は丸ごと、本体は1個だけ消費（残りはその場へ戻る）
        sword.discard();
        // The core stack is copied and then reduced by one. A stack of 5 leaves 4, which are moved
        // to the center, nudged upward and released; a single block is simply discarded.
        ItemStack coreRemainder = core.getItem().copy();
        coreRemainder.shrink(1);
        if (coreRemainder.isEmpty()) {
            core.discard();
        } else {
            core.setItem(coreRemainder);
            release(core); // 自動回収を復活
            core.setPos(cx, cy + 0.5, cz);
            core.setDeltaMovement(0, 0.2, 0);
        }

        // 上位剣をゆっくり上空へ打ち上げる
        ItemEntity resultEntity = new ItemEntity(world, cx, cy + 1.2, cz, result);
        resultEntity.setDeltaMovement(0, 0.3, 0);
        resultEntity.setPickUpDelay(40);
        world.addFreshEntity(resultEntity);

        // 近くのプレイヤーへ通知
        for (ServerPlayer player : world.players()) {
            // Only players within 32 blocks (a squared distance of 1024) of the center get the
            // action-bar message.
            if (player.distanceToSqr(cx, cy, cz) <= 32.0 * 32.0) {
                player.displayClientMessage(
                        Component.translatable("message.op_sword.throw_craft_done")
                                .withStyle(ChatFormatting.GOLD), true);
            }
        }
    }

    /** 儀式アイテムを通常状態に戻す（重力・不可侵を解除）。 */
    private static void release(Entity entity) {
        // Null and non-item entities are ignored. This method does not touch BUSY or RITUALS; its
        // callers clear those themselves.
        if (entity instanceof ItemEntity item) {
            item.setNoGravity(false);
            item.setDefaultPickUpDelay();
            item.setInvulnerable(false);
            item.getPersistentData().remove(RITUAL_TAG);
        }
    }

    /** 儀式の途中で保存されたアイテムは、読み込まれた時に解放する。 */
    @SubscribeEvent
    public static void onEntityJoin(EntityJoinLevelEvent event) {
        // A chunk that unloads saves its items before they leave, so they come back still marked
        // while their ritual is already gone.
        if (event.getEntity() instanceof ItemEntity item && item.getPersistentData().getBoolean(RITUAL_TAG)
                && !BUSY.contains(item.getUUID())) {
            release(item);
        }
    }

    /** 儀式中のアイテムが消えたら、相棒も解放して儀式を終わらせる。 */
    @SubscribeEvent
    public static void onEntityLeave(EntityLeaveLevelEvent event) {
        // Only items currently in a ritual on a server level go on to the search below.
        if (!(event.getLevel() instanceof ServerLevel world)) return;
        if (!(event.getEntity() instanceof ItemEntity item)) return;
        if (!BUSY.contains(item.getUUID())) return;

        Iterator<Ritual> it = RITUALS.iterator();
        while (it.hasNext()) {
            Ritual ritual = it.next();
            if (ritual.swordId.equals(item.getUUID()) || ritual.blockId.equals(item.getUUID())) {
                release(item);
                // The partner's UUID is whichever ID is not the leaving item. The partner may not
                // be loaded, in which case release ignores it.
                UUID otherId = ritual.swordId.equals(item.getUUID()) ? ritual.blockId : ritual.swordId;
                release(world.getEntity(otherId));
                BUSY.remove(ritual.swordId);
                BUSY.remove(ritual.blockId);
                it.remove();
            }
        }
    }

    /** サーバー停止時：ロード済みの儀式アイテムを解放して全て片付ける。 */
    @SubscribeEvent
    public static void onServerStopping(ServerStoppingEvent event) {
        MinecraftServer server = event.getServer();
        // Only items still loaded in an existing level can be released. The static collections are
        // then emptied so nothing carries over to another server started in the same process.
        for (Ritual ritual : RITUALS) {
            ServerLevel world = server.getLevel(ritual.dimension);
            if (world != null) {
                release(world.getEntity(ritual.swordId));
                release(world.getEntity(ritual.blockId));
            }
        }
        RITUALS.clear();
        BUSY.clear();
    }
}
