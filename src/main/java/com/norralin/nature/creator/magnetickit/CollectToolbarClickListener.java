/*
 * One click handler shared by the collect screen's toolbar buttons. It dispatches on the clicked
 * view's id to the matching activity action.
 */
package com.norralin.nature.creator.magnetickit;

import android.view.View;

import com.norralin.nature.R;

class CollectToolbarClickListener implements View.OnClickListener {

    final MagneticCollectActivity activity;

    CollectToolbarClickListener(MagneticCollectActivity activity ) {
        this.activity = activity;
    }

    @Override
    public void onClick(View v) {
        // An id that matches no case falls through the switch without any action.
        switch (v.getId()) {
            case R.id.imgBtnDrawMarks: // 增加轨迹节点
                activity.addPoint();
                break;
            case R.id.imgBtnRecordMarks: // 收集
                activity.toggleCollect();
                break;
            case R.id.imgBtnCleanMarks: // 撤销
                activity.undoPoint();
                break;
            case R.id.goTestingBtn: // 测试定位
                activity.startUpload();
                break;
            case R.id.btnUploadToServer:
                activity.showUploadDialog();
                break;
            case R.id.btnTesting: // 开始测试
                activity.startLoadingMap();
                break;
            case R.id.btnCleanData: // 清除数据菜单
                activity.showCleanDataMenu();
                break;
        }
        // Message 64 sits outside the switch, so it is sent after every click, including clicks on
        // ids that match no case.
        activity.handler.sendEmptyMessage(64);
    }
}
