/*
 * Marker interface that only inherits the shared core constants and adds none of its own.
 */
package com.midadex.patterns.constants;

import com.midadex.framework.constants.CoreConstants;

public interface SSANames extends CoreConstants {

}
