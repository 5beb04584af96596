/*
 * Tracks which objects currently want the banner shown and tells observers true on each
 * registration and false when the last one leaves. HybridActivity observes it to show or hide its
 * banner image, and HybridClient and the update thread in HybridActivity register and unregister
 * themselves around page loads and updates.
 */
package com.midero.iris;

import com.torremex.util.Observable;

import java.util.ArrayList;
import java.util.List;

public class BannerRegistry extends Observable<Boolean> {
    private static BannerRegistry INSTANCE;
    /**
     * Holders are matched with equals, so the same instance must be passed to unRegister that was
     * passed to registerUsingBanner.
     */
    private final List<Object> registerObject = new ArrayList<>();

    public static BannerRegistry getInstance() {
        if (INSTANCE == null) {
            INSTANCE = new BannerRegistry();
        }
        return INSTANCE;
    }

    private BannerRegistry() {
    }

    public void registerUsingBanner(Object sourceClass) {
        if(sourceClass == null){
            return;
        }

        // A duplicate is not added twice, yet it still reaches the notify below.
        if (!registerObject.contains(sourceClass)) {
            registerObject.add(sourceClass);
        }

        // After the add the list holds at least sourceClass, so every non-null call notifies true,
        // repeated registrations included.
        if (registerObject.size() >= 1) {
            notifyBannerShowingUp();
        }
    }

    public void unRegister(Object source) {
        if (!registerObject.contains(source)) {
            return;
        }
        registerObject.remove(source);

        // Only the removal that empties the list notifies false; unregistering an object that was
        // never registered does nothing.
        if (registerObject.size() == 0) {
            notifyBannerDismiss();
        }
    }

    public void clearBanner() {
        // Clearing an already empty registry sends no notification.
        if (registerObject.size() == 0) {
            return;
        }
        registerObject.clear();
        notifyBannerDismiss();
    }

    private void notifyBannerDismiss() {
        setChanged();
        notifyObservers(false);
    }

    private void notifyBannerShowingUp() {
        setChanged();
        notifyObservers(true);
    }

    public boolean isShown() {
        return registerObject.size() > 0;
    }
}
