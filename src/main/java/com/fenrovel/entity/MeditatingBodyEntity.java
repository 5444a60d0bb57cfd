/*
 * A stationary body with no collision that has its own health pool and an owner set through
 * setOwner. On the server it emits two particles every 10 ticks. hurtServer subtracts each hit
 * from its health and logs it; once health reaches zero or below, it sets the killed flag and
 * discards the entity. The owner, health and killed flag persist through save data.
 */
package com.fenrovel.entity;

import com.fenrovel.FenroVel;

import java.util.UUID;

import net.minecraft.core.particles.ParticleTypes;
import net.minecraft.network.chat.Component;
import net.minecraft.network.syncher.SynchedEntityData;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.world.damagesource.DamageSource;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.EntityType;
import net.minecraft.world.level.Level;
import net.minecraft.world.level.storage.ValueInput;
import net.minecraft.world.level.storage.ValueOutput;

public class MeditatingBodyEntity extends Entity {

    private UUID ownerUuid;
    private float health;
    private float maxHealth;
    private String ownerName;


    /**
     * Only hurtServer sets this, on a fatal hit; wasKilled reports it.
     */
    private boolean killed = false;

    public MeditatingBodyEntity(EntityType<?> type, Level level) {
        super(type, level);
        this.health = 20f;
        this.maxHealth = 20f;
        this.ownerName = "";
        this.noPhysics = true;
        this.setNoGravity(true);
    }

    /**
     * Sets both maximum and current health to maxHp, so calling this after damage restores full
     * health. It also shows a name tag of the form "<name> (Meditating)".
     */
    public void setOwner(UUID uuid, String name, float maxHp) {
        this.ownerUuid = uuid;
        this.ownerName = name;
        this.maxHealth = maxHp;
        this.health = maxHp;
        this.setCustomName(Component.literal(name + " (Meditating)"));
        this.setCustomNameVisible(true);
    }

    public UUID getOwnerUuid() { return ownerUuid; }
    public float getHealth() { return health; }
    public float getMaxHealth() { return maxHealth; }
    public String getOwnerName() { return ownerName; }

    @Override
    public void tick() {
        super.tick();

        if (!level().isClientSide() && level() instanceof ServerLevel serverLevel) {

            // Every 10 ticks, it places one end rod particle inside a half-block square, 0.5 to 2
            // blocks above the base, and one smoke particle just above the feet.
            if (this.tickCount % 10 == 0) {
                double x = this.getX(), y = this.getY(), z = this.getZ();


                serverLevel.sendParticles(ParticleTypes.END_ROD,
                        x + (Math.random() - 0.5) * 0.5,
                        y + 0.5 + Math.random() * 1.5,
                        z + (Math.random() - 0.5) * 0.5,
                        1, 0, 0.02, 0, 0);


                serverLevel.sendParticles(ParticleTypes.SMOKE,
                        x + (Math.random() - 0.5) * 0.3,
                        y + 0.1,
                        z + (Math.random() - 0.5) * 0.3,
                        1, 0, 0.01, 0, 0);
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
        if (level.isClientSide()) return false;

        // Each call subtracts the full amount. From 20 health, hits of 8, 8 and 6 leave 12, then
        // 4, then -2, and the last one removes the body.
        health -= amount;
        FenroVel.LOGGER.info("Meditating body of {} took {} damage, health now {}/{}",
                ownerName, amount, health, maxHealth);


        level.sendParticles(ParticleTypes.DAMAGE_INDICATOR,
                getX(), getY() + 1.0, getZ(), 3, 0.3, 0.3, 0.3, 0.1);

        if (health <= 0) {


            killed = true;
            discard();
        }

        // Returns true for every server-side hit, fatal or not.
        return true;
    }

    public boolean wasKilled() {
        return killed;
    }

    @Override
    protected void defineSynchedData(SynchedEntityData.Builder builder) {}

    @Override
    protected void readAdditionalSaveData(ValueInput input) {
        ownerName = input.getStringOr("ownerName", "");
        // maxHealth is read first so that health can fall back to it.
        maxHealth = input.getFloatOr("maxHealth", 20f);
        health = input.getFloatOr("health", maxHealth);
        killed = input.getBooleanOr("killed", false);
        String uuidStr = input.getStringOr("ownerUuid", "");
        // An empty string leaves ownerUuid null. A malformed string makes UUID.fromString throw
        // IllegalArgumentException.
        if (!uuidStr.isEmpty()) ownerUuid = UUID.fromString(uuidStr);
    }

    @Override
    protected void addAdditionalSaveData(ValueOutput output) {
        output.putString("ownerName", ownerName);
        output.putFloat("maxHealth", maxHealth);
        output.putFloat("health", health);
        output.putBoolean("killed", killed);
        // The UUID is written only when it is set, which matches the empty-string check on load.
        if (ownerUuid != null) output.putString("ownerUuid", ownerUuid.toString());
    }
}
