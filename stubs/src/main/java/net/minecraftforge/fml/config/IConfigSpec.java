// Stand-in for Forge's config spec interface: just what ModConfig needs to load and correct a file.
package net.minecraftforge.fml.config;

import com.electronwill.nightconfig.core.CommentedConfig;

public interface IConfigSpec<T extends IConfigSpec<T>> {
    /** Makes the spec read and write its values through this config. */
    void acceptConfig(CommentedConfig config);

    /** True if every defined value is present, of the right type and in range. */
    boolean isCorrect(CommentedConfig config);

    /** Replaces every bad or missing value by its default and sets comments; returns how many values were replaced. */
    int correct(CommentedConfig config);
}
