/*
 * Declares a one-method listener, onDismiss, that is handed a String message.
 */
package com.talritec.globexplorer.core;

public interface OnDismissCallback {
    void onDismiss(String message);
}
