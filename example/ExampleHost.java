// Example host: the player at the keyboard. It loads the mod into the stand-in host (stubs/), starts a flat world
// with an operator player at the origin looking along +Z, then reads one action a line from standard input and, after
// each, prints what the player sees.
import java.io.BufferedReader;
import java.io.InputStreamReader;
import java.nio.file.Path;
import java.util.Locale;
import java.util.Map;

import net.minecraft.client.Minecraft;
import net.minecraft.client.gui.GuiGraphics;
import net.minecraft.client.gui.screens.Screen;
import net.minecraft.client.renderer.item.ClampedItemPropertyFunction;
import net.minecraft.client.renderer.item.ItemProperties;
import net.minecraft.network.chat.Component;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.server.MinecraftServer;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.InteractionHand;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.EntityType;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.entity.Mob;
import net.minecraft.world.entity.TamableAnimal;
import net.minecraft.world.entity.item.ItemEntity;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.TooltipFlag;
import net.minecraft.world.item.enchantment.Enchantment;
import net.minecraft.world.item.enchantment.EnchantmentHelper;
import net.minecraftforge.fml.ModLoader;
import net.minecraftforge.registries.ForgeRegistries;

public class ExampleHost {
    /**
     * Names the spawn action accepts. Any other name makes get return null, and the exception from
     * create is printed by main like any bad line.
     */
    private static final Map<String, EntityType<? extends Mob>> MOBS = Map.of("zombie", EntityType.ZOMBIE, "cow", EntityType.COW, "wolf", EntityType.WOLF);
    /**
     * Item property names, read under the op_sword namespace for whatever item is held; a property
     * the item lacks is skipped.
     */
    private static final String[] PROPERTIES = {"charge", "fired", "mode"};

    /**
     * Set once in main and shared by every action: act, frame and show all read the same server,
     * level and player.
     */
    private static MinecraftServer server;
    private static ServerLevel level;
    private static ServerPlayer player;
    /**
     * The client singleton. main points its player and level at the server's objects, so client
     * ticks and frames see the world the actions change.
     */
    private static final Minecraft mc = Minecraft.getInstance();

    public static void main(String[] args) throws Exception {
        // Loads the mod from the first argument, or from target/classes, before any server exists,
        // so the sword, config and messages are registered first.
        ModLoader.load(Path.of(args.length > 0 ? args[0] : "target/classes"));
        server = new MinecraftServer();
        level = server.overworld();
        // Level 4 is the operator level the tests also use; a player at level 0 gets "Unknown
        // command" for /bolt.
        player = new ServerPlayer(level, 4);
        server.getPlayerList().placeNewPlayer(player);
        mc.player = player;
        mc.level = level;
        BufferedReader in = new BufferedReader(new InputStreamReader(System.in));
        // One action per line until end of input, after which the server is stopped.
        for (String line; (line = in.readLine()) != null; ) {
            // Blank lines and # lines are skipped without an echo or a frame.
            if (line.isBlank() || line.startsWith("#")) continue;
            System.out.println("> " + line);
            try {
                // Tokens are split on runs of whitespace; the trimmed whole line is passed too,
                // because slash commands run unsplit.
                act(line.trim().split("\\s+"), line.trim());
            } catch (RuntimeException e) {
                System.out.println("  ! " + e.getMessage());
            }
            show(frame());
        }
        server.stopServer();
    }

