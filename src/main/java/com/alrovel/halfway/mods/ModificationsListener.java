/*
 * Callbacks for application creation, loading of modifications, activation or deactivation of a
 * single mod, and a request to restart the application.
 */
package com.alrovel.halfway.mods;

public interface ModificationsListener {
    void onApplicationCreated();
    void onModificationsLoaded(ModificationsManager mm);
    void onActivated(ModificationsManager mm, ModificationInfo mod);
    void onDeactivated(ModificationsManager mm, ModificationInfo mod);

    /////////////////////////////////////////////////////////////////////////////////
    // Mods relaunch
    /////////////////////////////////////////////////////////////////////////////////
    void restartApplication();
}
