// Stand-in for Brigadier's com.mojang.brigadier.suggestion.Suggestions: only what Fatepath calls.
package com.mojang.brigadier.suggestion;

import java.util.List;

public record Suggestions(List<Suggestion> getList) {
}
