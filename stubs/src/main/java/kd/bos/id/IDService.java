// Stand-in for the host platform's IDService: long ids from the in-memory store's sequence.
package kd.bos.id;

import kd.bos.orm.ORM;

public class IDService {
    public static IDService get() {
        return new IDService();
    }

    public long[] genLongIds(int count) {
        return ORM.create().genLongIds(null, count);
    }
}
