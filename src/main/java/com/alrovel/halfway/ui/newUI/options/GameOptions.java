/*
 * Holds the game's adjustable settings as five sections: video, audio, key bindings, active
 * modifications and miscellaneous state. Each section is built with its defaults when a
 * GameOptions is constructed. Every section extends Revision, so each instance records the
 * revision constant in force when it was made. In the controls section, bindings maps each action
 * to a packed code whose low 16 bits are the key and whose high 16 bits are a modifier, and
 * reverseBindings indexes the same data by packed code so a key press can be turned into its list
 * of actions. Any change to bindings must go through rebind, or be followed by
 * refreshReverseBindings, to keep the two maps in step.
 */
package com.alrovel.halfway.ui.newUI.options;

import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.Graphics.DisplayMode;
import com.badlogic.gdx.Input.Keys;
import com.badlogic.gdx.utils.Array;
import com.badlogic.gdx.utils.IntMap;
import com.badlogic.gdx.utils.ObjectIntMap;
import com.alrovel.halfway.renderer.GameRenderer;

import java.util.Locale;

public class GameOptions
{
    /**
     * Each section constructor passes its own constant to Revision, so an instance stores the
     * value that was current when it was built.
     */
    public static final int VIDEOSETTINGS_REVISION = 1;
    public static final int AUDIOSETTINGS_REVISION = 1;
    public static final int CONTROLS_REVISION = 7;
    public static final int MODIFICATIONS_REVISION = 1;
    public static final int MISCSETTINGS_REVISION = 1;

    /** This is here to mark the revisions of each section of options. */
    abstract static class Revision
    {
        /**
         * Set once, by the subclass constructor, from that section's revision constant.
         */
        int revision;

        Revision(int _revision)
        {
            revision = _revision;
        }
    }


    public static class VideoSettings extends Revision
    {
        /**
         * The default windowed 1280x720 passes the size checks in isValidResolution: width at
         * least 1024, and height at least 720 and even.
         */
        public int displayWidth = 1280;
        public int displayHeight = 720;

        public boolean fullscreen = false;
        public boolean allowHighResolutions = false;

        public boolean enableTutorialPanels = true;
        public boolean enableAberrationEffect = true;

        public VideoSettings()
        {
            super(VIDEOSETTINGS_REVISION);
        }

        /** Checks whether a display mode is a usable resolution for the given monitor mode. */
        public static boolean isValidResolution(DisplayMode resolution, DisplayMode maxResolution,
                boolean allowExceedingDisplay, boolean allowAnyPixelScale)
        {
            // Unpacks the libGDX display mode and delegates, so both overloads apply identical
            // rules.
            return isValidResolution(resolution.width, resolution.height, resolution.bitsPerPixel, resolution.refreshRate,
                    maxResolution, allowExceedingDisplay, allowAnyPixelScale);
        }

        /**
         * Rejects a mode through checks in a fixed order: size and parity, colour depth, refresh
         * rate, pixel scale, then monitor bounds. It returns true only if none of them fails.
         */
        public static boolean isValidResolution(int width, int height, int bpp, int refreshRate, DisplayMode monitorRes,
                boolean allowExceedingDisplay, boolean allowAnyPixelScale)
        {
            // A bpp of 0 or less counts as unknown and passes; any other value must be at least
            // 24. For example, 1280x721 fails on parity and 800x600 fails on size.
            if (width < 1024 || height < 720 || height % 2 != 0 || (bpp > 0 && bpp < 24))
                return false;

            int refreshRateDiff = Math.abs(monitorRes.refreshRate - refreshRate);
            // A refresh rate of 0 is treated as unspecified and skips this check. Otherwise it may
            // differ from the monitor by at most 2, so 59 or 61 against a 60 Hz monitor passes but
            // 75 does not.
            if (refreshRate != 0 && refreshRateDiff > 2)
                return false;

            // only allow resolutions with a pixel scale of 2 unless any scale is allowed
            if (!allowAnyPixelScale &&
                GameRenderer.calculatePixelScaleForResolution(width, height) != 2)
                return false;

            // If we're not allowed to exceed the maximum supported screen resolution, return false
            if (!allowExceedingDisplay && (width > monitorRes.width || height > monitorRes.height))
                return false;

            return true;
        }
    }


