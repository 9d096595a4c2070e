/*
 * Draws a line-based reticle over every locked-on entity after particles render, while the sword
 * is being used or a firing sequence is running. Lock ids, timings and lethal flags come from
 * ClientLockOnState. onRenderLevel builds camera-relative Reticle snapshots and picks the target
 * nearest the view centre, writing its id back as the focus. It then draws two line passes, thick
 * glow first and thin core second, through drawReticle. drawReticle shapes each reticle from Pen
 * lines and arcs laid on the camera's left/up plane.
 */
package me.valvavik.the_godsword;

import com.mojang.blaze3d.systems.RenderSystem;
import com.mojang.blaze3d.vertex.BufferBuilder;
import com.mojang.blaze3d.vertex.DefaultVertexFormat;
import com.mojang.blaze3d.vertex.PoseStack;
import com.mojang.blaze3d.vertex.Tesselator;
import com.mojang.blaze3d.vertex.VertexConsumer;
import com.mojang.blaze3d.vertex.VertexFormat;

import java.util.ArrayList;
import java.util.List;

import net.minecraft.client.Minecraft;
import net.minecraft.client.renderer.GameRenderer;
import net.minecraft.util.Mth;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.phys.Vec3;
import net.minecraftforge.api.distmarker.Dist;
import net.minecraftforge.client.event.RenderLevelStageEvent;
import net.minecraftforge.eventbus.api.SubscribeEvent;
import net.minecraftforge.fml.common.Mod;

import org.joml.Vector3f;

/**
 * 照準中〜発射中に「ホログラム調の赤を基調としたサークルレティクル」を
 * 各ロックオン対象の上に描画する。
 */
@Mod.EventBusSubscriber(modid = "op_sword", bus = Mod.EventBusSubscriber.Bus.FORGE, value = Dist.CLIENT)
public class LockOnRenderer {

    /**
     * One target's drawing data; x, y, z are already relative to the camera, so vertices go
     * straight through the pose with no further camera subtraction.
     */
    private static class Reticle {
        final int id;
        final float x, y, z;
        final float size, scale, rotation;
        final boolean lethal;

        Reticle(int id, float x, float y, float z, float size, float scale, float rotation,
                boolean lethal) {
            this.id = id;
            this.x = x;
            this.y = y;
            this.z = z;
            this.size = size;
            this.scale = scale;
            this.rotation = rotation;
            this.lethal = lethal;
        }
    }

