// Stand-in for the host platform's IDataEntityProperty: a property (field) of an entity.
package kd.bos.dataentity.metadata;

public interface IDataEntityProperty {
    String getName();
}
