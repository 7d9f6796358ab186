/*
 * Checks GarageLightState's byte handling: reading two switch states from a report, building
 * 12-byte set packets, and applying an echoed set result to only the switch that the packet names.
 */
package com.landalia.data;

import org.junit.Test;

import static org.junit.Assert.assertEquals;

public class GarageLightStateTest {
    @Test
    public void stateReportGivesEachSwitchItsStateAndAShortOneLeavesTheRestOff() {
        byte[] report = {0, 0, 1, 0, 1, 0, 0, 0, 0, 0, 0, 0, 1, 0, 0, 0};
        GarageLightState state = new GarageLightState(report);
        assertEquals(1, state.getLightState());
        assertEquals(1, state.getExpulsionState());

        // The light state is the same as in the full report, but the expulsion state is read from
        // a byte past the eighth, so this shorter report leaves it at 0.
        GarageLightState shortReport = new GarageLightState(new byte[]{0, 0, 1, 0, 1, 0, 0, 0});
        assertEquals(1, shortReport.getLightState());
        assertEquals(0, shortReport.getExpulsionState());
    }

    @Test
    public void setPacketNamesItsSwitchAndTheEchoedResultSetsOnlyThatSwitch() {
        byte[] expulsionOn = GarageLightState.getSetExpulsionStateData(1);
        // These assertions fix the packet length and its bytes at positions 2, 4 and 8.
        assertEquals(12, expulsionOn.length);
        assertEquals(0, expulsionOn[2]);
        assertEquals(2, expulsionOn[4]);
        assertEquals(1, expulsionOn[8]);

        // A four-byte report leaves both switches at 0 before the echoed results are applied.
        GarageLightState state = new GarageLightState(new byte[]{0, 0, 1, 0});
        state.retSetResult(expulsionOn);
        assertEquals(1, state.getExpulsionState());
        assertEquals(0, state.getLightState());
        state.retSetResult(GarageLightState.getSetLightStateData(1));
        assertEquals(1, state.getLightState());
        assertEquals(1, state.getExpulsionState());

        // An all-zero echo leaves the light state as it was.
        state.retSetResult(new byte[]{0, 0, 0, 0});
        assertEquals(1, state.getLightState());
    }
}
