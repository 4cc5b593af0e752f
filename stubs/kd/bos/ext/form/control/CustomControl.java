// Stand-in for the host platform.
package kd.bos.ext.form.control;

import com.alibaba.fastjson.JSON;

import kd.bos.form.control.Control;

public class CustomControl extends Control {

    public CustomControl(String key) {
        super(key);
    }

    /**
     * Only reports the JSON text through the bound view and sends nothing to a client.
     */
    public void setData(Object data) {
        view.show("setData " + getKey() + " " + JSON.toJSONString(data));
    }
}
