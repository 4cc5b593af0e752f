// Stand-in for the host platform.
package kd.bos.metadata.form;

public abstract class AbstractStyle {

    /**
     * These setters discard their argument, unlike platform style metadata, which keeps it.
     */
    public void setTop(String top) {
    }

    public void setBottom(String bottom) {
    }

    public void setLeft(String left) {
    }

    public void setRight(String right) {
    }
}
