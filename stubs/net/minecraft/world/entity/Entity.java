// Stand-in for Minecraft 1.20.1's Entity: position, box, look, riding, flags and movement on a flat world (ground
// at y = 0), with Forge's persistent data and a saved copy for chunk saves.
package net.minecraft.world.entity;

import java.util.ArrayList;
import java.util.List;
import java.util.UUID;

import net.minecraft.nbt.CompoundTag;
import net.minecraft.network.chat.Component;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.world.level.Level;
import net.minecraft.world.phys.AABB;
import net.minecraft.world.phys.Vec3;

public abstract class Entity implements Cloneable {
    private static int nextId = 1;

    private final int id = nextId++;
    private final UUID uuid = UUID.randomUUID();
    private final EntityType<?> type;
    private final Level level;
    private final List<Entity> passengers = new ArrayList<>();
    private double x, y, z;
    private float yRot;
    private Vec3 deltaMovement = Vec3.ZERO;
    private Entity vehicle;
    private boolean glowing, noGravity, invulnerable, removed;
    private int remainingFireTicks;
    private CompoundTag persistentData = new CompoundTag();

    protected Entity(EntityType<?> type, Level level) {
        this.type = type;
        this.level = level;
    }

    public int getId() { return id; }

    public UUID getUUID() { return uuid; }

    public Level level() { return level; }

    /** Forge's data kept with the entity in its save. */
    public CompoundTag getPersistentData() { return persistentData; }

    /** The entity as a chunk's save holds it: its state now, untouched by what happens to it later. */
    public Entity save() {
        try {
            Entity saved = (Entity) clone();
            saved.persistentData = persistentData.copy();
            return saved;
        } catch (CloneNotSupportedException e) {
            throw new IllegalStateException(e);
        }
    }

    /**
     * No custom name here; Minecraft shows a custom name when one is set.
     */
    public Component getName() { return type.getDescription(); }

    public double getX() { return x; }

    public double getY() { return y; }

    public double getZ() { return z; }

    public Vec3 position() { return new Vec3(x, y, z); }

    /** Entities move whole steps in the host, so no position lies between ticks. */
    public Vec3 getPosition(float partialTick) { return position(); }

    public void setPos(double x, double y, double z) {
        this.x = x;
        this.y = y;
        this.z = z;
    }

    public void moveTo(double x, double y, double z) { setPos(x, y, z); }

    public float getYRot() { return yRot; }

    public void setYRot(float yRot) { this.yRot = yRot; }

    public float getBbWidth() { return type.width; }

    public float getBbHeight() { return type.height; }

    public AABB getBoundingBox() {
        double half = getBbWidth() / 2.0;
        return new AABB(x - half, y, z - half, x + half, y + getBbHeight(), z + half);
    }

    public float getEyeHeight() { return getBbHeight() * 0.85f; }

    public Vec3 getEyePosition() { return new Vec3(x, y + getEyeHeight(), z); }

    /** Yaw 0 looks along +Z and yaw 90 along -X; entities here look level. */
    public Vec3 getLookAngle() {
        double yaw = Math.toRadians(yRot);
        return new Vec3(-Math.sin(yaw), 0, Math.cos(yaw));
    }

    public double distanceToSqr(double px, double py, double pz) {
        return (x - px) * (x - px) + (y - py) * (y - py) + (z - pz) * (z - pz);
    }

    public double distanceToSqr(Entity other) { return distanceToSqr(other.x, other.y, other.z); }

    public float distanceTo(Entity other) { return (float) Math.sqrt(distanceToSqr(other)); }

    public boolean startRiding(Entity mount) {
        // Always succeeds and leaves any earlier mount's passenger list untouched; Minecraft
        // checks the mount and dismounts from the old one first.
        vehicle = mount;
        mount.passengers.add(this);
        return true;
    }

    public Entity getVehicle() { return vehicle; }

    public boolean hasPassenger(Entity entity) { return passengers.contains(entity); }

    public void setGlowingTag(boolean glowing) { this.glowing = glowing; }

    public boolean hasGlowingTag() { return glowing; }

    public void setSecondsOnFire(int seconds) { remainingFireTicks = Math.max(remainingFireTicks, seconds * 20); }

    public boolean isOnFire() { return remainingFireTicks > 0; }

    public void setNoGravity(boolean noGravity) { this.noGravity = noGravity; }

    public boolean isNoGravity() { return noGravity; }

    public void setInvulnerable(boolean invulnerable) { this.invulnerable = invulnerable; }

    public boolean isInvulnerable() { return invulnerable; }

    public Vec3 getDeltaMovement() { return deltaMovement; }

    public void setDeltaMovement(Vec3 delta) { deltaMovement = delta; }

    public void setDeltaMovement(double dx, double dy, double dz) { setDeltaMovement(new Vec3(dx, dy, dz)); }

    public boolean onGround() { return y <= 0; }

    public boolean isAlive() { return !removed; }

    public boolean isRemoved() { return removed; }

    /** Leaves the level at once, which posts EntityLeaveLevelEvent. */
    public void discard() {
        if (removed) return;
        removed = true;
        ((ServerLevel) level).removeEntity(this);
    }

    /** Burns down, then moves by the delta movement, falling with gravity and stopping on the ground. */
    public void tick() {
        // Only counts down here; Minecraft also hurts a burning entity every 20 ticks.
        if (remainingFireTicks > 0) remainingFireTicks--;
        Vec3 d = deltaMovement;
        // Gravity is 0.04 a tick with no air drag; Minecraft's base Entity.tick moves nothing, and
        // each kind applies its own motion and drag.
        if (!noGravity && !(onGround() && d.y <= 0)) d = d.add(0, -0.04, 0);
        setPos(x + d.x, y + d.y, z + d.z);
        if (y <= 0 && !noGravity) {
            y = 0;
            d = Vec3.ZERO;
        }
        deltaMovement = d;
    }
}