    /**
     * Each action ends with one client tick so the client applies what the action sent; if the
     * action throws, that tick is skipped.
     */
    private static void act(String[] a, String line) {
        switch (a[0]) {
            case "spawn" -> {
                Mob mob = MOBS.get(a[1]).create(level);
                mob.setPos(Double.parseDouble(a[2]), 0, Double.parseDouble(a[3]));
                // Wolves come tamed to the player, so they count as pets.
                if (mob instanceof TamableAnimal pet) pet.tame(player);
                level.addFreshEntity(mob);
                System.out.println("  spawned #" + mob.getId());
            }
            case "hold" -> player.setItemInHand(InteractionHand.MAIN_HAND, new ItemStack(ForgeRegistries.ITEMS.getValue(new ResourceLocation(a[1]))));
            // Sets the level directly; level 25 is where LevelPowerTest sees the sword's extra
            // attack speed.
            case "xp" -> player.experienceLevel = Integer.parseInt(a[1]);
            // Turns yaw toward the point x z, where yaw 0 faces +Z. From the origin, "look 0 10"
            // gives atan2(-0, 10) = 0 degrees and "look 10 0" gives atan2(-10, 0) = -90 degrees.
            // Pitch is left unchanged.
            case "look" -> player.setYRot((float) Math.toDegrees(Math.atan2(-(Double.parseDouble(a[1]) - player.getX()), Double.parseDouble(a[2]) - player.getZ())));
            // The frame is shown while the button is still held, because the reticles clear once
            // the sword is neither charging nor firing.
            case "use" -> {
                useItem();
                ticks(Integer.parseInt(a[1]));
                System.out.println("  while holding:");
                show(frame());
                player.releaseUsingItem();
            }
            case "sneak-use" -> {
                // Shift is down only for this one use call.
                player.setShiftKeyDown(true);
                useItem();
                player.setShiftKeyDown(false);
            }
            case "drop" -> {
                // Count comes from the fifth token, or 1 if absent; a sixth token names an
                // enchantment, applied at its maximum level.
                ItemStack stack = new ItemStack(ForgeRegistries.ITEMS.getValue(new ResourceLocation(a[1])), a.length > 4 ? Integer.parseInt(a[4]) : 1);
                if (a.length > 5) {
                    Enchantment e = ForgeRegistries.ENCHANTMENTS.getValue(new ResourceLocation(a[5]));
                    EnchantmentHelper.setEnchantments(Map.of(e, e.getMaxLevel()), stack);
                }
                ItemEntity item = new ItemEntity(level, Double.parseDouble(a[2]), 0, Double.parseDouble(a[3]), stack);
                level.addFreshEntity(item);
                System.out.println("  dropped #" + item.getId());
            }
            // n game ticks, each a server tick followed by a client tick.
            case "tick" -> ticks(Integer.parseInt(a[1]));
            // Chunk coordinates, not block coordinates.
            case "unload" -> level.unloadChunk(Integer.parseInt(a[1]), Integer.parseInt(a[2]));
            case "load" -> level.loadChunk(Integer.parseInt(a[1]), Integer.parseInt(a[2]));
            case "tooltip" -> {
                // Builds the tooltip twice, with Shift up and then down, through Screen's static
                // flag. The flag is reset afterwards so later frames do not see Shift held.
                for (boolean shift : new boolean[]{false, true}) {
                    Screen.shiftKeyDown = shift;
                    System.out.println("  tooltip" + (shift ? " (shift)" : "") + ":");
                    for (Component c : player.getMainHandItem().getTooltipLines(player, TooltipFlag.NORMAL)) System.out.println("    " + c.getString());
                }
                Screen.shiftKeyDown = false;
            }
            case "config" -> ModLoader.setConfig(a[1], a[2]);
            default -> {
                // Anything else must be a slash command. It runs as the player and prints the
                // command's integer result; for /bolt that is the target count, or 0 on failure.
                if (!line.startsWith("/")) throw new IllegalArgumentException("unknown action " + a[0]);
                System.out.println("  result " + server.getCommands().performPrefixedCommand(player.createCommandSourceStack(), line));
            }
        }
        mc.tick();
    }

    /**
     * Goes through the player's game mode, the path a server-side right click takes.
     */
    private static void useItem() { player.gameMode.useItem(player, level, player.getMainHandItem(), InteractionHand.MAIN_HAND); }

    private static void ticks(int n) {
        for (int i = 0; i < n; i++) {
            server.tickServer();
            mc.tick();
        }
    }

    /**
     * Renders at partial tick 0, then prints and clears the player's chat messages, so each one
     * appears once, under the action that caused it.
     */
    private static GuiGraphics frame() {
        GuiGraphics g = mc.renderFrame(0f);
        for (Component m : player.messages) System.out.println("  message: " + m.getString());
        player.messages.clear();
        return g;
    }

    private static void show(GuiGraphics g) {
        StringBuilder hud = new StringBuilder();
        for (Component s : g.strings) hud.append(" [").append(s.getString()).append(']');
        // The shared tesselator's vertex count; ClientTest counts 464 per reticle.
        System.out.println("  hud:" + hud + " fills " + g.fills.size() + ", reticle vertices " + com.mojang.blaze3d.vertex.Tesselator.getInstance().getDrawn());
        ItemStack held = player.getMainHandItem();
        if (!held.isEmpty()) {
            StringBuilder props = new StringBuilder();
            for (String p : PROPERTIES) {
                ClampedItemPropertyFunction f = ItemProperties.getProperty(held.getItem(), new ResourceLocation("op_sword", p));
                if (f != null) props.append(String.format(Locale.ROOT, " %s=%.2f", p, f.call(held, level, player, 0)));
            }
            // The cooldown shown is the fraction left, from 0 to 1, at partial tick 0.
            System.out.printf(Locale.ROOT, "  held: %s%s, cooldown %.2f%n", ForgeRegistries.ITEMS.getKey(held.getItem()), props,
                    player.getCooldowns().getCooldownPercent(held.getItem(), 0f));
        }
        // A box 1000 blocks wider than the player on each side, with an accept-all filter, lists
        // every entity nearby, the player included.
        for (Entity e : level.getEntitiesOfClass(Entity.class, player.getBoundingBox().inflate(1000), x -> true)) {
            // Living entities show health. Dropped items show id, count, whether pickup is still
            // delayed and whether they are enchanted. Any other entity shows nothing here.
            String state = e instanceof LivingEntity l ? String.format(Locale.ROOT, "hp %.1f/%.1f", l.getHealth(), l.getMaxHealth())
                    : e instanceof ItemEntity i ? ForgeRegistries.ITEMS.getKey(i.getItem().getItem()) + " x" + i.getItem().getCount()
                    + (i.hasPickUpDelay() ? " no-pickup" : "") + (EnchantmentHelper.getEnchantments(i.getItem()).isEmpty() ? "" : " enchanted") : "";
            System.out.printf("  #%d %s %s %s%s%s%s%n", e.getId(), e.getName().getString(), e.position(), state,
                    e.isAlive() ? "" : " dead", e.isOnFire() ? " burning" : "", e.hasGlowingTag() ? " glowing" : "");
        }
    }
}
