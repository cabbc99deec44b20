/*
 * Stand-in for the Qihoo game-center SDK, a sign-in and billing service that no registry serves:
 * the callback through which the stand-in Matrix answers, in JSON.
 */
package com.qihoo.gamecenter.sdk.common;

public interface IDispatcherCallback {
	public void onFinished(String data);
}
