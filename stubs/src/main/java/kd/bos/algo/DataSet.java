// Stand-in for the host platform's piece DataSet: in-memory rows, read once in order.
package kd.bos.algo;

public interface DataSet extends Iterable<Row>, AutoCloseable {

    @Override
    default void close() {
    }
}
