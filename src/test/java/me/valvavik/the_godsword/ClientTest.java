/*
 * Checks the client half of the mod. Messages sent on ModNetwork.CHANNEL must reach only their
 * player and be applied at the next client tick. ClientLockOnState must keep its timing rules. A
 * rendered frame must hold the right HUD text, filled shapes and reticle vertices. Each test sets
 * up server state through GameTestBase, then reads the client states or calls frame().
 */
package me.valvavik.the_godsword;

import static org.junit.jupiter.api.Assertions.assertArrayEquals;
import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.mojang.blaze3d.vertex.Tesselator;

import java.util.HashSet;
import java.util.List;
import java.util.Set;

import net.minecraft.client.gui.GuiGraphics;
import net.minecraft.network.chat.Component;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.entity.EntityType;
import net.minecraft.world.entity.monster.Zombie;
import net.minecraftforge.network.PacketDistributor;

import org.junit.jupiter.api.Test;

/** Client sync, the HUD and the reticles. */
class ClientTest extends GameTestBase {
    /**
     * Vertices drawn for one reticle; draws are checked as multiples of it.
     */
    private static final int RETICLE_VERTICES = 464;

    @Test
    void messagesReachOnlyTheirPlayerAndTheClientStateHoldsWhatWasSent() {
        ServerPlayer other = join(4);
        // Arguments are locked ids, normal display ticks, lethal ids, lethal display ticks and
        // stagger. Id 300 is in both lists, so it reads as lethal.
        ModNetwork.CHANNEL.send(PacketDistributor.PLAYER.with(() -> player), new LockOnPacket(new int[]{7, 300}, 20, new int[]{300}, 40, 4));
        ModNetwork.CHANNEL.send(PacketDistributor.PLAYER.with(() -> player), new CooldownPacket(1000));
        // This goes to the other player, so its 5 never overwrites this client's 1000.
        ModNetwork.CHANNEL.send(PacketDistributor.PLAYER.with(() -> other), new CooldownPacket(5));
        // Sending only queues the message; nothing changes until mc.tick runs the handlers.
        assertEquals(0, ClientCooldownState.getTotalTicks(), "handled on the client's thread");
        mc.tick();
        assertArrayEquals(new int[]{7, 300}, ClientLockOnState.getIds());
        assertEquals(20, ClientLockOnState.getNormalTicks());
        assertEquals(40, ClientLockOnState.getLethalTicks());
        assertTrue(ClientLockOnState.isLethal(300) && !ClientLockOnState.isLethal(7));
        assertEquals(1000, ClientCooldownState.getTotalTicks());
    }

    @Test
    void lockOnStateStaggersEachTierAndShowsEntriesUntilTheirOwnEnd() {
        // Ids 1 and 2 are normal, at offsets 0 and 5, each shown 20 ticks past its offset plus
        // one, so they are visible through ticks 21 and 26. The lethal ids 3 and 4 restart at
        // offsets 0 and 5 with 40 ticks, so they are visible through 41 and 46. At tick 30 only
        // the two lethal entries remain.
        ClientLockOnState.set(new int[]{1, 2, 3, 4}, 20, new int[]{3, 4}, 40, 5);
        assertTrue(ClientLockOnState.isFiring(48) && !ClientLockOnState.isFiring(49), "last entry ends at 45, plus 4");
        assertTrue(ClientLockOnState.isVisible(1, 21) && !ClientLockOnState.isVisible(1, 22));
        assertTrue(ClientLockOnState.isVisible(2, 26) && !ClientLockOnState.isVisible(2, 27), "normal offsets 0, 5");
        assertTrue(ClientLockOnState.isVisible(4, 46) && !ClientLockOnState.isVisible(4, 47), "lethal offsets restart: 0, 5");
        assertEquals(2, ClientLockOnState.getVisibleCount(30));
        assertTrue(ClientLockOnState.hasVisibleLethal(46) && !ClientLockOnState.hasVisibleLethal(47), "until the last lethal entry ends");

        // An empty lock list is never firing.
        ClientLockOnState.set(new int[0], 0, new int[0], 0, 0);
        assertFalse(ClientLockOnState.isFiring(0));
        ticks(3);
        // A lock time is the client tick at which an id first appears. Id 5 joins after 3 ticks
        // and keeps 3 when the list is set again after 6 ticks, while id 6 takes 6.
        ClientLockOnState.set(new int[]{5}, 0, new int[0], 0, 0);
        ticks(3);
        ClientLockOnState.set(new int[]{5, 6}, 0, new int[0], 0, 0);
        assertEquals(3, ClientLockOnState.getLockTime(5), "a target still locked keeps its lock time");
        assertEquals(6, ClientLockOnState.getLockTime(6));
    }

