// Stand-in for Brigadier's com.mojang.brigadier.Message: only what Fatepath calls.
package com.mojang.brigadier;

public interface Message {
    String getString();
}