    public static class AudioSettings extends Revision
    {
        /**
         * Volumes are plain integers defaulting to 100; no range is enforced here.
         */
        public int musicVolume = 100;
        public int sfxVolume = 100;
        public boolean dialogBeepsEnabled = true;

        public AudioSettings()
        {
            super(AUDIOSETTINGS_REVISION);
        }
    }


    public static class Controls extends Revision
    {
        public enum Category {
            Camera("CAMERA"), Gameplay("GAMEPLAY"), UserInterface("USER INTERFACE");

            private String displayName;

            private Category(String displayName)
            {
                this.displayName = displayName;
            }

            public String displayName()
            {
                return displayName;
            }
        }

        /**
         * Each action carries its category, a lowercase name used for serialization, and an
         * upper-case label for display. resetBindings and refreshReverseBindings walk values() in
         * this declaration order.
         */
        public enum Action {
            // Gameplay
            FinishPlayerTurn(Category.Gameplay, "finish-player-turn", "END PLAYER TURN"),
            Character_1(Category.Gameplay, "select-char-1", "SELECT 1ST CHARACTER"),
            Character_2(Category.Gameplay, "select-char-2", "SELECT 2ND CHARACTER"),
            Character_3(Category.Gameplay, "select-char-3", "SELECT 3RD CHARACTER"),
            Character_4(Category.Gameplay, "select-char-4", "SELECT 4TH CHARACTER"),
            Character_5(Category.Gameplay, "select-char-5", "SELECT 5TH CHARACTER"),
            Character_6(Category.Gameplay, "select-char-6", "SELECT 6TH CHARACTER"),
            Character_7(Category.Gameplay, "select-char-7", "SELECT 7TH CHARACTER"),
            Character_8(Category.Gameplay, "select-char-8", "SELECT 8TH CHARACTER"),
            PreviousCharacter(Category.Gameplay, "select-previous-char", "SELECT PREVIOUS CHARACTER OR TARGET"),
            NextCharacter(Category.Gameplay, "select-next-char", "SELECT NEXT CHARACTER OR TARGET"),
            ToggleRingMenu(Category.Gameplay, "toggle-ring-menu", "TOGGLE RING MENU"),
            Attack(Category.Gameplay, "attack", "ATTACK TARGET"),
            Reload(Category.Gameplay, "reload", "RELOAD WEAPON"),
            Retaliate(Category.Gameplay, "retaliate", "RETALIATE"),
            UseSpecial(Category.Gameplay, "use-special", "USE SPECIAL"),
            UseMedKit(Category.Gameplay, "use-medkit", "USE MEDKIT"),
            UseGrenade(Category.Gameplay, "use-grenade", "USE GRENADE"),
            // UI
            ToggleInventory(Category.UserInterface, "toggle-inventory", "OPEN/CLOSE INVENTORY"),
            ToggleShop(Category.UserInterface, "toggle-shop", "OPEN/CLOSE SHOP"),
            ToggleIngameMenu(Category.UserInterface, "toggle-ingame-menu", "CANCEL ACTION / TOGGLE INGAME MENU"),
            ShowInteractionBoxes(Category.UserInterface, "show-interaction-boxes", "SHOW INTERACTION TOOLTIPS"),
            ToggleIngameConsole(Category.UserInterface, "toggle-console", "TOGGLE INGAME CONSOLE"),
            // Camera
            CameraScrollUp(Category.Camera, "camera-scroll-up", "SCROLL UP"),
            CameraScrollDown(Category.Camera, "camera-scroll-down", "SCROLL DOWN"),
            CameraScrollLeft(Category.Camera, "camera-scroll-left", "SCROLL LEFT"),
            CameraScrollRight(Category.Camera, "camera-scroll-right", "SCROLL RIGHT"),

            /**
             * These entries sit after the camera group but belong to other categories, so grouping
             * must use category() rather than position.
             */
            InstantForwardDialogue(Category.Gameplay, "instant-forward-dialogue", "INSTANT FORWARD DIALOG"),
            InstantFinishDialogue(Category.Gameplay, "instant-finish-dialogue", "INSTANT FINISH DIALOG"),
            Screenshot(Category.UserInterface, "screenshot", "SCREENSHOT"),
            ToggleMusic(Category.UserInterface, "toggle-music", "MUTE INGAME MUSIC"),

