// Stand-in host (not Minecraft): the launcher and console. Usage: Main WORLD_FOLDER [--vault]; one console line per action.
package standin.host;

import java.io.BufferedReader;
import java.io.File;
import java.io.InputStreamReader;
import java.io.PrintStream;
import java.nio.file.Path;
import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

import javax.imageio.ImageIO;

import org.joml.Matrix3f;
import org.joml.Matrix4f;
import org.joml.Vector3f;

import com.mojang.blaze3d.vertex.PoseStack;
import com.mojang.blaze3d.vertex.VertexConsumer;
import com.mojang.brigadier.exceptions.CommandSyntaxException;

import net.minecraft.ChatFormatting;
import net.minecraft.client.Minecraft;
import net.minecraft.client.gui.GuiGraphics;
import net.minecraft.client.renderer.blockentity.BlockEntityRenderer;
import net.minecraft.client.renderer.blockentity.BlockEntityRendererProvider;
import net.minecraft.commands.CommandSourceStack;
import net.minecraft.core.BlockPos;
import net.minecraft.core.Direction;
import net.minecraft.network.chat.Component;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.InteractionHand;
import net.minecraft.world.InteractionResult;
import net.minecraft.world.damagesource.DamageSource;
import net.minecraft.world.entity.EntityType;
import net.minecraft.world.entity.Mob;
import net.minecraft.world.entity.MobSpawnType;
import net.minecraft.world.inventory.AbstractContainerMenu;
import net.minecraft.world.inventory.Slot;
import net.minecraft.world.item.BlockItem;
import net.minecraft.world.item.CreativeModeTab;
import net.minecraft.world.item.Item;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.TooltipFlag;
import net.minecraft.world.item.context.BlockPlaceContext;
import net.minecraft.world.level.block.Blocks;
import net.minecraft.world.level.block.entity.BlockEntity;
import net.minecraft.world.level.block.state.BlockState;
import net.minecraft.world.phys.BlockHitResult;
import net.minecraftforge.client.event.EntityRenderersEvent;
import net.minecraftforge.common.MinecraftForge;
import net.minecraftforge.common.capabilities.ForgeCapabilities;
import net.minecraftforge.common.util.BlockSnapshot;
import net.minecraftforge.event.entity.living.LivingAttackEvent;
import net.minecraftforge.event.entity.living.MobSpawnEvent;
import net.minecraftforge.event.entity.player.PlayerInteractEvent;
import net.minecraftforge.event.level.BlockEvent;
import net.minecraftforge.event.level.ExplosionEvent;
import net.minecraftforge.eventbus.api.Event;
import net.minecraftforge.items.IItemHandler;
import net.minecraftforge.registries.ForgeRegistries;

public final class Main {
    private final Server server;
    private final ServerLevel level;
    public Main(Server server) { this.server = server; this.level = server.m_129783_(); }

    public static void main(String[] args) throws Exception {
        if (args.length == 0) { System.err.println("Usage: Main WORLD_FOLDER [--vault]"); System.exit(2); }
        if (List.of(args).contains("--vault")) System.setProperty("standin.vault", "true");
        Server server = new Server(Path.of(args[0]), System.out);
        try { server.start(); }
        catch (Exception e) {
            System.out.println("Server refused to start:");
            for (Throwable t = e; t != null; t = t.getCause()) System.out.println("  " + t.getMessage());
            System.exit(1);
        }
        Main console = new Main(server);
        BufferedReader in = new BufferedReader(new InputStreamReader(System.in));
        for (String line; (line = in.readLine()) != null && !line.trim().equals("stop"); ) console.run(line);
        server.stop();
        System.exit(0);
    }

    /** Runs one console line; a bad line is reported and changes nothing. */
    public void run(String line) {
        String[] a = line.trim().split("\\s+");
        if (a[0].isEmpty() || a[0].startsWith("#")) return;
        try { command(a, line.trim()); }
        catch (RuntimeException e) { server.say("Error: " + e); }
        catch (Exception e) { server.say("Error: " + e.getMessage()); }
    }

