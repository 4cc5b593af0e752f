// Stand-in for the host platform: the view of an open form, printing each line a user would see.
package host;

import java.util.ArrayDeque;
import java.util.ArrayList;
import java.util.Deque;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import kd.bos.entity.datamodel.IDataModel;
import kd.bos.form.FormShowParameter;
import kd.bos.form.IFormView;
import kd.bos.form.IPageCache;
import kd.bos.form.control.Control;

public class StandInView implements IFormView, IPageCache {
    public final Map<String, Object> values = new LinkedHashMap<>();
    public final List<String> shown = new ArrayList<>();
    public final Deque<String> callBacks = new ArrayDeque<>();
    private final Map<String, String> cache = new HashMap<>();
    private final Map<String, Control> controls = new HashMap<>();
    /**
     * setValue only records the value; unlike the platform's data model it raises no
     * propertyChanged, so Runner fires that event itself.
     */
    private final IDataModel model = values::put;

    public StandInView(Control... controls) {
        for (Control control : controls) {
            this.controls.put(control.getKey(), control.bindView(this));
        }
    }

    public void show(String line) {
        shown.add(line);
        System.out.println(line);
    }

    @Override
    public IDataModel getModel() {
        return model;
    }

    @Override
    public IPageCache getPageCache() {
        return this;
    }

    @Override
    public String get(String key) {
        return cache.get(key);
    }

    @Override
    public void put(String key, String value) {
        cache.put(key, value);
    }

    @Override
    @SuppressWarnings("unchecked")
    public <T extends Control> T getControl(String key) {
        return (T) controls.computeIfAbsent(key, k -> new Control(k).bindView(this));
    }

    @Override
    public void updateView() {
        show("updateView " + values);
    }

    @Override
    public void showErrorNotification(String message) {
        show("showErrorNotification " + message);
    }

    @Override
    public void showErrMessage(String message, String title) {
        show("showErrMessage " + title + ": " + message);
    }

    @Override
    public void setVisible(Boolean visible, String... keys) {
        show("setVisible " + visible + " " + String.join(",", keys));
    }

    @Override
    public void setEnable(Boolean enable, String... keys) {
        show("setEnable " + enable + " " + String.join(",", keys));
    }

    @Override
    public void showForm(FormShowParameter parameter) {
        show("showForm " + parameter.getFormId() + " " + parameter.getOpenStyle().getShowType() + " "
                + parameter.getOpenStyle().getTargetKey());
    }

    @Override
    public void addClientCallBack(String name, int delay) {
        // The delay is ignored: Runner delivers queued callbacks right after each command, not
        // after the delay.
        callBacks.add(name);
    }
}
