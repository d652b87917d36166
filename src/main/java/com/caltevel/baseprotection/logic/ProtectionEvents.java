/*
 * Forge event handlers that enforce base claims on the server. Block, explosion, fluid, combat,
 * container and spawn events look up the claim covering a position through ClaimData, then cancel
 * or alter the event when that protection's config flag is on and the actor is not the owner or
 * trusted. Allowed block changes inside a claim are forwarded to the UpkeepCabinetEntity at the
 * claim origin so it can track materials. Server start calls ClaimData.get, server stop clears
 * scans, claim data and the material cache, and each end-of-tick runs pending cabinet scans. A
 * /gzbp command manages trust and reports claim status.
 */
package com.caltevel.baseprotection.logic;

import com.caltevel.baseprotection.ProtectionConfig;
import com.caltevel.baseprotection.block.UpkeepCabinetEntity;

import java.util.UUID;

import net.minecraft.commands.Commands;
import net.minecraft.commands.arguments.EntityArgument;
import net.minecraft.core.BlockPos;
import net.minecraft.network.chat.Component;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.Container;
import net.minecraft.world.entity.Mob;
import net.minecraft.world.entity.MobCategory;
import net.minecraft.world.entity.MobSpawnType;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.level.block.Blocks;
import net.minecraft.world.level.block.state.BlockState;
import net.minecraftforge.event.RegisterCommandsEvent;
import net.minecraftforge.event.TagsUpdatedEvent;
import net.minecraftforge.event.TickEvent;
import net.minecraftforge.event.entity.living.LivingAttackEvent;
import net.minecraftforge.event.entity.living.MobSpawnEvent;
import net.minecraftforge.event.entity.player.PlayerInteractEvent;
import net.minecraftforge.event.level.BlockEvent;
import net.minecraftforge.event.level.ExplosionEvent;
import net.minecraftforge.event.server.ServerStartingEvent;
import net.minecraftforge.event.server.ServerStoppedEvent;
import net.minecraftforge.eventbus.api.Event;
import net.minecraftforge.eventbus.api.SubscribeEvent;
import net.minecraftforge.registries.ForgeRegistries;

/**
 * The handlers are instance methods, so they run only once an instance of this class is registered
 * on the event bus.
 */
public final class ProtectionEvents
{

    @SubscribeEvent
    public void start(ServerStartingEvent event)
    {
        // Called only for its side effect on this server's claim data; the returned object is
        // discarded.
        ClaimData.get(event.getServer());
    }

    @SubscribeEvent
    public void stop(ServerStoppedEvent event)
    {
        // Pending cabinet scans are cleared before claim data is shut down, and the static
        // material cache is emptied so a later server in the same process classifies blocks again.
        UpkeepCabinetEntity.clearScans(event.getServer());
        ClaimData.shutdown(event.getServer());
        UpkeepMaterial.clearCache();
    }

    @SubscribeEvent
    public void tick(TickEvent.ServerTickEvent event)
    {
        // Server ticks fire in both START and END phases; filtering to END runs scans once per
        // tick instead of twice.
        if (event.phase == TickEvent.Phase.END)
        {
            UpkeepCabinetEntity.runScans(event.getServer());
        }
    }

    @SubscribeEvent
    public void tags(TagsUpdatedEvent event)
    {
        // A tag reload can change which blocks belong to each material tag, so cached
        // classifications are dropped.
        UpkeepMaterial.clearCache();
    }

    @SubscribeEvent
    public void playerBreak(BlockEvent.BreakEvent event)
    {
        // Non-server levels pass through with no claim check.
        if (event.getLevel() instanceof ServerLevel server)
        {
            ClaimData.Claim claim = ClaimData.get(server.m_7654_()).find(server, event.getPos());
            // Positions outside every claim are neither protected nor tracked.
            if (claim == null)
            {
                return;
            }

            // Cancels only when breaking protection is on, the player is neither owner nor
            // trusted, and the m_20310_(2) check fails; if any one of these does not hold, the
            // break goes through.
            if (ProtectionConfig.CLAIMS_BLOCK_BREAKING.get() && !claim.owner.equals(event.getPlayer()
                .m_20148_()) && !isTrusted(server, claim, event.getPlayer()
                .m_20148_()) && !event.getPlayer()
                .m_20310_(2))
            {
                event.setCanceled(true);
                return;
            }

            // A permitted break is reported as the old state becoming the default state of
            // Blocks.f_50016_, with playerPlaced false.
            updateTracked(server, claim, event.getPos(), event.getState(), Blocks.f_50016_.m_49966_(), false);

        }
    }

