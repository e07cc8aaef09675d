/*
 * Receives an integer event code with a Bundle of arguments; MoreFragment implements it.
 */
package com.lannonia.helper;

import android.os.Bundle;

public interface MessageEventListener {
    void onEvent(int event, Bundle bundle);
}
