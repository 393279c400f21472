/*
 * Empty abstract root of the activity lifecycle states beside it.
 */
package com.dorritix.common.ui.activity_state_tracking;

public abstract class ActivityState {
}
