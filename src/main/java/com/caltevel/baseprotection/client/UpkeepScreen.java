/*
 * Draws a container screen for an upkeep menu in one of three modes chosen by two flags: a sampled
 * top-down map of blocks around the cabinet, an upgrade cost panel, or a trusted-player list with
 * add and remove controls. On each frame, render first calls refreshButtons to set which widgets
 * are visible and active from the menu state. It then scales the whole layout by a factor chosen
 * in init, and the mouse overrides divide input coordinates by that same factor. Radius and
 * payment actions are sent as numbered menu button clicks, while trust changes go through
 * UpkeepNetwork.trust with the cabinet position.
 */
package com.caltevel.baseprotection.client;

import com.caltevel.baseprotection.logic.UpgradeCosts;
import com.caltevel.baseprotection.logic.UpkeepMaterial;
import com.caltevel.baseprotection.menu.UpkeepMenu;
import com.caltevel.baseprotection.network.UpkeepNetwork;

import java.util.ArrayList;
import java.util.Comparator;
import java.util.List;
import java.util.Locale;
import java.util.UUID;

import net.minecraft.client.Minecraft;
import net.minecraft.client.gui.GuiGraphics;
import net.minecraft.client.gui.components.Button;
import net.minecraft.client.gui.components.EditBox;
import net.minecraft.client.gui.screens.inventory.AbstractContainerScreen;
import net.minecraft.client.multiplayer.PlayerInfo;
import net.minecraft.client.renderer.texture.TextureAtlasSprite;
import net.minecraft.core.BlockPos;
import net.minecraft.network.chat.Component;
import net.minecraft.world.entity.player.Inventory;
import net.minecraft.world.level.block.state.BlockState;
import net.minecraft.world.level.levelgen.Heightmap;

public final class UpkeepScreen extends AbstractContainerScreen<UpkeepMenu> {
    private static final int BG = 0xF00C1723;
    private static final int PANEL = 0xEE182B3B;
    private static final int BORDER = 0xFF39B9C1;
    private static final int TEXT = 0xFFDCEFF1;
    /**
     * The grid is 23 cells wide with its centre at index 11, which sampleWorld and drawMap both
     * hard-code.
     */
    private static final int MAP = 23;
    /**
     * At 5 pixels per cell the map spans 115 pixels, so drawMap puts the centre mark at offset 57.
     */
    private static final int CELL = 5;
    private static final int MAP_X = 21;
    private static final int MAP_Y = 30;

    /**
     * Holds one sprite per map cell, drawn over the cell colour; it is null when the cell was
     * skipped or no block was found.
     */
    private final TextureAtlasSprite[][] sampled = new TextureAtlasSprite[MAP][MAP];
    /**
     * Holds the block found for each cell, read by render for the hover tooltip; it is null for
     * cells with nothing to show.
     */
    private final BlockState[][] sampledBlocks = new BlockState[MAP][MAP];
    /**
     * Holds the packed ARGB fill for each cell, reset to 0xFF263D48 before each cell is sampled.
     */
    private final int[][] sampledColors = new int[MAP][MAP];
    /**
     * With lastSample at -1000, the first sampleWorld call always refills the grid, because at a
     * game time of 0 the gap is already 1000 ticks.
     */
    private int lastRadius = -1;
    private long lastSample = -1000;
    private Button minus;
    private Button plus;
    private Button upgradeButton;
    private Button backButton;
    private Button supplyButton;
    private Button vaultButton;
    private Button manageButton;
    private Button trustButton;
    private Button previousPage;
    private Button nextPage;
    /**
     * removeButtons and visibleTrusted are aligned by row, and refreshButtons refills
     * visibleTrusted with the current page on every frame.
     */
    private final Button[] removeButtons = new Button[3];
    private final UUID[] visibleTrusted = new UUID[3];
    private EditBox playerName;
    /**
     * Indexes pages of three entries; nextPage may push it past the end, and refreshButtons pulls
     * it back to the last page.
     */
    private int trustedPage = 0;
    /**
     * Never above 1, so the layout is only ever shrunk to fit the window, never enlarged.
     */
    private float scale = 1.0F;
    /**
     * Both flags false means map mode; the PLAYERS button clears upgrades, and render checks
     * players before upgrades.
     */
    private boolean upgrades = false;
    private boolean players = false;

