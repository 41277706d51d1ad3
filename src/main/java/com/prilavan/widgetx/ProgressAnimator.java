/*
 * Runnable that steps the progress bar's angles about every 31 milliseconds and posts a redraw
 * after each step.
 */
package com.prilavan.widgetx;

class ProgressAnimator implements Runnable{
    volatile boolean running;
    final MaterialProgressBar progressBar;

    ProgressAnimator(MaterialProgressBar progressBar)
    {
        this.progressBar=progressBar;

        running=true;
    }
    @Override
    public void run() {
        while (running) {
            progressBar.startAngle=progressBar.startAngle+progressBar.startSpeed*progressBar.direction;
            progressBar.sweepAngle=progressBar.sweepAngle+progressBar.sweepSpeed*progressBar.direction;

            // Example: with a sweepSpeed of 10 starting from 0, sweepAngle reaches 360 after 36
            // steps, then resets to 0 and direction flips, so later steps subtract until it
            // reaches -360 and flips again.
            if(progressBar.sweepAngle % 360==0)
            {
                progressBar.sweepAngle=0;
                progressBar.direction=progressBar.direction*(-1);
            }

            progressBar.postInvalidate();
            try {
                Thread.sleep(31);
            } catch (InterruptedException e) {
                e.printStackTrace();
            }

        }

    }
}
