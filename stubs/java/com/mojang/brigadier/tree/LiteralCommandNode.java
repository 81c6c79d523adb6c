/*
 * Only names a CommandNode here, unlike Brigadier's, which also parses its literal.
 */
package com.mojang.brigadier.tree;

import com.mojang.brigadier.Command;

import java.util.function.Predicate;

/** Stand-in for Brigadier's LiteralCommandNode. */
public class LiteralCommandNode<S> extends CommandNode<S> {
    public LiteralCommandNode(String literal, Predicate<S> requirement, Command<S> command, CommandNode<S> redirect) {
        super(literal, requirement, command, redirect);
    }
}
