// Small replacement for Brigadier's CommandNode: a literal word (no argument type) or a typed argument, with the
// requirement to use it, its command and its children.
package com.mojang.brigadier.tree;

import com.mojang.brigadier.Command;
import com.mojang.brigadier.StringReader;
import com.mojang.brigadier.arguments.ArgumentType;
import com.mojang.brigadier.exceptions.CommandSyntaxException;

import java.util.ArrayList;
import java.util.List;
import java.util.function.Predicate;

public class CommandNode<S> {
    private final String name;
    private final ArgumentType<?> type;
    private final Predicate<S> requirement;
    private final Command<S> command;
    private final List<CommandNode<S>> children = new ArrayList<>();

    public CommandNode(String name, ArgumentType<?> type, Predicate<S> requirement, Command<S> command) {
        this.name = name;
        this.type = type;
        this.requirement = requirement;
        this.command = command;
    }

    public String getName() { return name; }

    public boolean isLiteral() { return type == null; }

    public Command<S> getCommand() { return command; }

    public List<CommandNode<S>> getChildren() { return children; }

    /**
     * A second child with the same name is kept as well; Brigadier's merges it into the first.
     */
    public void addChild(CommandNode<S> child) { children.add(child); }

    public boolean canUse(S source) { return requirement.test(source); }

    /** Reads this node's word: the literal itself, or the argument's value. */
    public Object parse(StringReader reader) throws CommandSyntaxException {
        if (type != null) return type.parse(reader);
        int start = reader.getCursor();
        if (reader.readUnquotedString().equals(name)) return name;
        reader.setCursor(start);
        // Brigadier reports a literal that does not match as 'Expected literal' followed by the
        // literal.
        throw reader.error("Incorrect argument for command");
    }
}
