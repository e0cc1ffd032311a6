// Stand-in for DataFixerUpper's MapCodec: holds the factory that simpleCodec was given.
package com.mojang.serialization;

import java.util.function.Function;

public record MapCodec<A>(Function<?, ? extends A> factory) {}
