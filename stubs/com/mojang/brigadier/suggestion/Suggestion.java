// Stand-in for Brigadier's com.mojang.brigadier.suggestion.Suggestion: only what Fatepath calls.
package com.mojang.brigadier.suggestion;

public record Suggestion(int start, String getText) {
}
