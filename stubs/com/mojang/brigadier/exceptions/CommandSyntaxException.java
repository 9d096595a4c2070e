// Small replacement for Brigadier's CommandSyntaxException: the message, then where in the input it happened.
package com.mojang.brigadier.exceptions;

public class CommandSyntaxException extends Exception {
    private final String input;
    private final int cursor;

    public CommandSyntaxException(String message, String input, int cursor) {
        super(message);
        this.input = input;
        this.cursor = cursor;
    }

    @Override
    public String getMessage() {
        if (input == null) return super.getMessage();
        // Always puts '...' before the context; Brigadier adds it only past ten characters.
        return super.getMessage() + " at position " + cursor + ": ..." + input.substring(Math.max(0, cursor - 10), cursor) + "<--[HERE]";
    }
}
