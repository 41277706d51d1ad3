/*
 * Runs the background loop that feeds windows to computePosition. It first polls the key status
 * every 200 ms, returning after about 22 polls, then connects and loops every 200 ms while running
 * is true. Each pass updates posture and the walking or stopped state. When readIndex marks a
 * window, the pass copies that window from magQueue into the owner's arrays, then either sends a
 * heartbeat while stopped or computes a position and posts handler message 200. Failures go
 * through reportError, and a PositionException also triggers reconnect.
 */
package com.calvaza.core.nature.newlib;

import android.util.Log;

import java.io.IOException;
import java.util.ListIterator;
import java.util.concurrent.TimeUnit;

class LocationWorker extends Thread {
    final AbstractStepLocator owner;
    volatile boolean running = true;

    LocationWorker(AbstractStepLocator owner) {
        this.owner = owner;
    }

    @Override
    public void run() {
        SdkKeyManager keyManager = SdkKeyManager.getInstance(null);
        int waitCount = 0;

        // wait for the key check to finish
        while(keyManager.getStatus() == 8) {
            try {
                Thread.sleep(200L);
            } catch (InterruptedException e) {
                e.printStackTrace();
                return;
            }

            if(waitCount > 20) {
                Log.e("LOCATIONSDK", "auth time out, please try again later.");
                return;
            }

            ++waitCount;
        }

        // Any key status other than 2 logs an error and ends the thread without connecting.
        if(keyManager.getStatus() != 2) {
            Log.e("LOCATIONSDK", "failed to start location because of your key is invalid.");
        } else {
            try {
                // A failed connect is reported as error 13, but the loop still runs.
                this.owner.connect();
            } catch (IOException e) {
                e.printStackTrace();
                this.owner.reportError("Socket failed to connect", 13);
            }

            long startTime = System.currentTimeMillis();

            while(this.running) {
                if(!this.owner.sensorReady) {
                    try {
                        TimeUnit.MILLISECONDS.sleep(200L);
                        continue;
                    } catch (InterruptedException e) {
                        return;
                    }
                }

                // Posture is judged only after more than one stable fix; the streak counters equal
                // 1 only on the first pass after a change.
                if(this.owner.stableCount > 1) {
                    if(this.owner.tiltCount > 26) {
                        this.owner.posture = 1;
                        ++this.owner.unstableStreak;
                        this.owner.stableStreak = 0;
                    } else if(this.owner.tiltCount <= 26) {
                        this.owner.posture = 2;
                        ++this.owner.stableStreak;
                        this.owner.unstableStreak = 0;
                    }
                }

                // startTime is set once, so after calcIntervalMs this motion check runs on every
                // pass.
                if(System.currentTimeMillis() - startTime > (long)this.owner.calcIntervalMs) {
                    if(System.currentTimeMillis() - this.owner.lastStepTime > (long) AbstractStepLocator.stopTimeoutMs) {
                        this.owner.motionState = 400;
                        ++this.owner.stopCount;
                        this.owner.walkCount = 0;
                    } else {
                        this.owner.motionState = 200;
                        this.owner.stopCount = 0;
                        ++this.owner.walkCount;
                    }

                    // stopWalking and startWalking fire only on the first pass after a change,
                    // when the count has just reached 1.
                    if(this.owner.stopCount == 1) {
                        this.owner.stopWalking();
                        AbstractStepLocator.logInfo("startToStop");
                    }

                    if(this.owner.walkCount == 1) {
                        this.owner.startWalking();
                        AbstractStepLocator.logInfo("startToWalk");
                    }
                }

                if(this.owner.stableStreak == 1) {
                    this.owner.notifyStable();
                    AbstractStepLocator.logInfo("firstStable");
                }

                if(this.owner.unstableStreak == 1) {
                    this.owner.notifyUnstable();
                    AbstractStepLocator.logInfo("firstUnstable");
                }

                if(this.owner.readIndex >= AbstractStepLocator.minSamples) {
                    // Caps the window; for example, readIndex 130 with a maximum of 100 copies the
                    // 100 samples at positions 30..129.
                    int windowSize = this.owner.readIndex > AbstractStepLocator.maxWindowSize?AbstractStepLocator.maxWindowSize:this.owner.readIndex;
                    float pressureSum = 0.0F;
                    int pressureCount = 0;
                    float earlierHeading = this.owner.orientation.x;
                    this.owner.sendLog("mxSize=" + this.owner.magX.length + ", mReadIndex=" + this.owner.readIndex + ", jisuanWindow=" + windowSize + ", magQueue.size=" + this.owner.magQueue.size() + ",onStep:" + this.owner.stepCount + ", stepPos=" + this.owner.stepX + "," + this.owner.stepY);
                    synchronized(this.owner.magQueue) {
                        // The window ends just before readIndex, so it ends with the samples
                        // queued before the window was marked.
                        ListIterator iterator = this.owner.magQueue.listIterator(this.owner.readIndex - windowSize > 0?this.owner.readIndex - windowSize:0);

                        for(int index = 0; index < windowSize; ++index) {
                            MotionSample sample = (MotionSample)iterator.next();
                            this.owner.magX[index] = sample.magX;
                            this.owner.magY[index] = sample.magY;
                            this.owner.magZ[index] = sample.magZ;
                            this.owner.sampleDirection[index] = sample.azimuth;
                            this.owner.samplePitch[index] = sample.pitch;
                            this.owner.sampleRoll[index] = sample.roll;
                            this.owner.sampleLight[index] = sample.light;
                            // Azimuth 20 samples before the window end, used for turn detection;
                            // with a shorter window it stays the current heading.
                            if(index == windowSize - 20) {
                                earlierHeading = sample.azimuth;
                            }

                            // Averages sample.pressure over the last 10 samples of the window.
                            if(index >= windowSize - 10) {
                                pressureSum += sample.pressure;
                                ++pressureCount;
                            }
                        }
                    }

                    this.owner.averagePressure = pressureSum / (float)pressureCount;
                    // Reset so the same window is not processed again until the sensor callback
                    // marks a new one.
                    this.owner.readIndex = -1;
                    // A turn of more than 45 and less than 315 degrees counts: 100 against 40
                    // gives 60 and sets the flag, while 350 against 10 gives 340 and does not.
                    if(AbstractStepLocator.angleDifference(this.owner.orientation.x, earlierHeading) > 45.0F && AbstractStepLocator.angleDifference(this.owner.orientation.x, earlierHeading) < 315.0F) {
                        this.owner.headingChanged = true;
                    }

                    try {
                        // While stopped with more than 40 samples, a heartbeat replaces the
                        // position computation.
                        if(this.owner.motionState != 200 && this.owner.sampleCount > 40) {
                            this.owner.heartbeatCount = 0;
                            this.owner.sendHeartbeat();
                            AbstractStepLocator.logInfo("heartbeat");
                            this.owner.pendingCorrection = false;
                        } else {
                            this.owner.resultPosition = this.owner.computePosition(this.owner.magX, this.owner.magY, this.owner.magZ, this.owner.sampleDirection, this.owner.averagePressure, this.owner.samplePitch, this.owner.sampleRoll, this.owner.parameters.isUseOnewayMatch(), windowSize, this.owner.stepX, this.owner.stepY, this.owner.rawData, this.owner.dataLength, null, 0, this.owner.posX, this.owner.posY, this.owner.sampleLight);
                            if(this.owner.resultPosition != null) {
                                AbstractStepLocator.logInfo("calc:" + this.owner.resultPosition.toDebugString());
                                if(this.owner.resultPosition.isStatus106()) {
                                    ++this.owner.heartbeatCount;
                                    this.owner.pendingCorrection = false;
                                    // Status 106 results are counted, and every
                                    // magUpdateInterval-th one posts command 1003.
                                    if(this.owner.heartbeatCount % AbstractStepLocator.magUpdateInterval == 0) {
                                        this.owner.sendCommand(1003);
                                    }
                                } else {
                                    // Status 121 reports error 15 and ends the thread.
                                    if(this.owner.resultPosition.isStatus121()) {
                                        this.owner.pendingCorrection = false;
                                        this.owner.reportError("no data", 15);
                                        return;
                                    }

                                    // Status 122 reports error 15, waits 200 ms and starts the
                                    // next pass without posting the result; readIndex is already
                                    // reset.
                                    if(this.owner.resultPosition.isStatus122()) {
                                        this.owner.pendingCorrection = false;
                                        this.owner.reportError("Server is busy", 15);

                                        try {
                                            TimeUnit.MILLISECONDS.sleep(200L);
                                        } catch (InterruptedException e) {
                                            e.printStackTrace();
                                        }
                                        continue;
                                    }

                                    // Status 110 calls relocate(3), which clears the fix and
                                    // restarts sampling; the result is still posted.
                                    if(this.owner.resultPosition.isStatus110()) {
                                        this.owner.relocate(3);
                                    }

                                    this.owner.heartbeatCount = 0;
                                }

                                this.owner.handler.sendEmptyMessage(200);
                            }

                            this.owner.relocating = false;
                        }
                    } catch (PositionException e) {
                        e.printStackTrace();
                        this.owner.reportError("network problems " + e.getMessage(), 14);
                        AbstractStepLocator.logWarning(e.getMessage());
                        this.owner.relocating = true;
                        this.owner.reconnect();
                    }
                }

                try {
                    TimeUnit.MILLISECONDS.sleep(200L);
                } catch (InterruptedException e) {
                    return;
                }
            }

        }
    }
}
