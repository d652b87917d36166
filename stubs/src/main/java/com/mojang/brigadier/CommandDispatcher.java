// Stand-in for brigadier's command dispatcher: a tree of literals/arguments walked word by word.
package com.mojang.brigadier;

import com.mojang.brigadier.arguments.ArgumentType;
import com.mojang.brigadier.builder.ArgumentBuilder;
import com.mojang.brigadier.builder.LiteralArgumentBuilder;
import com.mojang.brigadier.builder.RequiredArgumentBuilder;
import com.mojang.brigadier.context.CommandContext;
import com.mojang.brigadier.exceptions.CommandSyntaxException;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

public class CommandDispatcher<S> {
    private static final String UNKNOWN = "Unknown or incomplete command";

    /** A node of the command tree: literal when type is null, otherwise an argument. */
    private static final class Node<S> {
        final String name;
        final ArgumentType<?> type;
        Command<S> command;
        final List<Node<S>> children = new ArrayList<>();

        Node(String name, ArgumentType<?> type) {
            this.name = name;
            this.type = type;
        }

        boolean sameAs(Node<S> other) {
            return name.equals(other.name) && (type == null) == (other.type == null);
        }

        void merge(Node<S> other) {
            if (other.command != null) command = other.command;
            for (Node<S> child : other.children) {
                Node<S> existing = null;
                for (Node<S> c : children) {
                    if (c.sameAs(child)) { existing = c; break; }
                }
                if (existing == null) children.add(child);
                else existing.merge(child);
            }
        }
    }

    private final Node<S> root = new Node<>("", null);

    public void register(LiteralArgumentBuilder<S> command) {
        Node<S> top = new Node<>("", null);
        top.children.add(build(command));
        root.merge(top);
    }

    private Node<S> build(ArgumentBuilder<S, ?> builder) {
        Node<S> node;
        if (builder instanceof LiteralArgumentBuilder<?> lit) {
            node = new Node<>(lit.getLiteral(), null);
        } else if (builder instanceof RequiredArgumentBuilder<?, ?> arg) {
            node = new Node<>(arg.getName(), arg.getType());
        } else {
            throw new IllegalArgumentException("Unsupported builder: " + builder);
        }
        node.command = builder.getCommand();
        for (ArgumentBuilder<S, ?> child : builder.getArguments()) {
            node.children.add(build(child));
        }
        return node;
    }

    public int execute(String input, S source) throws CommandSyntaxException {
        String text = input == null ? "" : input.trim();
        // The input is trimmed and a leading slash is dropped here. Brigadier's own dispatcher
        // does not strip a slash, so there "/x" would not match the literal x.
        if (text.startsWith("/")) text = text.substring(1).trim();
        if (text.isEmpty()) throw new CommandSyntaxException(UNKNOWN);
        // Each node consumes exactly one whitespace-separated word. Quoted or multi-word arguments
        // therefore cannot parse, whereas in brigadier an argument type reads as much of the input
        // as it needs.
        String[] words = text.split("\\s+");

        Map<String, Object> values = new LinkedHashMap<>();
        Node<S> node = root;
        for (String word : words) {
            node = step(node, word, values);
        }
        if (node.command == null) throw new CommandSyntaxException(UNKNOWN);
        return node.command.run(new CommandContext<>(source, values));
    }

    private Node<S> step(Node<S> node, String word, Map<String, Object> values) throws CommandSyntaxException {
        for (Node<S> child : node.children) {
            if (child.type == null && child.name.equals(word)) return child;
        }
        CommandSyntaxException firstError = null;
        // Candidate arguments are tried in registration order and the first one that parses wins;
        // if all fail, the first error is thrown. Brigadier instead parses every candidate and
        // keeps the best result.
        for (Node<S> child : node.children) {
            if (child.type == null) continue;
            try {
                values.put(child.name, child.type.parse(word));
                return child;
            } catch (CommandSyntaxException e) {
                if (firstError == null) firstError = e;
            }
        }
        if (firstError != null) throw firstError;
        throw new CommandSyntaxException(UNKNOWN + ": " + word);
    }
}
