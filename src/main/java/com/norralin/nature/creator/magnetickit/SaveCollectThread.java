/*
 * Saves one drawn collect line on a background thread. It inserts a line row, spreads the recorded
 * samples along the drawn polyline in proportion to segment length, and sets each sample's line,
 * x, y and node values. It then writes all samples and the floor's mean pressure. Outcomes reach
 * the UI thread through DrawDoneRunnable, DrawErrorRunnable or InsertErrorRunnable, each closing
 * the dialog passed in, and the thread reads and writes the activity's fields directly.
 */
package com.norralin.nature.creator.magnetickit;

import android.content.ContentValues;
import android.graphics.PointF;

import com.prilavan.widgetx.MaterialDialog;

class SaveCollectThread extends Thread {

    final MagneticCollectActivity activity;

    private final MaterialDialog dialog;

    SaveCollectThread(MagneticCollectActivity activity, MaterialDialog dialog) {
        this.activity = activity;
        this.dialog = dialog;
    }

    @Override
    public void run() {
        ContentValues newNode = new ContentValues(); // 线段结构
        newNode.put("area", activity.currentFloor); // 网点区域
        newNode.put("line", activity.maxLine); // 网点线路
        newNode.put("reverse", activity.drawMode); // 逆向采集
        // The link to selectedLine is used once: it is stored on this row and then reset to -1.
        if (activity.selectedLine != -1) {
            newNode.put("related", activity.selectedLine); // 关联线段
            activity.selectedLine = -1;
        }
        activity.db.insertCollect(newNode); // 插入数据库
        float fullDistance = 0;
        // For n drawn points there are n-1 segment lengths, and fullDistance is their sum.
        float[] partialDistance = new float[activity.pointList.size() - 1];
        float[] trajectoryDistance = new float[activity.pointList.size()];
        int i;
        for (i = 1; i < activity.pointList.size(); i++) {
            partialDistance[i - 1] = activity.distance(
                    activity.pointList.get(i).x, activity.pointList.get(i - 1).x,
                    activity.pointList.get(i).y, activity.pointList.get(i - 1).y);
            fullDistance += partialDistance[i - 1];
        }
        activity.showDistance(fullDistance);
        float pressureSum = 0; // 整条轨迹气压
        int ctrlPoint = -1; // 控制点
        int subCtrlPoint = 0; // 分段控制点
        int k;
        int index;
        ContentValues record; // 扫描记录
        float stepX, stepY; // 采集点坐标步进
        trajectoryDistance[0] = 0;
        // Breakpoints are in sample-index units, with each segment getting a share of the N
        // samples equal to its share of fullDistance. Points (0,0), (30,0), (30,10) with 8 samples
        // give lengths 30 and 10 and a middle breakpoint at 8*30/40 = 6.
        for (i = 1; i < partialDistance.length; i++) {
            trajectoryDistance[i] = trajectoryDistance[i - 1] +
                    (float) activity.recordValues.size() * partialDistance[i - 1] / fullDistance;
        }
        // The final breakpoint is N-1+0.5 rather than N, so the last sample index lies inside the
        // last interval; in the example it is 7.5, which puts samples 6 and 7 on the second
        // segment.
        trajectoryDistance[activity.pointList.size() - 1] = activity.recordValues.size() - 1 + 0.5f;
        for (i = 0; i < activity.recordValues.size(); i++) {
            pressureSum += activity.recordValues.get(i).getAsFloat("pressure");
            k = -1;
            // k is the segment whose half-open interval holds sample i. With a single drawn point
            // there is only one breakpoint, so no interval exists and k stays -1.
            for (index = 1; index < trajectoryDistance.length; index++) {
                if (i >= trajectoryDistance[index - 1] && i < trajectoryDistance[index]) {
                    k = index - 1;
                    break;
                }
            }
            if (i == 0)
                ctrlPoint = k;
            // subCtrlPoint counts the samples within the current segment and restarts at 0 when k
            // moves on.
            if (k != ctrlPoint) {
                subCtrlPoint = 0;
                ctrlPoint = k;
            }
            record = activity.recordValues.get(i);
            record.put("line", activity.maxLine); // 采集轨迹
            // A record outside every segment aborts before any record is written. The line row
            // inserted above is removed again, and so is the link a retraced line got to it.
            if (k < 0) {
                activity.db.clearLine(activity.currentFloor, activity.maxLine);
                activity.runOnUiThread(new DrawErrorRunnable(this, dialog));
                return;
            } else {
                // The step is the segment delta over its span in samples, e.g. 30/6 = 5, so
                // samples 0 to 5 sit at x = 0, 5, ... 25.
                stepX = (activity.pointList.get(k + 1).x - activity.pointList.get(k).x) / (trajectoryDistance[k + 1] - trajectoryDistance[k]);
                stepY = (activity.pointList.get(k + 1).y - activity.pointList.get(k).y) / (trajectoryDistance[k + 1] - trajectoryDistance[k]);
                // The last sample is pinned to the last drawn point and marked as a node, so
                // sample 7 gets (30,10).
                if (i == activity.recordValues.size() - 1) { // 轨迹终点手动标记
                    record.put("x", activity.pointList.get(activity.pointList.size() - 1).x);
                    record.put("y", activity.pointList.get(activity.pointList.size() - 1).y);
                    record.put("node", 1);
                } else {
                    record.put("x", activity.pointList.get(k).x
                            + (float) subCtrlPoint * stepX);
                    record.put("y", activity.pointList.get(k).y
                            + (float) subCtrlPoint * stepY);
                    // Node marks use exact float equality, so the first sample of a segment, with
                    // subCtrlPoint 0, matches point k, as sample 6 does at (30,0).
                    for (index = 0; index < activity.pointList.size(); index++) { // 网点自动标记
                        PointF p = activity.pointList.get(index);
                        if (p.x == (activity.pointList.get(k).x + (float) subCtrlPoint * stepX) &&
                                p.y == (activity.pointList.get(k).y + subCtrlPoint * stepY)) {
                            record.put("node", 1);
                        }
                    }
                }
            }
            if (k == ctrlPoint) subCtrlPoint++;
        }
        activity.saveRecords(activity.scanBatches, activity.recordValues);
        try {
            activity.db.insertMagBatch(activity.recordValues, activity.currentFloor); // 保存信号记录
            activity.pointList.clear();
            Thread.sleep(200);
            // Pressure is the mean over all samples, e.g. 1000, 1002 and 1004 give 1002.
            pressureSum /= activity.recordValues.size(); // 计算区域气压
            ContentValues pressure = new ContentValues();
            pressure.put("pressure", pressureSum);
            pressure.put("area", activity.currentFloor);
            activity.db.insertPressure(pressure, activity.currentFloor); // 更新区域数据
            // drawMode is reset only on success, while any exception in this block posts the
            // insert error instead.
            activity.drawMode = 0;
            activity.runOnUiThread(new DrawDoneRunnable(this, dialog));
        } catch (Exception e) {
            activity.runOnUiThread(new InsertErrorRunnable(this, e, dialog));
            e.printStackTrace();
        }
    }
}
