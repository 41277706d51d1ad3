package com.prilavan.widgetx;

/**
 * Names the axis that onMeasure passes to resolveSize.
 */
enum MeasureDimension{
    MeasureWidth, //测量宽度
    MeasureHeight//测量高度
}
