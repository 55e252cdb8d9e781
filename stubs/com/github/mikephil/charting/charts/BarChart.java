// Minimal stand-in for the chart library's BarChart, written for this app.
package com.github.mikephil.charting.charts;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.View;

import com.github.mikephil.charting.components.Description;
import com.github.mikephil.charting.components.Legend;
import com.github.mikephil.charting.components.XAxis;
import com.github.mikephil.charting.components.YAxis;
import com.github.mikephil.charting.data.BarData;
import com.github.mikephil.charting.data.BarDataSet;
import com.github.mikephil.charting.data.BarEntry;

import java.util.List;

/**
 * A bar chart View. From top to bottom it draws the legend, the x labels, the bars and the
 * description, with the y labels beside the bars. It shows a window of the x range (see
 * setVisibleXRangeMaximum and centerViewTo) and the whole y range, and has no touch, zoom or
 * animation. Only clear() redraws by itself. After the other setters, call invalidate().
 */
public class BarChart extends View {

    /** The y labels and grid lines split the y range into this many steps. */
    private static final int Y_LABEL_STEPS = 2;
    private static final int TEXT_COLOR = Color.DKGRAY;
    private static final int LINE_COLOR = Color.LTGRAY;

    private final Legend legend = new Legend();
    private final XAxis xAxis = new XAxis();
    private final YAxis axisLeft = new YAxis();
    private final YAxis axisRight = new YAxis();
    private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private Description description;
    private BarData data;
    private float visibleXRangeMinimum = 0f;
    private float visibleXRangeMaximum = Float.MAX_VALUE;
    private float centerX = Float.NaN;

    // Set by onDraw: the plot area in pixels and the value ranges mapped onto it.
    private float plotLeft;
    private float plotTop;
    private float plotRight;
    private float plotBottom;
    private float viewFrom;
    private float xScale;
    private float yMin;
    private float yMax;

    public BarChart(Context context) {
        super(context);
    }

