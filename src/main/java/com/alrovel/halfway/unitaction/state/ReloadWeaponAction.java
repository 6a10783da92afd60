/*
 * Reloads the unit's weapon as a state-machine action. Units that are not a ComputerUnit must have
 * a weapon, at least one ammunition item and a weapon that is not full; otherwise hover text names
 * the reason and the unit goes idle. Computer units skip these checks and reload at once. reload()
 * then charges the cost, refreshes the HUD and inventory, refills the weapon, shows feedback,
 * plays the sound and waits half a second.
 */
package com.alrovel.halfway.unitaction.state;

import com.badlogic.gdx.utils.Array;
import com.alrovel.halfway.game.Game;
import com.alrovel.halfway.game.item.Item;
import com.alrovel.halfway.game.weapon.Weapon;
import com.alrovel.halfway.objects.ComputerUnit;
import com.alrovel.halfway.objects.Unit;
import com.alrovel.halfway.ui.newUI.GameUI;

public class ReloadWeaponAction extends Action {

    public ReloadWeaponAction(Unit unit) {
        super(unit);
    }

    @Override
    public int getCost() {
        return getCost(unit);
    }

    /**
     * Static so the cost can be asked without an action instance. A null unit costs 1, and one
     * specific unit set name reloads for 0.
     */
    public static int getCost(Unit unit) {
        if (unit != null)
            if (unit.unitSetName.equals("joshConnor"))
                return 0;
        return 1;
    }

    @Override
    public void enter() {
        if (!(unit instanceof ComputerUnit)) {
            Weapon weapon = unit.getWeapon();
            if (weapon != null) {
                Array<Item> items = unit.backpack.getItemsOfType(Item.ItemType.Ammunition);
                if (items.size > 0) {
                    // The ammunition item is removed before reload() runs, so its updateInventory
                    // call already shows the item gone.
                    if (weapon.currentAmmo != weapon.magazineSize) {
                        unit.backpack.removeItem(items.first());
                        reload();
                        return;
                    } else {
                        Game.world.addHoverText("WEAPON FULL", unit.position.x, unit.position.y + 32f, GameUI.healthRedColor);
                    }
                } else {
                    Game.world.addHoverText("NOT ENOUGH AMMO", unit.position.x, unit.position.y + 32f, GameUI.healthRedColor);
                }
            } else {
                Game.world.addHoverText("NO WEAPON", unit.position.x, unit.position.y + 32f, GameUI.healthRedColor);
            }
            // Nothing was reloaded: the unit goes back to idle.
            unit.idle();
        } else {
            reload();
        }
    }

    private void reload() {
        unit.useActionPoints(getCost());
        Game.ui.updateCharacterHud();
        Game.ui.updateInventory();
        unit.getWeapon().reload();
        // Hidden units get no text, except human-faction units, which always show it.
        if (unit.visibility != Unit.Visibility.Hidden || unit.faction == Unit.Faction.Human) {
            Game.world.addHoverText("RELOAD", unit.position.x, unit.position.y + 32f, GameUI.contextBoxBlueColor);
        }
        Game.assets.sfxAssets.weaponSets.get(unit.getWeapon().weaponSfxSet).getSound("Reload").play();
        unit.wait(0.5f);
    }

}
