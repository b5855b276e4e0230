// Stand-in for Minecraft's net.minecraft.world.level.block.state.properties.IntegerProperty: only what Fatepath calls.
package net.minecraft.world.level.block.state.properties;

import java.util.ArrayList;
import java.util.Collection;
import java.util.List;

public final class IntegerProperty extends Property<Integer> {
    private final List<Integer> values = new ArrayList<>();

    /**
     * Unlike Minecraft, which throws when min is negative or max is not above min, this stub
     * accepts any range.
     */
    private IntegerProperty(String name, int min, int max) {
        super(name);
        for (int i = min; i <= max; i++) {
            values.add(i);
        }
    }

    public static IntegerProperty create(String name, int min, int max) {
        return new IntegerProperty(name, min, max);
    }

    @Override
    public Collection<Integer> getPossibleValues() {
        return values;
    }
}
