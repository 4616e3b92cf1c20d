// Stands in for the Dangle channel SDK (not obtainable): the answer of a login, payment or exit call.
package com.downjoy;

public interface CallbackListener<T> {
    void callback(int resultCode, T data);
}
