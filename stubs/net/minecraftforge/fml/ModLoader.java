// Stand-in for Forge's mod loader: finds the @Mod class and the @Mod.EventBusSubscriber classes in the mod's class
// folder or jar, then runs the loading steps in the game's order.
package net.minecraftforge.fml;

import java.io.IOException;
import java.net.URL;
import java.net.URLClassLoader;
import java.nio.charset.StandardCharsets;
import java.nio.file.FileSystems;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.stream.Stream;

import net.minecraft.client.Minecraft;
import net.minecraft.locale.Language;
import net.minecraftforge.api.distmarker.Dist;
import net.minecraftforge.client.event.RegisterGuiOverlaysEvent;
import net.minecraftforge.common.MinecraftForge;
import net.minecraftforge.eventbus.api.IEventBus;
import net.minecraftforge.fml.common.Mod;
import net.minecraftforge.fml.config.ModConfig;
import net.minecraftforge.fml.event.config.ModConfigEvent;
import net.minecraftforge.fml.event.lifecycle.FMLClientSetupEvent;
import net.minecraftforge.fml.javafmlmod.FMLJavaModLoadingContext;
import net.minecraftforge.fml.loading.FMLEnvironment;
import net.minecraftforge.registries.RegisterEvent;

public class ModLoader {
    /** Class files that name the Mod annotations; only these are loaded to read them. */
    private static final String MARK = "Lnet/minecraftforge/fml/common/Mod";

    /** Construction, subscribers, registry step, config load, lang file, then on the client its setup and overlays. */
    public static void load(Path modFile) throws IOException, ReflectiveOperationException {
        Path root = Files.isDirectory(modFile) ? modFile : FileSystems.newFileSystem(modFile).getPath("/");
        ClassLoader loader = new URLClassLoader(new URL[]{modFile.toUri().toURL()}, ModLoader.class.getClassLoader());
        Class<?> modClass = null;
        List<Class<?>> subscribers = new ArrayList<>();
        List<Path> classFiles;
        try (Stream<Path> files = Files.walk(root)) {
            classFiles = files.filter(p -> p.toString().endsWith(".class")).sorted().toList();
        }
        for (Path file : classFiles) {
            if (!new String(Files.readAllBytes(file), StandardCharsets.ISO_8859_1).contains(MARK)) continue;
            String name = root.relativize(file).toString().replace(root.getFileSystem().getSeparator(), ".");
            Class<?> type = Class.forName(name.substring(0, name.length() - ".class".length()), false, loader);
            if (type.isAnnotationPresent(Mod.class)) modClass = type;
            if (type.isAnnotationPresent(Mod.EventBusSubscriber.class)) subscribers.add(type);
        }
        if (modClass == null) throw new IllegalStateException("No @Mod class in " + modFile);

        IEventBus modBus = FMLJavaModLoadingContext.get().getModEventBus();
        for (Class<?> type : subscribers) {
            Mod.EventBusSubscriber s = type.getAnnotation(Mod.EventBusSubscriber.class);
            if (!Arrays.asList(s.value()).contains(FMLEnvironment.dist)) continue;
            (s.bus() == Mod.EventBusSubscriber.Bus.MOD ? modBus : MinecraftForge.EVENT_BUS).register(type);
        }
        modClass.getDeclaredConstructor().newInstance();
        // This posts one RegisterEvent for all registries, while Forge posts one per registry,
        // each naming its registry key.
        modBus.post(new RegisterEvent());
        for (ModConfig config : ModLoadingContext.get().getConfigs()) modBus.post(new ModConfigEvent.Loading(config));
        Path lang = root.resolve("assets/" + modClass.getAnnotation(Mod.class).value() + "/lang/en_us.json");
        if (Files.exists(lang)) Language.getInstance().load(lang);
        if (FMLEnvironment.dist == Dist.CLIENT) {
            modBus.post(new FMLClientSetupEvent());
            modBus.post(new RegisterGuiOverlaysEvent(Minecraft.getInstance().gui));
        }
    }

    /** Changes one config value by name, as editing the config file does, and posts the reload. */
    public static void setConfig(String name, String value) {
        for (ModConfig config : ModLoadingContext.get().getConfigs()) {
            if (!config.getSpec().getValues().containsKey(name)) continue;
            config.getSpec().getValues().get(name).load(value);
            FMLJavaModLoadingContext.get().getModEventBus().post(new ModConfigEvent.Reloading(config));
            return;
        }
        throw new IllegalArgumentException("No config value " + name);
    }
}