    public BarChart(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    /**
     * Drops the data and redraws the chart empty. Axis, legend and window settings stay.
     */
    public void clear() {
        data = null;
        invalidate();
    }

    public void setData(BarData data) {
        this.data = data;
    }

    public BarData getData() {
        return data;
    }

    /**
     * Puts entry i of every data set into group i, side by side in data set order, and moves each
     * entry's x to the centre of its bar. Group i starts at fromX + i * groupWidth, where
     * groupWidth = groupSpace + n * (barWidth + barSpace) for n data sets. Inside a group the
     * slots start after groupSpace / 2, each barWidth + barSpace wide, with the bar centred in it.
     */
    public void groupBars(float fromX, float groupSpace, float barSpace) {
        if (data == null) {
            return;
        }
        List<BarDataSet> sets = data.getDataSets();
        float slot = data.getBarWidth() + barSpace;
        float groupWidth = groupSpace + sets.size() * slot;
        for (int j = 0; j < sets.size(); j++) {
            List<BarEntry> entries = sets.get(j).getEntries();
            for (int i = 0; i < entries.size(); i++) {
                entries.get(i).setX(fromX + i * groupWidth + groupSpace / 2 + j * slot + slot / 2);
            }
        }
    }

    public Legend getLegend() {
        return legend;
    }

    public void setDescription(Description description) {
        this.description = description;
    }

    public XAxis getXAxis() {
        return xAxis;
    }

    public YAxis getAxisLeft() {
        return axisLeft;
    }

    public YAxis getAxisRight() {
        return axisRight;
    }

    /**
     * The window is at least this wide in x units, even when the data range is narrower.
     */
    public void setVisibleXRangeMinimum(float minXRange) {
        visibleXRangeMinimum = minXRange;
    }

    /**
     * The window is at most this wide in x units. The rest of the data is not drawn.
     */
    public void setVisibleXRangeMaximum(float maxXRange) {
        visibleXRangeMaximum = maxXRange;
    }

    /**
     * Centres the window on x, as far as the data range allows. The whole y range is always
     * shown, so y and axis are not used.
     */
    public void centerViewTo(float x, float y, YAxis.AxisDependency axis) {
        centerX = x;
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        if (data == null) {
            return;
        }
        List<BarDataSet> sets = data.getDataSets();
        float halfBar = data.getBarWidth() / 2;

        // The data range runs from the left edge of the first bar to the right edge of the last
        // one, and from the left axis minimum (else 0) to the tallest bar, unless the axes set
        // other bounds.
        float xMin = Float.MAX_VALUE;
        float xMax = -Float.MAX_VALUE;
        float tallest = -Float.MAX_VALUE;
        for (BarDataSet set : sets) {
            for (BarEntry entry : set.getEntries()) {
                xMin = Math.min(xMin, entry.getX() - halfBar);
                xMax = Math.max(xMax, entry.getX() + halfBar);
                tallest = Math.max(tallest, entry.getY());
            }
        }
        if (xMin > xMax) {
            return;
        }
        if (!Float.isNaN(xAxis.getAxisMinimum())) {
            xMin = xAxis.getAxisMinimum();
        }
        if (!Float.isNaN(xAxis.getAxisMaximum())) {
            xMax = xAxis.getAxisMaximum();
        }
        yMin = Float.isNaN(axisLeft.getAxisMinimum()) ? 0f : axisLeft.getAxisMinimum();
        yMax = Float.isNaN(axisLeft.getAxisMaximum()) ? tallest : axisLeft.getAxisMaximum();
        if (!(yMax > yMin)) {
            yMax = yMin + 1;
        }

        // The window is as wide as the data range, kept within the visible range limits, centred
        // on centerX (else starting at xMin) and then moved back inside the data range. When the
        // data range is the narrower one, the window starts at xMin.
        float range = Math.max(Math.min(visibleXRangeMaximum, xMax - xMin), visibleXRangeMinimum);
        if (range <= 0) {
            range = 1;
        }
        viewFrom = Float.isNaN(centerX) ? xMin : centerX - range / 2;
        viewFrom = Math.max(Math.min(viewFrom, xMax - range), xMin);
        float viewTo = viewFrom + range;

        float dp = getResources().getDisplayMetrics().density;
        float pad = 8 * dp;
        paint.setTextSize(12 * dp);
        paint.setStrokeWidth(dp);
        float textHeight = paint.getFontSpacing();

        // The x labels sit at each multiple of the label step in the window. Rotated labels need
        // a band as high as the widest one's rotated extent.
        float step = xAxis.getLabelStep();
        int firstLabel = (int) Math.ceil(viewFrom / step);
        int lastLabel = (int) Math.floor(viewTo / step);
        String[] xLabels = new String[Math.max(0, lastLabel - firstLabel + 1)];
        float widestXLabel = 0;
        for (int k = 0; k < xLabels.length; k++) {
            xLabels[k] = xAxis.getFormattedLabel((firstLabel + k) * step);
            widestXLabel = Math.max(widestXLabel, paint.measureText(xLabels[k]));
        }
        float angle = xAxis.getLabelRotationAngle();
        double radians = Math.toRadians(angle);
        float xLabelsHeight = (float) (Math.abs(Math.sin(radians)) * widestXLabel
                + Math.abs(Math.cos(radians)) * textHeight);

        boolean hasDescription = description != null && description.getText() != null
                && !description.getText().isEmpty();
        float legendTop = getPaddingTop() + pad;
        plotTop = legendTop + textHeight + pad + (xAxis.isEnabled() ? xLabelsHeight + pad / 2 : 0);
        plotBottom = getHeight() - getPaddingBottom() - pad - (hasDescription ? textHeight : 0);
        plotLeft = getPaddingLeft() + pad + yLabelsWidth(axisLeft, pad / 2);
        plotRight = getWidth() - getPaddingRight() - pad - yLabelsWidth(axisRight, pad / 2);
        if (plotRight <= plotLeft || plotBottom <= plotTop) {
            return;
        }
        xScale = (plotRight - plotLeft) / range;

        drawLegend(canvas, sets, legendTop, textHeight);
        drawYAxis(canvas, axisLeft, true, pad / 2);
        drawYAxis(canvas, axisRight, false, pad / 2);

        if (xAxis.isEnabled()) {
            float baseline = plotTop - pad / 2 - paint.descent();
            for (int k = 0; k < xLabels.length; k++) {
                float x = xToPixel((firstLabel + k) * step);
                if (xAxis.isDrawGridLinesEnabled()) {
                    paint.setColor(LINE_COLOR);
                    canvas.drawLine(x, plotTop, x, plotBottom, paint);
                }
                paint.setColor(TEXT_COLOR);
                canvas.save();
                if (angle == 0) {
                    paint.setTextAlign(Paint.Align.CENTER);
                } else {
                    // The label starts (or, turned clockwise, ends) at its x, so that it leans
                    // away from the bars.
                    paint.setTextAlign(angle < 0 ? Paint.Align.LEFT : Paint.Align.RIGHT);
                    canvas.rotate(angle, x, baseline);
                }
                canvas.drawText(xLabels[k], x, baseline, paint);
                canvas.restore();
            }
            if (xAxis.isDrawAxisLineEnabled()) {
                paint.setColor(LINE_COLOR);
                canvas.drawLine(plotLeft, plotTop, plotRight, plotTop, paint);
            }
        }

        // Bars grow from yMin, and parts outside the window are clipped.
        canvas.save();
        canvas.clipRect(plotLeft, plotTop, plotRight, plotBottom);
        for (BarDataSet set : sets) {
            List<BarEntry> entries = set.getEntries();
            for (int i = 0; i < entries.size(); i++) {
                BarEntry entry = entries.get(i);
                if (entry.getX() + halfBar < viewFrom || entry.getX() - halfBar > viewTo) {
                    continue;
                }
                paint.setColor(set.getColor(i));
                canvas.drawRect(xToPixel(entry.getX() - halfBar), yToPixel(entry.getY()),
                        xToPixel(entry.getX() + halfBar), plotBottom, paint);
            }
        }
        canvas.restore();

        if (hasDescription) {
            paint.setColor(TEXT_COLOR);
            paint.setTextAlign(Paint.Align.RIGHT);
            canvas.drawText(description.getText(), getWidth() - getPaddingRight() - pad,
                    getHeight() - getPaddingBottom() - pad - paint.descent(), paint);
        }
    }

    /**
     * One row, centred: for each data set a square of its first colour, then its label.
     */
    private void drawLegend(Canvas canvas, List<BarDataSet> sets, float top, float textHeight) {
        float square = textHeight * 0.6f;
        float gap = square / 2;
        float width = 0;
        for (BarDataSet set : sets) {
            width += square + gap + paint.measureText(legendLabel(set)) + 2 * gap;
        }
        float x = getPaddingLeft()
                + (getWidth() - getPaddingLeft() - getPaddingRight() - width + 2 * gap) / 2;
        float middle = top + textHeight / 2;
        float baseline = middle - (paint.ascent() + paint.descent()) / 2;
        paint.setTextAlign(Paint.Align.LEFT);
        for (int j = 0; j < sets.size(); j++) {
            BarDataSet set = sets.get(j);
            paint.setColor(set.getColor(0));
            canvas.drawRect(x, middle - square / 2, x + square, middle + square / 2, paint);
            x += square + gap;
            paint.setColor(TEXT_COLOR);
            canvas.drawText(legendLabel(set), x, baseline, paint);
            x += paint.measureText(legendLabel(set)) + 2 * gap;
        }
    }

    private static String legendLabel(BarDataSet set) {
        return set.getLabel() == null ? "" : set.getLabel();
    }

    /**
     * The width the axis's labels take beside the plot, gap included, or 0 when it is disabled.
     */
    private float yLabelsWidth(YAxis axis, float gap) {
        if (!axis.isEnabled()) {
            return 0;
        }
        float widest = 0;
        for (int k = 0; k <= Y_LABEL_STEPS; k++) {
            widest = Math.max(widest, paint.measureText(axis.getFormattedLabel(yTick(k))));
        }
        return widest + gap;
    }

    /**
     * Labels and grid lines at yMin, yMax and the steps between, and the axis line at the plot's
     * left or right edge.
     */
    private void drawYAxis(Canvas canvas, YAxis axis, boolean onLeft, float gap) {
        if (!axis.isEnabled()) {
            return;
        }
        float lineX = onLeft ? plotLeft : plotRight;
        paint.setTextAlign(onLeft ? Paint.Align.RIGHT : Paint.Align.LEFT);
        for (int k = 0; k <= Y_LABEL_STEPS; k++) {
            float y = yToPixel(yTick(k));
            if (axis.isDrawGridLinesEnabled()) {
                paint.setColor(LINE_COLOR);
                canvas.drawLine(plotLeft, y, plotRight, y, paint);
            }
            paint.setColor(TEXT_COLOR);
            canvas.drawText(axis.getFormattedLabel(yTick(k)), onLeft ? lineX - gap : lineX + gap,
                    y - (paint.ascent() + paint.descent()) / 2, paint);
        }
        if (axis.isDrawAxisLineEnabled()) {
            paint.setColor(LINE_COLOR);
            canvas.drawLine(lineX, plotTop, lineX, plotBottom, paint);
        }
    }

    private float yTick(int k) {
        return yMin + k * (yMax - yMin) / Y_LABEL_STEPS;
    }

    private float xToPixel(float x) {
        return plotLeft + (x - viewFrom) * xScale;
    }

    /**
     * Values outside yMin..yMax are drawn at the nearer end.
     */
    private float yToPixel(float y) {
        float clamped = Math.max(yMin, Math.min(yMax, y));
        return plotBottom - (clamped - yMin) / (yMax - yMin) * (plotBottom - plotTop);
    }
}
