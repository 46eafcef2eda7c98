/*
 * Single-method callback that receives a result as an untyped Object; KTBaseActivity hands it to
 * ToastHelper.
 */
package com.taltafen.qredpacket.callback;

public interface OnSuccessListener {
    void onSuccess(Object payReault);
}
