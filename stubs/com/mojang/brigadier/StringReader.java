// Small replacement for Brigadier's StringReader: a cursor over the typed command, read word by word.
package com.mojang.brigadier;

import com.mojang.brigadier.exceptions.CommandSyntaxException;

import java.util.function.Function;

public class StringReader {
    private final String string;
    private int cursor;

    public StringReader(String string) { this.string = string; }

    public boolean canRead() { return cursor < string.length(); }

    public char peek() { return string.charAt(cursor); }

    public void skip() { cursor++; }

    public int getCursor() { return cursor; }

    public void setCursor(int cursor) { this.cursor = cursor; }

    public String readUnquotedString() {
        // Stops only at a space; Brigadier's stops at any character other than digits, letters,
        // '_', '-', '.' and '+'.
        int start = cursor;
        while (canRead() && peek() != ' ') cursor++;
        return string.substring(start, cursor);
    }

    public CommandSyntaxException error(String message) { return new CommandSyntaxException(message, string, cursor); }

    public int readInt() throws CommandSyntaxException { return read("integer", Integer::parseInt); }

    public float readFloat() throws CommandSyntaxException { return read("float", Float::parseFloat); }

    public boolean readBoolean() throws CommandSyntaxException {
        return read("boolean", word -> switch (word) {
            case "true" -> true;
            case "false" -> false;
            default -> throw new IllegalArgumentException();
        });
    }

    /** Reads one word as the kind; on a bad word the cursor goes back to its start. */
    private <T> T read(String kind, Function<String, T> parse) throws CommandSyntaxException {
        int start = cursor;
        // Numbers take the whole word here, so '5x' fails as an invalid number.
        String word = readUnquotedString();
        try {
            if (word.isEmpty()) throw error("Expected " + kind);
            return parse.apply(word);
        } catch (IllegalArgumentException e) {
            cursor = start;
            throw error("Invalid " + kind + " '" + word + "'");
        }
    }
}