    @SubscribeEvent
    public void playerPlace(BlockEvent.EntityPlaceEvent event)
    {
        if (event.getLevel() instanceof ServerLevel server)
        {
            ClaimData.Claim claim = ClaimData.get(server.m_7654_()).find(server, event.getPos());
            if (claim == null)
            {
                return;
            }

            // Only placements by a ServerPlayer can be cancelled; placements by other entities
            // skip this check and are still tracked below.
            if (event.getEntity() instanceof ServerPlayer player && (ProtectionConfig.CLAIMS_BLOCK_BREAKING.get() && (!claim.owner.equals(
                        player.m_20148_()) && !isTrusted(server, claim, player.m_20148_()) && !player.m_20310_(
                    2))))
            {
                event.setCanceled(true);
                return;
            }

            // The snapshot's replaced block is the previous state, and playerPlaced is true only
            // for a ServerPlayer placer.
            updateTracked(server, claim, event.getPos(), event.getBlockSnapshot().getReplacedBlock(),
                event.getPlacedBlock(), event.getEntity() instanceof ServerPlayer);

        }
    }

    /**
     * Passes a block change inside a claim to the cabinet at the claim origin, doing nothing when
     * that cabinet cannot be reached.
     */
    private void updateTracked(ServerLevel world, ClaimData.Claim claim, BlockPos at, BlockState previous,
        BlockState current, boolean playerPlaced)
    {
        // If m_46805_ rejects the origin, the change is simply not recorded.
        if (!world.m_46805_(claim.origin))
        {
            return;
        }
        // Only an UpkeepCabinetEntity at the origin receives the change; any other block entity,
        // or none, means nothing is recorded.
        if (world.m_7702_(claim.origin) instanceof UpkeepCabinetEntity be)
        {
            be.recordMaterialChange(at, previous, current, playerPlaced);
        }
    }

    /**
     * True for the owner or for any UUID in the claim's trusted collection.
     */
    private boolean isTrusted(ServerLevel world, ClaimData.Claim claim, UUID player)
    {
        return claim.owner.equals(player) || claim.trusted.contains(player);
    }

    @SubscribeEvent
    public void explosion(ExplosionEvent.Detonate event)
    {
        // Edits the affected-block list in place, so every position inside any claim survives
        // while blocks outside claims are still destroyed.
        if (ProtectionConfig.CLAIMS_BLOCK_EXPLOSIONS.get() && event.getLevel() instanceof ServerLevel server)
        {
            ClaimData data = ClaimData.get(server.m_7654_());
            event.getAffectedBlocks()
                .removeIf(pos -> data.find(server, pos) != null);
        }
    }

    @SubscribeEvent
    public void liquidChange(BlockEvent.FluidPlaceBlockEvent event)
    {
        if (ProtectionConfig.CLAIMS_BLOCK_BREAKING.get() && event.getLevel() instanceof ServerLevel server && ClaimData.get(
            server.m_7654_()).find(server, event.getPos()) != null)
        {
            // Setting the new state to the current state makes the fluid interaction leave the
            // block unchanged inside a claim.
            event.setNewState(event.getState());
        }
    }

    @SubscribeEvent
    public void pvp(LivingAttackEvent event)
    {
        // With PvP allowed globally, nothing here is cancelled.
        if (ProtectionConfig.ALLOW_PVP.get())
        {
            return;
        }
        // A player-on-player attack is blocked only when the victim stands inside a claim,
        // whatever the attacker's position or trust.
        if (event.getEntity() instanceof Player victim && event.getSource()
            .m_7639_() instanceof Player && victim.m_9236_() instanceof ServerLevel server &&
            ClaimData.get(server.m_7654_())
                .find(server, victim.m_20183_()) != null)
        {
            event.setCanceled(true);
        }
    }

    @SubscribeEvent
    public void chestAccess(PlayerInteractEvent.RightClickBlock event)
    {
        // When raiding is allowed, or on a non-server level, the click passes untouched.
        if (!ProtectionConfig.ALLOW_CHEST_RAIDING.get() && event.getLevel() instanceof ServerLevel server)
        {
            ClaimData.Claim claim = ClaimData.get(server.m_7654_()).find(server, event.getPos());
            if (claim != null && !claim.owner.equals(event.getEntity()
                    .m_20148_()) && !isTrusted(server, claim, event.getEntity()
                    .m_20148_()))
            {

                // Only block entities implementing Container are shielded; other right-clicks by
                // outsiders still go through.
                if (server.m_7702_(event.getPos()) instanceof Container)
                {
                    event.setCanceled(true);
                }
            }
        }
    }

