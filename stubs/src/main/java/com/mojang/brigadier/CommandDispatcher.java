// Stand-in for Brigadier's CommandDispatcher: a tree of literal words; parses a typed line word by word and runs it.
package com.mojang.brigadier;

import com.mojang.brigadier.builder.LiteralArgumentBuilder;
import com.mojang.brigadier.context.CommandContextBuilder;
import com.mojang.brigadier.exceptions.CommandSyntaxException;
import com.mojang.brigadier.tree.LiteralCommandNode;

public class CommandDispatcher<S> {
    private final LiteralCommandNode<S> root = new LiteralCommandNode<>("", null);

    public LiteralCommandNode<S> register(LiteralArgumentBuilder<S> command) {
        LiteralCommandNode<S> node = command.build();
        root.addChild(node);
        return root.getChild(node.getLiteral());
    }

    public LiteralCommandNode<S> getRoot() { return root; }

    /**
     * Only literal words are matched, one per space-separated token; Brigadier's dispatcher also
     * parses argument nodes.
     */
    public ParseResults<S> parse(String command, S source) {
        LiteralCommandNode<S> node = root;
        String remaining = command.trim();
        while (!remaining.isEmpty()) {
            String[] split = remaining.split(" +", 2);
            LiteralCommandNode<S> child = node.getChild(split[0]);
            if (child == null) break;
            node = child;
            remaining = split.length > 1 ? split[1] : "";
        }
        return new ParseResults<>(new CommandContextBuilder<>(source, node.getCommand()), command, remaining);
    }

    public int execute(ParseResults<S> parse) throws CommandSyntaxException {
        if (!parse.getRemaining().isEmpty() || parse.getContext().getCommand() == null) {
            throw new CommandSyntaxException("Unknown or incomplete command: " + parse.getInput());
        }
        return parse.getContext().getCommand().run(parse.getContext().build(parse.getInput()));
    }
}
