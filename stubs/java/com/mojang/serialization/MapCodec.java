// Stand-in for DataFixerUpper's MapCodec.
package com.mojang.serialization;

import java.util.function.Function;

/**
 * Only holds a factory; DataFixerUpper's MapCodec is an abstract encoder and decoder.
 */
public record MapCodec<A>(Function<?, ? extends A> factory) {}
