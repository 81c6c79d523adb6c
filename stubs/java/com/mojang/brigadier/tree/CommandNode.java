/*
 * Unlike Brigadier, addChild replaces a same-named child rather than merging the new node's
 * command and children into it.
 */
package com.mojang.brigadier.tree;

import com.mojang.brigadier.Command;

import java.util.LinkedHashMap;
import java.util.Map;
import java.util.function.Predicate;

/** Stand-in for Brigadier's CommandNode: children by name, a requirement, a command and a redirect. */
public class CommandNode<S> {
    private final Map<String, CommandNode<S>> children = new LinkedHashMap<>();
    private final String name;
    private final Predicate<S> requirement;
    private final Command<S> command;
    private final CommandNode<S> redirect;

    public CommandNode(String name, Predicate<S> requirement, Command<S> command, CommandNode<S> redirect) {
        this.name = name;
        this.requirement = requirement;
        this.command = command;
        this.redirect = redirect;
    }

    public void addChild(CommandNode<S> node) {
        children.put(node.name, node);
    }

    public CommandNode<S> getChild(String name) {
        return children.get(name);
    }

    public boolean canUse(S source) {
        return requirement.test(source);
    }

    public Command<S> getCommand() {
        return command;
    }

    public CommandNode<S> getRedirect() {
        return redirect;
    }
}
