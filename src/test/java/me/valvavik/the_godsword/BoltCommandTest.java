/*
 * Runs /bolt as the operator player, and also as a guest and as the console, which must both be
 * refused. It then checks the return value, the chat text and target health over the following
 * ticks. The command's result is the number of targets chosen, and 0 on any failure.
 */
package me.valvavik.the_godsword;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.util.List;

import net.minecraft.commands.CommandSourceStack;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.entity.EntityType;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.entity.animal.Cow;
import net.minecraft.world.entity.monster.Zombie;

import org.junit.jupiter.api.Test;

/** /bolt normal|rainbow count damage hostileOnly. */
class BoltCommandTest extends GameTestBase {
    @Test
    void boltStrikesTheNearestTargetsTwoSecondsLater() {
        // Distances from the origin are 5, 10, about 42.4 and 65. Only the two nearest fit a count
        // of 2, and 65 is past the 64-block reach.
        Zombie near = spawn(EntityType.ZOMBIE, 0, 5);
        Zombie mid = spawn(EntityType.ZOMBIE, 0, -10);
        Zombie far = spawn(EntityType.ZOMBIE, 30, 30);
        Zombie out = spawn(EntityType.ZOMBIE, 0, 65);
        Cow cow = spawn(EntityType.COW, 1, 1);

        // Count 2, damage 4, hostile only: the two zombies are chosen and the cow is ignored.
        assertEquals(2, command("/bolt normal 2 4 true"));
        assertEquals(List.of("2 targets, strikes in 2 s"), messages());
        // Nothing lands in the first 40 ticks, and by tick 45 both have taken 4.
        ticks(40);
        assertEquals(20f, near.getHealth());
        ticks(5);
        assertEquals(16f, near.getHealth());
        assertEquals(16f, mid.getHealth());
        assertEquals(20f, far.getHealth());
        assertEquals(10f, cow.getHealth());

        // Rainbow strikes kill whatever the damage argument. With a count of 5, the far zombie is
        // now taken too.
        assertEquals(3, command("/bolt rainbow 5 1 true"));
        ticks(49);
        assertFalse(near.isAlive() || mid.isAlive() || far.isAlive());
        assertTrue(out.isAlive() && cow.isAlive(), "64 blocks at most, hostile only");
    }

    @Test
    void withoutHostileOnlyAnyMobButPetsMountAndPassengersCounts() {
        List<LivingEntity> spared = mountPassengerAndPet();
        Cow cow = spawn(EntityType.COW, 0, 10);
        // With hostile-only off the cow is a target, but the mount, passenger and pet are not.
        // Damage 3 takes the cow from 10 to 7.
        assertEquals(1, command("/bolt normal 5 3 false"));
        ticks(41);
        assertEquals(7f, cow.getHealth());
        for (LivingEntity e : spared) assertEquals(e.getMaxHealth(), e.getHealth());
    }

    @Test
    void badArgumentsNoTargetNonOpAndConsoleFail() {
        // No mob has been spawned yet, so nothing is in range.
        assertEquals(0, command("/bolt normal 3 4 true"));
        assertEquals("No target in range", messages().get(0));

        spawn(EntityType.ZOMBIE, 0, 5);
        // The count must be 1 to 100 and the last argument a boolean. Each parse error returns 0
        // with the parser's message.
        assertEquals(0, command("/bolt normal 0 4 true"));
        assertTrue(messages().get(1).startsWith("Integer must be between 1 and 100, found 0"));
        assertEquals(0, command("/bolt normal 1 4 maybe"));
        assertTrue(messages().get(2).startsWith("Invalid boolean 'maybe'"));

        // At permission level 0 the command is not even offered.
        ServerPlayer guest = join(0);
        assertEquals(0, server.getCommands().performPrefixedCommand(guest.createCommandSourceStack(), "/bolt normal 1 4 true"));
        assertTrue(texts(guest.messages).get(0).startsWith("Unknown command"));

        // The server's own source has no player to aim from.
        CommandSourceStack console = server.createCommandSourceStack();
        assertEquals(0, server.getCommands().performPrefixedCommand(console, "/bolt normal 1 4 true"));
        assertEquals(List.of("A player is required to run this command here"), texts(server.log));
    }
}
