// Stand-in for Forge's deferred register: entries made and registered when their registry's event fires.
package net.minecraftforge.registries;

import java.util.LinkedHashMap;
import java.util.Map;
import java.util.function.Supplier;

import net.minecraft.core.Registry;
import net.minecraft.resources.ResourceKey;
import net.minecraft.resources.ResourceLocation;
import net.minecraftforge.eventbus.api.IEventBus;

public class DeferredRegister<T> {
    private final IForgeRegistry<T> registry;
    private final String namespace;
    private final Map<RegistryObject<T>, Supplier<? extends T>> entries = new LinkedHashMap<>();
    private DeferredRegister(IForgeRegistry<T> registry, String namespace) { this.registry = registry; this.namespace = namespace; }
    public static <B> DeferredRegister<B> create(IForgeRegistry<B> registry, String namespace) { return new DeferredRegister<>(registry, namespace); }

    @SuppressWarnings("unchecked")
    public static <B> DeferredRegister<B> create(ResourceKey<? extends Registry<B>> key, String namespace) {
        // A key outside ForgeRegistries.ALL throws NoSuchElementException; Forge accepts any
        // registry key.
        return new DeferredRegister<>((IForgeRegistry<B>) ForgeRegistries.ALL.stream().filter(r -> r.getRegistryKey().equals(key)).findFirst().orElseThrow(), namespace);
    }

    @SuppressWarnings("unchecked")
    public <I extends T> RegistryObject<I> register(String name, Supplier<? extends I> supplier) {
        RegistryObject<I> object = new RegistryObject<>(new ResourceLocation(namespace, name));
        // Unlike Forge, neither a duplicate name nor a call after RegisterEvent has fired is
        // refused here.
        entries.put((RegistryObject<T>) object, supplier);
        return object;
    }

    public void register(IEventBus bus) {
        bus.addListener(RegisterEvent.class, event -> {
            if (event.getRegistry() != registry) return;
            entries.forEach((object, supplier) -> { T value = supplier.get(); registry.register(object.getId(), value); object.value = value; });
        });
    }
}
