// Stand-in for the host platform.
package kd.bos.metadata.form;

public class Style {

    public void setBorder(Border border) {
    }

    public void setPadding(Padding padding) {
    }

    public void setMargin(Margin margin) {
    }
}
