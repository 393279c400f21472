/*
 * Interface that declares no methods or constants.
 */
package com.dorritix.acs.system.domain;

public interface PowerEventRepository {
}