    public UpkeepScreen(UpkeepMenu menu, Inventory player, Component title) {
        super(menu, player, title);
        // This 293 by 358 size is what render fills as the background and what init divides by
        // when fitting the window.
        this.f_97726_ = 293;
        this.f_97727_ = 358;
        this.f_97731_ = 263;
        this.f_97730_ = 14;
    }

    @Override
    protected void m_7856_() {
        super.m_7856_();
        // Example: with f_96543_ at 250 and a tall window, the scale is 238 / 293, about 0.812,
        // leaving a 6 pixel margin on each side after scaling.
        scale = Math.min(1.0F, Math.min((f_96543_ - 12.0F) / f_97726_, (f_96544_ - 12.0F) / f_97727_));
        // The origin is centred in unscaled units, so it stays centred once drawn at scale; at 250
        // / 0.812 that is about 307.8 units, minus 293, halved, rounds to 7.
        this.f_97735_ = Math.round((f_96543_ / scale - f_97726_) / 2.0F);
        this.f_97736_ = Math.round((f_96544_ / scale - f_97727_) / 2.0F);
        // Buttons 1 to 4 (minus, plus, supplies, vault) do nothing locally; pressMenuButton
        // forwards their numbers to the menu.
        minus = m_142416_(
                Button.m_253074_(Component.m_237113_("−"), b -> pressMenuButton(1)).m_252987_(f_97735_ + 214, f_97736_ + 53, 20, 18)
                        .m_253136_());
        plus = m_142416_(Button.m_253074_(Component.m_237113_("+"), b -> pressMenuButton(2))
                .m_252987_(f_97735_ + 240, f_97736_ + 53, 20, 18).m_253136_());
        upgradeButton = m_142416_(
                Button.m_253074_(Component.m_237113_("UPGRADE"), b -> upgrades = true).m_252987_(f_97735_ + 171, f_97736_ + 118, 53, 19)
                        .m_253136_());
        manageButton = m_142416_(Button.m_253074_(Component.m_237113_("PLAYERS"), b -> {
            players = true;
            upgrades = false;
        }).m_252987_(f_97735_ + 227, f_97736_ + 118, 52, 19).m_253136_());
        backButton = m_142416_(Button.m_253074_(Component.m_237113_("BACK TO MAP"), b -> {
            upgrades = false;
            players = false;
            if (playerName != null) playerName.m_93692_(false);
        }).m_252987_(f_97735_ + 166, f_97736_ + 23, 110, 19).m_253136_());
        supplyButton = m_142416_(Button.m_253074_(Component.m_237113_("PAY SUPPLIES"), b -> pressMenuButton(3))
                .m_252987_(f_97735_ + 14, f_97736_ + 129, 124, 18).m_253136_());
        vaultButton = m_142416_(Button.m_253074_(Component.m_237113_("PAY VAULT $"), b -> pressMenuButton(4))
                .m_252987_(f_97735_ + 150, f_97736_ + 129, 124, 18).m_253136_());
        playerName = new EditBox(f_96547_, f_97735_ + 16, f_97736_ + 55, 167, 18, Component.m_237113_("Player name"));
        playerName.m_94199_(16);
        playerName.m_257771_(Component.m_237113_("Online username"));
        m_142416_(playerName);
        trustButton = m_142416_(Button.m_253074_(Component.m_237113_("TRUST"), b -> addPlayer())
                .m_252987_(f_97735_ + 191, f_97736_ + 55, 86, 18).m_253136_());
        for (int i = 0; i < removeButtons.length; i++) {
            final int row = i;
            // The row's UUID is read when the button is clicked, so it removes whoever that row
            // shows on the current page; an empty row sends nothing.
            removeButtons[i] = m_142416_(Button.m_253074_(Component.m_237113_("REMOVE"), b -> {
                UUID playerId = visibleTrusted[row];
                if (playerId != null) {
                    UpkeepNetwork.trust(f_97732_.cabinetPos(), playerId, false);
                }
            }).m_252987_(f_97735_ + 219, f_97736_ + 83 + i * 17, 58, 15).m_253136_());
        }
        // The previous-page button is clamped at 0 here, while next-page is bounded only by
        // refreshButtons deactivating it on the last page.
        previousPage = m_142416_(Button.m_253074_(Component.m_237113_("<"), b -> trustedPage = Math.max(0, trustedPage - 1))
                .m_252987_(f_97735_ + 16, f_97736_ + 133, 21, 16).m_253136_());
        nextPage = m_142416_(
                Button.m_253074_(Component.m_237113_(">"), b -> trustedPage++).m_252987_(f_97735_ + 256, f_97736_ + 133, 21, 16).m_253136_());
    }

