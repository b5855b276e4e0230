// Stand-in for NeoForge's net.neoforged.neoforge.common.ticket.AABBTicket: only what Fatepath calls.
package net.neoforged.neoforge.common.ticket;

import java.util.List;

import net.minecraft.world.phys.AABB;

public class AABBTicket {
    public final AABB axisAlignedBB;
    private final List<AABBTicket> owner;

    public AABBTicket(AABB box, List<AABBTicket> owner) {
        this.axisAlignedBB = box;
        this.owner = owner;
    }

    public void validate() {
        if (!owner.contains(this)) {
            owner.add(this);
        }
    }

    public void invalidate() {
        owner.remove(this);
    }
}