    private ServerPlayer player(String name) {
        ServerPlayer player = server.m_6846_().getPlayerByName(name);
        if (player == null) throw new IllegalArgumentException("No player " + name);
        return player;
    }
    private static BlockPos pos(String[] a, int i) { return new BlockPos(Integer.parseInt(a[i]), Integer.parseInt(a[i + 1]), Integer.parseInt(a[i + 2])); }
    private static Item item(String id) { Item item = ForgeRegistries.ITEMS.getValue(new ResourceLocation(id)); if (item == null) throw new IllegalArgumentException("No item " + id); return item; }

    private void command(String[] a, String line) throws Exception {
        switch (a[0]) {
            case "join" -> {
                ServerPlayer p = server.join(a[1]);
                p.op = List.of(a).contains("op"); p.creative = List.of(a).contains("creative");
                server.say(a[1] + " joined the game");
            }
            case "tp" -> {
                ServerPlayer p = player(a[1]);
                p.setPos(Double.parseDouble(a[2]) + .5, Double.parseDouble(a[3]), Double.parseDouble(a[4]) + .5);
                if (a.length > 5) p.facing = Direction.valueOf(a[5].toUpperCase(Locale.ROOT));
            }
            case "give" -> { ItemStack stack = new ItemStack(item(a[2]), a.length > 3 ? Integer.parseInt(a[3]) : 1); player(a[1]).m_150109_().add(stack); server.say("Gave " + a[2] + " to " + a[1]); }
            case "select" -> player(a[1]).m_150109_().selected = Integer.parseInt(a[2]);
            case "setblock" -> { level.m_7731_(pos(a, 1), ForgeRegistries.BLOCKS.getValue(new ResourceLocation(a[4])).m_49966_(), 3); server.say("Block set"); }
            case "look" -> {
                BlockPos pos = pos(a, 1);
                BlockEntity entity = level.m_7702_(pos);
                server.say(pos + ": " + level.m_8055_(pos) + (entity == null ? "" : " " + entity.saveWithId()));
            }
            case "place" -> place(player(a[1]), pos(a, 2));
            case "use" -> {
                ServerPlayer p = player(a[1]);
                BlockPos pos = pos(a, 2);
                if (MinecraftForge.EVENT_BUS.post(new PlayerInteractEvent.RightClickBlock(p, pos))) { server.say("Use cancelled"); return; }
                BlockState state = level.m_8055_(pos);
                server.say("Use " + state.m_60734_() + ": " + state.m_60734_().m_6227_(state, level, pos, p, InteractionHand.MAIN_HAND, new BlockHitResult(pos, Direction.UP)));
            }
            case "break" -> destroy(player(a[1]), pos(a, 2));
            case "cmd" -> {
                ServerPlayer p = player(a[1]);
                try { server.commands.execute(line.substring(line.indexOf('/') + 1), new CommandSourceStack(server, p)); }
                catch (CommandSyntaxException e) { p.m_213846_(Component.m_237113_(e.getMessage()).m_130940_(ChatFormatting.RED)); }
            }
            case "inv" -> {
                List<String> items = new ArrayList<>();
                for (int i = 0; i < player(a[1]).m_150109_().m_6643_(); i++) if (!player(a[1]).m_150109_().m_8020_(i).m_41619_()) items.add(i + ": " + player(a[1]).m_150109_().m_8020_(i));
                server.say(a[1] + " holds " + items);
            }
            case "menu" -> menu(player(a[1]), a);
            case "insert", "extract" -> {
                BlockEntity entity = level.m_7702_(pos(a, 1));
                IItemHandler handler = entity == null ? null : entity.getCapability(ForgeCapabilities.ITEM_HANDLER, null).resolve().orElse(null);
                if (handler == null) { server.say("No item handler there"); return; }
                if (a[0].equals("extract")) { server.say("Extracted " + handler.extractItem(Integer.parseInt(a[4]), Integer.parseInt(a[5]), false)); return; }
                ItemStack stack = new ItemStack(item(a[4]), Integer.parseInt(a[5]));
                int count = stack.m_41613_();
                for (int i = 0; i < handler.getSlots() && !stack.m_41619_(); i++) stack = handler.insertItem(i, stack, false);
                server.say("Inserted " + (count - stack.m_41613_()) + " of " + count);
            }
            case "explode" -> {
                BlockPos center = pos(a, 1);
                int power = Integer.parseInt(a[4]);
                List<BlockPos> affected = new ArrayList<>();
                // Every block in the sphere of radius power goes, except air and the one excluded
                // block, and nothing drops; Minecraft casts rays weakened by distance and blast
                // resistance, and drops some of the blocks.
                for (int x = -power; x <= power; x++) for (int y = -power; y <= power; y++) for (int z = -power; z <= power; z++) {
                    BlockPos pos = center.m_121955_(new BlockPos(x, y, z));
                    BlockState state = level.m_8055_(pos);
                    if (x * x + y * y + z * z <= power * power && !state.m_60795_() && state.m_60734_() != Blocks.f_50752_) affected.add(pos);
                }
                MinecraftForge.EVENT_BUS.post(new ExplosionEvent.Detonate(level, affected));
                for (BlockPos pos : affected) level.m_7471_(pos, false);
                server.say("Explosion removed " + affected.size() + " blocks");
            }
            case "flow" -> {
                BlockPos pos = pos(a, 1);
                BlockEvent.FluidPlaceBlockEvent event = new BlockEvent.FluidPlaceBlockEvent(level, pos, level.m_8055_(pos), Blocks.WATER.m_49966_());
                MinecraftForge.EVENT_BUS.post(event);
                server.say(level.m_7731_(pos, event.getNewState(), 3) ? "Water flowed into " + pos : "No water flowed into " + pos);
            }
            case "attack" -> {
                ServerPlayer target = player(a[2]);
                boolean cancelled = MinecraftForge.EVENT_BUS.post(new LivingAttackEvent(target, new DamageSource(player(a[1]))));
                // Every landed attack takes exactly 1 health; Minecraft's damage depends on the
                // weapon, attributes and armour.
                if (!cancelled) target.health -= 1;
                server.say(cancelled ? "Attack cancelled" : "Attack landed: " + a[2] + " health " + target.health);
            }
            case "spawn" -> {
                EntityType<?> type = ForgeRegistries.ENTITY_TYPES.getValue(new ResourceLocation(a[1]));
                Mob mob = new Mob(type, level);
                BlockPos pos = pos(a, 2);
                mob.setPos(pos.m_123341_() + .5, pos.m_123342_(), pos.m_123343_() + .5);
                MobSpawnType reason = a.length > 5 && a[5].equals("spawner") ? MobSpawnType.SPAWNER : MobSpawnType.NATURAL;
                MobSpawnEvent.PositionCheck check = new MobSpawnEvent.PositionCheck(mob, level, reason);
                MinecraftForge.EVENT_BUS.post(check);
                MobSpawnEvent.FinalizeSpawn finalize = new MobSpawnEvent.FinalizeSpawn(mob, level, reason);
                if (check.getResult() != Event.Result.DENY) MinecraftForge.EVENT_BUS.post(finalize);
                boolean spawned = check.getResult() != Event.Result.DENY && !finalize.isSpawnCancelled();
                if (spawned) level.entities.add(mob);
                server.say((spawned ? "Spawned " : "Spawn denied: ") + a[1] + " at " + pos);
            }
            case "screen" -> screen(a);
            case "click" -> {
                Minecraft client = Minecraft.m_91087_();
                if (client.screen == null) { server.say("No screen open"); return; }
                server.say("Click " + a[1] + " " + a[2] + ": " + client.screen.m_6375_(Double.parseDouble(a[1]), Double.parseDouble(a[2]), 0));
            }
            case "type" -> { String text = line.substring(line.indexOf(' ') + 1); if (Minecraft.m_91087_().screen != null) for (char c : text.toCharArray()) Minecraft.m_91087_().screen.charTyped(c); }
            case "render" -> render(pos(a, 1), a.length > 4 ? Float.parseFloat(a[4]) : 0f);
            case "tooltip" -> {
                ItemStack stack = new ItemStack(item(a[1]));
                List<Component> lines = new ArrayList<>(List.of(stack.m_41786_()));
                stack.m_41720_().m_7373_(stack, Minecraft.m_91087_().f_91073_, lines, TooltipFlag.NORMAL);
                for (Component text : lines) server.say("Tooltip: " + text.getString());
            }
            case "tabs" -> {
                for (CreativeModeTab tab : ForgeRegistries.CREATIVE_MODE_TABS.getValues())
                    server.say("Tab " + ForgeRegistries.CREATIVE_MODE_TABS.getKey(tab) + " \"" + tab.getDisplayName().getString() + "\" icon " + tab.getIconItem().m_41720_() + ": " + tab.getDisplayItems().stream().map(s -> s.m_41720_() + " (" + s.m_41786_().getString() + ")").toList());
            }
            case "tick" -> { int n = a.length > 1 ? Integer.parseInt(a[1]) : 1; for (int i = 0; i < n; i++) server.tick(); }
            case "reload" -> server.reload();
            default -> server.say("Unknown console line: " + a[0]);
        }
    }

