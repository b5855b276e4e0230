/*
 * Reads a mixin's class bytes with ASM, renames the class to its name plus $Applied and rewrites
 * its methods so they can be called directly. Constructors are dropped, and every other method
 * becomes public static; instance methods gain the target type as a new first parameter. The
 * result is defined in a fresh child loader of the mixin's loader, and the first public method
 * with the wanted name is returned.
 */
package cn.jaltatro.fatepath.mixin;

import java.lang.reflect.Method;

import org.objectweb.asm.ClassReader;
import org.objectweb.asm.ClassVisitor;
import org.objectweb.asm.ClassWriter;
import org.objectweb.asm.MethodVisitor;
import org.objectweb.asm.Opcodes;
import org.objectweb.asm.Type;
import org.objectweb.asm.commons.ClassRemapper;
import org.objectweb.asm.commons.SimpleRemapper;

/** Mixins are not applied here: a mixin's method, made static with the target object as its first argument, runs as it would once merged. */
final class Injected {
    private Injected() {
    }

    static Method method(Class<?> mixin, Class<?> target, String name) throws Exception {
        String from = Type.getInternalName(mixin);
        String to = from + "$Applied";
        // Frames are recomputed, and any two types being merged resolve to java/lang/Object, so
        // computing frames never has to load the classes involved.
        ClassWriter writer = new ClassWriter(ClassWriter.COMPUTE_FRAMES) {
            @Override
            protected String getCommonSuperClass(String a, String b) {
                return "java/lang/Object";
            }
        };
        ClassVisitor statics = new ClassVisitor(Opcodes.ASM9, writer) {
            @Override
            public MethodVisitor visitMethod(int access, String n, String desc, String signature, String[] exceptions) {
                if (n.equals("<init>")) {
                    return null;
                }
                if ((access & Opcodes.ACC_STATIC) == 0) {
                    // The target descriptor is put before the old parameters, so the slot that
                    // held this now receives the target object. For example,
                    // (Lnet/minecraft/core/BlockPos;...)V becomes
                    // (Lnet/minecraft/world/level/Level;Lnet/minecraft/core/BlockPos;...)V.
                    desc = "(" + Type.getDescriptor(target) + desc.substring(1);
                }
                return super.visitMethod((access | Opcodes.ACC_STATIC | Opcodes.ACC_PUBLIC) & ~Opcodes.ACC_PRIVATE, n, desc, null, exceptions);
            }
        };
        // Old frames are skipped because COMPUTE_FRAMES rebuilds them. The remapper also renames
        // references to the mixin's own type.
        new ClassReader(mixin.getClassLoader().getResourceAsStream(from + ".class")).accept(new ClassRemapper(statics, new SimpleRemapper(from, to)), ClassReader.SKIP_FRAMES);
        byte[] bytes = writer.toByteArray();
        // Each call uses a new loader, so repeated calls for one mixin never collide on the
        // $Applied name.
        Class<?> applied = new ClassLoader(mixin.getClassLoader()) {
            Class<?> define() {
                return defineClass(to.replace('/', '.'), bytes, 0, bytes.length);
            }
        }.define();
        for (Method m : applied.getMethods()) {
            if (m.getName().equals(name)) {
                return m;
            }
        }
        throw new NoSuchMethodException(name);
    }
}
