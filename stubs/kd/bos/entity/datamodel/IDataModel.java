// Stand-in for the host platform.
package kd.bos.entity.datamodel;

public interface IDataModel {
    void setValue(String name, Object value);
}
