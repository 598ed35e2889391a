// Stand-in for the host framework's data control: it hands on the module that provides its data.
package oracle.adf.model.binding;

public class DCDataControl {
    private final Object dataProvider;

    public DCDataControl(Object dataProvider) {
        this.dataProvider = dataProvider;
    }

    public Object getDataProvider() {
        return dataProvider;
    }
}
