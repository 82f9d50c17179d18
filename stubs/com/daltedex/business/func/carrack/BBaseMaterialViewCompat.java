/* Stand-in for the ad layer's material view wrapper (not rebuilt): only passed through by the module. */
package com.daltedex.business.func.carrack;

public class BBaseMaterialViewCompat {
}
