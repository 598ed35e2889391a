// Stand-in for the host framework's set of rows, such as the rows an accessor reaches.
package oracle.jbo;

public interface RowIterator {
    Row first();

    Row[] getAllRowsInRange();
}