            // Dummy action for all unknown/unspecified cases
            Unknown(null, null, null);

            private Category category;
            private String serializableName;
            private String displayName;

            private Action(Category category, String serializableName, String displayName)
            {
                this.category = category;
                this.serializableName = serializableName;
                this.displayName = displayName;
            }

            public Category category()
            {
                return category;
            }

            public String serializableName()
            {
                return serializableName;
            }

            public String displayName()
            {
                return displayName;
            }

            /**
             * Matches case-insensitively and returns Unknown when nothing matches. That includes
             * Unknown's own name, which is null, because equalsIgnoreCase(null) is false. A null
             * argument throws NullPointerException.
             */
            public static Action fromSerializableName(String name)
            {
                for (Action a : Action.values())
                    if (name.equalsIgnoreCase(a.serializableName))
                        return a;
                return Unknown;
            }
        }

        /** Internally we keep the keyCode as the lower 16 bits of the key, and the modifier combination
         * in the upper 16 bits. */
        ObjectIntMap<Action> bindings;
        /** A list of actions that are bound to each key */
        private IntMap<Array<Action>> reverseBindings;
        public boolean enableCameraAutoScroll;
        /**
         * One shared empty array, returned by getActions for codes with no list, so callers get a
         * non-null result without allocation.
         */
        private static Array<Action> emptyBindings = new Array<Action>();
        /**
         * modifierKeyPressed checks these in this order, so with Alt and Shift both held, Alt
         * wins.
         */
        private static int[] modifierKeys = { Keys.ALT_LEFT, Keys.ALT_RIGHT,
                Keys.SHIFT_LEFT, Keys.SHIFT_RIGHT, Keys.CONTROL_LEFT, Keys.CONTROL_RIGHT };

        public Controls()
        {
            super(CONTROLS_REVISION);

            // Must run before the puts below because it creates bindings. It also gives every
            // action, Unknown included, a 0 entry, so actions without a default stay unbound.
            resetBindings();

            // put default control bindings in
            bindings.put(Action.FinishPlayerTurn, Keys.ENTER);
            bindings.put(Action.Character_1,      Keys.NUM_1);
            bindings.put(Action.Character_2,      Keys.NUM_2);
            bindings.put(Action.Character_3,      Keys.NUM_3);
            bindings.put(Action.Character_4,      Keys.NUM_4);
            bindings.put(Action.Character_5,      Keys.NUM_5);
            bindings.put(Action.Character_6,      Keys.NUM_6);
            bindings.put(Action.Character_7,      Keys.NUM_7);
            bindings.put(Action.Character_8,      Keys.NUM_8);
            bindings.put(Action.PreviousCharacter, Keys.LEFT);
            bindings.put(Action.NextCharacter,     Keys.RIGHT);
            bindings.put(Action.ToggleRingMenu,   Keys.SPACE);
            bindings.put(Action.Attack,           Keys.X);
            bindings.put(Action.Reload,           Keys.R);
            bindings.put(Action.Retaliate,        Keys.C);
            bindings.put(Action.UseSpecial,       Keys.F);
            bindings.put(Action.UseMedKit,        Keys.H);
            bindings.put(Action.UseGrenade,       Keys.G);

            bindings.put(Action.ToggleInventory,  Keys.I);
            bindings.put(Action.ToggleShop,       Keys.U);
            bindings.put(Action.ToggleIngameMenu, Keys.ESCAPE);
            bindings.put(Action.ShowInteractionBoxes, Keys.ALT_LEFT);
            bindings.put(Action.ToggleIngameConsole,  Keys.TAB);

            // Include support for WASD camera scrolling by default
            bindings.put(Action.CameraScrollUp,    Keys.W);
            bindings.put(Action.CameraScrollDown,  Keys.S);
            bindings.put(Action.CameraScrollLeft,  Keys.A);
            bindings.put(Action.CameraScrollRight, Keys.D);

            // SPACE and ENTER now each map to two actions, so the reverse index files both under
            // one code and getActions returns both.
            bindings.put(Action.InstantForwardDialogue, Keys.SPACE);
            bindings.put(Action.InstantFinishDialogue, Keys.ENTER);

            // Stored as S plus SHIFT_LEFT shifted into the upper 16 bits, so it does not clash
            // with CameraScrollDown on plain S.
            bindings.put(Action.Screenshot, combine(Keys.S, Keys.SHIFT_LEFT));
            bindings.put(Action.ToggleMusic, Keys.M);

            // The puts above bypass bind, so the reverse index is built once here from the
            // finished map.
            refreshReverseBindings();

            enableCameraAutoScroll = true;
        }

