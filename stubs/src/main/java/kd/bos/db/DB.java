// Stand-in for the host platform's piece DB: ids from the store's counter.
package kd.bos.db;

import kd.bos.stub.Store;

public class DB {

    public static long[] genLongIds(String table, int count) {
        long[] ids = new long[count];
        for (int i = 0; i < count; i++) {
            ids[i] = Store.nextId();
        }
        return ids;
    }
}
