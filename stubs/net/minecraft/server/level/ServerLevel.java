// Stand-in for Minecraft 1.20.1's ServerLevel: ticks its entities, removes the dead and posts the level events.
// Chunks unload (entities saved, then removed) and load again. Particles are accepted and dropped.
package net.minecraft.server.level;

import java.util.ArrayList;
import java.util.List;
import java.util.UUID;
import java.util.function.Predicate;

import net.minecraft.core.particles.ParticleOptions;
import net.minecraft.resources.ResourceKey;
import net.minecraft.server.MinecraftServer;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.level.Level;
import net.minecraft.world.level.entity.EntityTypeTest;
import net.minecraftforge.common.MinecraftForge;
import net.minecraftforge.event.TickEvent;
import net.minecraftforge.event.entity.EntityLeaveLevelEvent;

public class ServerLevel extends Level {
    private final MinecraftServer server;
    private final List<Entity> saved = new ArrayList<>();

    public ServerLevel(MinecraftServer server, ResourceKey<Level> dimension) {
        super(dimension);
        this.server = server;
    }

    public MinecraftServer getServer() { return server; }

    public Entity getEntity(UUID uuid) {
        for (Entity e : entities.values()) if (e.getUUID().equals(uuid)) return e;
        return null;
    }

    public <T extends Entity> List<? extends T> getEntities(EntityTypeTest<Entity, T> test, Predicate<? super T> filter) {
        List<T> found = new ArrayList<>();
        for (Entity e : entities.values()) {
            T cast = test.tryCast(e);
            if (cast != null && filter.test(cast)) found.add(cast);
        }
        return found;
    }

    @Override
    @SuppressWarnings("unchecked")
    public List<ServerPlayer> players() { return (List<ServerPlayer>) super.players(); }

    public <T extends ParticleOptions> int sendParticles(T type, double x, double y, double z, int count,
                                                         double dx, double dy, double dz, double speed) {
        // Returns count here; Minecraft returns how many players the particles reached.
        return count;
    }

    /** Called by Entity.discard: the entity leaves at once and the event is posted. */
    public void removeEntity(Entity entity) {
        entities.remove(entity.getId());
        MinecraftForge.EVENT_BUS.post(new EntityLeaveLevelEvent(entity, this));
    }

    /** The chunk unloads, as when every player walks away: its entities other than players are saved, then removed. */
    public void unloadChunk(int chunkX, int chunkZ) {
        List<Entity> leaving = entities.values().stream().filter(e -> !(e instanceof Player) && inChunk(e, chunkX, chunkZ)).toList();
        for (Entity e : leaving) saved.add(e.save());
        // Discarded here; Minecraft removes them as unloaded to chunk, not discarded.
        for (Entity e : leaving) e.discard();
    }

    /** The chunk loads again: its saved entities join the level. */
    public void loadChunk(int chunkX, int chunkZ) {
        List<Entity> loading = saved.stream().filter(e -> inChunk(e, chunkX, chunkZ)).toList();
        saved.removeAll(loading);
        // The copy keeps its old id; Minecraft gives a loaded entity a new id with the same UUID.
        for (Entity e : loading) addFreshEntity(e);
    }

    private static boolean inChunk(Entity e, int chunkX, int chunkZ) {
        return ((int) Math.floor(e.getX()) >> 4) == chunkX && ((int) Math.floor(e.getZ()) >> 4) == chunkZ;
    }

    /** One tick: entities tick, the dead leave, LevelTickEvent END is posted and the clock moves on. */
    public void tick() {
        for (Entity e : new ArrayList<>(entities.values())) if (!e.isRemoved()) e.tick();
        for (Entity e : new ArrayList<>(entities.values())) if (!e.isAlive() && !(e instanceof Player)) e.discard();
        // Only END is posted; Minecraft also posts a START phase before the entities tick.
        MinecraftForge.EVENT_BUS.post(new TickEvent.LevelTickEvent(TickEvent.Phase.END, this));
        gameTime++;
    }
}