    private void addPlayer() {
        // Returns without sending anything if there is no client or no m_91403_ result, or if the
        // menu says the viewer cannot manage players.
        if (f_96541_ == null || f_96541_.m_91403_() == null || !f_97732_.canManagePlayers()) return;
        String wanted = playerName.m_94155_().trim();
        if (wanted.isBlank()) return;
        // Only names in the client's player info list can match, compared case-insensitively; the
        // first match is trusted and the box is cleared.
        for (PlayerInfo info : f_96541_.m_91403_().m_105142_()) {
            if (info.m_105312_().getName().equalsIgnoreCase(wanted)) {
                UpkeepNetwork.trust(f_97732_.cabinetPos(), info.m_105312_().getId(), true);
                playerName.m_94144_("");
                return;
            }
        }
        // When no listed player matches, the typed text stays in the box and a message is shown to
        // the local player instead.
        if (f_96541_.f_91074_ != null) {
            f_96541_.f_91074_.m_5661_(Component.m_237113_("Player must be online to be added."), true);
        }
    }

    private List<UUID> sortedTrusted() {
        // The list is copied into a new ArrayList, so sorting never reorders the menu's own list.
        List<UUID> entries = new ArrayList<>(f_97732_.trustedPlayers());
        // Names are lowercased with Locale.ROOT so the order ignores case; equal names keep their
        // relative order because List.sort is stable.
        entries.sort(Comparator.comparing(uuid -> f_97732_.trustedName(uuid).toLowerCase(Locale.ROOT)));
        return entries;
    }

    private void pressMenuButton(int button) {
        // Silently drops the click if the client or its f_91072_ is missing.
        if (f_96541_ != null && f_96541_.f_91072_ != null) {
            f_96541_.f_91072_.m_105208_(f_97732_.f_38840_, button);
        }
    }

    /**
     * Runs at the start of every render, so widget state always matches the current mode flags and
     * menu data.
     */
    private void refreshButtons() {
        boolean main = !upgrades && !players;
        minus.f_93624_ = plus.f_93624_ = upgradeButton.f_93624_ = main;
        manageButton.f_93624_ = main && f_97732_.canManagePlayers();
        backButton.f_93624_ = upgrades || players;
        supplyButton.f_93624_ = upgrades;
        vaultButton.f_93624_ = upgrades && f_97732_.vaultAvailable();
        playerName.f_93624_ = trustButton.f_93624_ = previousPage.f_93624_ = nextPage.f_93624_ = players;
        List<UUID> entries = sortedTrusted();
        // Clamps the page to the last one: 7 entries give (7 - 1) / 3 = 2, and an empty list gives
        // 0, since Java rounds -1 / 3 toward zero.
        trustedPage = Math.min(trustedPage, Math.max(0, (entries.size() - 1) / 3));
        previousPage.f_93623_ = trustedPage > 0;
        // On page 2 with 7 entries, 9 < 7 is false, so next-page is inactive on the last page.
        nextPage.f_93623_ = (trustedPage + 1) * 3 < entries.size();
        for (int i = 0; i < removeButtons.length; i++) {
            int index = trustedPage * 3 + i;
            visibleTrusted[i] = index < entries.size() ? entries.get(index) : null;
            // A remove button shows only in players mode and only on rows that hold an entry.
            removeButtons[i].f_93624_ = players && visibleTrusted[i] != null;
        }
        // Plus stays active while the radius is below the unlocked radius, and minus while it is
        // above the minimum.
        plus.f_93623_ = f_97732_.radius() < f_97732_.unlockedRadius();
        minus.f_93623_ = f_97732_.radius() > f_97732_.minRadius();
        upgradeButton.f_93623_ = supplyButton.f_93623_ = vaultButton.f_93623_ = f_97732_.canUpgrade();
    }

