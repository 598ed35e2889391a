// Stand-in for the host framework's query filter handed to a programmatic view: the host passes
// the view's bind values and never searches or sorts.
package oracle.jbo;

import java.util.Map;

public class ScrollableDataFilter {
    private final Map<String, Object> bindParameterValues;

    public ScrollableDataFilter(Map<String, Object> bindParameterValues) {
        this.bindParameterValues = bindParameterValues;
    }

    public Map<String, Object> getBindParameterValues() {
        return bindParameterValues;
    }

    public String[] getSearchAttributeNames() {
        return null;
    }

    public Object getSearchCriteria() {
        return null;
    }

    public Object getSortCriteria() {
        return null;
    }
}
