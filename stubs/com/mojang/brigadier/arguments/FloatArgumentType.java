// Small replacement for Brigadier's FloatArgumentType: a number no lower than its minimum.
package com.mojang.brigadier.arguments;

import com.mojang.brigadier.StringReader;
import com.mojang.brigadier.context.CommandContext;
import com.mojang.brigadier.exceptions.CommandSyntaxException;

public class FloatArgumentType implements ArgumentType<Float> {
    /**
     * Brigadier's type also keeps a maximum, but this one checks only the lower bound.
     */
    private final float min;

    private FloatArgumentType(float min) { this.min = min; }

    public static FloatArgumentType floatArg(float min) { return new FloatArgumentType(min); }

    public static float getFloat(CommandContext<?> context, String name) { return context.getArgument(name, Float.class); }

    @Override
    public Float parse(StringReader reader) throws CommandSyntaxException {
        int start = reader.getCursor();
        float value = reader.readFloat();
        if (value >= min) return value;
        reader.setCursor(start);
        throw reader.error("Float must not be less than " + min + ", found " + value);
    }
}