    private void sampleWorld() {
        Minecraft mc = Minecraft.m_91087_();
        if (mc.f_91073_ == null) return;
        int radius = f_97732_.radius();
        // Resample at most every 60 ticks unless the radius changed.
        if (lastRadius == radius && mc.f_91073_.m_46467_() - lastSample < 60) return;
        lastRadius = radius;
        lastSample = mc.f_91073_.m_46467_();
        BlockPos origin = f_97732_.cabinetPos();
        BlockPos.MutableBlockPos pos = new BlockPos.MutableBlockPos();
        for (int row = 0; row < MAP; row++) {
            for (int col = 0; col < MAP; col++) {
                // Spreads columns 0 to 22 over offsets from -radius to +radius, one block past the
                // cabinet's x; with radius 33, column 0 maps to -33 and column 12 to round(3.0) =
                // 3.
                int x = origin.m_123341_() + 1 + Math.round((col - 11.0F) * radius / 11.0F);
                int z = origin.m_123343_() + 1 + Math.round((row - 11.0F) * radius / 11.0F);
                pos.m_122178_(x, origin.m_123342_(), z);
                // Each cell is reset before the skip check, so cells that fail it drop their old
                // block and sprite.
                sampled[row][col] = null;
                sampledBlocks[row][col] = null;
                sampledColors[row][col] = 0xFF263D48;
                if (!mc.f_91073_.m_46805_(pos)) continue;
                // The surface is one below the WORLD_SURFACE heightmap value at this column.
                int surface = mc.f_91073_.m_6924_(Heightmap.Types.WORLD_SURFACE, x, z) - 1;
                // The scan window runs from 24 blocks above to 12 blocks below the cabinet,
                // clipped to the world's limits.
                int top = Math.min(mc.f_91073_.m_151558_() - 1, origin.m_123342_() + 24);
                int bottom = Math.max(mc.f_91073_.m_141937_(), origin.m_123342_() - 12);
                // If the surface lies at or above the window bottom, the scan starts at the lower
                // of the surface and the top; otherwise it starts at the top.
                int upper = surface >= bottom ? Math.min(top, surface) : top;
                BlockState found = null;
                int foundY = bottom;
                // Scans downward and stops at the first state for which m_60795_ is false.
                for (int y = upper; y >= bottom; y--) {
                    pos.m_122178_(x, y, z);
                    BlockState state = mc.f_91073_.m_8055_(pos);
                    if (!state.m_60795_()) {
                        found = state;
                        foundY = y;
                        break;
                    }
                }
                // When the window holds nothing, the surface block is used instead, as long as it
                // lies inside the world's height limits.
                if (found == null && surface >= mc.f_91073_.m_141937_() && surface < mc.f_91073_.m_151558_()) {
                    pos.m_122178_(x, surface, z);
                    found = mc.f_91073_.m_8055_(pos);
                    foundY = surface;
                }
                // The fallback state can still have m_60795_ true, so it is checked again before
                // the cell is filled.
                if (found != null && !found.m_60795_()) {
                    pos.m_122178_(x, foundY, z);
                    sampledBlocks[row][col] = found;
                    int rgb = found.m_284242_(mc.f_91073_, pos).f_283871_ & 0xFFFFFF;
                    // A colour of 0 is replaced with grey, so such blocks still show up against
                    // the default cell fill.
                    if (rgb == 0)
                        rgb = 0x637C86;
                    // Brightness changes by 0.006 per block of height relative to the cabinet,
                    // clamped to 0.62..1.1; 10 blocks above gives 0.93, and 12 below gives 0.798.
                    double shade = Math.max(0.62, Math.min(1.1, 0.87 + (foundY - origin.m_123342_()) * 0.006));
                    // Each channel is scaled and capped at 255 before being repacked with full
                    // alpha; red 200 at 1.014 becomes 202.
                    sampledColors[row][col] = 0xFF000000 | (int) Math.min(255.0, ((rgb >> 16) & 255) * shade) << 16
                            | (int) Math.min(255.0, ((rgb >> 8) & 255) * shade) << 8
                            | (int) Math.min(255.0, (rgb & 255) * shade);
                    sampled[row][col] = mc.m_91289_().m_110907_().m_110893_(found).m_6160_();
                }
            }
        }
    }