    @SubscribeEvent
    public static void onRenderLevel(RenderLevelStageEvent event) {
        if (event.getStage() != RenderLevelStageEvent.Stage.AFTER_PARTICLES) return;

        Minecraft minecraft = Minecraft.getInstance();
        if (minecraft.player == null || minecraft.level == null) return;

        float pt = event.getPartialTick();
        // Fractional game time in ticks; every animation and every ClientLockOnState timing is
        // compared against this value.
        float now = minecraft.level.getGameTime() + pt;

        boolean charging = minecraft.player.isUsingItem()
                && minecraft.player.getUseItem().is(Op_Sword.OVERPOWERED_COMMAND_SWORD.get());
        boolean firing = ClientLockOnState.isFiring(now);
        // Leaving both the charging and firing states wipes the lock state, so the next charge
        // starts with no targets.
        if (!charging && !firing) {
            ClientLockOnState.clear();
            return;
        }

        int[] ids = ClientLockOnState.getIds();
        if (ids.length == 0) {
            // -1 is the "no focus" value used throughout.
            ClientLockOnState.setFocusedId(-1);
            return;
        }

        PoseStack poseStack = event.getPoseStack();
        Vec3 cameraPos = event.getCamera().getPosition();
        Vector3f lookDir = event.getCamera().getLookVector();

        float normalT = 0, normalPulse = 0;
        if (firing && ClientLockOnState.getNormalTicks() > 0) {
            // Firing progress from 0 to 1; e.g. firingAt 100, normalTicks 20, now 110 gives 0.5,
            // and the pulse frequency then becomes 1.5 + 0.5 × 4 = 3.5.
            normalT = Mth.clamp((now - ClientLockOnState.getFiringAt()) / ClientLockOnState.getNormalTicks(), 0, 1);
            normalPulse = 0.5f + 0.5f * (float) Math.sin(now * (1.5f + normalT * 4.0f));
        }
        float killT = 0, killPulse = 0;
        if (firing && ClientLockOnState.getLethalTicks() > 0) {
            killT = Mth.clamp((now - ClientLockOnState.getFiringAt()) / ClientLockOnState.getLethalTicks(), 0, 1);
            killPulse = 0.5f + 0.5f * (float) Math.sin(now * (2.0f + killT * 8.0f));
        }

        List<Reticle> reticles = new ArrayList<>();
        int focusedId = -1;
        // -1 is the lowest possible cosine, so the first target that passes the cone test always
        // replaces it.
        float bestDot = -1f;
        for (int id : ids) {
            Entity target = minecraft.level.getEntity(id);
            if (target == null || !target.isAlive()) continue;
            // 発射中は演出ディレイに達した対象のみレティクルを表示する
            if (firing && !ClientLockOnState.isVisible(id, now)) continue;
            boolean lethal = firing && ClientLockOnState.isLethal(id);

            // ターゲットの実際の位置（lerp済み）を取得
            Vec3 interpPos = target.getPosition(pt);
            float tx = (float) (interpPos.x - cameraPos.x);
            // Aims at 55% of the bounding-box height above the entity's feet position.
            float ty = (float) (interpPos.y - cameraPos.y + target.getBbHeight() * 0.55);
            float tz = (float) (interpPos.z - cameraPos.z);
            float dist = Mth.sqrt(tx * tx + ty * ty + tz * tz);
            // Size is at least 0.9 or 0.55 × height. The next line grows it by 0.06 per block, so
            // at 30 blocks it is at least 1.8.
            float size = Math.max(0.9f, target.getBbHeight() * 0.55f);
            size = Math.max(size, dist * 0.06f); // 距離が離れてもある程度見えるように

            float scale;
            float rot;
            if (lethal) {
                // 苛烈モード: 大きめのサイズから収縮しながら回転を加速する
                float pulse = 1.0f + 0.04f * (float) Math.sin(now * (1.0f + killT * 6.0f));
                // Scale shrinks from 1.35 to 0.7 as killT goes from 0 to 1, and the added spin
                // grows quadratically up to 1080 degrees.
                scale = (1.35f - 0.65f * killT) * pulse;
                rot = now * 2.0f + killT * killT * 1080.0f;
            } else if (firing) {
                // Normal firing shrinks the scale from 1.0 to 0.65, and the added spin grows
                // quadratically up to 540 degrees.
                scale = 1.0f - 0.35f * normalT;
                rot = now * 1.2f + normalT * normalT * 540.0f;
            } else {
                // 照準中はロック直後に拡大した状態から8tickかけて縮む
                float lt = now - ClientLockOnState.getLockTime(id);
                // life is 1 at lock time and 0 after 8 ticks; 4 ticks after locking it is 0.5,
                // giving a scale near 1.7 and 75 extra degrees of rotation.
                float life = Math.max(0, 1.0f - lt / 8.0f);
                float dynPulse = 1.0f + 0.03f * (float) Math.sin(now * 0.6f);
                scale = (1.0f + life * 1.4f) * dynPulse;
                rot = now * 1.2f + life * 150.0f;
            }
            reticles.add(new Reticle(id, tx, ty, tz, size, scale, rot, lethal));

            // A target at the camera position is still drawn but can never be focused, which
            // avoids dividing by zero.
            if (dist > 0.0001f) {
                // Dividing by dist normalises the target direction, so this is the cosine of its
                // angle to lookDir when lookDir has unit length.
                float dot = (tx * lookDir.x() + ty * lookDir.y() + tz * lookDir.z()) / dist;
                // The cone is at least 3 degrees wide, or the angle subtended by 0.8 × size; for
                // size 1 at distance 10 that is about 4.6 degrees. Among targets inside it, the
                // highest dot wins.
                double halfAngle = Math.max(Math.toRadians(3.0), Math.atan2(size * 0.8f, dist));
                if (dot >= Math.cos(halfAngle) && dot > bestDot) {
                    bestDot = dot;
                    focusedId = id;
                }
            }
        }
        // Written before the empty check, so a focus left over from an earlier frame is cleared
        // even when nothing is drawn.
        ClientLockOnState.setFocusedId(focusedId);
        if (reticles.isEmpty()) return;

        float[] glow;
        float[] core;
        if (firing) {
            // While firing, the glow alpha pulses between 0.5 and 0.95.
            glow = new float[]{1.0f, 0.25f, 0.1f, 0.5f + 0.45f * normalPulse};
            core = new float[]{1.0f, 1.0f, 1.0f, 1.0f};
        } else {
            glow = new float[]{1.0f, 0.08f, 0.08f, 0.5f};
            core = new float[]{1.0f, 0.88f, 0.88f, 1.0f};
        }
        // 注視中の対象は強調色で描く
        float[] glowFocus = new float[]{1.0f, 0.3f, 0.15f, Math.min(1.0f, glow[3] + 0.3f)};
        float[] coreFocus = new float[]{1.0f, 1.0f, 1.0f, 1.0f};

        // Drawing on the camera's left/up plane keeps every reticle facing the viewer.
        Vector3f left = event.getCamera().getLeftVector();
        Vector3f up = event.getCamera().getUpVector();
        PoseStack.Pose pose = poseStack.last();

        RenderSystem.enableBlend();
        RenderSystem.defaultBlendFunc();
        RenderSystem.disableDepthTest(); // 障害物越しにも見えるようにする
        RenderSystem.disableCull();
        // The lines shader widens each segment using the per-vertex normal, which is why the
        // format carries NORMAL and Pen supplies the segment direction.
        RenderSystem.setShader(GameRenderer::getRendertypeLinesShader);

        Tesselator tesselator = Tesselator.getInstance();
        BufferBuilder buffer = tesselator.getBuilder();

        // 太い発光線を先に、細い芯の線を後に描く
        for (int pass = 0; pass < 2; pass++) {
            RenderSystem.lineWidth(pass == 0 ? 9.0f : 3.0f);
            // Each pass fills a fresh buffer that tesselator.end() then draws, so begin and end
            // must stay paired within the loop.
            buffer.begin(VertexFormat.Mode.LINES, DefaultVertexFormat.POSITION_COLOR_NORMAL);
            for (Reticle r : reticles) {
                boolean focused = r.id == focusedId;
                Pen pen;
                if (r.lethal) {
                    // 苛烈モードは虹色で描き、時間で色相を流す。芯の線は白寄りにする
                    float alpha = pass == 0 ? 0.6f + 0.4f * killPulse : 1.0f;
                    float whiteMix = pass == 0 ? 0.0f : 0.55f;
                    // A hue offset of now × 0.02 runs through one full colour cycle every 50
                    // ticks.
                    pen = new Pen(buffer, pose, left, up, r.x, r.y, r.z, new float[]{1, 1, 1, alpha}, true, now * 0.02f, whiteMix);
                } else {
                    float[] color = pass == 0 ? (focused ? glowFocus : glow) : (focused ? coreFocus : core);
                    // With rainbow off, Pen ignores hueOffset and whiteMix and uses color as
                    // given.
                    pen = new Pen(buffer, pose, left, up, r.x, r.y, r.z, color, false, 0, 0);
                }
                // 注視中のレティクルは少しだけ大きくする
                float drawSize = r.size * r.scale * (focused ? 1.12f : 1.0f);
                drawReticle(pen, drawSize, r.rotation, r.lethal);
            }
            tesselator.end();
        }

        // Undoes the state changes made before drawing; the earlier returns all happen before any
        // of those changes.
        RenderSystem.lineWidth(1.0f);
        RenderSystem.enableCull();
        RenderSystem.enableDepthTest();
        RenderSystem.disableBlend();
    }

