/*
 * An empty subclass that inherits all behavior from UnityPlayerNativeActivity.
 */
package com.galrodex.xgame;

public class UnityPlayerActivity extends UnityPlayerNativeActivity
{
}
