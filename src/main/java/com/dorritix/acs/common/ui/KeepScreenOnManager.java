package com.dorritix.acs.common.ui;

import android.view.Window;

/**
 * Each enable is meant to be paired with one disable for the same window. Implementations decide
 * how overlapping enables combine.
 */
public interface KeepScreenOnManager {

  /**
   * Calling this method for the same [window] as a previous [enable] call will disable this effect and allow the screen to turn off again after its timeout, UNLESS another [enable] call occurred for the same [window].
   */
  public abstract void disable(Window window);
  /**
   * Allows the [window] screen to stay on until its next timeout, even without succeeding user interactions.
   */
  public abstract void enable(Window window);
}
