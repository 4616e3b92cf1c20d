// Stands in for the Dangle channel SDK (not obtainable): told when the player logs out of the channel.
package com.downjoy;

public interface LogoutListener {
    void onLogoutSuccess();

    void onLogoutError(String msg);
}
