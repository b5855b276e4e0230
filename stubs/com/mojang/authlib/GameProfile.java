// Stand-in for Mojang authlib's com.mojang.authlib.GameProfile: only what Fatepath calls.
package com.mojang.authlib;

import java.util.UUID;

public record GameProfile(UUID getId, String getName) {
}
