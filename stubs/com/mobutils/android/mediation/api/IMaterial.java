/* Stand-in for the ad mediation layer (not rebuilt): just enough for the module's ad presenters to run. */
package com.mobutils.android.mediation.api;

public interface IMaterial {
    void destroy();
}