    private static void rect(GuiGraphics gfx, int x, int y, int w, int h, int color) {
        // Turns width and height into the opposite corner coordinates that m_280509_ takes.
        gfx.m_280509_(x, y, x + w, y + h, color);
    }

    private void label(GuiGraphics gfx, String value, int x, int y, int color) {
        gfx.m_280056_(f_96547_, value, x, y, color, false);
    }

    private void drawMap(GuiGraphics gfx) {
        // Called on every frame, but it only resamples when the tick gap or the radius allows.
        sampleWorld();
        int x = f_97735_ + MAP_X;
        int y = f_97736_ + MAP_Y;
        for (int row = 0; row < MAP; row++) {
            for (int col = 0; col < MAP; col++) {
                int px = x + col * CELL;
                int py = y + row * CELL;
                rect(gfx, px, py, CELL, CELL, sampledColors[row][col]);
                if (sampled[row][col] != null) gfx.m_280159_(px, py, 0, CELL, CELL, sampled[row][col]);
                int dx = col - 11;
                int dz = row - 11;
                // Cells more than 11 cells from the centre (121 is 11 squared) are darkened, so
                // the bright disc shows the sampled radius.
                if (dx * dx + dz * dz > 121) rect(gfx, px, py, CELL, CELL, 0xAA081722);
            }
        }
        // Cell 11 covers offsets 55 to 59, so 57 is its middle.
        int cx = x + 57;
        int cy = y + 57;
        int rr = 55;
        // Draws 120 dots of 2 by 2 pixels, one every 3 degrees, on a circle of radius 55 around
        // the centre cell.
        for (int a = 0; a < 360; a += 3) {
            double r = Math.toRadians(a);
            rect(gfx, cx + (int) Math.round(rr * Math.cos(r)), cy + (int) Math.round(rr * Math.sin(r)), 2, 2, 0xFF30F3BC);
        }
        rect(gfx, cx - 3, cy - 3, 7, 7, 0xFFFFE36B);
        rect(gfx, cx - 1, cy - 1, 3, 3, 0xFF293B50);
    }

    private void drawUpgrades(GuiGraphics gfx) {
        int x = f_97735_;
        int y = f_97736_;
        rect(gfx, x + 10, y + 23, 273, 129, PANEL);
        // When no upgrade is possible, only the panel is drawn, and the label pass shows the
        // maximum-radius text instead.
        if (!f_97732_.canUpgrade()) return;
        for (int i = 0; i < UpgradeCosts.MATERIALS.length; i++) {
            int needed = f_97732_.upgradeRequired(i);
            // Skipped materials leave a gap, because each slot position comes from the material
            // index rather than from a count of shown items.
            if (needed <= 0) continue;
            // Lays out three per row, with columns 90 pixels apart and rows 23 pixels apart.
            int col = i % 3;
            int row = i / 3;
            int px = x + 16 + col * 90;
            int py = y + 57 + row * 23;
            gfx.m_280480_(UpgradeCosts.MATERIALS[i].m_7968_(), px, py);
            int have = f_97732_.availableForUpgrade(UpgradeCosts.MATERIALS[i]);
            gfx.m_280056_(f_96547_, have + "/" + needed, px + 19, py + 5, have >= needed ? 0xFF43E7B1 : 0xFFFFBD68, false);
        }
    }

