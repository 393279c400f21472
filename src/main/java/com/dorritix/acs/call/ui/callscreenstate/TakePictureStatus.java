/*
 * Common base type for the picture status singletons; it declares no members of its own.
 */
package com.dorritix.acs.call.ui.callscreenstate;

public abstract class TakePictureStatus {
}
