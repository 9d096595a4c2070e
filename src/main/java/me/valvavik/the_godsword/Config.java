/*
 * Declares the mod's tunable settings as one Forge config spec. Every field calls the shared
 * builder in declaration order, giving each value a key, a default and an inclusive range. The
 * finished spec is built last, and the rest of the mod reads current values with get() when it
 * needs them. The timing, targeting, damage, level scaling, command and ritual settings are all
 * defined here, and the mod-bus config event is subscribed with an empty handler.
 */
package me.valvavik.the_godsword;

import net.minecraftforge.common.ForgeConfigSpec;
import net.minecraftforge.eventbus.api.SubscribeEvent;
import net.minecraftforge.fml.common.Mod;
import net.minecraftforge.fml.event.config.ModConfigEvent;

@Mod.EventBusSubscriber(modid = "op_sword", bus = Mod.EventBusSubscriber.Bus.MOD)
public class Config {
    /**
     * Shared by every definition below; each defineInRange call adds its entry to this builder, so
     * the order of the fields is the order of entries in the spec.
     */
    private static final ForgeConfigSpec.Builder BUILDER = new ForgeConfigSpec.Builder();

    /**
     * The two numbers after the default are the inclusive lower and upper bounds the spec accepts
     * for the value.
     */
    public static final ForgeConfigSpec.DoubleValue CHARGE_SECONDS = BUILDER
            .comment("チャージに必要な時間（秒）。右クリックを長押しして、この時間たまると発動できる")
            .defineInRange("chargeSeconds", 1.5, 0.1, 10.0);

    public static final ForgeConfigSpec.DoubleValue MIN_COOLDOWN_SECONDS = BUILDER
            .comment("クールタイムの最短（秒）。雷を落としたMobが1体のときのクールタイム")
            .defineInRange("minCooldownSeconds", 2.0, 0.0, 3600.0);

    /**
     * Minimum and maximum cooldown are defined as separate values with the same range.
     */
    public static final ForgeConfigSpec.DoubleValue MAX_COOLDOWN_SECONDS = BUILDER
            .comment("クールタイムの最長（秒）。雷を落としたMobが最大数のときのクールタイム。1体と最大数の間は、数に応じて自動で決まる")
            .defineInRange("maxCooldownSeconds", 10.0, 0.0, 3600.0);

    public static final ForgeConfigSpec.DoubleValue STRIKE_DELAY_SECONDS = BUILDER
            .comment("右クリックを離してから、雷が落ちるまでの秒数。0にすると離した瞬間に落ちる")
            .defineInRange("strikeDelaySeconds", 1.0, 0.0, 10.0);

    public static final ForgeConfigSpec.DoubleValue STRIKE_INTERVAL_SECONDS = BUILDER
            .comment("複数のMobに雷を落とすとき、1体ずつ落とす間隔（秒）。0にすると全員に同時に落ちる")
            .defineInRange("strikeIntervalSeconds", 0.2, 0.0, 2.0);

    /**
     * An integer value with a floor of 1, so at least one target is always allowed in normal mode.
     */
    public static final ForgeConfigSpec.IntValue MAX_TARGETS = BUILDER
            .comment("一度に雷を落とすMobの最大数（通常モード）")
            .defineInRange("maxTargets", 5, 1, 50);

    public static final ForgeConfigSpec.DoubleValue RANGE = BUILDER
            .comment("雷の対象にする範囲（ブロック）（通常モード）")
            .defineInRange("range", 20.0, 1.0, 64.0);

    /**
     * Both wide-mode multipliers have a floor of 1.0, so wide mode never shrinks the normal range
     * or target count.
     */
    public static final ForgeConfigSpec.DoubleValue WIDE_RANGE_MULTIPLIER = BUILDER
            .comment("殲滅モードのとき、範囲が何倍になるか")
            .defineInRange("wideRangeMultiplier", 2.0, 1.0, 10.0);

    public static final ForgeConfigSpec.DoubleValue WIDE_TARGET_MULTIPLIER = BUILDER
            .comment("殲滅モードのとき、雷を落とす数が何倍になるか")
            .defineInRange("wideTargetMultiplier", 2.0, 1.0, 10.0);

    /**
     * The angle is the total across both sides, so the default 90 means 45 degrees to each side of
     * the view direction.
     */
    public static final ForgeConfigSpec.DoubleValue VIEW_ANGLE = BUILDER
            .comment("「前にいる敵」とみなす視界の角度（度。左右の合計）。この範囲内で見えている敵が優先して狙われる。180にすると前方の半分すべて")
            .defineInRange("viewAngle", 90.0, 10.0, 180.0);

