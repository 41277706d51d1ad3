/*
 * Animates a PulseCircle on its own thread: every 70 ms growth rises by 0.1, wrapping to 0 above
 * 1, while alpha is set from fade, which falls by 0.1 and wraps to 1 below 0.
 */
package com.norralin.building.component;

final class PulseTask implements Runnable {
    volatile boolean running;
    private PulseCircle owner;

    PulseTask(PulseCircle owner) {
        this.owner = owner;
        this.running = true;
    }

    public final void run() {
        while (running) {
            owner.growth = (float) (owner.growth + 0.1);
            if (owner.growth > 1.0) {
                owner.growth = 0;
            }

            owner.setColor(0, 0, 0.8f ,owner.fade);

            owner.fade = (float) (owner.fade - 0.1);
            if (owner.fade < 0.0) {
                owner.fade = 1;
            }
            try {
                Thread.sleep(70);
            } catch (InterruptedException e) {
                e.printStackTrace();
            }
        }
    }
}