        /**
         * For example, keyCode 10 with modifier 3 gives 10 + (3 << 16) = 196618, and a modifier of
         * 0 leaves the key unchanged. A keyCode above 16 bits would spill into the modifier half.
         */
        public static int combine(int keyCode, int modifierKeyCode)
        {
            return keyCode + (modifierKeyCode != 0 ? modifierKeyCode << 16 : 0);
        }

        private static int keyCodeFromCombined(int combined)
        {
            // Masks off the upper half, so 196618 yields 10.
            return combined & 0xFFFF;
        }

        private static int modifierKeyCodeFromCombined(int combined)
        {
            // Shifts the modifier half back down, so 196618 yields 3.
            int mkc = combined >> 16;
            return mkc != 0 ? mkc : 0;
        }

        /**
         * Reuses the existing map when present. Afterwards every action maps to 0, the value that
         * means unbound throughout this class.
         */
        void resetBindings()
        {
            Action actions[] = Action.values();
            if (bindings == null)
                bindings = new ObjectIntMap<Action>(actions.length);
            else
                bindings.clear(actions.length);

            for (Action a : actions)
                bindings.put(a, 0);
        }

        void refreshReverseBindings()
        {
            if (reverseBindings == null)
                reverseBindings = new IntMap<Array<Action>>(256);
            else
                reverseBindings.clear(256);

            // Rebuilds from scratch: each action is appended to the list for its packed code. Code
            // 0 therefore collects Unknown and all unbound actions, and a shared code collects
            // several actions in values() order.
            for (Action a : Action.values())
            {
                int combined = bindings.get(a, 0);
                if (!reverseBindings.containsKey(combined))
                    reverseBindings.put(combined, new Array<Action>());
                reverseBindings.get(combined).add(a);
            }
        }

        /**
         * Only adds, leaving the action in any list for its previous code, so outside callers go
         * through rebind. It needs reverseBindings to exist, which the constructor ensures.
         */
        void bind(Action action, int keyCode, int modifierKeyCode)
        {
            int combined = combine(keyCode, modifierKeyCode);
            bindings.put(action, combined);
            if (!reverseBindings.containsKey(combined))
                reverseBindings.put(combined, new Array<Action>());
            reverseBindings.get(combined).add(action);
        }

        void unbind(Action action)
        {
            int oldCombined = 0;
            // Removes the entry entirely rather than setting it to 0, so getKeyCode then returns
            // 0. Actions that were unbound are also removed from the key-0 list a refresh files them under.
            if (bindings.containsKey(action))
                oldCombined = bindings.remove(action, 0);

            // If the action had no entry, oldCombined stays 0 and the action is removed from the
            // unbound list instead.
            if (reverseBindings.containsKey(oldCombined))
                reverseBindings.get(oldCombined).removeValue(action, true);
        }

        /**
         * Removes the action from the list of its previous key before binding it to the new one.
         * */
        public void rebind(Action action, int keyCode, int modifierKeyCode)
        {
            // Unbinding must come first. It finds the old list through the current map entry,
            // which bind would overwrite, and the action would then stay listed under both codes.
            unbind(action);
            bind(action, keyCode, modifierKeyCode);
        }

        public Array<Action> getActions(int keyCode)
        {
            // A modifier pressed alone is looked up without a modifier; any other key is combined
            // with the first held modifier. With left Shift held, S looks up S+SHIFT_LEFT and
            // returns only Screenshot, not CameraScrollDown. Holding right Shift instead gives a
            // code with no default binding.
            return getActions(keyCode, isModifierKey(keyCode) ? 0 : modifierKeyPressed());
        }

        public Array<Action> getActions(int keyCode, int modifierKeyCode)
        {
            int combined = combine(keyCode, modifierKeyCode);
            // Returns the index's own array or the shared empty one, so changing the result
            // changes the index.
            return reverseBindings.containsKey(combined) ? reverseBindings.get(combined) : emptyBindings;
        }

