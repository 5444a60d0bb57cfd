// Stand-in for Brigadier's CommandContextBuilder: what parsing found, before the command runs.
package com.mojang.brigadier.context;

import com.mojang.brigadier.Command;

public class CommandContextBuilder<S> {
    private final S source;
    private final Command<S> command;

    public CommandContextBuilder(S source, Command<S> command) {
        this.source = source;
        this.command = command;
    }

    public S getSource() { return source; }

    public Command<S> getCommand() { return command; }

    /**
     * The built context carries only source and input, without the command, arguments or nodes
     * that Brigadier's built context keeps.
     */
    public CommandContext<S> build(String input) { return new CommandContext<>(source, input); }
}