    protected void m_7286_(GuiGraphics gfx, float partial, int mouseX, int mouseY) {
        int x = f_97735_;
        int y = f_97736_;
        rect(gfx, x, y, f_97726_, f_97727_, BG);
        rect(gfx, x, y, f_97726_, 3, 0xFF36DDD1);
        rect(gfx, x + 9, y + 22, 150, 128, PANEL);
        rect(gfx, x + 164, y + 22, 120, 128, PANEL);
        rect(gfx, x + 9, y + 153, 275, 39, PANEL);
        rect(gfx, x + 9, y + 195, 275, 65, 0xEE152532);
        rect(gfx, x + 9, y + 264, 275, 89, 0xEE152532);
        // Players mode draws only a blank panel here; its names and controls come from the label
        // pass and the widgets.
        if (players) {
            rect(gfx, x + 10, y + 23, 273, 129, PANEL);
        } else if (upgrades) {
            drawUpgrades(gfx);
        } else {
            drawMap(gfx);
        }
        // Slot backgrounds sit on an 18 pixel pitch: two 3 by 9 grids at y 206 and 272, then a
        // single row at 330.
        for (int row = 0; row < 3; row++)
            for (int col = 0; col < 9; col++)
                rect(gfx, x + 13 + col * 18, y + 206 + row * 18, 17, 17, 0xFF3B5862);
        for (int row = 0; row < 3; row++)
            for (int col = 0; col < 9; col++)
                rect(gfx, x + 13 + col * 18, y + 272 + row * 18, 17, 17, 0xFF3B5862);
        for (int col = 0; col < 9; col++) {
            rect(gfx, x + 13 + col * 18, y + 330, 17, 17, 0xFF3B5862);
        }
        for (int i = 0; i < UpkeepMaterial.VALUES.length; i++) {
            int barX = x + 14 + i * 54;
            int required = f_97732_.required(i);
            rect(gfx, barX, y + 188, 47, 3, 0xFF36515D);
            if (required > 0) {
                // Example: 30 stored of 60 needed gives round(23.5) = 24 pixels; overfilled bars
                // are capped at 47, and a required amount of 0 draws no fill.
                int width = Math.min(47, (int) Math.round(47.0 * f_97732_.stored(i) / required));
                if (width > 0)
                    rect(gfx, barX, y + 188, width, 3, f_97732_.stored(i) >= required ? 0xFF32DBA4 : 0xFFE5A955);
            }
        }
    }

    protected void m_280003_(GuiGraphics gfx, int mouseX, int mouseY) {
        // Positions here leave out f_97735_ and f_97736_, unlike those in m_7286_.
        label(gfx, "CALTEVEL'S BASE PROTECTION", 12, 8, 0xFF42E7D2);
        if (players) {
            label(gfx, "MANAGE TRUSTED PLAYERS", 16, 29, TEXT);
            label(gfx, "ADD AN ONLINE PLAYER BY NAME", 16, 44, 0xFF9ED3D3);
            label(gfx, "TRUSTED PLAYERS", 16, 76, 0xFF57D5D1);
            for (int i = 0; i < visibleTrusted.length; i++) {
                UUID uuid = visibleTrusted[i];
                if (uuid != null)
                    label(gfx, f_97732_.trustedName(uuid), 18, 86 + i * 17, TEXT);
            }
            // (size + 2) / 3 rounds up: 7 trusted players give 3 pages, and an empty list still
            // shows 1.
            label(gfx, "PAGE " + (trustedPage + 1) + " / "
                    + Math.max(1, (f_97732_.trustedPlayers().size() + 2) / 3), 104, 137, 0xFF9ED3D3);
        } else if (upgrades) {
            label(gfx, f_97732_.canUpgrade() ? "RADIUS UPGRADE: " + f_97732_.unlockedRadius() + " -> " + f_97732_.nextRadius()
                    : "MAXIMUM RADIUS REACHED", 16, 29, TEXT);
            label(gfx, f_97732_.vaultAvailable()
                    ? "SUPPLIES OR $"
                            + String.format(Locale.US, "%,d", f_97732_.upgradePrice())
                    : "SUPPLIES (VAULT NOT INSTALLED)", 16, 45, 0xFF9ED3D3);
        } else {
            label(gfx, "REAL MINECRAFT MAP", 19, 19, 0xFFD4E7EA);
            label(gfx, "UPKEEP STORAGE", 171, 32, TEXT);
            label(gfx, "RADIUS: " + f_97732_.radius() + " / " + f_97732_.unlockedRadius(), 171, 45, TEXT);
            label(gfx, f_97732_.scanning() ? "SCANNING BLOCKS..." : "BLOCKS: " + f_97732_.blockCount(), 171, 78, TEXT);
            label(gfx, f_97732_.protectedNow() ? "PROTECTED" : "UNPAID", 171, 91, f_97732_.protectedNow() ? 0xFF3FE6A7 : 0xFFFF7766);
            // Splits the minutes into hours and minutes; 125 shows as 2h 5m.
            label(gfx, "TIME: " + f_97732_.minutesRemaining() / 60 + "h " + f_97732_.minutesRemaining() % 60 + "m", 171, 104, TEXT);
            label(gfx, "PvP / CHESTS: OPEN", 171, 141, 0xFF9ED3D3);
        }
        label(gfx, "24H MATERIALS (STORED / NEEDED)", 14, 154, 0xFF57D5D1);
        for (int i = 0; i < UpkeepMaterial.VALUES.length; i++) {
            UpkeepMaterial mat = UpkeepMaterial.VALUES[i];
            // Uses the same 54 pixel stride as the progress bars in m_7286_, so each label sits
            // above its bar.
            int cx = 14 + i * 54;
            gfx.m_280480_(mat.icon, cx, 166);
            label(gfx, f_97732_.stored(i) + "/" + f_97732_.required(i), cx + 17, 170,
                    f_97732_.stored(i) >= f_97732_.required(i) ? 0xFF3EF5AB : 0xFFFFC15C);
            label(gfx, mat.name(), cx, 181, 0xFFC0D8DC);
        }
        label(gfx, "UPKEEP INVENTORY", 14, 195, 0xFFACCCD1);
        label(gfx, "PLAYER INVENTORY", 14, 263, 0xFFACCCD1);
        label(gfx, "PLACE SUPPLIES HERE", 190, 214, 0xFF9ED3D3);
        label(gfx, "ONLY OWNER/TRUSTED", 190, 230, 0xFF9ED3D3);
        label(gfx, "CAN WITHDRAW", 190, 242, 0xFF9ED3D3);
    }

