// Stand-in for the host platform's piece DataEntityState: whether a record or row is changed and which of
// its properties are.
package kd.bos.dataentity.entity;

import java.util.BitSet;

public class DataEntityState {

    private boolean dirty;

    public void setDirty(boolean dirty) {
        this.dirty = dirty;
    }

    public void setBizChanged(boolean bizChanged) {
    }

    /** The changed flags: set while the row is dirty. */
    public BitSet getDirtyFlags() {
        BitSet flags = new BitSet();
        if (dirty) {
            flags.set(0, Integer.SIZE);
        }
        return flags;
    }

    public void setBizChangeFlags(BitSet bizChangeFlags) {
    }
}
