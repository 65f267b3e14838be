package com.unity3d.player;

import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

/**
 * Stand-in for the Unity engine's player. UnitySendMessage prints each message and keeps it, so
 * the host example and the tests can read what the game would receive.
 */
public class UnityPlayer {
    /** Every message sent: {gameObject, method, message}. */
    public static final List<String[]> messages = new CopyOnWriteArrayList<>();

    public static void UnitySendMessage(String gameObject, String method, String message) {
        messages.add(new String[]{gameObject, method, message});
        System.out.println("UnitySendMessage " + gameObject + "." + method + " " + message);
    }
}
