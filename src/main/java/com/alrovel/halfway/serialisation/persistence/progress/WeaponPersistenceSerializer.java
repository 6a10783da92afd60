/*
 * Stores a weapon only as its item id, current ammo and random seed. Reading asks Game.weapons for
 * a fresh clone of that id and seed, so every other weapon property comes from the item
 * definitions rather than from the file.
 */
package com.alrovel.halfway.serialisation.persistence.progress;

import com.badlogic.gdx.utils.Json;
import com.badlogic.gdx.utils.JsonValue;
import com.alrovel.halfway.game.Game;
import com.alrovel.halfway.game.weapon.Weapon;

public class WeaponPersistenceSerializer implements Json.Serializer<Weapon> {
    @Override
    public void write(Json json, Weapon weapon, Class type) {
        json.writeObjectStart();
        json.writeType(weapon.getClass());
        json.writeValue("itemId", weapon.itemId);
        json.writeValue("currentAmmo", weapon.currentAmmo);
        json.writeValue("randomSeed", weapon.randomSeed);
        json.writeObjectEnd();
    }

    @Override
    public Weapon read(Json json, JsonValue jsonData, Class type) {
        String weaponId = json.readValue("itemId", String.class, jsonData);
        // A missing seed reads as 0.
        int randomSeed = json.readValue("randomSeed", Integer.class, 0, jsonData);

        Weapon weapon = Game.weapons.getItemClone(weaponId, randomSeed);

        if (weapon != null) {
            // Ammo is restored only when a clone exists, and a missing value fills the magazine to
            // magazineSize; an unknown id makes the method return null.
            weapon.currentAmmo = json.readValue("currentAmmo", Integer.class, weapon.magazineSize, jsonData);
        }

        return weapon;
    }
}
