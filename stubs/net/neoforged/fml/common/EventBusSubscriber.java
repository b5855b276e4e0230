// Stand-in for the host's net.neoforged.fml.common.EventBusSubscriber: only what Fatepath calls (the host is not available here).
package net.neoforged.fml.common;

import java.lang.annotation.ElementType;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;

import net.neoforged.api.distmarker.Dist;

/** The launcher registers such a class's static @SubscribeEvent methods: mod-bus events on the mod bus, the rest on NeoForge.EVENT_BUS. */
@Retention(RetentionPolicy.RUNTIME)
@Target(ElementType.TYPE)
public @interface EventBusSubscriber {
    String modid() default "";

    Dist[] value() default {Dist.CLIENT, Dist.DEDICATED_SERVER};

    Bus bus() default Bus.GAME;

    enum Bus {
        GAME, MOD
    }
}
