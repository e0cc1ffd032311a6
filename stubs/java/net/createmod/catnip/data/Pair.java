// Stand-in for Catnip's Pair.
package net.createmod.catnip.data;

public record Pair<F, S>(F getFirst, S getSecond) {
    public static <F, S> Pair<F, S> of(F first, S second) { return new Pair<>(first, second); }
}
