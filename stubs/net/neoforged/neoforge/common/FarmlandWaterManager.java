// Stand-in for NeoForge's net.neoforged.neoforge.common.FarmlandWaterManager: only what Fatepath calls.
package net.neoforged.neoforge.common;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.WeakHashMap;

import net.minecraft.core.BlockPos;
import net.minecraft.world.level.LevelReader;
import net.minecraft.world.level.Level;
import net.minecraft.world.phys.AABB;
import net.neoforged.neoforge.common.ticket.AABBTicket;

/** Areas in which farmland stays wet, per level. */
public final class FarmlandWaterManager {
    private static final Map<LevelReader, List<AABBTicket>> TICKETS = new WeakHashMap<>();

    private FarmlandWaterManager() {
    }

    public static AABBTicket addAABBTicket(Level level, AABB box) {
        AABBTicket ticket = new AABBTicket(box, TICKETS.computeIfAbsent(level, l -> new ArrayList<>()));
        ticket.validate();
        return ticket;
    }

    public static boolean hasBlockWaterTicket(LevelReader level, BlockPos pos) {
        for (AABBTicket t : TICKETS.getOrDefault(level, List.of())) {
            if (t.axisAlignedBB.contains(pos.getX() + 0.5, pos.getY() + 0.5, pos.getZ() + 0.5)) {
                return true;
            }
        }
        return false;
    }
}
