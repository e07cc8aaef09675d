/*
 * Callback that receives one boolean outcome through onResult.
 */
package com.lannonia.helper;

public interface ResultCallback
{
    void onResult(boolean finalFlag);
}
