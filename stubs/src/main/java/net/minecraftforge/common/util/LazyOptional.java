// Stand-in for Forge's lazily made, invalidatable capability value.
package net.minecraftforge.common.util;

import java.util.Optional;

public class LazyOptional<T> {
    private final NonNullSupplier<T> supplier;
    private T value;
    private boolean valid = true;
    private LazyOptional(NonNullSupplier<T> supplier) { this.supplier = supplier; }
    public static <T> LazyOptional<T> of(NonNullSupplier<T> supplier) { return new LazyOptional<>(supplier); }
    public static <T> LazyOptional<T> empty() { return new LazyOptional<>(null); }
    @SuppressWarnings("unchecked") public <X> LazyOptional<X> cast() { return (LazyOptional<X>) this; }
    /**
     * Only marks the value invalid, whereas Forge's invalidate also runs registered listeners,
     * which this stub cannot hold.
     */
    public void invalidate() { valid = false; }
    public Optional<T> resolve() {
        if (!valid || supplier == null) return Optional.empty();
        if (value == null) value = supplier.get();
        return Optional.of(value);
    }
}
