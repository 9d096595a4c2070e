/*
 * Drives the sword through charge, lock-on, release, strikes and cooldown, with lethal chance 0 so
 * strikes are normal unless a test raises it. Timings count from release: the first strike lands
 * at tick 21 and the rest follow 4 ticks apart. Each strike does 5 damage and sets fire and an
 * 80-tick glow. Cooldown is 2 s per target struck within the configured bounds, and is held at the
 * maximum when more were struck than maxTargets allows.
 */
package me.valvavik.the_godsword;

import static org.junit.jupiter.api.Assertions.assertArrayEquals;
import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import net.minecraft.world.InteractionHand;
import net.minecraft.world.InteractionResult;
import net.minecraft.world.entity.EntityType;
import net.minecraft.world.entity.animal.Cow;
import net.minecraft.world.entity.animal.Wolf;
import net.minecraft.world.entity.monster.Zombie;

import org.junit.jupiter.api.BeforeEach;
import org.junit.jupiter.api.Test;

/** Charge, lock on and strike, and the rules it rests on. */
class StrikeTest extends GameTestBase {
    @BeforeEach
    void sword() {
        config("lethalChancePercent", 0);
        holdSword();
    }

    private boolean onCooldown() { return player.getCooldowns().isOnCooldown(Op_Sword.OVERPOWERED_COMMAND_SWORD.get()); }

    @Test
    void fullChargeLocksStrikesInTurnThenCoolsDown() {
        // Aside is about 5.8 away, ahead 8 and behind 6. The cow and the tamed wolf are close by
        // but are never chosen.
        Zombie aside = spawn(EntityType.ZOMBIE, 3, 5);
        Zombie ahead = spawn(EntityType.ZOMBIE, 0, 8);
        Zombie behind = spawn(EntityType.ZOMBIE, 0, -6);
        Cow cow = spawn(EntityType.COW, 1, 5);
        Wolf pet = spawn(EntityType.WOLF, -1, 5);
        pet.tame(player);

        startCharge(31);
        assertArrayEquals(new int[]{ahead.getId(), aside.getId(), behind.getId()}, ClientLockOnState.getIds(),
                "in view nearest the crosshair first, then the rest by distance; no passive mob or pet");
        release();
        assertTrue(onCooldown());
        assertEquals(120, ClientCooldownState.getTotalTicks(), "3 targets: 6 s");

        ticks(20);
        assertEquals(20f, ahead.getHealth());
        ticks(1);
        // First strike at tick 21 after release, for 5 damage.
        assertEquals(15f, ahead.getHealth());
        assertTrue(ahead.isOnFire() && ahead.hasGlowingTag());
        assertEquals(20f, aside.getHealth());
        ticks(4);
        // The next strikes land 4 ticks apart, at ticks 25 and 29.
        assertEquals(15f, aside.getHealth());
        ticks(4);
        assertEquals(15f, behind.getHealth());
        assertEquals(10f, cow.getHealth());
        // The cow and the pet keep full health, 10 and 8.
        assertEquals(8f, pet.getHealth());

        // Struck at tick 21 and now at tick 100, it is still glowing; at 101 the 80 ticks have
        // passed.
        ticks(80 - 9);
        assertTrue(ahead.hasGlowingTag());
        ticks(1);
        assertFalse(ahead.hasGlowingTag(), "the glow lasts 80 ticks");
        assertTrue(ahead.isOnFire(), "fire lasts 8 s");

        // At tick 101 the 120-tick cooldown is still running, so using the sword fails and no
        // charge begins.
        assertEquals(InteractionResult.FAIL, player.getMainHandItem().use(level, player, InteractionHand.MAIN_HAND).getResult());
        assertFalse(player.isUsingItem(), "no charge during the cooldown");
    }

    @Test
    void releaseBeforeFullChargeDoesNothing() {
        Zombie zombie = spawn(EntityType.ZOMBIE, 0, 8);
        // 29 ticks is one short of full charge.
        use(29);
        ticks(60);
        assertEquals(20f, zombie.getHealth());
        assertFalse(onCooldown());
    }

