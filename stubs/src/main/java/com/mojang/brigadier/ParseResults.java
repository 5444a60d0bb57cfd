// Stand-in for Brigadier's ParseResults: the parsed context and the input left unparsed.
package com.mojang.brigadier;

import com.mojang.brigadier.context.CommandContextBuilder;

/**
 * Keeps raw input strings and no parse exceptions, unlike Brigadier's ParseResults, which holds a
 * string reader and the exceptions raised by nodes that failed.
 */
public class ParseResults<S> {
    private final CommandContextBuilder<S> context;
    private final String input;
    private final String remaining;

    public ParseResults(CommandContextBuilder<S> context, String input, String remaining) {
        this.context = context;
        this.input = input;
        this.remaining = remaining;
    }

    public CommandContextBuilder<S> getContext() { return context; }

    public String getInput() { return input; }

    public String getRemaining() { return remaining; }
}
