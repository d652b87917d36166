// Stand-in host (not Minecraft): the part of loot tables that block drops use: item entries, block state conditions.
package standin.host;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import net.minecraft.resources.ResourceLocation;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.level.block.state.BlockState;
import net.minecraftforge.registries.ForgeRegistries;

final class LootTables {
    static List<ItemStack> drops(BlockState state) {
        List<ItemStack> drops = new ArrayList<>();
        ResourceLocation id = ForgeRegistries.BLOCKS.getKey(state.m_60734_());
        JsonObject table = Mods.LOOT_TABLES.get(new ResourceLocation(id.getNamespace(), "blocks/" + id.getPath()));
        if (table == null) return drops;
        for (JsonElement pool : table.getAsJsonArray("pools")) {
            if (!passes(pool.getAsJsonObject(), state)) continue;
            // Each passing item entry drops one item; Minecraft rolls each pool, picks entries by
            // weight and applies functions such as set_count.
            for (JsonElement entry : pool.getAsJsonObject().getAsJsonArray("entries"))
                if (entry.getAsJsonObject().get("type").getAsString().equals("minecraft:item") && passes(entry.getAsJsonObject(), state))
                    drops.add(new ItemStack(ForgeRegistries.ITEMS.getValue(new ResourceLocation(entry.getAsJsonObject().get("name").getAsString()))));
        }
        return drops;
    }

    private static boolean passes(JsonObject holder, BlockState state) {
        if (!holder.has("conditions")) return true;
        for (JsonElement condition : holder.getAsJsonArray("conditions")) {
            JsonObject c = condition.getAsJsonObject();
            // Other condition types are skipped, so they pass.
            if (!c.get("condition").getAsString().equals("minecraft:block_state_property")) continue;
            for (Map.Entry<String, JsonElement> wanted : c.getAsJsonObject("properties").entrySet())
                if (state.getValues().entrySet().stream().noneMatch(v -> v.getKey().getName().equals(wanted.getKey()) && v.getValue().toString().equals(wanted.getValue().getAsString()))) return false;
        }
        return true;
    }
}
