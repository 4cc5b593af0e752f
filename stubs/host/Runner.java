// Stand-in for the host platform: opens a plugin and fires its events from commands, one a line.
package host;

import java.io.BufferedReader;
import java.io.InputStreamReader;
import java.util.EventObject;

import kd.bos.entity.datamodel.events.ChangeData;
import kd.bos.entity.datamodel.events.PropertyChangedArgs;
import kd.bos.ext.form.control.CustomControl;
import kd.bos.form.container.Container;
import kd.bos.form.control.Control;
import kd.bos.form.control.events.ItemClickEvent;
import kd.bos.form.events.ClientCallBackEvent;
import kd.bos.form.events.CustomEventArgs;
import kd.bos.form.plugin.AbstractFormPlugin;
import kd.bos.servicehelper.DispatchServiceHelper;

public class Runner {
    public StandInView view;
    public AbstractFormPlugin plugin;

    static {
        // Stand-in for the cbp app's CbpService: answers from the setting cbp.xiaok.init.
        DispatchServiceHelper.register("cbp", "CbpService", "isXiaoKInit", args -> Boolean.getBoolean("cbp.xiaok.init"));
    }

    public static void main(String[] args) throws Exception {
        Runner runner = new Runner();
        BufferedReader in = new BufferedReader(new InputStreamReader(System.in, "UTF-8"));
        for (String line; (line = in.readLine()) != null; ) {
            try {
                runner.run(line.trim());
            } catch (Exception e) {
                System.out.println("error: " + e);
            }
        }
    }

    public void run(String command) throws ReflectiveOperationException {
        String[] words = command.split("\\s+", 3);
        if ("open".equals(words[0])) {
            view = new StandInView(new Container("flexpanelap1", new Control("nlp_searching_title"),
                    new Control("nlp_searching_ctrl")), new CustomControl("ais_web_xiao_k"));
            plugin = (AbstractFormPlugin) Class.forName(words[1]).getDeclaredConstructor().newInstance();
            plugin.setView(view);
            // Opening fires only initialize, afterCreateNewData and afterBindData, in that order;
            // events the platform also raises while opening a form, such as registerListener and
            // beforeBindData, never reach the plugin here.
            plugin.initialize();
            plugin.afterCreateNewData(new EventObject(view));
            plugin.afterBindData(new EventObject(view));
            view.show("open " + view.values);
        } else if ("click".equals(words[0]) && plugin.listensToClick(words[1])) {
            plugin.click(new EventObject(view.getControl(words[1])));
        } else if ("item".equals(words[0])) {
            plugin.itemClick(new ItemClickEvent(words[1]));
        } else if ("set".equals(words[0])) {
            view.getModel().setValue(words[1], words[2]);
            plugin.propertyChanged(new PropertyChangedArgs(() -> words[1], new ChangeData(words[2])));
        } else if ("event".equals(words[0])) {
            String[] event = words[2].split("\\s+", 2);
            plugin.customEvent(new CustomEventArgs(words[1], event[0], event.length > 1 ? event[1] : null));
        }
        while (!view.callBacks.isEmpty()) {
            plugin.clientCallBack(new ClientCallBackEvent(view.callBacks.poll()));
        }
    }
}
