package com.zalveno.ztgarden.fragment.recipefragment.model;

/**
 * Tells the screen named by module to reload.
 */
public class RefreshEvent {
    private final String module;

    public RefreshEvent(String module) {
        this.module = module;
    }

    public String getModule() {
        return module;
    }
}
