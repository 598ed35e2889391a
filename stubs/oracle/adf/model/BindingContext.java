// Stand-in for the host framework's binding context: the data controls of the application by name.
package oracle.adf.model;

import java.util.HashMap;
import java.util.Map;

import oracle.adf.model.binding.DCDataControl;

public class BindingContext {
    private static final BindingContext current = new BindingContext();

    private final Map<String, DCDataControl> dataControls = new HashMap<String, DCDataControl>();

    public static BindingContext getCurrent() {
        return current;
    }

    public DCDataControl findDataControl(String name) {
        return dataControls.get(name);
    }

    public void addDataControl(String name, DCDataControl dataControl) {
        dataControls.put(name, dataControl);
    }
}
