// Stand-in for the host platform.
package kd.bos.dataentity.metadata;

public interface IDataEntityProperty {
    String getName();
}
