/*
 * Drives the overpowered command sword through sneak-clicks, charging and releasing, then checks
 * the stack's wide-mode flag, the chat messages, the lock-on ids the client holds, the tooltip
 * lines and the three item model properties. Each test starts from the stack that holdSword
 * returns and moves the game on only through ticks, so the tick counts passed in are the timings
 * under test. The tooltip test sets the static shift flag, and it is cleared after every test. The
 * last test also reads the item model JSON to check that every property drives some override.
 */
package me.valvavik.the_godsword;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertNull;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.google.gson.JsonElement;
import com.google.gson.JsonParser;

import java.io.IOException;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.ArrayList;
import java.util.List;

import net.minecraft.client.gui.screens.Screen;
import net.minecraft.client.renderer.item.ItemProperties;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.world.entity.EntityType;
import net.minecraft.world.entity.animal.Cow;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.TooltipFlag;

import org.junit.jupiter.api.AfterEach;
import org.junit.jupiter.api.Test;

/** Wide mode, the tooltip and the item model properties. */
class SwordItemTest extends GameTestBase {
    /**
     * Screen.shiftKeyDown is static, so a true left behind by the tooltip test would change the
     * tooltip that every later test sees.
     */
    @AfterEach
    void releaseShift() { Screen.shiftKeyDown = false; }

    @Test
    void sneakClickTogglesWideModeAndIgnoresASecondToggleWithin6Ticks() {
        ItemStack sword = holdSword();
        sneakClick();
        assertTrue(OverpoweredCommandSwordItem.isWideMode(sword));
        assertEquals(List.of("Wide mode: range x2, targets x2"), messages());
        // The second click comes 6 ticks after the first and must leave wide mode on; the third
        // comes 13 ticks after the first and switches it off.
        ticks(6);
        sneakClick();
        assertTrue(OverpoweredCommandSwordItem.isWideMode(sword), "ignored within 6 ticks");
        ticks(7);
        sneakClick();
        assertFalse(OverpoweredCommandSwordItem.isWideMode(sword), "7 ticks after the ignored call");
        assertEquals("Normal mode", messages().get(1));
        assertNull(sword.getTag(), "a normal-mode stack carries no tag");
    }

    @Test
    void wideModeLocksAnyMobAtDoubleRangeAndCountButNotPetsMountOrPassengers() {
        holdSword();
        sneakClick();
        mountPassengerAndPet();
        // The far cow is 39 blocks ahead, inside the doubled range of 40, and the ten near cows
        // stand at x -5 to 4, 12 ahead; of these 11 candidates only 10, twice the normal 5, may be
        // locked.
        Cow far = spawn(EntityType.COW, 0, 39);
        List<Integer> near = new ArrayList<>();
        for (int i = 0; i < 10; i++) near.add(spawn(EntityType.COW, i - 5, 12).getId());

        startCharge(31);
        List<Integer> locked = new ArrayList<>();
        // Ids are copied in the order the client holds them, so index 0 is the first target.
        for (int id : ClientLockOnState.getIds()) locked.add(id);
        assertEquals(10, locked.size());
        assertEquals(far.getId(), locked.get(0), "range 40 in wide mode, straight ahead first");
        // With the far cow first, the other nine must all be near cows, so nothing set up by
        // mountPassengerAndPet was locked.
        assertTrue(near.containsAll(locked.subList(1, 10)));
    }

    private List<String> tooltip(ItemStack stack) { return texts(stack.getTooltipLines(player, TooltipFlag.NORMAL)); }

    @Test
    void tooltipShowsTheHintWithoutShiftAndTheDetailsWithIt() {
        ItemStack sword = holdSword();
        assertEquals(List.of("Overpowered Command Sword", "Hold Shift for details"), tooltip(sword));
        Screen.shiftKeyDown = true;
        assertEquals(List.of("Overpowered Command Sword", "Mode: Normal",
                "Hold right-click to charge, release to call lightning on locked enemies",
                "Locks on to up to 5 targets", "Cooldown: 2 to 10 seconds, by targets struck",
                "5% chance of a rainbow strike that kills", "Sneak + right-click to switch mode"), tooltip(sword));

        // In wide mode with the lethal chance at 0, the mode and target lines change and the 5 %
        // line goes, leaving 6 of the 7 lines.
        sneakClick();
        config("lethalChancePercent", 0);
        List<String> wide = tooltip(sword);
        assertEquals("Mode: Wide", wide.get(1));
        assertEquals("Locks on to up to 10 targets", wide.get(3));
        assertEquals(6, wide.size(), "no lethal line at 0 %");
    }

    private float property(ItemStack stack, String name) {
        return ItemProperties.getProperty(stack.getItem(), new ResourceLocation("op_sword", name)).call(stack, level, player, 0);
    }

    @Test
    void modelPropertiesFollowChargeReleaseAndModeAndTheModelUsesThemAll() throws IOException {
        ItemStack sword = holdSword();
        spawn(EntityType.ZOMBIE, 0, 8);
        startCharge(15);
        assertEquals(0.5f, property(sword, "charge"));
        ticks(20);
        assertEquals(1f, property(sword, "charge"));
        assertEquals(0f, property(sword.copy(), "charge"), "only the stack in use");
        release();
        assertEquals(0f, property(sword, "charge"));
        assertEquals(1f, property(sword, "fired"));
        ticks(6);
        // Releasing on one zombie starts a 40-tick cooldown, the 2-second minimum; after 6 ticks
        // 34 remain (85 %) and fired reads 1, after 7 ticks 33 remain (82.5 %) and it reads 0.
        assertEquals(1f, property(sword, "fired"), "34 of 40 cooldown ticks left: 85 %");
        ticks(1);
        assertEquals(0f, property(sword, "fired"));
        assertEquals(0f, property(sword, "mode"));
        // Waits out the 33 cooldown ticks still left before switching to wide mode.
        ticks(40);
        sneakClick();
        assertEquals(1f, property(sword, "mode"));

        // The path is relative, so the test must run with the project root as its working
        // directory.
        JsonElement model = JsonParser.parseString(Files.readString(
                Path.of("src/main/resources/assets/op_sword/models/item/overpowered_command_sword.json")));
        List<String> used = new ArrayList<>();
        // Collects the predicate keys of every override; a property that no override names could
        // never change the model.
        for (JsonElement o : model.getAsJsonObject().getAsJsonArray("overrides")) {
            used.addAll(o.getAsJsonObject().getAsJsonObject("predicate").keySet());
        }
        assertTrue(used.containsAll(List.of("op_sword:charge", "op_sword:fired", "op_sword:mode")));
    }
}
