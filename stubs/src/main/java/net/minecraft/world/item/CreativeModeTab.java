// Stand-in for Minecraft's creative inventory tab.
package net.minecraft.world.item;

import java.util.ArrayList;
import java.util.List;
import java.util.function.Supplier;

import net.minecraft.network.chat.Component;
import net.minecraft.world.level.ItemLike;

public class CreativeModeTab {
    private final Builder builder;
    private CreativeModeTab(Builder builder) { this.builder = builder; }
    public static Builder builder() { return new Builder(); }
    public Component getDisplayName() { return builder.title; }
    public ItemStack getIconItem() { return builder.icon.get(); }
    /**
     * Runs the generator again on every call, passing null parameters; Minecraft returns the list
     * that buildContents made from the display parameters.
     */
    public List<ItemStack> getDisplayItems() { List<ItemStack> items = new ArrayList<>(); builder.generator.accept(null, item -> items.add(new ItemStack(item))); return items; }

    public interface Output { void m_246326_(ItemLike item); }
    public interface DisplayItemsGenerator { void accept(Object parameters, Output output); }

    public static class Builder {
        private Component title;
        private Supplier<ItemStack> icon;
        private DisplayItemsGenerator generator;
        public Builder m_257941_(Component value) { title = value; return this; }
        public Builder m_257737_(Supplier<ItemStack> value) { icon = value; return this; }
        public Builder m_257501_(DisplayItemsGenerator value) { generator = value; return this; }
        public CreativeModeTab m_257652_() { return new CreativeModeTab(this); }
    }
}
