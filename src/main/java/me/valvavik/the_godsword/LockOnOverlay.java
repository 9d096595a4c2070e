/*
 * Draws three client-side HUD overlays for the sword, registered on the mod event bus. The first
 * draws screen-edge arrows toward locked targets that lie outside the view. The second shows the
 * sword's remaining cooldown in seconds. The third shows the lock count, a lethal warning and the
 * focused target's distance and health. The two lock-on overlays read ClientLockOnState at the
 * interpolated game time and draw only while the player is using the sword or that state reports
 * firing. The cooldown overlay scales the player's cooldown fraction by the total tick count from
 * ClientCooldownState.
 */
package me.valvavik.the_godsword;

import com.mojang.math.Axis;

import java.util.Locale;

import net.minecraft.ChatFormatting;
import net.minecraft.client.Camera;
import net.minecraft.client.Minecraft;
import net.minecraft.client.gui.GuiGraphics;
import net.minecraft.client.resources.language.I18n;
import net.minecraft.network.chat.Component;
import net.minecraft.util.Mth;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.item.Item;
import net.minecraft.world.phys.Vec3;
import net.minecraftforge.api.distmarker.Dist;
import net.minecraftforge.client.event.RegisterGuiOverlaysEvent;
import net.minecraftforge.eventbus.api.SubscribeEvent;
import net.minecraftforge.fml.common.Mod;

import org.joml.Vector3f;

@Mod.EventBusSubscriber(modid = "op_sword", bus = Mod.EventBusSubscriber.Bus.MOD, value = Dist.CLIENT)
public class LockOnOverlay {

    /** 体力表示用：ほぼ整数ならそのまま出す ("14")、それ以外は小数第1位まで ("14.5") */
    private static String formatHealth(float value) {
        // Values within 0.05 of a whole number print without decimals. For example, 14.96 rounds
        // to 15 (difference 0.04) and prints "15", while 14.5 prints "14.5".
        if (Math.abs(value - Math.round(value)) < 0.05f) {
            return String.valueOf(Math.round(value));
        }
        // Locale.ROOT keeps a dot as the decimal separator whatever the system locale is.
        return String.format(Locale.ROOT, "%.1f", value);
    }

    /**
     * +X向きの矢印を描画（先端が(length/2,0)付近、尾が(-length/2,0)付近）
     */
    private static void drawArrow(GuiGraphics graphics, int color) {
        // The arrow is ten one-pixel columns from x=-5 to x=4, centred on the origin so the
        // caller's rotation and scale pivot on its middle.
        int length = 10;
        for (int i = 0; i < length; i++) {
            // 先端(i=length-1)がhalf≈0、尾(i=0)がhalf≈0.55*length
            int half = Math.round((length - i) * 0.55f);
            // fill's bottom bound is exclusive, so half+1 makes each column span -half..half
            // symmetrically about y=0.
            graphics.fill(i - length / 2, -half, i - length / 2 + 1, half + 1, color);
        }
    }

