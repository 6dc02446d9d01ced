// Stand-in for the host platform's piece EntryData: the rows an entry grid shows (the stand-in shows them
// all on one page).
package kd.bos.form.control;

import kd.bos.dataentity.entity.DynamicObject;

public class EntryData {

    private final DynamicObject[] dataEntitys;

    public EntryData(DynamicObject[] dataEntitys) {
        this.dataEntitys = dataEntitys;
    }

    public DynamicObject[] getDataEntitys() {
        return dataEntitys;
    }

    public int getPageCount() {
        return 1;
    }

    public int getStartIndex() {
        return 0;
    }

    public int getEndIndex() {
        return dataEntitys.length;
    }
}
