// Stand-in for Minecraft's net.minecraft.world.level.block.state.StateDefinition: only what Fatepath calls.
package net.minecraft.world.level.block.state;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import net.minecraft.world.level.block.Block;
import net.minecraft.world.level.block.state.properties.Property;

/** The properties of a block; its states are property maps over them. */
public final class StateDefinition<O, S> {
    private final List<Property<?>> properties;
    private final BlockState any;

    private StateDefinition(Block owner, List<Property<?>> properties) {
        this.properties = List.copyOf(properties);
        Map<Property<?>, Comparable<?>> values = new LinkedHashMap<>();
        for (Property<?> p : properties) {
            values.put(p, p.getPossibleValues().iterator().next());
        }
        // Only one state is built here; Minecraft builds every combination up front.
        this.any = new BlockState(owner, values);
    }

    @SuppressWarnings("unchecked")
    public S any() {
        return (S) any;
    }

    public static final class Builder<O, S> {
        private final O owner;
        private final List<Property<?>> properties = new ArrayList<>();

        public Builder(O owner) {
            this.owner = owner;
        }

        public Builder<O, S> add(Property<?>... props) {
            // No checks here; Minecraft rejects duplicate or badly named properties.
            properties.addAll(List.of(props));
            return this;
        }

        public StateDefinition<O, S> create() {
            return new StateDefinition<>((Block) owner, properties);
        }
    }
}
