/*
 * Callback with one dismiss() notification that carries no arguments.
 */
package com.cydaria.smartaquariumpro.interfaces;

public interface UpDateViewDialogListener {
    void dismiss();
}
