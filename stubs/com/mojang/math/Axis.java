// Stand-in for Minecraft's com.mojang.math.Axis: only what Fatepath calls.
package com.mojang.math;

import org.joml.Quaternionf;

@FunctionalInterface
public interface Axis {
    Axis XP = r -> new Quaternionf().rotationX(r);
    Axis YP = r -> new Quaternionf().rotationY(r);
    Axis YN = r -> new Quaternionf().rotationY(-r);
    Axis ZP = r -> new Quaternionf().rotationZ(r);

    Quaternionf rotation(float radians);

    default Quaternionf rotationDegrees(float degrees) {
        return rotation((float) Math.toRadians(degrees));
    }
}
