// Stand-in for Forge's RegisterEvent: posted on the mod bus at the host's registry step.
package net.minecraftforge.registries;

import net.minecraftforge.eventbus.api.Event;

/**
 * This event carries no registry key, unlike Forge's.
 */
public class RegisterEvent extends Event {
}
