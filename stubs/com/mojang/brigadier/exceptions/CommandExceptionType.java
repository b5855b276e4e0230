// Stand-in for Brigadier's com.mojang.brigadier.exceptions.CommandExceptionType: only what Fatepath calls.
package com.mojang.brigadier.exceptions;

public interface CommandExceptionType {
}
