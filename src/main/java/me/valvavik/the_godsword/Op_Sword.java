/*
 * Entry point the loader builds for the op_sword mod. Its constructor attaches the item register
 * to the mod event bus, registers Config.SPEC as the COMMON config and calls ModNetwork.register.
 * The sword is only declared here: its supplier runs when the register fires during loading.
 */
package me.valvavik.the_godsword;

import net.minecraft.world.item.Item;
import net.minecraftforge.eventbus.api.IEventBus;
import net.minecraftforge.fml.ModLoadingContext;
import net.minecraftforge.fml.common.Mod;
import net.minecraftforge.fml.config.ModConfig;
import net.minecraftforge.fml.javafmlmod.FMLJavaModLoadingContext;
import net.minecraftforge.registries.DeferredRegister;
import net.minecraftforge.registries.ForgeRegistries;
import net.minecraftforge.registries.RegistryObject;

/**
 * The class the loader constructs. Registers the sword, the COMMON config and the network messages.
 */
@Mod("op_sword")
public class Op_Sword {
    private static final DeferredRegister<Item> ITEMS = DeferredRegister.create(ForgeRegistries.ITEMS, "op_sword");

    /** Filled at the registry step, so get() works only after the mod has loaded. */
    public static final RegistryObject<Item> OVERPOWERED_COMMAND_SWORD = ITEMS.register("overpowered_command_sword",
            () -> new OverpoweredCommandSwordItem(new Item.Properties()));

    public Op_Sword() {
        IEventBus modBus = FMLJavaModLoadingContext.get().getModEventBus();
        // Without this the register never fires, and OVERPOWERED_COMMAND_SWORD is never filled.
        ITEMS.register(modBus);
        ModLoadingContext.get().registerConfig(ModConfig.Type.COMMON, Config.SPEC);
        ModNetwork.register();
    }
}
