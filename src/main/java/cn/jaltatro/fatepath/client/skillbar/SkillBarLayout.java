/*
 * Computes pixel positions for a seven-slot grid whose rows hold 2, 3 and 2 slots, each row
 * centred within the widest one. gridWidth and gridHeight give the bounding box, slotPosition maps
 * an index to a top-left corner, and hitSlot runs that mapping in reverse by testing each slot's
 * rectangle.
 */
package cn.jaltatro.fatepath.client.skillbar;

/**
 * Pure math for the 2-3-2 skill grid.
 */
public final class SkillBarLayout {

    private static final int MAX_COLUMNS = 3;
    private static final int[] ROW_SLOT_COUNTS = {2, 3, 2};

    private SkillBarLayout() {
    }

    public static int gridWidth(int columnGap) {
        return MAX_COLUMNS * SkillBarSlotUi.SLOT_WIDTH + (MAX_COLUMNS - 1) * columnGap;
    }

    public static int gridHeight(int rowGap) {
        return ROW_SLOT_COUNTS.length * SkillBarSlotUi.SLOT_HEIGHT + (ROW_SLOT_COUNTS.length - 1) * rowGap;
    }

    /** Writes the top-left corner of {@code slotIndex} into {@code out}. */
    public static void slotPosition(int gridX, int gridY, int slotIndex, int columnGap, int rowGap, int[] out) {
        int row = 0;
        int column = slotIndex;
        int remaining = slotIndex;
        // Subtracts each row's count until the index fits: index 3 leaves 1 after row 0, which is
        // below 3, so it lands at row 1, column 1.
        for (int r = 0; r < ROW_SLOT_COUNTS.length; r++) {
            if (remaining < ROW_SLOT_COUNTS[r]) {
                row = r;
                column = remaining;
                break;
            }
            remaining -= ROW_SLOT_COUNTS[r];
        }
        int gridWidth = gridWidth(columnGap);
        int rowCount = ROW_SLOT_COUNTS[row];
        int rowWidth = rowCount * SkillBarSlotUi.SLOT_WIDTH + (rowCount - 1) * columnGap;
        // Shorter rows are centred: with a gap of 4 the grid is 68 wide and a 2-slot row 44, so
        // that row shifts right by 12.
        int gridLeft = gridX + (gridWidth - rowWidth) / 2;
        out[0] = gridLeft + column * (SkillBarSlotUi.SLOT_WIDTH + columnGap);
        out[1] = gridY + row * (SkillBarSlotUi.SLOT_HEIGHT + rowGap);
    }

    /** Returns the slot index under the point, or -1 if it lands on no slot. */
    public static int hitSlot(int gridX, int gridY, double mouseX, double mouseY, int columnGap, int rowGap) {
        int[] position = new int[2];
        // Seven is the sum of the row counts, 2+3+2.
        for (int slot = 0; slot < 7; slot++) {
            slotPosition(gridX, gridY, slot, columnGap, rowGap, position);
            if (mouseX >= position[0] && mouseX < position[0] + SkillBarSlotUi.SLOT_WIDTH
                    && mouseY >= position[1] && mouseY < position[1] + SkillBarSlotUi.SLOT_HEIGHT) {
                return slot;
            }
        }
        return -1;
    }
}