    @SubscribeEvent
    public static void onRegisterOverlays(RegisterGuiOverlaysEvent event) {
        // 対象ごとの画面端矢印（画面外の対象の方向表示）
        event.registerAboveAll("lock_on_arrows", (gui, graphics, partialTick, width, height) -> {
            Minecraft mc = Minecraft.getInstance();
            if (mc.player == null || mc.level == null || mc.options.hideGui) {
                return;
            }
            // Fractional ticks drive both the state queries and the smooth pulse and hue
            // animation.
            float time = mc.level.getGameTime() + partialTick;
            boolean charging = mc.player.isUsingItem()
                    && mc.player.getUseItem().is(Op_Sword.OVERPOWERED_COMMAND_SWORD.get());
            boolean firing = ClientLockOnState.isFiring(time);
            if (!charging && !firing) {
                return;
            }
            int[] ids = ClientLockOnState.getIds();
            if (ids.length == 0) {
                return;
            }

            Camera camera = mc.gameRenderer.getMainCamera();
            Vec3 camPos = camera.getPosition();
            Vector3f look = camera.getLookVector();
            Vector3f left = camera.getLeftVector();
            Vector3f up = camera.getUpVector();
            // This is the vertical half-angle from the FOV option. The horizontal extent is this
            // value times the aspect ratio.
            double tanHalfFov = Math.tan(Math.toRadians(mc.options.fov().get()) / 2.0);
            float aspect = (float) width / height;

            // halfW and halfH are the distances from the screen centre to a rectangle inset 20 px
            // from each edge, where the arrows sit.
            double margin = 20;
            double halfW = width / 2.0 - margin;
            double halfH = height / 2.0 - margin;

            for (int id : ids) {
                Entity target = mc.level.getEntity(id);
                if (target == null || !target.isAlive()) {
                    continue;
                }
                // 攻撃中のみ：見えていない対象は矢印を出さない（充填中は全表示）
                if (firing && !ClientLockOnState.isVisible(id, time)) {
                    continue;
                }
                Vec3 pos = target.getPosition(partialTick);
                double dx = pos.x - camPos.x;
                // Aims at 55% of the bounding-box height instead of the feet.
                double dy = pos.y + target.getBbHeight() * 0.55 - camPos.y;
                double dz = pos.z - camPos.z;

                // Projects the camera-to-target offset onto the camera axes. The left projection
                // is negated to get a rightward component.
                double forward = dx * look.x() + dy * look.y() + dz * look.z();
                double right = -(dx * left.x() + dy * left.y() + dz * left.z());
                double upward = dx * up.x() + dy * up.y() + dz * up.z();

                // 前方かつ画面内に収まる対象は矢印を出さない
                if (forward > 0.05) {
                    // nx and ny are view-space coordinates scaled so that ±1 is the screen edge.
                    // Targets at or behind forward=0.05 skip this test and always get an arrow.
                    double nx = right / (forward * tanHalfFov * aspect);
                    double ny = upward / (forward * tanHalfFov);
                    if (Math.abs(nx) <= 1.0 && Math.abs(ny) <= 1.0) {
                        continue;
                    }
                }

                // Screen y grows downward, so upward is negated. Depth is dropped, which makes a
                // target behind the camera point by its sideways and vertical offset.
                double sx = right;
                double sy = -upward;
                double length = Math.sqrt(sx * sx + sy * sy);
                // A target with almost no lateral offset, such as one directly behind, defaults to
                // an arrow pointing straight down.
                if (length < 1.0E-4) {
                    sx = 0;
                    sy = 1;
                    length = 1;
                }
                sx /= length;
                sy /= length;

                // The unit ray from the centre hits the vertical or horizontal inset edge,
                // whichever comes first. For example, 400x200 gives halfW=180 and halfH=80.
                // Direction (0.6,0.8) gives tx=300 and ty=100, so t=100 and the arrow lands at
                // (260,180) on the bottom inset edge.
                double tx = Math.abs(sx) < 1.0E-6 ? Double.MAX_VALUE : halfW / Math.abs(sx);
                double ty = Math.abs(sy) < 1.0E-6 ? Double.MAX_VALUE : halfH / Math.abs(sy);
                double t = Math.min(tx, ty);

                float px = (float) (width / 2.0 + sx * t);
                float py = (float) (height / 2.0 + sy * t);
                // Rotating by this angle turns drawArrow's +X arrow to point outward along the
                // ray.
                float angle = (float) Math.atan2(sy, sx);

                // 攻撃中の致死対象は虹色、それ以外は赤
                boolean lethal = firing && ClientLockOnState.isLethal(id);
                // Hue advances 0.02 per tick, so the rainbow cycles every 50 ticks. The OR forces
                // full alpha.
                int color = lethal
                        ? (0xFF000000 | Mth.hsvToRgb((time * 0.02f) % 1.0f, 1.0f, 1.0f))
                        : 0xFFFF3030;
                // Scale oscillates between 0.85 and 1.15.
                float pulse = 1.0f + 0.15f * (float) Math.sin(time * 0.4f);

                // Translate, then rotate, then scale keeps the rotation and pulse centred on the
                // arrow. The outer push/pop stops transforms leaking into the next target.
                graphics.pose().pushPose();
                graphics.pose().translate(px, py, 0);
                graphics.pose().mulPose(Axis.ZP.rotation(angle));
                graphics.pose().scale(pulse, pulse, 1.0f);
                // 先に黒で一回り大きく描き、その上に本体色を描いて黒フチにする
                graphics.pose().pushPose();
                // Drawn first at 1.4x, the black copy shows only as a border around the coloured
                // arrow drawn over it.
                graphics.pose().scale(1.4f, 1.4f, 1.0f);
                drawArrow(graphics, 0xFF000000);
                graphics.pose().popPose();
                drawArrow(graphics, color);
                graphics.pose().popPose();
            }
        });

        // 剣クールダウン表示（画面下部）
        event.registerAboveAll("sword_cooldown", (gui, graphics, partialTick, width, height) -> {
            Minecraft mc = Minecraft.getInstance();
            if (mc.player == null || mc.level == null || mc.options.hideGui) {
                return;
            }
            Item sword = Op_Sword.OVERPOWERED_COMMAND_SWORD.get();
            // Shown when the sword is in either hand, not only while it is being used.
            if (!mc.player.getMainHandItem().is(sword) && !mc.player.getOffhandItem().is(sword)) {
                return;
            }
            int total = ClientCooldownState.getTotalTicks();
            // Without a known total the fraction cannot be converted to seconds, so nothing is
            // drawn.
            if (total <= 0) {
                return;
            }
            float remaining = mc.player.getCooldowns().getCooldownPercent(sword, partialTick);
            if (remaining <= 0f) {
                return;
            }
            // The cooldown fraction times the total ticks, over 20 ticks per second. For example,
            // 0.5 of 60 ticks gives 1.5 s. Colour is red above 0.5, yellow above 0.2 and green
            // otherwise, so 0.5 shows yellow.
            float seconds = remaining * total / 20f;
            ChatFormatting color = remaining > 0.5f ? ChatFormatting.RED
                    : remaining > 0.2f ? ChatFormatting.YELLOW : ChatFormatting.GREEN;
            Component text = Component.translatable("overlay.op_sword.cooldown",
                    String.format(Locale.ROOT, "%.1f", seconds)).withStyle(color);
            // 残り秒数を0.1秒精度で表示
            graphics.drawCenteredString(mc.font, text, width / 2, height - 46, 0xFFFFFF);
        });

        // ロックオン UI（ロック数／致死ヒント／対象距離＋体力）。剣を充填・発動している間だけ
        event.registerAboveAll("lock_on", (gui, graphics, partialTick, width, height) -> {
            Minecraft mc = Minecraft.getInstance();
            if (mc.player == null || mc.level == null || mc.options.hideGui) {
                return;
            }
            float time = mc.level.getGameTime() + partialTick;
            boolean charging = mc.player.isUsingItem()
                    && mc.player.getUseItem().is(Op_Sword.OVERPOWERED_COMMAND_SWORD.get());
            if (!charging && !ClientLockOnState.isFiring(time)) {
                return;
            }
            int count = ClientLockOnState.getVisibleCount(time);
            // With no visible locks, the whole panel is hidden, including the focused target's
            // details.
            if (count <= 0) {
                return;
            }
            Component countText = Component.translatable("overlay.op_sword.lock_count", count)
                    .withStyle(ChatFormatting.RED);
            // The count and the lethal warning are stacked above the bottom of the screen, at
            // height-78 and height-92.
            graphics.drawCenteredString(mc.font, countText, width / 2, height - 78, 0xFFFFFF);

            if (ClientLockOnState.hasVisibleLethal(time)) {
                String warning = I18n.get("overlay.op_sword.lethal_warning");
                graphics.drawCenteredString(mc.font, RainbowText.of(warning, time * 0.03f),
                        width / 2, height - 92, 0xFFFFFF);
            }

            // A negative id means no target is focused.
            int focusedId = ClientLockOnState.getFocusedId();
            if (focusedId < 0) {
                return;
            }
            Entity target = mc.level.getEntity(focusedId);
            if (target == null || !target.isAlive()) {
                return;
            }
            float distance = mc.player.distanceTo(target);

            Component name = target.getName().copy().withStyle(ChatFormatting.WHITE);
            Component distanceText = Component.translatable("overlay.op_sword.target_distance",
                    String.format(Locale.ROOT, "%.1f", distance)).withStyle(ChatFormatting.RED);
            // The name, distance and health lines sit 10 px apart, starting 16 px below the screen
            // centre.
            int y = height / 2 + 16;
            graphics.drawCenteredString(mc.font, name, width / 2, y, 0xFFFFFF);
            graphics.drawCenteredString(mc.font, distanceText, width / 2, y + 10, 0xFFFFFF);

            // 対象の体力（残り割合で色分け）
            if (target instanceof LivingEntity living) {
                float health = living.getHealth();
                float maxHealth = living.getMaxHealth();
                // A zero max health is treated as ratio 0, which avoids division by zero. For
                // example, 6/20=0.3 shows yellow, and 0.25 or less shows red.
                float ratio = maxHealth > 0f ? health / maxHealth : 0f;
                ChatFormatting color = ratio > 0.5f ? ChatFormatting.GREEN
                        : ratio > 0.25f ? ChatFormatting.YELLOW : ChatFormatting.RED;
                Component hpText = Component.translatable("overlay.op_sword.target_hp",
                        formatHealth(health), formatHealth(maxHealth)).withStyle(color);
                graphics.drawCenteredString(mc.font, hpText, width / 2, y + 20, 0xFFFFFF);
            }
        });
    }
}
