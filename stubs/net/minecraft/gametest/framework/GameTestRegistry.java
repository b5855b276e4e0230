// Stand-in for Minecraft's net.minecraft.gametest.framework.GameTestRegistry (with NeoForge's template naming): the @GameTest methods of a class.
package net.minecraft.gametest.framework;

import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;
import java.util.ArrayList;
import java.util.Collection;
import java.util.List;
import java.util.Locale;

import net.neoforged.neoforge.gametest.GameTestHolder;
import net.neoforged.neoforge.gametest.PrefixGameTestTemplate;

public class GameTestRegistry {
    private static final List<TestFunction> TEST_FUNCTIONS = new ArrayList<>();

    public static void register(Class<?> testClass) {
        for (Method method : testClass.getDeclaredMethods()) {
            GameTest test = method.getAnnotation(GameTest.class);
            if (test != null) {
                TEST_FUNCTIONS.add(turnMethodIntoTestFunction(method, test));
            }
        }
    }

    public static Collection<TestFunction> getAllTestFunctions() {
        return TEST_FUNCTIONS;
    }

    private static TestFunction turnMethodIntoTestFunction(Method method, GameTest test) {
        Class<?> c = method.getDeclaringClass();
        String className = c.getSimpleName().toLowerCase(Locale.ROOT);
        String testName = className + "." + method.getName().toLowerCase(Locale.ROOT);
        PrefixGameTestTemplate prefix = method.isAnnotationPresent(PrefixGameTestTemplate.class)
                ? method.getAnnotation(PrefixGameTestTemplate.class) : c.getAnnotation(PrefixGameTestTemplate.class);
        String template = test.template().isEmpty() ? testName : prefix == null || prefix.value() ? className + "." + test.template() : test.template();
        GameTestHolder holder = c.getAnnotation(GameTestHolder.class);
        String namespace = !test.templateNamespace().isEmpty() ? test.templateNamespace() : holder != null ? holder.value() : "minecraft";
        // Every test lands in "defaultBatch", GameTest's default batch; the host's timeout, setup
        // ticks, rotation and required flag are not carried, as this record has no fields for
        // them.
        return new TestFunction("defaultBatch", testName, namespace + ":" + template, helper -> {
            try {
                method.invoke(null, helper);
            } catch (InvocationTargetException e) {
                throw e.getCause() instanceof RuntimeException r ? r : new RuntimeException(e.getCause());
            } catch (IllegalAccessException e) {
                throw new IllegalStateException(e);
            }
        });
    }
}
