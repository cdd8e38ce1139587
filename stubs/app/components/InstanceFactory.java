// Stand-in for the component library's factory: makes an instance from a container.
package app.components;

import app.container.InstanceSource;

public interface InstanceFactory {
    Object create(InstanceSource source);
}