    /**
     * サークルレティクルを1体分描く。座標はビュー平面上で、単位はレティクルの大きさ。
     */
    private static void drawReticle(Pen pen, float s, float rotation, boolean lethal) {
        // 中心の照準十字
        for (int k = 0; k < 4; k++) {
            // Four arms at 0, 90, 180 and 270 degrees, each running from 0.13 s to s, which leaves
            // the centre open.
            float a = (float) Math.toRadians(k * 90.0f);
            float cs = (float) Math.cos(a), sn = (float) Math.sin(a);
            pen.line(cs * 0.13f * s, sn * 0.13f * s, cs * s, sn * s);
            // 十字線上に小さな目盛り
            float tx = cs * (0.30f * s), ty = sn * (0.30f * s);
            // (px, py) is perpendicular to the arm, making a tick 0.1 s long at 0.30 s along it.
            float px = sn * (0.05f * s), py = -cs * (0.05f * s);
            pen.line(tx + px, ty + py, tx - px, ty - py);
        }
        // 中円弧セグメント（回転）
        for (int k = 0; k < 4; k++) {
            // Four 56-degree arcs at radius 0.72 s leave 34-degree gaps and turn with rotation.
            pen.arc(0.72f * s, rotation + k * 90.0f, 56.0f);
        }
        // 内円弧セグメント（逆回転）
        for (int k = 0; k < 4; k++) {
            // The inner arcs spin the other way at 1.5 times the speed.
            pen.arc(0.46f * s, -rotation * 1.5f + k * 90.0f, 40.0f);
        }
        // 中心リング
        pen.arc(0.17f * s, 0.0f, 360.0f);
        if (lethal) {
            // 苛烈モード: 外周にリングを追加する
            pen.arc(0.95f * s, 0.0f, 360.0f);
            // 外周に8本の放射線を回転させて描く
            for (int k = 0; k < 8; k++) {
                // The spokes turn opposite to rotation at half its speed and run from 1.0 s to 1.2
                // s, just outside the 0.95 s ring.
                float a = (float) Math.toRadians(-rotation * 0.5f + k * 45.0f);
                float cs = (float) Math.cos(a), sn = (float) Math.sin(a);
                pen.line(cs * 1.0f * s, sn * 1.0f * s, cs * 1.20f * s, sn * 1.20f * s);
            }
        }
    }

