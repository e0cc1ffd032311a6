// Stand-in for Create's ICapabilityProvider.
package com.simibubi.create.foundation;

public interface ICapabilityProvider<T> {
    T getCapability();
}
