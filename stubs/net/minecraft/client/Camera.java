// Stand-in for Minecraft 1.20.1's Camera: at the entity's eye, facing where it looks, with no roll.
package net.minecraft.client;

import net.minecraft.world.entity.Entity;
import net.minecraft.world.phys.Vec3;

import org.joml.Vector3f;

public class Camera {
    private Vec3 position = Vec3.ZERO;
    private final Vector3f look = new Vector3f(0, 0, 1);
    private final Vector3f left = new Vector3f(1, 0, 0);
    private final Vector3f up = new Vector3f(0, 1, 0);

    public void setup(Entity entity) {
        // Takes the current eye position; Minecraft's setup interpolates by partial tick and can
        // stand back for third person.
        position = entity.getEyePosition();
        Vec3 l = entity.getLookAngle();
        double yaw = Math.toRadians(entity.getYRot());
        look.set((float) l.x, (float) l.y, (float) l.z);
        // Left stays level; up is square to both.
        left.set((float) Math.cos(yaw), 0f, (float) Math.sin(yaw));
        look.cross(left, up);
    }

    public Vec3 getPosition() { return position; }

    public Vector3f getLookVector() { return look; }

    public Vector3f getLeftVector() { return left; }

    public Vector3f getUpVector() { return up; }
}