    private void place(ServerPlayer player, BlockPos pos) {
        ItemStack held = player.m_150109_().getSelected();
        if (!(held.m_41720_() instanceof BlockItem item)) { server.say("Nothing to place"); return; }
        BlockState replaced = level.m_8055_(pos);
        InteractionResult result = item.m_40576_(new BlockPlaceContext(level, player, held, pos, player.facing));
        if (!result.consumesAction()) { server.say("Place failed"); return; }
        if (MinecraftForge.EVENT_BUS.post(new BlockEvent.EntityPlaceEvent(level, pos, level.m_8055_(pos), new BlockSnapshot(replaced), player))) {
            level.m_7731_(pos, replaced, 3);
            if (!player.m_7500_()) { if (held.m_41619_()) player.m_150109_().setItem(player.m_150109_().selected, new ItemStack(item)); else held.grow(1); }
            server.say("Place cancelled");
            return;
        }
        server.say("Placed " + level.m_8055_(pos) + " at " + pos);
    }

    private void destroy(ServerPlayer player, BlockPos pos) {
        BlockState state = level.m_8055_(pos);
        if (state.m_60795_()) { server.say("Nothing to break"); return; }
        if (MinecraftForge.EVENT_BUS.post(new BlockEvent.BreakEvent(level, pos, state, player))) { server.say("Break cancelled"); return; }
        state.m_60734_().m_5707_(level, pos, state, player);
        level.m_7471_(pos, false);
        server.say("Broke " + state + " at " + pos);
        // Drops ignore the held tool; Minecraft gives none when a block needs the correct tool and
        // the player lacks it.
        if (!player.m_7500_()) for (ItemStack drop : LootTables.drops(state)) net.minecraft.world.level.block.Block.m_49840_(level, pos, drop);
    }

