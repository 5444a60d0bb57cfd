/*
 * Defines three entity types. Each is built against its own fenrovel resource key, which the
 * builder's build call takes. All three are ambient, have no loot table and use
 * canSpawnFarFromPlayer; they differ only in hitbox, client tracking range and update interval.
 */
package com.fenrovel.entity;

import net.minecraft.core.registries.Registries;
import net.minecraft.resources.Identifier;
import net.minecraft.resources.ResourceKey;
import net.minecraft.world.entity.EntityType;
import net.minecraft.world.entity.MobCategory;

public class AstralEntities {


    public static final ResourceKey<EntityType<?>> FRACTAL_KEY = ResourceKey.create(
            Registries.ENTITY_TYPE, Identifier.parse("fenrovel:fractal")
    );
    /**
     * The hitbox is 0.3 by 0.3 blocks. clientTrackingRange is counted in chunks and updateInterval
     * in ticks, so clients get this entity's updates every 3 ticks.
     */
    public static final EntityType<FractalEntity> FRACTAL = EntityType.Builder
            .of(FractalEntity::new, MobCategory.AMBIENT)
            .sized(0.3f, 0.3f)
            .clientTrackingRange(6)
            .updateInterval(3)
            .canSpawnFarFromPlayer()
            .noLootTable()
            .build(FRACTAL_KEY);


    public static final ResourceKey<EntityType<?>> PLAYER_LIGHT_KEY = ResourceKey.create(
            Registries.ENTITY_TYPE, Identifier.parse("fenrovel:player_light")
    );
    /**
     * A width of 1 and a height of 8 match the eight-block particle column that PlayerLightEntity
     * draws above its base.
     */
    public static final EntityType<PlayerLightEntity> PLAYER_LIGHT = EntityType.Builder
            .of(PlayerLightEntity::new, MobCategory.AMBIENT)
            .sized(1.0f, 8.0f)
            .clientTrackingRange(6)
            .updateInterval(10)
            .canSpawnFarFromPlayer()
            .noLootTable()
            .build(PLAYER_LIGHT_KEY);


    public static final ResourceKey<EntityType<?>> MEDITATING_BODY_KEY = ResourceKey.create(
            Registries.ENTITY_TYPE, Identifier.parse("fenrovel:meditating_body")
    );
    /**
     * 0.6 by 1.8 is player-sized, and an interval of 20 ticks means updates go out once per
     * second.
     */
    public static final EntityType<MeditatingBodyEntity> MEDITATING_BODY = EntityType.Builder
            .of(MeditatingBodyEntity::new, MobCategory.AMBIENT)
            .sized(0.6f, 1.8f)
            .clientTrackingRange(10)
            .updateInterval(20)
            .canSpawnFarFromPlayer()
            .noLootTable()
            .build(MEDITATING_BODY_KEY);
}
