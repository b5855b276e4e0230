// Stand-in for Minecraft's net.minecraft.server.level.ServerPlayer: only what Fatepath calls.
package net.minecraft.server.level;

import java.util.ArrayList;
import java.util.List;

import com.mojang.authlib.GameProfile;
import net.minecraft.core.RegistryAccess;
import net.minecraft.network.chat.Component;
import net.minecraft.resources.ResourceKey;
import net.minecraft.server.MinecraftServer;
import net.minecraft.world.damagesource.DamageSource;
import net.minecraft.world.level.GameType;
import net.minecraft.world.level.Level;
import net.neoforged.neoforge.common.NeoForge;
import net.neoforged.neoforge.event.entity.player.PlayerEvent;
import net.neoforged.neoforge.event.tick.PlayerTickEvent;

public class ServerPlayer extends net.minecraft.world.entity.player.Player implements net.minecraft.commands.CommandSource {
    public final MinecraftServer server;
    public final ServerPlayerGameMode gameMode = new ServerPlayerGameMode(this);
    /** Set while the player is logged in. */
    public net.minecraft.server.network.ServerGamePacketListenerImpl connection;
    /** What reached this player's screen: chat lines, and action-bar lines apart (the stand-in's connection). */
    public final List<Component> chat = new ArrayList<>();
    public final List<Component> actionBar = new ArrayList<>();

    public ServerPlayer(MinecraftServer server, ServerLevel level, GameProfile profile) {
        super(level, profile);
        this.server = server;
        setPos(level.getSharedSpawnPos().getX() + 0.5, level.getSharedSpawnPos().getY(), level.getSharedSpawnPos().getZ() + 0.5);
    }

    private final net.minecraft.stats.ServerRecipeBook recipeBook = new net.minecraft.stats.ServerRecipeBook();

    public net.minecraft.stats.ServerRecipeBook getRecipeBook() {
        return recipeBook;
    }

    public int awardRecipes(java.util.Collection<net.minecraft.world.item.crafting.RecipeHolder<?>> recipes) {
        return recipeBook.addRecipes(recipes);
    }

    public int resetRecipes(java.util.Collection<net.minecraft.world.item.crafting.RecipeHolder<?>> recipes) {
        return recipeBook.removeRecipes(recipes);
    }

    /** Sends the offers to the open merchant menu with that id (the client's trading screen). */
    public void sendMerchantOffers(int containerId, net.minecraft.world.item.trading.MerchantOffers offers, int villagerLevel, int villagerXp,
                                   boolean showProgress, boolean canRestock) {
        // The game sends these offers to the client; here they are only set on the open menu, and
        // the other arguments are ignored.
        if (containerMenu instanceof net.minecraft.world.inventory.MerchantMenu menu && menu.containerId == containerId) {
            menu.setOffers(offers);
        }
    }

    public ServerLevel serverLevel() {
        return (ServerLevel) level();
    }

    @Override
    public MinecraftServer getServer() {
        return server;
    }

    @Override
    public RegistryAccess registryAccess() {
        return server.registryAccess();
    }

    /**
     * Both message methods fill the chat and actionBar lists instead of sending a packet to the
     * client, as the game does.
     */
    @Override
    public void sendSystemMessage(Component message) {
        chat.add(message);
    }

    @Override
    public void displayClientMessage(Component message, boolean onActionBar) {
        (onActionBar ? actionBar : chat).add(message);
    }

    /**
     * Unlike the game, this posts no game-mode change event and leaves the flying abilities as
     * they are.
     */
    public boolean setGameMode(GameType type) {
        if (gameMode.getGameModeForPlayer() == type) {
            return false;
        }
        gameMode.gameType = type;
        getAbilities().instabuild = type == GameType.CREATIVE;
        getAbilities().invulnerable = type == GameType.CREATIVE || type == GameType.SPECTATOR;
        return true;
    }

    @Override
    public boolean isCreative() {
        return gameMode.getGameModeForPlayer() == GameType.CREATIVE;
    }

    @Override
    public boolean isSpectator() {
        return gameMode.getGameModeForPlayer() == GameType.SPECTATOR;
    }

    /** Commands typed by this player: replies to its chat, an operator at level 4. */
    public net.minecraft.commands.CommandSourceStack createCommandSourceStack() {
        return new net.minecraft.commands.CommandSourceStack(this, position(), serverLevel(), hasPermissions(4) ? 4 : 0,
                getGameProfile().getName(), getDisplayName(), server, this);
    }

    @Override
    public boolean acceptsSuccess() {
        return true;
    }

    @Override
    public boolean acceptsFailure() {
        return true;
    }

    @Override
    public boolean shouldInformAdmins() {
        return true;
    }

    /**
     * Any operator counts as level 4 and everyone else as 0; the game uses the level stored for
     * each operator.
     */
    public boolean hasPermissions(int level) {
        return level <= (server.getPlayerList().isOp(getGameProfile()) ? 4 : 0);
    }

    /** Player ticks post PlayerTickEvent.Pre and .Post around the living tick. */
    @Override
    public void tick() {
        NeoForge.EVENT_BUS.post(new PlayerTickEvent.Pre(this));
        super.tick();
        NeoForge.EVENT_BUS.post(new PlayerTickEvent.Post(this));
    }

    /** Takes over what the game keeps: the attachments (copyOnDeath ones on a death), and all on a return from the End. */
    public void restoreFrom(ServerPlayer old, boolean keepEverything) {
        // Only attachments, health and the game mode are copied; the game also carries over
        // inventory and experience.
        old.copyAttachmentsTo(this, registryAccess(), !keepEverything);
        if (keepEverything) {
            setHealth(old.getHealth());
        }
        gameMode.gameType = old.gameMode.gameType;
    }

    public void teleportTo(ServerLevel level, double x, double y, double z, float yRot, float xRot) {
        ServerLevel from = serverLevel();
        moveTo(x, y, z, yRot, xRot);
        if (from != level) {
            ResourceKey<Level> fromKey = from.dimension();
            from.removeEntity(this);
            level.addFreshEntity(this);
            NeoForge.EVENT_BUS.post(new PlayerEvent.PlayerChangedDimensionEvent(this, fromKey, level.dimension()));
        }
    }

    /** Leaving the bed posts PlayerWakeUpEvent. */
    public void stopSleepInBed(boolean wakeImmediately, boolean updateLevel) {
        // This only posts the event; unlike in the game, the player is not taken out of the bed.
        NeoForge.EVENT_BUS.post(new net.neoforged.neoforge.event.entity.player.PlayerWakeUpEvent(this, wakeImmediately, updateLevel));
    }

    @Override
    public void die(DamageSource source) {
        super.die(source);
    }
}
