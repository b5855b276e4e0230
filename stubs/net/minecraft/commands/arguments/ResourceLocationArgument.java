// Stand-in for Minecraft's net.minecraft.commands.arguments.ResourceLocationArgument: only what Fatepath calls.
package net.minecraft.commands.arguments;

import com.mojang.brigadier.StringReader;
import com.mojang.brigadier.arguments.ArgumentType;
import com.mojang.brigadier.context.CommandContext;
import com.mojang.brigadier.exceptions.CommandSyntaxException;
import com.mojang.brigadier.exceptions.SimpleCommandExceptionType;
import net.minecraft.ResourceLocationException;
import net.minecraft.network.chat.Component;
import net.minecraft.resources.ResourceLocation;

public class ResourceLocationArgument implements ArgumentType<ResourceLocation> {
    /**
     * The message is a fixed English literal here, where Minecraft uses a translatable key.
     */
    public static final SimpleCommandExceptionType ERROR_INVALID = new SimpleCommandExceptionType(Component.literal("Invalid ID"));

    public static ResourceLocationArgument id() {
        return new ResourceLocationArgument();
    }

    public static ResourceLocation getId(CommandContext<?> context, String name) {
        return context.getArgument(name, ResourceLocation.class);
    }

    @Override
    public ResourceLocation parse(StringReader reader) throws CommandSyntaxException {
        int start = reader.getCursor();
        while (reader.canRead() && "0123456789abcdefghijklmnopqrstuvwxyz_:/.-".indexOf(reader.peek()) >= 0) reader.skip();
        try {
            return ResourceLocation.parse(reader.getString().substring(start, reader.getCursor()));
        } catch (ResourceLocationException e) {
            reader.setCursor(start);
            throw ERROR_INVALID.createWithContext(reader);
        }
    }
}
