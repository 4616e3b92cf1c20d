// Stands in for the Dangle channel SDK (not obtainable): the Application a channel app extends.
package com.downjoy;

import android.app.Application;

public class DownjoyApplication extends Application {
}
