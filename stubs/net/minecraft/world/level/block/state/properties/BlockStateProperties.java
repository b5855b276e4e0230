// Stand-in for Minecraft's net.minecraft.world.level.block.state.properties.BlockStateProperties: only what Fatepath calls.
package net.minecraft.world.level.block.state.properties;

public final class BlockStateProperties {
    public static final IntegerProperty AGE_2 = IntegerProperty.create("age", 0, 2);
    public static final IntegerProperty AGE_3 = IntegerProperty.create("age", 0, 3);
    public static final IntegerProperty AGE_7 = IntegerProperty.create("age", 0, 7);
    public static final IntegerProperty MOISTURE = IntegerProperty.create("moisture", 0, 7);
    public static final BooleanProperty LIT = BooleanProperty.create("lit");

    private BlockStateProperties() {
    }
}