        public int getKeyCode(Action action)
        {
            // Drops the modifier half; an unbound action yields 0.
            return keyCodeFromCombined(bindings.get(action, 0));
        }

        public String getDisplaySuffix(Action action)
        {
            int combined = bindings.get(action, 0);
            // Unbound actions get no suffix. Bound ones get the modifier name, a plus sign and the
            // key name in parentheses, after a space.
            if (combined == 0)
                return "";

            return " (" + getDisplayKeyName(combined) + ")";
        }

        public static String getDisplayKeyName(int combined)
        {
            int keyCode = keyCodeFromCombined(combined);
            int mkc = modifierKeyCodeFromCombined(combined);
            String s = mkc != 0 ? Keys.toString(mkc) + "+" : "";
            // ESCAPE gets the short label ESC. A key code that Keys.toString cannot name adds
            // nothing, leaving only the modifier part.
            switch (keyCode)
            {
                case Keys.ESCAPE:
                    s += "ESC";
                    break;

                default:
                    String keyName = Keys.toString(keyCode);
                    if (keyName != null)
                        s += keyName;
                    break;
            }
            // Locale.US keeps upper-casing independent of the user's default locale.
            return s.toUpperCase(Locale.US);
        }

        public static String getSerializableKeyName(int combined)
        {
            int keyCode = keyCodeFromCombined(combined);
            int mkc = modifierKeyCodeFromCombined(combined);
            // Uses a comma-and-space separator and keeps Keys.toString's casing, unlike the
            // upper-cased display form.
            String s = mkc != 0 ? Keys.toString(mkc) + ", " : "";
            s += Keys.toString(keyCode);
            return s;
        }

        public static int modifierKeyPressed()
        {
            // Polls live input on each call, so Gdx.input must be initialised. It returns the
            // first held key in modifierKeys order, or 0 if none is held.
            for (int k : modifierKeys)
            {
                if (Gdx.input.isKeyPressed(k))
                    return k;
            }
            return 0;
        }

        public static boolean isModifierKey(int keyCode)
        {
            for (int k : modifierKeys)
            {
                if (k == keyCode)
                    return true;
            }
            return false;
        }
    }

    /**
     * Keeps the active modifications by name, matched ignoring case, so names differing only in
     * case count as one.
     */
    public static class ModificationSettings extends Revision
    {
        public static class Modification
        {
            public String name;

            Modification() {}

            Modification(String _name)
            {
                name = _name;
            }
        }

        public Array<Modification> active = new Array<Modification>();
        public boolean needsRestart = false;

        public ModificationSettings()
        {
            super(MODIFICATIONS_REVISION);
        }

        /**
         * Activating a name that is already active, or deactivating one that is not, changes
         * nothing. So through this method the list never gains two entries whose names differ only
         * in case.
         */
        public void activate(String name, boolean activate)
        {
            if (activate)
            {
                if (!isActive(name))
                    active.add(new Modification(name));
            }
            else
            {
                if (isActive(name))
                    active.removeValue(getActiveByName(name), true);
            }
        }

        public boolean isActive(String name)
        {
            // A linear scan. A stored Modification with a null name would throw here, so entries
            // need non-null names.
            for (Modification a : active)
                if (a.name.equalsIgnoreCase(name))
                    return true;
            return false;
        }

        private Modification getActiveByName(String name)
        {
            for (Modification a : active)
                if (a.name.equalsIgnoreCase(name))
                    return a;
            return null;
        }
    }

    public static class MiscSettings extends Revision
    {
        /**
         * Starts at slot 0.
         */
        public int currentSaveGameSlot = 0;

        public MiscSettings()
        {
            super(MISCSETTINGS_REVISION);
        }
    }

    // === Options class ===

    public VideoSettings video = new VideoSettings();
    /**
     * Every section is built with its defaults, so a new GameOptions is usable at once, and
     * Controls fills both binding maps during construction.
     */
    public AudioSettings audio = new AudioSettings();
    public Controls controls = new Controls();
    public ModificationSettings modifications = new ModificationSettings();
    public MiscSettings misc = new MiscSettings();
}