    /**
     * Blocks only MONSTER-category mobs, with spawner and configured id exemptions, and only while
     * the claim's supply time lies in the future; a claim that is out of upkeep lets monsters
     * spawn.
     */
    private boolean denyMob(ServerLevel server, BlockPos pos, Mob mob, MobSpawnType reason)
    {
        if (!ProtectionConfig.MOB_PROTECTION.get() || mob.m_6095_()
            .m_20674_() != MobCategory.MONSTER)
        {
            return false;
        }
        if (ProtectionConfig.SPAWNER_EXCEPTION.get() && reason == MobSpawnType.SPAWNER)
        {
            return false;
        }
        ResourceLocation key = ForgeRegistries.ENTITY_TYPES.getKey(mob.m_6095_());
        // Exceptions are matched against the registry key's namespace:path string.
        if (key != null && ProtectionConfig.SPAWN_EXCEPTIONS.get()
            .contains(key.toString()))
        {
            return false;
        }
        ClaimData.Claim claim = ClaimData.get(server.m_7654_()).find(server, pos);
        // For example, with supplyUntilMillis one minute ahead the spawn is denied; once the clock
        // passes that time, the same spawn is allowed.
        return claim != null && claim.supplyUntilMillis > System.currentTimeMillis();
    }

    @SubscribeEvent
    public void spawnPosition(MobSpawnEvent.PositionCheck event)
    {
        ServerLevel server = event.getLevel()
            .m_6018_();
        if (denyMob(server, event.getEntity()
            .m_20183_(), event.getEntity(), event.getSpawnType()))
        {
            // DENY stops the spawn at the position check; FinalizeSpawn applies the same rule
            // again through its own cancel flag.
            event.setResult(Event.Result.DENY);
        }
    }

    @SubscribeEvent
    public void finalizeSpawn(MobSpawnEvent.FinalizeSpawn event)
    {
        ServerLevel server = event.getLevel()
            .m_6018_();
        if (denyMob(server, event.getEntity()
            .m_20183_(), event.getEntity(), event.getSpawnType()))
        {
            event.setSpawnCancelled(true);
        }
    }

    @SubscribeEvent
    public void commands(RegisterCommandsEvent event)
    {
        // Registers the trust <player>, untrust <player> and info subcommands under gzbp, each run
        // for the player taken from the command source.
        event.getDispatcher()
            .register(Commands.m_82127_("gzbp")
                .then(Commands.m_82127_("trust")
                    .then(Commands.m_82129_("player", EntityArgument.m_91466_())
                        .executes(ctx -> trust(ctx.getSource()
                                .m_81375_(),
                            EntityArgument.m_91474_(ctx, "player"), true))))
                .then(Commands.m_82127_("untrust")
                    .then(Commands.m_82129_("player", EntityArgument.m_91466_())
                        .executes(ctx -> trust(ctx.getSource()
                                .m_81375_(),
                            EntityArgument.m_91474_(ctx, "player"), false))))
                .then(Commands.m_82127_("info")
                    .executes(ctx -> info(ctx.getSource()
                        .m_81375_()))));
    }

    /**
     * Calls ClaimData.nearest within 32 blocks with the issuer's UUID, then requires an
     * UpkeepCabinetEntity at the claim origin that the issuer owns. Returns 1 on a change and 0
     * otherwise as the command result.
     */
    private int trust(ServerPlayer issuer, ServerPlayer target, boolean add)
    {
        ClaimData.Claim claim = ClaimData.get(issuer.f_8924_)
            .nearest(issuer.m_284548_(), issuer.m_20183_(), issuer.m_20148_(), 32);
        if (claim == null || !issuer.m_284548_()
            .m_46805_(claim.origin) || !(issuer.m_284548_()
            .m_7702_(claim.origin) instanceof UpkeepCabinetEntity be))
        {
            issuer.m_213846_(Component.m_237113_("No owned Upkeep Storage nearby (within 32 blocks)."));
            return 0;
        }
        if (!be.isOwner(issuer.m_20148_()))
        {
            issuer.m_213846_(Component.m_237113_("Only the owner of this Upkeep Storage can manage trusted " +
                "players."));
            return 0;
        }
        // When addTrusted or removeTrusted returns false, the issuer sees "No change." and the
        // command returns 0.
        boolean success = add ? be.addTrusted(issuer, target.m_20148_(), target.m_36316_()
            .getName()) : be.removeTrusted(issuer, target.m_20148_());
        issuer.m_213846_(Component.m_237113_(success ?
            (add ? "Trusted " : "Untrusted ") + target.m_36316_()
                .getName() : "No change."));
        return success ? 1 : 0;
    }

    /**
     * Reports the claim at the issuer's exact position, not the nearest one; it returns 1 even
     * when no claim is found.
     */
    private int info(ServerPlayer issuer)
    {
        ClaimData.Claim claim = ClaimData.get(issuer.f_8924_)
            .find(issuer.m_284548_(), issuer.m_20183_());
        issuer.m_213846_(Component.m_237113_(claim == null ? "No claim at your position." :
            "Base claim radius: " + claim.radius + " blocks. Hostile spawn protection: " + (claim.supplyUntilMillis >
            System.currentTimeMillis() ? "ACTIVE" : "OUT OF UPKEEP")));
        return 1;
    }
}
