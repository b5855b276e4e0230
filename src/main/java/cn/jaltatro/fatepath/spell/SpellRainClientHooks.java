/*
 * Lets client-only code supply firestorm rain data to common code through one static delegate.
 * Until bind is called, every query returns zero or false.
 */
package cn.jaltatro.fatepath.spell;

/**
 * 客户端法术雨查询钩子；未绑定实现时返回零强度。
 */
public final class SpellRainClientHooks {
    /**
     * A single process-wide delegate; each call to bind replaces the previous one.
     */
    private static Delegate delegate;

    private SpellRainClientHooks() {
    }

    public static void bind(Delegate impl) {
        delegate = impl;
    }

    public static float clientPartialTick() {
        return delegate != null ? delegate.clientPartialTick() : 0f;
    }

    public static float maxFirestormIntensityAt(double x, double z, float partialTick) {
        return delegate != null ? delegate.maxFirestormIntensityAt(x, z, partialTick) : 0f;
    }

    public static boolean hasFirestormSpells() {
        return delegate != null && delegate.hasFirestormSpells();
    }

    public interface Delegate {
        float clientPartialTick();

        float maxFirestormIntensityAt(double x, double z, float partialTick);

        boolean hasFirestormSpells();
    }
}
