// Stands in for the Dangle channel SDK (not obtainable): the answer of submitGameRoleData.
package com.downjoy;

public interface ResultListener {
    void onResult(Object data);
}
