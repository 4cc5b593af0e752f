// Stand-in for the host platform.
package kd.bos.form.events;

public class ClientCallBackEvent {
    private final String name;

    public ClientCallBackEvent(String name) {
        this.name = name;
    }

    public String getName() {
        return name;
    }
}
