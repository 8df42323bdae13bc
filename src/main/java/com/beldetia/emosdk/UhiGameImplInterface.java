/*
 * Hook the SDK calls to start a game, with the mode and reward amounts.
 */
package com.beldetia.emosdk;

public interface UhiGameImplInterface {

    void onStartGame(boolean isHardMode, double loseRewardAmount, double winRewardAmount);
}