    @Test
    void releaseWithNoTargetInRangeSetsNoCooldown() {
        // 21 blocks ahead is past the lock range.
        spawn(EntityType.ZOMBIE, 0, 21);
        use(40);
        assertFalse(onCooldown());
    }

    @Test
    void cooldownScalesWithTargetsStruckAndIsClamped() {
        Zombie first = spawn(EntityType.ZOMBIE, 0, 8);
        // 30 ticks is exactly full charge, and the target is picked at release.
        use(30);
        assertEquals(40, ClientCooldownState.getTotalTicks(), "1 target: 2 s, even when picked at release");
        ticks(40);
        config("minCooldownSeconds", 10);
        // Minimum above maximum: the two bounds are swapped to give 2 to 10 s, so one target still
        // costs 2 s.
        config("maxCooldownSeconds", 2);
        use(30);
        assertEquals(40, ClientCooldownState.getTotalTicks(), "swapped bounds are put back in order");
        ticks(40);

        config("minCooldownSeconds", 2);
        config("maxCooldownSeconds", 10);
        spawn(EntityType.ZOMBIE, 2, 8);
        spawn(EntityType.ZOMBIE, -2, 8);
        startCharge(31);
        // The cap is lowered after the three are locked.
        config("maxTargets", 2);
        release();
        assertEquals(200, ClientCooldownState.getTotalTicks(), "3 struck of 2 allowed: held at the 10 s maximum");
        // Normal strikes of 5 leave a 20-health zombie alive.
        assertTrue(first.isAlive());
    }

    @Test
    void lockRefreshDropsLeaversRefillsAndKeepsPastTheCap() {
        Zombie a = spawn(EntityType.ZOMBIE, 0, 8);
        Zombie b = spawn(EntityType.ZOMBIE, 2, 8);
        startCharge(31);
        assertEquals(2, ClientLockOnState.getIds().length);

        // Moved to 25 blocks, out of range.
        a.setPos(0, 0, 25);
        Zombie c = spawn(EntityType.ZOMBIE, -2, 8);
        // The lock list refreshes within 4 ticks: a is dropped and c is added in its place.
        ticks(4);
        assertArrayEquals(new int[]{b.getId(), c.getId()}, ClientLockOnState.getIds(), "out of range dropped, refilled");

        config("maxTargets", 1);
        a.setPos(0, 0, 9);
        ticks(4);
        // A refresh adds nothing past the cap but keeps both locks still in range.
        assertEquals(2, ClientLockOnState.getIds().length, "locked targets stay past the cap while in range");
        release();
        ticks(30);
        assertEquals(15f, b.getHealth());
        assertEquals(15f, c.getHealth());
        // a came back only after the cap fell, so it was never locked again.
        assertEquals(20f, a.getHealth());
    }

    @Test
    void lethalRollAt100KillsEveryTargetAfterTheLethalDelay() {
        config("lethalChancePercent", 100);
        Zombie zombie = spawn(EntityType.ZOMBIE, 0, 8);
        // Invulnerable, so only the lethal strike can harm it.
        zombie.setInvulnerable(true);
        use(40);
        // Lethal strikes land later than normal ones: the zombie is alive at tick 40 and dead at
        // 41.
        ticks(40);
        assertTrue(zombie.isAlive());
        assertTrue(hud().contains("LETHAL STRIKE INCOMING"));
        ticks(1);
        assertFalse(zombie.isAlive(), "the rainbow strike kills even an invulnerable target");
    }

    @Test
    void glowIsClearedWhenTheTargetLeavesOrTheServerStops() {
        Zombie left = spawn(EntityType.ZOMBIE, 0, 8);
        Zombie stays = spawn(EntityType.ZOMBIE, 2, 8);
        use(40);
        ticks(30);
        assertTrue(left.hasGlowingTag() && stays.hasGlowingTag());
        // Discarding a target clears its glow at once, and stopping the server clears the rest.
        left.discard();
        assertFalse(left.hasGlowingTag());
        server.stopServer();
        assertFalse(stays.hasGlowingTag());
    }
}
