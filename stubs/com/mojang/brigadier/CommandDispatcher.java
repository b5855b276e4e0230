// Stand-in for Brigadier's com.mojang.brigadier.CommandDispatcher: only what Fatepath calls.
package com.mojang.brigadier;

import com.mojang.brigadier.builder.LiteralArgumentBuilder;
import com.mojang.brigadier.context.CommandContextBuilder;
import com.mojang.brigadier.exceptions.CommandSyntaxException;
import com.mojang.brigadier.tree.CommandNode;
import com.mojang.brigadier.tree.LiteralCommandNode;
import com.mojang.brigadier.tree.RootCommandNode;
import java.util.Comparator;
import java.util.LinkedHashMap;
import java.util.Map;

/**
 * Redirects, forks and result consumers are not supported here. Each parse follows plain literal
 * and argument trees, and execute returns one command's result, where Brigadier's dispatcher can
 * also follow redirects and fork over several sources.
 */
public class CommandDispatcher<S> {
    private final RootCommandNode<S> root = new RootCommandNode<>();

    public LiteralCommandNode<S> register(LiteralArgumentBuilder<S> command) {
        LiteralCommandNode<S> build = command.build();
        root.addChild(build);
        return build;
    }

    public RootCommandNode<S> getRoot() {
        return root;
    }

    public int execute(String input, S source) throws CommandSyntaxException {
        return execute(parse(input, source));
    }

    /** Runs a parsed line: leftover input fails with the parse error (or unknown command/argument), as does a line ending at a node without a command. */
    public int execute(ParseResults<S> parse) throws CommandSyntaxException {
        ImmutableStringReader reader = parse.getReader();
        if (reader.getCursor() < reader.getString().length()) {
            if (parse.getExceptions().size() == 1) throw parse.getExceptions().values().iterator().next();
            throw (parse.getContext().getNodes().isEmpty() ? CommandSyntaxException.BUILT_IN_EXCEPTIONS.dispatcherUnknownCommand()
                    : CommandSyntaxException.BUILT_IN_EXCEPTIONS.dispatcherUnknownArgument()).createWithContext(reader);
        }
        Command<S> command = parse.getContext().getCommand();
        if (command == null) throw CommandSyntaxException.BUILT_IN_EXCEPTIONS.dispatcherUnknownCommand().createWithContext(reader);
        return command.run(parse.getContext().build(reader.getString()));
    }

    public ParseResults<S> parse(String command, S source) {
        return parseNodes(root, new StringReader(command), new CommandContextBuilder<>(source));
    }

    private ParseResults<S> parseNodes(CommandNode<S> node, StringReader originalReader, CommandContextBuilder<S> contextSoFar) {
        Map<CommandNode<S>, CommandSyntaxException> errors = new LinkedHashMap<>();
        ParseResults<S> best = null;
        for (CommandNode<S> child : node.getRelevantNodes(originalReader)) {
            if (!child.canUse(contextSoFar.getSource())) continue;
            CommandContextBuilder<S> context = contextSoFar.copy();
            StringReader reader = new StringReader(originalReader);
            try {
                // A RuntimeException thrown by a node's parser escapes parse here, whereas
                // Brigadier catches it and records it as a dispatcher parse error for that node.
                child.parse(reader, context);
                if (reader.canRead() && reader.peek() != ' ') {
                    throw CommandSyntaxException.BUILT_IN_EXCEPTIONS.dispatcherExpectedArgumentSeparator().createWithContext(reader);
                }
            } catch (CommandSyntaxException ex) {
                errors.put(child, ex);
                continue;
            }
            context.withCommand(child.getCommand());
            ParseResults<S> result;
            // The next node is tried only when at least two characters remain, the separator plus
            // some text, since this stub has no redirect case.
            if (reader.canRead(2)) {
                reader.skip();
                result = parseNodes(child, reader, context);
            } else {
                result = new ParseResults<>(context, reader, Map.of());
            }
            if (best == null || RANK.compare(result, best) < 0) best = result;
        }
        return best != null ? best : new ParseResults<>(contextSoFar, new StringReader(originalReader), errors);
    }

    /** Prefers a parse that read the whole line, then one without errors. */
    private static final Comparator<ParseResults<?>> RANK = Comparator
            .<ParseResults<?>, Boolean>comparing(p -> p.getReader().getCursor() < p.getReader().getString().length())
            .thenComparing(p -> !p.getExceptions().isEmpty());
}