    /**
     * Lethal chance 0 keeps every strike normal. The zombies lie straight ahead at 8, ahead and
     * aside at about 10.4, and behind at 6. Holding for 31 ticks locks all three.
     */
    private void lockThreeZombies() {
        config("lethalChancePercent", 0);
        holdSword();
        spawn(EntityType.ZOMBIE, 0, 8);
        spawn(EntityType.ZOMBIE, 3, 10);
        spawn(EntityType.ZOMBIE, 0, -6);
        startCharge(31);
    }

    @Test
    void hudShowsLockCountFocusedTargetCooldownAndArrowsForTargetsOutOfView() {
        lockThreeZombies();
        GuiGraphics frame = frame();
        // The lock count comes first, then the focused target's name, distance and health; the
        // zombie straight ahead is focused.
        assertEquals(List.of("LOCKED: 3", "Zombie", "8.0m", "HP 20 / 20"), texts(frame.strings));
        // The only target out of view is the one behind, drawn as one outlined arrow of 20 fills
        // along the bottom edge.
        assertEquals(20, frame.fills.size(), "one arrow, outlined, for the zombie behind");
        assertTrue(frame.fills.stream().allMatch(corner -> corner.y > 430), "on the bottom edge");
        release();
        // Three targets at 2 s each.
        assertEquals("Cooldown 6.0s", hud().get(0));
    }

    @Test
    void lethalWarningIsDrawnInRainbowColours() {
        spawn(EntityType.ZOMBIE, 0, 5);
        // The rainbow strike brings the lethal warning as the second HUD string.
        command("/bolt rainbow 1 1 true");
        Component warning = frame().strings.get(1);
        assertEquals("LETHAL STRIKE INCOMING", warning.getString());
        Set<Integer> colours = new HashSet<>();
        for (Component c : warning.getSiblings()) colours.add(c.getStyle().getColor().getValue());
        // One child for each character of the 22-character text.
        assertEquals(22, warning.getSiblings().size());
        assertTrue(colours.size() > 10, "each character its own hue");
        // Once the lethal delay has passed, the HUD is empty again.
        ticks(42);
        assertTrue(hud().isEmpty());
    }

    @Test
    void reticlesForVisibleLockedTargetsFocusTheOneAimedAtAndClearWhenNotInUse() {
        lockThreeZombies();
        frame();
        // One reticle per locked target, and the first id locked is the one focused.
        assertEquals(3 * RETICLE_VERTICES, Tesselator.getInstance().getDrawn());
        assertEquals(ClientLockOnState.getIds()[0], ClientLockOnState.getFocusedId());
        // Stopping without a release fires nothing, and the next frame clears the lock state and
        // the focus.
        player.stopUsingItem();
        frame();
        assertEquals(0, Tesselator.getInstance().getDrawn());
        assertEquals(0, ClientLockOnState.getIds().length, "cleared once neither charging nor firing");
        assertEquals(-1, ClientLockOnState.getFocusedId());

        use(31);
        // 23 ticks after release, the first strike at tick 21 is past, so only two reticles
        // remain.
        ticks(23);
        frame();
        assertEquals(2 * RETICLE_VERTICES, Tesselator.getInstance().getDrawn(), "the first struck is no longer shown");
    }
}
