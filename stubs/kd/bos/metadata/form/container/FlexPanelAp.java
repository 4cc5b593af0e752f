// Stand-in for the host platform.
package kd.bos.metadata.form.container;

import kd.bos.form.container.Container;
import kd.bos.metadata.form.Style;

public class FlexPanelAp {
    private String key;

    public void setKey(String key) {
        this.key = key;
    }

    public void setGrow(int grow) {
    }

    public void setShrink(int shrink) {
    }

    public void setStyle(Style style) {
    }

    public void setCustomeStyles(String customeStyles) {
    }

    /**
     * Grow, shrink and style settings are discarded, so the container carries only its key.
     */
    public Container createControl() {
        return new Container(key);
    }
}
