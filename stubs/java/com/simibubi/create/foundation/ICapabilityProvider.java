// Stand-in for Create's ICapabilityProvider: a capability looked up when asked.
package com.simibubi.create.foundation;

public interface ICapabilityProvider<T> {
    T getCapability();
}
