/*
 * The callback that GooglePay.pay calls on the main thread with "0" or "-1".
 */
package com.weldatra.open;

/** Told a payment's result: "0" when it is paid, another value when not. */
public interface PayCallback {
    void callback(String result);
}