    @Override
    public void m_88315_(GuiGraphics graphics, int mouseX, int mouseY, float partialTick) {
        // Buttons are updated before drawing, so a mode change made by a click shows on the very
        // next frame.
        refreshButtons();
        // Called before the pose is scaled, so it is drawn at full window size.
        m_280273_(graphics);
        // Mouse coordinates are converted into scaled units, since widgets and the map were laid
        // out in that space.
        int mx = Math.round(mouseX / scale), my = Math.round(mouseY / scale);
        graphics.m_280168_().m_85836_();
        graphics.m_280168_().m_85841_(scale, scale, 1.0F);
        super.m_88315_(graphics, mx, my, partialTick);
        m_280072_(graphics, mx, my);
        // The lower-bound check must come before the division, because Java rounds toward zero,
        // and an offset of -3 would otherwise map to column 0.
        if (!upgrades && !players && mx >= f_97735_ + MAP_X && my >= f_97736_ + MAP_Y) {
            int col = (mx - f_97735_ - MAP_X) / CELL, row = (my - f_97736_ - MAP_Y) / CELL;
            if (col >= 0 && col < MAP && row >= 0 && row < MAP && sampledBlocks[row][col] != null)
                graphics.m_280557_(f_96547_, sampledBlocks[row][col].m_60734_().m_49954_(), mx, my);
        }
        // Pops the pose pushed above, so later drawing is not scaled.
        graphics.m_280168_().m_85849_();
    }

    @Override
    public boolean m_6375_(double mx, double my, int button) {
        // Click positions are divided by the scale so that hit tests line up with the shrunken
        // layout.
        return super.m_6375_(mx / scale, my / scale, button);
    }

    @Override
    public boolean m_6348_(double mx, double my, int button) {
        return super.m_6348_(mx / scale, my / scale, button);
    }

    @Override
    public boolean m_7979_(double mx, double my, int button, double dx, double dy) {
        // Drag deltas are divided as well, since they are measured in the same unscaled window
        // units as the position.
        return super.m_7979_(mx / scale, my / scale, button, dx / scale, dy / scale);
    }

    @Override
    public boolean m_6050_(double mx, double my, double delta) {
        // Only the position is converted; the scroll delta is not a coordinate and is passed
        // through unchanged.
        return super.m_6050_(mx / scale, my / scale, delta);
    }

    @Override
    public void m_94757_(double mx, double my) {
        super.m_94757_(mx / scale, my / scale);
    }
}
