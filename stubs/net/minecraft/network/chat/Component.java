// Stand-in for Minecraft 1.20.1's Component: literal or translated text with a style and siblings.
package net.minecraft.network.chat;

import java.util.List;

public interface Component {
    /** The plain text, with translation keys resolved through the loaded lang files. */
    String getString();

    Style getStyle();

    List<Component> getSiblings();

    MutableComponent copy();

    static MutableComponent literal(String text) { return new MutableComponent(text, null); }

    static MutableComponent translatable(String key, Object... args) { return new MutableComponent(key, args); }
}
