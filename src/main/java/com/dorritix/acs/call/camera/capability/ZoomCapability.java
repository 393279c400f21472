/*
 * Empty marker interface for zoom support; it declares no methods.
 */
package com.dorritix.acs.call.camera.capability;

public interface ZoomCapability {
}
