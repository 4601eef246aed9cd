// Stand-in for the host platform's TXHandle: a transaction scope; the in-memory store does not roll back.
package kd.bos.db.tx;

public class TXHandle implements AutoCloseable {
    private boolean rollback;

    public void markRollback() {
        rollback = true;
    }

    /**
     * Ignores the rollback mark; the platform's handle rolls the transaction back here once
     * markRollback was called.
     */
    @Override
    public void close() {
    }
}
