// Stand-in for the host's com.mojang.serialization.DynamicOps: only what Fatepath calls (the host is not available here).
package com.mojang.serialization;

/** The stand-in's codecs work on JSON alone: JsonOps is the only format. */
public interface DynamicOps<T> {
}
