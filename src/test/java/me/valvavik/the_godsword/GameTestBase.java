/*
 * Shared setup for every test class. The mod is loaded once per JVM, guarded by a static flag.
 * Before each test, every config value is reset, a new server and operator player are built, the
 * client is pointed at them, and its lock-on and cooldown states are cleared. The input helpers
 * (click, release, command) end with a client tick, so assertions on client state see what the
 * server just sent.
 */
package me.valvavik.the_godsword;

import java.nio.file.Path;
import java.util.List;

import net.minecraft.client.Minecraft;
import net.minecraft.client.gui.GuiGraphics;
import net.minecraft.network.chat.Component;
import net.minecraft.server.MinecraftServer;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.InteractionHand;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.EntityType;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.entity.animal.Cow;
import net.minecraft.world.entity.animal.Wolf;
import net.minecraft.world.entity.monster.Zombie;
import net.minecraftforge.common.ForgeConfigSpec;
import net.minecraftforge.fml.ModLoader;
import net.minecraft.world.item.ItemStack;

import org.junit.jupiter.api.AfterEach;
import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.BeforeEach;

/**
 * Plays the host's part around the mod: loads it once from its class folder as the game does, then gives each test a
 * fresh server with one flat world and an operator player at the origin looking along +Z, and the client on it.
 */
abstract class GameTestBase {
    private static boolean loaded;

    final Minecraft mc = Minecraft.getInstance();
    MinecraftServer server;
    ServerLevel level;
    ServerPlayer player;

    @BeforeAll
    static void loadMod() throws Exception {
        if (!loaded) ModLoader.load(Path.of("target/classes"));
        loaded = true;
    }

    @BeforeEach
    void startServer() {
        // Config values are static and outlive a test, so each is set back to its default before
        // the world is built.
        for (ForgeConfigSpec.ConfigValue<?> value : Config.SPEC.getValues().values()) reset(value);
        server = new MinecraftServer();
        level = server.overworld();
        player = join(4);
        mc.player = player;
        mc.level = level;
        // This tick runs before the clears, so each test starts from empty client states whatever
        // this tick applied.
        mc.tick();
        ClientLockOnState.clear();
        ClientCooldownState.clear();
    }

    @AfterEach
    void stopServer() { server.stopServer(); }

    /**
     * Generic so the wildcard value can be set back to a default of its own type.
     */
    private static <T extends Comparable<T>> void reset(ForgeConfigSpec.ConfigValue<T> value) { value.set(value.getDefault()); }

    /**
     * Level 4 is the operator the tests act as; level 0 makes a player to whom /bolt is unknown.
     */
    ServerPlayer join(int permissionLevel) {
        ServerPlayer p = new ServerPlayer(level, permissionLevel);
        server.getPlayerList().placeNewPlayer(p);
        return p;
    }

    <T extends Entity> T spawn(EntityType<T> type, double x, double z) {
        // Placed at height 0 on the flat world.
        T e = type.create(level);
        e.setPos(x, 0, z);
        level.addFreshEntity(e);
        return e;
    }

    /** The player's mount, a passenger on the player and a tamed pet, beside it: never targets. */
    List<LivingEntity> mountPassengerAndPet() {
        Cow mount = spawn(EntityType.COW, 0, 1);
        player.startRiding(mount);
        Zombie passenger = spawn(EntityType.ZOMBIE, 0, 1);
        passenger.startRiding(player);
        Wolf pet = spawn(EntityType.WOLF, 0, 6);
        pet.tame(player);
        return List.of(mount, passenger, pet);
    }

    ItemStack holdSword() {
        ItemStack sword = new ItemStack(Op_Sword.OVERPOWERED_COMMAND_SWORD.get());
        player.setItemInHand(InteractionHand.MAIN_HAND, sword);
        return sword;
    }

    /** Game ticks: the integrated server, then the client's work. */
    void ticks(int n) {
        // The server ticks first, so the client tick handles what the server sent in that same
        // tick.
        for (int i = 0; i < n; i++) {
            server.tickServer();
            mc.tick();
        }
    }

    void rightClick() {
        player.gameMode.useItem(player, level, player.getMainHandItem(), InteractionHand.MAIN_HAND);
        // The client tick applies any lock-on or cooldown message the click sent.
        mc.tick();
    }

    void sneakClick() {
        player.setShiftKeyDown(true);
        rightClick();
        player.setShiftKeyDown(false);
    }

    /**
     * Presses and keeps holding, with release left to the caller, so tests can check the lock-on
     * state mid-charge. StrikeTest shows 30 held ticks as the least that strikes.
     */
    void startCharge(int heldTicks) {
        rightClick();
        ticks(heldTicks);
    }

    void release() {
        player.releaseUsingItem();
        mc.tick();
    }

    /** Holds right-click that many ticks, then lets go. */
    void use(int heldTicks) {
        startCharge(heldTicks);
        release();
    }

    int command(String line) {
        // Runs as the main player, then ticks the client so sent messages are applied before the
        // result is returned.
        int result = server.getCommands().performPrefixedCommand(player.createCommandSourceStack(), line);
        mc.tick();
        return result;
    }

    /**
     * Values are passed on as strings, whatever their type.
     */
    void config(String name, Object value) { ModLoader.setConfig(name, String.valueOf(value)); }

    GuiGraphics frame() { return mc.renderFrame(0f); }

    static List<String> texts(List<Component> components) { return components.stream().map(Component::getString).toList(); }

    List<String> hud() { return texts(frame().strings); }

    List<String> messages() { return texts(player.messages); }
}
