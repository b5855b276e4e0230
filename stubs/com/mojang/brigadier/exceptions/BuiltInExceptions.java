// Stand-in for Brigadier's com.mojang.brigadier.exceptions.BuiltInExceptions: only what Fatepath calls (own plain wording).
package com.mojang.brigadier.exceptions;

import com.mojang.brigadier.LiteralMessage;

public class BuiltInExceptions {
    private static SimpleCommandExceptionType simple(String text) {
        return new SimpleCommandExceptionType(new LiteralMessage(text));
    }

    private static DynamicCommandExceptionType dynamic(String format) {
        return new DynamicCommandExceptionType(a -> new LiteralMessage(String.format(format, a)));
    }

    private static Dynamic2CommandExceptionType dynamic2(String format) {
        return new Dynamic2CommandExceptionType((a, b) -> new LiteralMessage(String.format(format, a, b)));
    }

    private static final Dynamic2CommandExceptionType FLOAT_TOO_LOW = dynamic2("Float must not be less than %s, found %s");
    private static final Dynamic2CommandExceptionType FLOAT_TOO_HIGH = dynamic2("Float must not be more than %s, found %s");
    private static final Dynamic2CommandExceptionType INTEGER_TOO_LOW = dynamic2("Integer must not be less than %s, found %s");
    private static final Dynamic2CommandExceptionType INTEGER_TOO_HIGH = dynamic2("Integer must not be more than %s, found %s");
    /**
     * This message puts a backslash before the rejected character; Brigadier's text shows only the
     * character itself.
     */
    private static final DynamicCommandExceptionType READER_INVALID_ESCAPE = dynamic("Invalid escape sequence '\\%s' in quoted string");
    private static final SimpleCommandExceptionType READER_EXPECTED_END_OF_QUOTE = simple("Unclosed quoted string");
    private static final DynamicCommandExceptionType READER_INVALID_INT = dynamic("Invalid integer '%s'");
    private static final SimpleCommandExceptionType READER_EXPECTED_INT = simple("Expected integer");
    private static final DynamicCommandExceptionType READER_INVALID_FLOAT = dynamic("Invalid float '%s'");
    private static final SimpleCommandExceptionType READER_EXPECTED_FLOAT = simple("Expected float");
    private static final DynamicCommandExceptionType LITERAL_INCORRECT = dynamic("Expected literal %s");
    private static final SimpleCommandExceptionType DISPATCHER_UNKNOWN_COMMAND = simple("Unknown or incomplete command, see below for error");
    private static final SimpleCommandExceptionType DISPATCHER_UNKNOWN_ARGUMENT = simple("Incorrect argument for command");
    private static final SimpleCommandExceptionType DISPATCHER_EXPECTED_ARGUMENT_SEPARATOR = simple("Expected whitespace to end one argument, but found trailing data");

    public Dynamic2CommandExceptionType floatTooLow() { return FLOAT_TOO_LOW; }
    public Dynamic2CommandExceptionType floatTooHigh() { return FLOAT_TOO_HIGH; }
    public Dynamic2CommandExceptionType integerTooLow() { return INTEGER_TOO_LOW; }
    public Dynamic2CommandExceptionType integerTooHigh() { return INTEGER_TOO_HIGH; }
    public DynamicCommandExceptionType readerInvalidEscape() { return READER_INVALID_ESCAPE; }
    public SimpleCommandExceptionType readerExpectedEndOfQuote() { return READER_EXPECTED_END_OF_QUOTE; }
    public DynamicCommandExceptionType readerInvalidInt() { return READER_INVALID_INT; }
    public SimpleCommandExceptionType readerExpectedInt() { return READER_EXPECTED_INT; }
    public DynamicCommandExceptionType readerInvalidFloat() { return READER_INVALID_FLOAT; }
    public SimpleCommandExceptionType readerExpectedFloat() { return READER_EXPECTED_FLOAT; }
    public DynamicCommandExceptionType literalIncorrect() { return LITERAL_INCORRECT; }
    public SimpleCommandExceptionType dispatcherUnknownCommand() { return DISPATCHER_UNKNOWN_COMMAND; }
    public SimpleCommandExceptionType dispatcherUnknownArgument() { return DISPATCHER_UNKNOWN_ARGUMENT; }
    public SimpleCommandExceptionType dispatcherExpectedArgumentSeparator() { return DISPATCHER_EXPECTED_ARGUMENT_SEPARATOR; }
}
