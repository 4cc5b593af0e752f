// Stand-in for the host platform.
package kd.bos.form.control;

import host.StandInView;

public class Control {
    private final String key;
    protected StandInView view;

    public Control(String key) {
        this.key = key;
    }

    public String getKey() {
        return key;
    }

    public Control bindView(StandInView view) {
        this.view = view;
        return this;
    }
}
