// Stand-in for the Fractal Bending mod's BendingUserStore: counts the times the users were marked for saving.
package com.fractalbending.core.storage;

public final class BendingUserStore {
    private static int dirtyMarks;

    public static void markDirty() { dirtyMarks++; }

    public static int dirtyMarks() { return dirtyMarks; }
}
