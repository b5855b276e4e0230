// Stand-in for Brigadier's com.mojang.brigadier.ImmutableStringReader: only what Fatepath calls.
package com.mojang.brigadier;

public interface ImmutableStringReader {
    String getString();

    int getCursor();
}