    private void menu(ServerPlayer player, String[] a) {
        AbstractContainerMenu menu = player.f_36096_;
        if (menu == null) { server.say(player + " has no menu open"); return; }
        if (a[2].equals("close")) { server.closeMenu(player); server.say("Menu closed"); return; }
        int n = Integer.parseInt(a[3]);
        switch (a[2]) {
            case "button" -> server.say("Button " + n + ": " + menu.m_6366_(player, n));
            // Minecraft puts the stack carried on the cursor; this console puts from the selected
            // hotbar stack, and the limit is the slot's own, not capped by the item's maximum
            // stack size.
            case "put" -> {
                Slot slot = menu.f_38839_.get(n);
                ItemStack held = player.m_150109_().getSelected(), here = slot.m_7993_();
                if (held.m_41619_() || !slot.m_5857_(held) || !(here.m_41619_() || here.m_150930_(held.m_41720_()))) { server.say("Put refused"); return; }
                int moved = Math.min(held.m_41613_(), slot.getMaxStackSize() - here.m_41613_());
                Item item = held.m_41720_();
                slot.m_5852_(held.copyWithCount(here.m_41613_() + moved));
                held.m_41774_(moved);
                server.say("Put " + moved + " " + item + " into slot " + n);
            }
            // Taken items go straight into the inventory, where Minecraft leaves them on the
            // cursor.
            case "take" -> {
                Slot slot = menu.f_38839_.get(n);
                if (!slot.m_6657_() || !slot.m_8010_(player)) { server.say("Take refused"); return; }
                ItemStack taken = slot.remove(slot.m_7993_().m_41613_());
                server.say("Took " + taken + " from slot " + n);
                player.m_150109_().add(taken);
            }
            case "quick" -> {
                Slot slot = menu.f_38839_.get(n);
                int before = slot.m_7993_().m_41613_();
                for (ItemStack moved = menu.m_7648_(player, n); !moved.m_41619_() && slot.m_7993_().m_150930_(moved.m_41720_()); moved = menu.m_7648_(player, n)) { }
                server.say("Quick move from slot " + n + ": " + (before - slot.m_7993_().m_41613_()) + " moved");
            }
            default -> server.say("Unknown menu action " + a[2]);
        }
    }

