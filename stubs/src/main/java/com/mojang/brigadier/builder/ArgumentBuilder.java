// Stand-in for brigadier's ArgumentBuilder: collects child builders and an optional command.
package com.mojang.brigadier.builder;

import com.mojang.brigadier.Command;

import java.util.ArrayList;
import java.util.Collection;
import java.util.Collections;
import java.util.List;

public abstract class ArgumentBuilder<S, T extends ArgumentBuilder<S, T>> {
    private final List<ArgumentBuilder<S, ?>> arguments = new ArrayList<>();
    private Command<S> command;

    protected abstract T getThis();

    public T then(ArgumentBuilder<S, ?> child) {
        // The child builder itself is stored, so later changes to it still take effect. Brigadier
        // builds the child node at this call.
        arguments.add(child);
        return getThis();
    }

    public T executes(Command<S> command) {
        this.command = command;
        return getThis();
    }

    public Collection<ArgumentBuilder<S, ?>> getArguments() {
        return Collections.unmodifiableList(arguments);
    }

    public Command<S> getCommand() {
        return command;
    }
}
