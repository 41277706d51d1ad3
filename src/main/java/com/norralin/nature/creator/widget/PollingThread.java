/*
 * Sleeps in 150 ms steps while running is true; running starts false, and an interrupt only prints
 * a stack trace before the loop goes on.
 */
package com.norralin.nature.creator.widget;

public class PollingThread extends Thread {
    volatile boolean running;
    @Override
    public void run() {
        while(running){
            try {
                Thread.sleep(150);
            } catch (InterruptedException e) {
                e.printStackTrace();
            }
        }
    }
}
