/*
 * Each constant describes one Steam user stat: its Steam API name, whether it holds an int or a
 * float, its min and max bounds, a milestone step, a verbose-logging flag and a locally cached
 * current value. The constructor picked by the literal types fixes the value type, and callers use
 * integerType or floatType to choose between setI/getI and setF/getF. The setters return true when
 * a change crosses a step boundary or reaches the maximum. getBySteamApiName maps names back to
 * constants.
 */
package com.alrovel.halfway.steam;

import java.util.Arrays;

public enum UserStat {
    /**
     * Integer literals select the Integer constructor, so NONE is typed int with a zero-width
     * range, and its null API name keeps it out of name lookups.
     */
    NONE(null, 0, 0, -1, false),
    GAME_LEVELS_COMPLETED("HW_GAME_LEVELS_COMPLETED", 0, Integer.MAX_VALUE, -1, false),
    GAME_OPTIONAL_LEVELS_COMPLETED("HW_GAME_OPTIONAL_LEVELS_COMPLETED", 0, Integer.MAX_VALUE, -1, false),
    /**
     * Float literals select the float constructor; a step of -1 here and elsewhere disables step
     * detection.
     */
    TOTAL_GAME_TIME_MINUTES("HW_TOTAL_GAME_TIME_MINUTES", 0.0f, Float.MAX_VALUE, -1.0f, false),
    COMBAT_KILLS("HW_COMBAT_KILLS", 0, 500, 100, false),
    DIALOGUE_LISTEN_COUNT("HW_DIALOGUE_LISTEN_COUNT", 0, 10, -1, false),
    CONTAINER_EMPTIED_COUNT("HW_CONTAINER_EMPTIED_COUNT", 0, 50, 10, false),
    RECYCLED_ENERGY("HW_RECYCLED_ENERGY", 0, 1000, 100, false);

    private String steamApiName;

    private Class<?> valueType;
    private int minI, maxI, stepI = -1, valueI;
    private float minF, maxF, stepF = -1, valueF;
    public boolean verbose;

    public enum SetMode {SET, ADD}

    UserStat(String steamApiName, Integer minI, Integer maxI, Integer stepI, boolean verbose) {
        this(steamApiName);
        this.valueType = int.class;
        this.minI = minI;
        this.maxI = maxI;
        this.stepI = stepI;
        this.verbose = verbose;
    }

    UserStat(String steamApiName, Float minF, Float maxF, Float stepF, boolean verbose) {
        this(steamApiName);
        this.valueType = float.class;
        this.minF = minF;
        this.maxF = maxF;
        this.stepF = stepF;
        this.verbose = verbose;
    }

    UserStat(String steamApiName) {
        this.steamApiName = steamApiName;
    }

    String steamApiName() {
        return steamApiName;
    }

    boolean integerType() {
        return this.valueType.equals(int.class);
    }

    boolean floatType() {
        return this.valueType.equals(float.class);
    }

    /**
     * In ADD mode the value is a delta. Example: COMBAT_KILLS at 95 with 10 added gives 105, and
     * 105/100 = 1 differs from 95/100 = 0, so the step is crossed and true is returned.
     */
    boolean setI(int value, SetMode mode) {
        if (mode == SetMode.ADD) value = value + this.valueI;
        boolean crossedStep = (stepI > 0)
                ? ((value - minI) / stepI) != (this.valueI - minI) / stepI
                : false;
        this.valueI = value;
        return crossedStep
                || this.valueI >= maxI;
    }

    int getI() {
        return valueI;
    }

    int minI(){ return minI; }

    int maxI(){ return maxI; }

    boolean setF(float value, SetMode mode) {
        if (mode == SetMode.ADD) value = value + this.valueF;
        boolean crossedStep = stepF > 0;
        if (crossedStep) {
            float before = Math.min(value - minF, this.valueF - minF) / stepF;
            float after = Math.max(value - minF, this.valueF - minF) / stepF;
            crossedStep = (Math.floor(after) - Math.floor(before)) > 0.1f;
        }
        this.valueF = value;
        return crossedStep
                || this.valueF >= maxF;
    }

    float getF() {
        return valueF;
    }

    float minF(){ return minF; }
    float maxF(){ return maxF; }

    public float progress(){
        if (integerType()){
            float range = (float)(maxI - minI);
            return (float)(valueI - minI)/range;
        }
        else if (floatType()){
            return (valueF - minF)/(maxF - minF);
        }
        else {
            return 0;
        }
    }

    public static UserStat getBySteamApiName(String apiName) {
        return Arrays.stream(UserStat.values())
                .filter(userStat -> userStat.steamApiName != null && userStat.steamApiName.equals(apiName))
                .findFirst()
                .orElse(NONE);
    }

}
