// Stand-in for brigadier's CommandSyntaxException: a command failed with a user-facing message.
package com.mojang.brigadier.exceptions;

import com.mojang.brigadier.Message;

public class CommandSyntaxException extends Exception {
    private final Message message;

    public CommandSyntaxException(Message message) {
        super(message == null ? null : message.getString());
        this.message = message;
    }

    public CommandSyntaxException(String text) {
        this(() -> text);
    }

    public Message getRawMessage() {
        return message;
    }

    @Override
    public String getMessage() {
        // This returns only the message text. Brigadier also appends the input position and
        // context when the exception carries input.
        return message == null ? null : message.getString();
    }
}
