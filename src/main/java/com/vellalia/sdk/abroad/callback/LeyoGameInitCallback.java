/*
 * Reports whether SDK init found the server URL in the manifest.
 */
package com.vellalia.sdk.abroad.callback;

public interface LeyoGameInitCallback {
    void onInitialized(boolean result);
}
