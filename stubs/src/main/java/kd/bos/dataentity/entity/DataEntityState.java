// Stand-in for the host platform's piece DataEntityState: whether a record or row is changed and which of
// its properties are.
package kd.bos.dataentity.entity;

import java.util.BitSet;

public class DataEntityState {

    private boolean dirty;
    private boolean bizChanged;
    private BitSet bizChangeFlags = new BitSet();

    public boolean isDirty() {
        return dirty;
    }

    public void setDirty(boolean dirty) {
        this.dirty = dirty;
    }

    public boolean isBizChanged() {
        return bizChanged;
    }

    public void setBizChanged(boolean bizChanged) {
        this.bizChanged = bizChanged;
    }

    /** The changed flags: set while the row is dirty. */
    public BitSet getDirtyFlags() {
        BitSet flags = new BitSet();
        if (dirty) {
            flags.set(0, Integer.SIZE);
        }
        return flags;
    }

    public BitSet getBizChangeFlags() {
        return bizChangeFlags;
    }

    public void setBizChangeFlags(BitSet bizChangeFlags) {
        this.bizChangeFlags = bizChangeFlags;
    }
}
