/*
 * Delivers the locator's events to its delegate according to the message code. Message 2 gives
 * status 5004, 200 publishes resultPosition, 1203 forwards pendingCommand, and 1204 reports the
 * error that reportError stored. For message 200 it copies the result, updates the locator's
 * shared state (fix flag, status, floor and lastPosition) and picks a radius that narrows as
 * stableCount grows. Each field it reads is set before the matching message is posted, so a later
 * write that lands before delivery replaces it.
 */
package com.calvaza.core.nature.newlib;

import android.os.Handler;
import android.os.Message;

class LocationHandler extends Handler {
    final AbstractStepLocator locator;

    LocationHandler(AbstractStepLocator locator) {
        this.locator = locator;
    }

    @Override
    public void handleMessage(Message message) {
        Position position;
        switch(message.what) {
            case 2:
                if(this.locator.delegate != null) {
                    this.locator.delegate.onStatusCode(5004);
                }
                break;
            case 200:
                // One read of the shared result: the worker may replace it while this runs.
                Position result = this.locator.resultPosition;
                if(result != null) {
                    // Radius and angle are changed on a copy, so the shared result stays as the
                    // worker produced it.
                    position = result.copy();
                    position.setRadius(5);
                    position.setAngle((int)this.locator.heading);
                    position.setRadius(result.getSource());
                    this.locator.lastPosition.area = result.getArea();
                    // The fix is declared once a result reports a distance of at least 0.1.
                    if(!this.locator.hasFix && result.getDistance() >= 0.1F) {
                        this.locator.hasFix = true;
                    }

                    this.locator.stateCode = result.getStatus();
                    // Changing currentFloor also changes the scale, size and rotation used by
                    // steps and clamping.
                    this.locator.currentFloor = result.getArea();
                    switch(result.getStatus()) {
                        case 100:
                        case 108:
                            if(result.getStatus() == 100 && result.getSource() == 2) {
                                this.locator.stepX = -1.0F;
                                this.locator.stepY = -1.0F;
                            }

                            ++this.locator.startCount;
                            // Only server fixes with status 100 move lastPosition and refresh
                            // lastFixTime, which onSampleCount's 3.5 s check uses.
                            if(result.isStatus100() && result.getSource() == 2 && this.locator.hasFix) {
                                this.locator.lastPosition.x = position.x;
                                this.locator.lastPosition.y = position.y;
                                this.locator.lastFixTime = System.currentTimeMillis();
                            }

                            // The first status 100/108 result is delivered with radius 40 and
                            // status 400.
                            if(this.locator.startCount == 1 && this.locator.delegate != null) {
                                result.getArea();
                                position.radius = 40;
                                this.locator.lastPosition.radius = 40;
                                this.locator.delegate.onLocation(position);
                                this.locator.delegate.onStatusCode(400);
                            } else if(!this.locator.hasFix && this.locator.startCount % 2 == 1 && this.locator.delegate != null) {
                                position.radius = 30;
                                this.locator.lastPosition.radius = 30;
                            }

                            if(this.locator.hasFix) {
                                ++this.locator.stableCount;
                                this.locator.pendingCorrection = true;
                            }

                            // the radius shrinks over the first six fixes
                            if(this.locator.stableCount <= 6 && this.locator.stableCount > 0 && this.locator.delegate != null) {
                                // stableCount 1 or 2 gives radius 30 and status 200, 3 or 4 gives
                                // 20, 5 gives 15 and 6 gives 10; each of these fixes is delivered.
                                if(this.locator.stableCount != 1 && this.locator.stableCount != 2) {
                                    if(this.locator.stableCount != 3 && this.locator.stableCount != 4) {
                                        if(this.locator.stableCount == 5) {
                                            position.radius = 15;
                                            this.locator.lastPosition.radius = 15;
                                        } else if(this.locator.stableCount == 6) {
                                            position.radius = 10;
                                            this.locator.lastPosition.radius = 10;
                                        }
                                    } else {
                                        position.radius = 20;
                                        this.locator.lastPosition.radius = 20;
                                    }
                                } else {
                                    position.radius = 30;
                                    this.locator.lastPosition.radius = 30;
                                    this.locator.delegate.onStatusCode(200);
                                }

                                this.locator.delegate.onLocation(position);
                            } else if(this.locator.stableCount > 6 && this.locator.motionState == 200 && this.locator.delegate != null) {
                                position.radius = 5;
                                if(this.locator.stateCode == 100) {
                                    this.locator.lastPosition.radius = 5;
                                    position.radius = 5;
                                } else if(this.locator.stateCode == 108) {
                                    this.locator.lastPosition.radius = 10;
                                    position.radius = 10;
                                }

                                this.locator.delegate.onLocation(position);
                            }
                            break;
                        case 101:
                        case 103:
                        case 106:
                        case 110:
                            // These statuses are not delivered here; they clear pendingCorrection
                            // and set radius 5.
                            this.locator.pendingCorrection = false;
                            position.radius = 5;
                            this.locator.lastPosition.radius = 5;
                    }
                }
                break;
            case 1203:
                // Commands 402, 2001 and 2002, and any command sent while relocating, are not
                // passed on.
                if(this.locator.delegate != null && !this.locator.relocating && this.locator.pendingCommand != 402 && this.locator.pendingCommand != 2001 && this.locator.pendingCommand != 2002) {
                    this.locator.delegate.onStatusCode(this.locator.pendingCommand);
                }
                break;
            case 1204:
                // deliver the error stored by reportError
                if(this.locator.delegate != null) {
                    this.locator.delegate.onError(this.locator.errorMessage, this.locator.errorCode);
                }
        }

    }
}
