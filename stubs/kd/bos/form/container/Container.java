// Stand-in for the host platform.
package kd.bos.form.container;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.stream.Collectors;

import kd.bos.form.control.Control;

public class Container extends Control {
    private final List<Control> items;

    public Container(String key, Control... items) {
        super(key);
        this.items = new ArrayList<>(Arrays.asList(items));
    }

    public List<Control> getItems() {
        return items;
    }

    public void insertControls(int index, List<Control> controls) {
        items.addAll(index, controls);
        // Only appends to the local list and reports the keys through the bound view, with nothing
        // rendered on a client.
        view.show("insertControls " + getKey() + " " + index + " "
                + controls.stream().map(Control::getKey).collect(Collectors.toList()));
    }
}
