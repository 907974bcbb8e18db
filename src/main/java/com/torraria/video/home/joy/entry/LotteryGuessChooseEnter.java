package com.torraria.video.home.joy.entry;

/** A number chip of the guess screen and whether it is chosen. */
public class LotteryGuessChooseEnter {
    private String choose;
    private boolean isChoose;

    public LotteryGuessChooseEnter(String choose) {
        this.choose = choose;
    }

    public String getChoose() { return choose; }
    public boolean isChoose() { return isChoose; }
    public void setChoose(boolean isChoose) { this.isChoose = isChoose; }
}
