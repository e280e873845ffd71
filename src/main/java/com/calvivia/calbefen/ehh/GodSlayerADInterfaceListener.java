/*
 * No-op base listener; the activity overrides onCallUnity to forward calls.
 */
package com.calvivia.calbefen.ehh;

import java.util.EventListener;

public class GodSlayerADInterfaceListener implements EventListener {
    public void onCallUnity(String function, String parameters){}
}