    /** ビュー平面上に線分/円弧を描くヘルパー */
    private static class Pen {
        private final VertexConsumer buffer;
        private final PoseStack.Pose pose;
        private final Vector3f left, up;
        private final float cx, cy, cz;
        /**
         * Alpha is always read from color[3], even in rainbow mode where the RGB values are
         * replaced.
         */
        private final float[] color;
        private final boolean rainbow;
        private final float hueOffset;
        private final float whiteMix;

        Pen(VertexConsumer buffer, PoseStack.Pose pose, Vector3f left, Vector3f up,
                float cx, float cy, float cz, float[] color,
                boolean rainbow, float hueOffset, float whiteMix) {
            this.buffer = buffer;
            this.pose = pose;
            this.left = left;
            this.up = up;
            this.cx = cx;
            this.cy = cy;
            this.cz = cz;
            this.color = color;
            this.rainbow = rainbow;
            this.hueOffset = hueOffset;
            this.whiteMix = whiteMix;
        }

        /** (u=left方向, v=up方向) の座標からワールド3Dへ */
        void line(float u0, float v0, float u1, float v1) {
            // Each point is the centre plus u × left plus v × up.
            float ax = cx + left.x() * u0 + up.x() * v0;
            float ay = cy + left.y() * u0 + up.y() * v0;
            float az = cz + left.z() * u0 + up.z() * v0;
            float bx = cx + left.x() * u1 + up.x() * v1;
            float by = cy + left.y() * u1 + up.y() * v1;
            float bz = cz + left.z() * u1 + up.z() * v1;
            float nx = bx - ax, ny = by - ay, nz = bz - az;
            float len = Mth.sqrt(nx * nx + ny * ny + nz * nz);
            // A zero-length segment has no direction for its normal, so it is skipped.
            if (len < 1.0e-5f) return;
            nx /= len;
            ny /= len;
            nz /= len;

            float r = color[0], g = color[1], b = color[2];
            if (rainbow) {
                // 線の角度（=レティクル上の位置）で虹色を変え、hueOffsetで回転させる
                float ang = (float) (Math.atan2(v0 + v1, u0 + u1) / (Math.PI * 2.0));
                float hue = ang + hueOffset;
                hue -= (float) Math.floor(hue);
                int rgbInt = Mth.hsvToRgb(hue, 1.0f, 1.0f);
                // Unpacks the 0xRRGGBB integer into 0–1 channels.
                r = ((rgbInt >> 16) & 0xFF) / 255.0f;
                g = ((rgbInt >> 8) & 0xFF) / 255.0f;
                b = (rgbInt & 0xFF) / 255.0f;
                // whiteMix の分だけ白に寄せる
                r += (1.0f - r) * whiteMix;
                g += (1.0f - g) * whiteMix;
                b += (1.0f - b) * whiteMix;
            }
            buffer.vertex(pose.pose(), ax, ay, az).color(r, g, b, color[3]).normal(pose.normal(), nx, ny, nz).endVertex();
            buffer.vertex(pose.pose(), bx, by, bz).color(r, g, b, color[3]).normal(pose.normal(), nx, ny, nz).endVertex();
        }

        void arc(float radius, float centerDeg, float spanDeg) {
            // About 7 degrees per segment with a minimum of 2; a 56-degree arc gives 8 segments
            // and a full circle gives 52.
            int steps = Math.max(2, (int) Math.ceil(spanDeg / 7.0f));
            float px = 0, py = 0;
            for (int k = 0; k <= steps; k++) {
                float ang = (float) Math.toRadians(centerDeg - spanDeg / 2.0f + spanDeg * k / steps);
                float x = (float) Math.cos(ang) * radius;
                float y = (float) Math.sin(ang) * radius;
                // The first point only seeds the previous position, so steps + 1 points yield
                // steps segments.
                if (k > 0) {
                    line(px, py, x, y);
                }
                px = x;
                py = y;
            }
        }
    }
}
