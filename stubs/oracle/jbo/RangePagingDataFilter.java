// Stand-in for the host framework's range paging filter: the range of rows asked for.
package oracle.jbo;

public interface RangePagingDataFilter {
    int getFetchStart();

    int getFetchSize();
}
