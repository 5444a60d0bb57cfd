/*
 * A drifting ambient entity with no collision. On its first tick it rolls a random phase, hue, set
 * of drift angles, speed and scale, then saves them so they survive a reload. Each server tick it
 * either counts down a hover pause at zero velocity, or nudges its three drift angles by slow sine
 * and cosine terms, turns them into a velocity and moves by it. These fields are not synced data,
 * so the client and the server each roll their own values on their first tick.
 */
package com.fenrovel.entity;

import net.minecraft.network.syncher.SynchedEntityData;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.world.damagesource.DamageSource;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.EntityType;
import net.minecraft.world.level.Level;
import net.minecraft.world.level.storage.ValueInput;
import net.minecraft.world.level.storage.ValueOutput;
import net.minecraft.world.phys.Vec3;

public class FractalEntity extends Entity {

    private float phaseOffset;
    private float hueOffset;


    /**
     * The angles are in radians. Velocity uses the cosine of X for x, the sine of Y for y and the
     * cosine of Z for z.
     */
    private float driftAngleX, driftAngleY, driftAngleZ;
    private float driftSpeed;
    private int hoverTimer;


    private float scale = 1.0f;
    private boolean initialized = false;

    public FractalEntity(EntityType<?> type, Level level) {
        super(type, level);
        this.noPhysics = true;
        this.setNoGravity(true);
    }

    @Override
    public void tick() {
        super.tick();

        // This runs once per instance. A loaded entity whose saved initialized flag is true keeps
        // its saved values, while one saved without that key rolls new ones. Ranges: driftSpeed
        // runs from 0.02 to 0.05 blocks per tick and scale from 1 to 2.5.
        if (!initialized) {
            phaseOffset = (float) (Math.random() * Math.PI * 2);
            hueOffset = (float) (Math.random() * 360);
            driftAngleX = (float) (Math.random() * Math.PI * 2);
            driftAngleY = (float) (Math.random() * Math.PI * 2);
            driftAngleZ = (float) (Math.random() * Math.PI * 2);
            driftSpeed = 0.02f + (float) Math.random() * 0.03f;
            scale = 1.0f + (float) Math.random() * 1.5f;
            hoverTimer = 0;
            initialized = true;
        }

        if (!level().isClientSide()) {

            if (hoverTimer > 0) {
                hoverTimer--;
                setDeltaMovement(Vec3.ZERO);
            } else {
                // At tickCount 1000, time is only 3, so the wave inputs change very slowly and
                // each angle shifts by at most 0.02 radians per tick.
                float time = this.tickCount * 0.003f;

                // Slowly wander the drift angles to get a smooth, meandering path
                driftAngleX += (float) (Math.sin(time * 0.7f + phaseOffset) * 0.02f);
                driftAngleY += (float) (Math.cos(time * 0.5f + phaseOffset * 1.3f) * 0.015f);
                driftAngleZ += (float) (Math.sin(time * 0.6f + phaseOffset * 0.7f) * 0.02f);

                double vx = Math.cos(driftAngleX) * driftSpeed;
                // Vertical speed is halved, so at a driftSpeed of 0.04 the entity rises or sinks
                // by at most 0.02 blocks per tick.
                double vy = Math.sin(driftAngleY) * driftSpeed * 0.5;
                double vz = Math.cos(driftAngleZ) * driftSpeed;

                setDeltaMovement(new Vec3(vx, vy, vz));

                // Occasionally pause in place for a few seconds
                if (Math.random() < 0.002) {
                    // At a chance of 0.002 per moving tick, a pause starts about once every 500
                    // ticks on average and lasts 60 to 179 ticks.
                    hoverTimer = 60 + (int) (Math.random() * 120);
                }
            }

            // Because noPhysics is set, move shifts the position directly, without block
            // collision.
            move(null, getDeltaMovement());
        }
    }

    public float getPhaseOffset() { return phaseOffset; }
    public float getHueOffset() { return hueOffset; }
    public float getScale() { return scale; }


    @Override
    public boolean isPickable() { return false; }

    @Override
    public boolean isPushable() { return false; }

    @Override
    public boolean canBeCollidedWith(Entity entity) { return false; }

    @Override
    public boolean hurtServer(ServerLevel level, DamageSource source, float amount) { return false; }

    @Override
    protected void defineSynchedData(SynchedEntityData.Builder builder) {}

    @Override
    protected void readAdditionalSaveData(ValueInput input) {
        // Absent keys fall back to these defaults. Because initialized falls back to false, the
        // next tick re-rolls every value.
        phaseOffset = input.getFloatOr("phase", 0f);
        hueOffset = input.getFloatOr("hue", 0f);
        driftAngleX = input.getFloatOr("driftX", 0f);
        driftAngleY = input.getFloatOr("driftY", 0f);
        driftAngleZ = input.getFloatOr("driftZ", 0f);
        driftSpeed = input.getFloatOr("driftSpeed", 0.02f);
        scale = input.getFloatOr("scale", 1f);
        hoverTimer = input.getIntOr("hover", 0);
        initialized = input.getBooleanOr("initialized", false);
    }

    @Override
    protected void addAdditionalSaveData(ValueOutput output) {
        output.putFloat("phase", phaseOffset);
        output.putFloat("hue", hueOffset);
        output.putFloat("driftX", driftAngleX);
        output.putFloat("driftY", driftAngleY);
        output.putFloat("driftZ", driftAngleZ);
        output.putFloat("driftSpeed", driftSpeed);
        output.putFloat("scale", scale);
        output.putInt("hover", hoverTimer);
        output.putBoolean("initialized", initialized);
    }
}
