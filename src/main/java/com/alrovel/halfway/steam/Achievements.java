/*
 * Contract for unlocking, advancing, checking and clearing achievements; every method returns a
 * boolean.
 */
package com.alrovel.halfway.steam;

public interface Achievements {

    boolean fulfill(Achievement a);
    boolean progress(Achievement a, Integer amount, UserStat.SetMode m);
    boolean progress(Achievement a, Float amount, UserStat.SetMode m);

    boolean achieved(Achievement a);

    boolean reset(Achievement a);
}
