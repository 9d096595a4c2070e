/*
 * Registers the operator-only /bolt command with "normal" and "rainbow" branches, each taking
 * count, damage and hostileOnly. Running it collects living entities within the configured range
 * of the calling player and drops pets and, depending on hostileOnly, non-hostiles or non-mobs. It
 * keeps the nearest count of them and hands them to StrikeManager with the configured delay
 * converted from seconds to ticks. The chat reply reports how many were targeted and the same
 * delay in seconds.
 */
package me.valvavik.the_godsword;

import com.mojang.brigadier.arguments.BoolArgumentType;
import com.mojang.brigadier.arguments.FloatArgumentType;
import com.mojang.brigadier.arguments.IntegerArgumentType;
import com.mojang.brigadier.builder.LiteralArgumentBuilder;
import com.mojang.brigadier.exceptions.CommandSyntaxException;

import java.util.ArrayList;
import java.util.Comparator;
import java.util.List;

import net.minecraft.commands.CommandSourceStack;
import net.minecraft.commands.Commands;
import net.minecraft.network.chat.Component;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.entity.Mob;
import net.minecraft.world.entity.OwnableEntity;
import net.minecraft.world.entity.TamableAnimal;
import net.minecraft.world.entity.animal.horse.AbstractHorse;
import net.minecraft.world.entity.monster.Enemy;
import net.minecraft.world.entity.player.Player;
import net.minecraftforge.event.RegisterCommandsEvent;
import net.minecraftforge.eventbus.api.SubscribeEvent;
import net.minecraftforge.fml.common.Mod;

@Mod.EventBusSubscriber(modid = "op_sword")
public class BoltCommand {

    @SubscribeEvent
    public static void onRegisterCommands(RegisterCommandsEvent event) {
        // Permission level 2 is required before either branch is even offered to the source.
        event.getDispatcher().register(Commands.literal("bolt")
                .requires(src -> src.hasPermission(2))
                .then(branch("normal", false))
                .then(branch("rainbow", true)));
    }

    /**
     * Builds literal then count (1 to 100), damage (0 or more), hostileOnly; only the full chain
     * has an executor, so leaving out any argument is a syntax error.
     */
    private static LiteralArgumentBuilder<CommandSourceStack> branch(String name, boolean rainbow) {
        return Commands.literal(name)
                .then(Commands.argument("count", IntegerArgumentType.integer(1, 100))
                        .then(Commands.argument("damage", FloatArgumentType.floatArg(0f))
                                .then(Commands.argument("hostileOnly", BoolArgumentType.bool())
                                        .executes(ctx -> run(ctx.getSource(), rainbow,
                                                IntegerArgumentType.getInteger(ctx, "count"),
                                                FloatArgumentType.getFloat(ctx, "damage"),
                                                BoolArgumentType.getBool(ctx, "hostileOnly"))))));
    }

    /** テイムされたペット類はターゲットから除外する。 */
    private static boolean isPet(LivingEntity le) {
        // Any OwnableEntity with an owner UUID counts as a pet, whatever else it is.
        if (le instanceof OwnableEntity o && o.getOwnerUUID() != null) return true;
        if (le instanceof TamableAnimal ta && ta.isTame()) return true;
        // Tamed horses are checked separately because isTamed here is not the TamableAnimal isTame
        // check above.
        return le instanceof AbstractHorse h && h.isTamed();
    }

    /**
     * Pets are rejected first, so they are skipped even in hostile-only mode; hostile-only accepts
     * any Enemy, otherwise any Mob except what the player rides and the player's passengers.
     */
    private static boolean isTarget(Player player, LivingEntity le, boolean hostileOnly) {
        if (isPet(le)) return false;
        if (hostileOnly) return le instanceof Enemy;
        return le instanceof Mob && le != player.getVehicle() && !player.hasPassenger(le);
    }

    /**
     * Whole numbers lose their ".0": 2.0 gives "2", 1.5 gives "1.5".
     */
    private static String fmt(double d) {
        return d == Math.floor(d) ? String.valueOf((long) d) : String.valueOf(d);
    }

    private static int run(CommandSourceStack source, boolean rainbow, int count, float damage,
                           boolean hostileOnly) throws CommandSyntaxException {
        // Fails the command with a syntax exception when the source is not a player, such as the
        // console.
        ServerPlayer player = source.getPlayerOrException();
        ServerLevel level = source.getLevel();

        double range = Config.BOLT_COMMAND_RANGE.get();
        // The inflated box is a cube, so the predicate trims it to a sphere using squared
        // distances; with range 16 a box corner about 27.7 blocks away is excluded.
        List<LivingEntity> nearby = new ArrayList<>(level.getEntitiesOfClass(
                LivingEntity.class,
                player.getBoundingBox().inflate(range),
                e -> e.isAlive() && e.distanceToSqr(player) <= range * range
                        && isTarget(player, e, hostileOnly)));
        // Nearest first, so the subList below keeps the closest count entities.
        nearby.sort(Comparator.comparingDouble(e -> e.distanceToSqr(player)));
        // Copied so targets does not depend on nearby; a count larger than the list just takes
        // every entity.
        List<LivingEntity> targets = new ArrayList<>(
                nearby.subList(0, Math.min(count, nearby.size())));

        // Returning 0 marks the command as failed.
        if (targets.isEmpty()) {
            source.sendFailure(Component.translatable("command.op_sword.bolt.no_target"));
            return 0;
        }

        // チャットに出すのと同じ遅延時間で発射を予約する。
        double delaySeconds = Config.BOLT_COMMAND_DELAY_SECONDS.get();
        // 20 ticks per second, at least 1: 0.5 s gives 10 ticks, 0.01 s rounds to 0 and becomes 1.
        int fireDelayTicks = Math.max(1, (int) Math.round(delaySeconds * 20));

        if (rainbow) {
            // The rainbow branch puts the targets in the second list slot with a zero delay for
            // the first, and passes no damage.
            StrikeManager.schedule(level, player, new ArrayList<>(), 0, targets, fireDelayTicks);
        } else {
            StrikeManager.schedule(level, player, targets, fireDelayTicks, new ArrayList<>(), 0, damage);
        }

        // The true flag also sends the message to other operators.
        source.sendSuccess(() -> Component.translatable("command.op_sword.bolt.success",
                targets.size(), fmt(delaySeconds)), true);
        // The command result is the number of targets scheduled.
        return targets.size();
    }
}