    private void screen(String[] a) throws Exception {
        Minecraft client = Minecraft.m_91087_();
        if (client.screen == null) { server.say("No screen open"); return; }
        int width = a.length > 3 ? Integer.parseInt(a[2]) : client.width, height = a.length > 3 ? Integer.parseInt(a[3]) : client.height;
        if (width != client.width || height != client.height) { client.width = width; client.height = height; client.screen.init(client, width, height); }
        GuiGraphics graphics = new GuiGraphics(width, height);
        client.screen.m_88315_(graphics, a.length > 5 ? Integer.parseInt(a[4]) : -1, a.length > 5 ? Integer.parseInt(a[5]) : -1, 0f);
        ImageIO.write(graphics.image, "png", new File(a[1]));
        server.say("Screen written to " + a[1]);
    }

    @SuppressWarnings({"unchecked", "rawtypes"})
    private void render(BlockPos pos, float partial) {
        Minecraft client = Minecraft.m_91087_();
        BlockEntity entity = client.f_91073_ == null ? null : client.f_91073_.m_7702_(pos);
        BlockEntityRendererProvider provider = entity == null ? null : EntityRenderersEvent.RENDERERS.get(entity.getType());
        if (provider == null) { server.say("Nothing to render at " + pos); return; }
        List<String> vertices = new ArrayList<>();
        VertexConsumer recorder = new VertexConsumer() {
            public VertexConsumer m_252986_(Matrix4f pose, float x, float y, float z) { Vector3f v = pose.transformPosition(new Vector3f(x, y, z)); vertices.add(String.format(Locale.ROOT, "(%.2f %.2f %.2f)", v.x, v.y, v.z)); return this; }
            public VertexConsumer m_6122_(int r, int g, int b, int alpha) { return this; }
            public VertexConsumer m_7421_(float u, float v) { return this; }
            public VertexConsumer m_86008_(int overlay) { return this; }
            public VertexConsumer m_85969_(int light) { return this; }
            public VertexConsumer m_252939_(Matrix3f normal, float x, float y, float z) { return this; }
            public void m_5752_() {}
        };
        BlockEntityRenderer renderer = provider.create(new BlockEntityRendererProvider.Context());
        renderer.m_6922_(entity, partial, new PoseStack(), type -> recorder, 15728880, 0);
        server.say("Rendered " + vertices.size() + " vertices: " + String.join(" ", vertices));
    }

}
