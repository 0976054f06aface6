/*
 * Empty class that holds no state and declares no methods.
 */
package com.fentefen.android.tools;

public class PlayerListener {
}
