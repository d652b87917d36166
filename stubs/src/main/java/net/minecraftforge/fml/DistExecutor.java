// Stand-in for Forge's side-only runner; the stand-in host runs as the client (with its integrated server).
package net.minecraftforge.fml;

import java.io.Serializable;
import java.util.function.Supplier;

import net.minecraftforge.api.distmarker.Dist;

public final class DistExecutor {
    public static final Dist DIST = Dist.CLIENT;
    public interface SafeRunnable extends Runnable, Serializable {}
    public static void safeRunWhenOn(Dist dist, Supplier<SafeRunnable> toRun) { if (dist == DIST) toRun.get().run(); }
    private DistExecutor() {}
}
