// Stand-in for Minecraft's net.minecraft.gametest.framework.GameTestInfo: one test run at its template's place.
package net.minecraft.gametest.framework;

import java.io.InputStream;

import net.minecraft.core.BlockPos;
import net.minecraft.core.registries.BuiltInRegistries;
import net.minecraft.nbt.CompoundTag;
import net.minecraft.nbt.ListTag;
import net.minecraft.nbt.NbtAccounter;
import net.minecraft.nbt.NbtIo;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.world.level.block.Blocks;

public class GameTestInfo {
    private final TestFunction testFunction;
    private final ServerLevel level;
    private BlockPos structureBlockPos;
    private boolean done;
    private Throwable error;

    public GameTestInfo(TestFunction testFunction, ServerLevel level) {
        this.testFunction = testFunction;
        this.level = level;
    }

    public ServerLevel getLevel() {
        return level;
    }

    public BlockPos getStructureBlockPos() {
        return structureBlockPos;
    }

    public String getTestName() {
        return testFunction.testName();
    }

    /** Clears the template's box and places its blocks (data/<ns>/structure/<path>.nbt), as StructureUtils does. */
    public void prepareTestStructure(BlockPos pos) {
        ResourceLocation id = ResourceLocation.parse(testFunction.structureName());
        String file = "data/" + id.getNamespace() + "/structure/" + id.getPath() + ".nbt";
        CompoundTag template;
        try (InputStream in = GameTestInfo.class.getClassLoader().getResourceAsStream(file)) {
            if (in == null) {
                throw new IllegalStateException("Missing test structure: " + id);
            }
            template = NbtIo.readCompressed(in, NbtAccounter.unlimitedHeap());
        } catch (java.io.IOException e) {
            throw new IllegalStateException(e);
        }
        // Only each block's palette Name is placed, at its default state; palette Properties,
        // block entity data and template entities are dropped, which the host's placement
        // restores.
        ListTag size = template.getList("size", 3);
        for (int x = 0; x < size.getInt(0); x++) {
            for (int y = 0; y < size.getInt(1); y++) {
                for (int z = 0; z < size.getInt(2); z++) {
                    level.setBlock(pos.offset(x, y, z), Blocks.AIR.defaultBlockState(), 3);
                }
            }
        }
        ListTag palette = template.getList("palette", 10);
        ListTag blocks = template.getList("blocks", 10);
        for (int i = 0; i < blocks.size(); i++) {
            CompoundTag block = blocks.getCompound(i);
            ListTag at = block.getList("pos", 3);
            String name = palette.getCompound(block.getInt("state")).getString("Name");
            level.setBlock(pos.offset(at.getInt(0), at.getInt(1), at.getInt(2)), BuiltInRegistries.BLOCK.get(ResourceLocation.parse(name)).defaultBlockState(), 3);
        }
        structureBlockPos = pos;
    }

    /** Runs the test function; one that neither succeeds nor fails fails as timed out. */
    public void startExecution() {
        // The body runs once, synchronously; the host ticks a test until it succeeds or times out,
        // so delayed or sequenced assertions cannot complete here.
        try {
            testFunction.run(new GameTestHelper(this));
            if (!done) {
                fail(new GameTestAssertException("Test " + getTestName() + " did not succeed"));
            }
        } catch (Throwable t) {
            fail(t);
        }
    }

    public void succeed() {
        done = true;
    }

    public void fail(Throwable throwable) {
        done = true;
        error = throwable;
    }

    public boolean hasSucceeded() {
        return done && error == null;
    }

    public Throwable getError() {
        return error;
    }
}
