// Stand-in for the host's com.mojang.serialization.JsonOps: only what Fatepath calls (the host is not available here).
package com.mojang.serialization;

import com.google.gson.JsonElement;

public final class JsonOps implements DynamicOps<JsonElement> {
    public static final JsonOps INSTANCE = new JsonOps();

    private JsonOps() {
    }
}
