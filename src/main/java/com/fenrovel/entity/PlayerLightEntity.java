/*
 * A non-colliding marker linked to one player by UUID that draws a red particle column on the
 * server. A hit whose responsible entity is a living entity gives the linked player Slowness and
 * removes the marker. Any other damage returns false and leaves the marker in place. Only the
 * linked UUID is saved.
 */
package com.fenrovel.entity;

import java.util.UUID;

import net.minecraft.core.particles.DustParticleOptions;
import net.minecraft.core.particles.ParticleTypes;
import net.minecraft.network.syncher.SynchedEntityData;
import net.minecraft.server.MinecraftServer;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.damagesource.DamageSource;
import net.minecraft.world.effect.MobEffectInstance;
import net.minecraft.world.effect.MobEffects;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.EntityType;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.level.Level;
import net.minecraft.world.level.storage.ValueInput;
import net.minecraft.world.level.storage.ValueOutput;

public class PlayerLightEntity extends Entity {

    private UUID linkedPlayerUuid;
    /**
     * This counter is separate from tickCount and is not saved, so the particle rhythm restarts at
     * 0 after a reload.
     */
    private int particleTick = 0;

    public PlayerLightEntity(EntityType<?> type, Level level) {
        super(type, level);
        this.noPhysics = true;
        this.setNoGravity(true);
        this.setInvulnerable(true);
    }

    public void setLinkedPlayer(UUID uuid) {
        this.linkedPlayerUuid = uuid;
    }

    public UUID getLinkedPlayer() {
        return linkedPlayerUuid;
    }

    @Override
    public void tick() {
        super.tick();

        if (!level().isClientSide()) {
            particleTick++;
            ServerLevel serverLevel = (ServerLevel) level();
            double cx = this.getX(), cy = this.getY(), cz = this.getZ();


            // Every 3 ticks, it places one dust particle per block of height, at 0.5 through 7.5
            // above the base, each jittered up to 0.2 blocks on x and z. Together they fill the
            // 8-block hitbox.
            if (particleTick % 3 == 0) {
                for (int dy = 0; dy < 8; dy++) {
                    double py = cy + dy + 0.5;
                    double driftX = (Math.random() - 0.5) * 0.4;
                    double driftZ = (Math.random() - 0.5) * 0.4;
                    serverLevel.sendParticles(DustParticleOptions.REDSTONE,
                            cx + driftX, py, cz + driftZ, 1, 0, 0, 0, 0);
                }

                // This is nested inside the every-3 check, so it runs every 6 ticks and places
                // crimson spores at heights 0.5, 2.5, 4.5 and 6.5.
                if (particleTick % 6 == 0) {
                    for (int dy = 0; dy < 8; dy += 2) {
                        double py = cy + dy + 0.5;
                        serverLevel.sendParticles(ParticleTypes.CRIMSON_SPORE,
                                cx, py, cz, 1, 0.15, 0, 0.15, 0.01);
                    }
                }
            }
        }
    }

    @Override
    public boolean isPickable() { return true; }

    @Override
    public boolean isPushable() { return false; }

    @Override
    public boolean canBeCollidedWith(Entity entity) { return false; }

    @Override
    public boolean hurtServer(ServerLevel level, DamageSource source, float amount) {

        // getEntity returns the responsible entity, so a projectile counts through its shooter
        // when that shooter is living. Damage with no living source leaves the light alone.
        if (source.getEntity() instanceof LivingEntity) {
            applySlownessToLinkedPlayer(level);
            // The light is discarded even when no linked player is found.
            discard();
            return true;
        }
        return false;
    }

    private void applySlownessToLinkedPlayer(ServerLevel astralLevel) {
        if (linkedPlayerUuid == null) return;
        MinecraftServer server = astralLevel.getServer();
        if (server == null) return;

        // The player list covers the whole server, so the target can be in any level. An offline
        // player gives null, and nothing is applied.
        ServerPlayer target = server.getPlayerList().getPlayer(linkedPlayerUuid);
        if (target != null) {
            // 100 ticks is five seconds, and amplifier 1 gives Slowness II.
            target.addEffect(new MobEffectInstance(MobEffects.SLOWNESS, 100, 1));
        }
    }

    @Override
    protected void defineSynchedData(SynchedEntityData.Builder builder) {}

    @Override
    protected void readAdditionalSaveData(ValueInput input) {
        String uuidStr = input.getStringOr("linkedPlayer", "");
        // An empty string leaves the link null. Malformed text makes fromString throw.
        if (!uuidStr.isEmpty()) linkedPlayerUuid = UUID.fromString(uuidStr);
    }

    @Override
    protected void addAdditionalSaveData(ValueOutput output) {
        if (linkedPlayerUuid != null) output.putString("linkedPlayer", linkedPlayerUuid.toString());
    }
}
