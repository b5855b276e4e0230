// Stand-in for Minecraft's net.minecraft.gametest.framework.GameTest (with NeoForge's templateNamespace): only what Fatepath calls.
package net.minecraft.gametest.framework;

import java.lang.annotation.ElementType;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;

@Retention(RetentionPolicy.RUNTIME)
@Target(ElementType.METHOD)
public @interface GameTest {
    String template() default "";

    String templateNamespace() default "";
}
