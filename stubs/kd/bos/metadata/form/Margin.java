// Stand-in for the host platform.
package kd.bos.metadata.form;

public class Margin extends AbstractStyle {
}