    public static final ForgeConfigSpec.DoubleValue LIGHTNING_DAMAGE = BUILDER
            .comment("雷1発のダメージ（バニラの雷は5）")
            .defineInRange("lightningDamage", 5.0, 0.0, 1000.0);

    /**
     * The floor of 1 keeps the division in LevelPowerManager.steps from ever dividing by zero.
     */
    public static final ForgeConfigSpec.IntValue LEVEL_STEP = BUILDER
            .comment("プレイヤーの経験値レベルが、何レベル上がるごとに強くなるか（例：10なら、レベル10・20・30…で段階的に強くなる）")
            .defineInRange("levelStep", 10, 1, 1000);

    /**
     * With levelStep 10 and this value at 2.0, a level 25 player has 25 / 10 = 2 steps and gets a
     * bonus of 4.0 per bolt.
     */
    public static final ForgeConfigSpec.DoubleValue LIGHTNING_DAMAGE_PER_STEP = BUILDER
            .comment("レベルが levelStep 上がるごとに増える、雷1発のダメージ。0にすると増えない")
            .defineInRange("lightningDamagePerStep", 2.0, 0.0, 1000.0);

    public static final ForgeConfigSpec.DoubleValue ATTACK_SPEED_PER_STEP = BUILDER
            .comment("レベルが levelStep 上がるごとに増える、剣の攻撃速度（剣を持っている間だけ増える。剣の基本は1.0）。0にすると増えない")
            .defineInRange("attackSpeedPerStep", 0.1, 0.0, 20.0);

    public static final ForgeConfigSpec.DoubleValue BOLT_COMMAND_DELAY_SECONDS = BUILDER
            .comment("/bolt コマンドを実行してから、雷が落ち始めるまでの秒数")
            .defineInRange("boltCommandDelaySeconds", 2.0, 0.0, 60.0);

    public static final ForgeConfigSpec.DoubleValue BOLT_COMMAND_RANGE = BUILDER
            .comment("/bolt コマンドで、雷の対象になるMobを探す範囲（ブロック）。この範囲の中の、いちばん近いMobから選ばれる")
            .defineInRange("boltCommandRange", 64.0, 1.0, 256.0);

    public static final ForgeConfigSpec.IntValue FIRE_SECONDS = BUILDER
            .comment("雷を受けたMobが燃える秒数（バニラの雷は8）")
            .defineInRange("fireSeconds", 8, 0, 60);

    public static final ForgeConfigSpec.DoubleValue GLOW_SECONDS = BUILDER
            .comment("雷を受けたMobが光る（輪郭が光る）秒数。ポーション効果ではない。0にすると光らない")
            .defineInRange("glowSeconds", 4.0, 0.0, 60.0);

    /**
     * A percentage from 0 to 100 that applies to each target separately.
     */
    public static final ForgeConfigSpec.DoubleValue LETHAL_CHANCE_PERCENT = BUILDER
            .comment("虹色の雷（致死量のダメージ）になる確率（％）。雷を落とす対象ごとに、右クリックを離した瞬間に抽選する。0にすると出ない")
            .defineInRange("lethalChancePercent", 5.0, 0.0, 100.0);

    public static final ForgeConfigSpec.DoubleValue LETHAL_DELAY_SECONDS = BUILDER
            .comment("虹色の雷が、右クリックを離してから落ちるまでの秒数")
            .defineInRange("lethalDelaySeconds", 2.0, 0.1, 10.0);

    public static final ForgeConfigSpec.DoubleValue THROW_CRAFT_RADIUS = BUILDER
            .comment("儀式クラフト：ネザライトの剣とダイヤモンドブロックが、この距離（ブロック）以内に落ちていると儀式が始まる")
            .defineInRange("throwCraftRadius", 2.0, 0.5, 8.0);

    public static final ForgeConfigSpec.DoubleValue THROW_CRAFT_SECONDS = BUILDER
            .comment("儀式クラフト：儀式が始まってから、雷が落ちて完成するまでの秒数")
            .defineInRange("throwCraftSeconds", 3.0, 0.5, 10.0);

    /**
     * Must stay after every value field, because static fields run in textual order and a value
     * defined after build() would not be part of this spec.
     */
    static final ForgeConfigSpec SPEC = BUILDER.build();

    /**
     * Receives config load and reload events on the mod bus; the body is empty, so a reload has no
     * side effect here, and new values are simply returned by later get() calls.
     */
    @SubscribeEvent
    static void onLoad(ModConfigEvent event) {
    }
}
