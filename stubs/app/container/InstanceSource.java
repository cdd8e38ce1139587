// Stand-in for the component library's container, as InstanceFactory takes it; nothing reads from it here.
package app.container;

public interface InstanceSource {
}
