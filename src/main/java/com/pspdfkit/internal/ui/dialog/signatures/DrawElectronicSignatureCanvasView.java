package com.pspdfkit.internal.ui.dialog.signatures;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.PointF;
import android.view.MotionEvent;

import androidx.annotation.ColorInt;
import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.pspdfkit.signatures.BiometricSignatureData;
import com.pspdfkit.signatures.Signature;

import java.util.ArrayList;
import java.util.List;

/** Canvas that takes a signature drawn by touch, one line per stroke, with each point's pressure and time. */
public class DrawElectronicSignatureCanvasView extends SignatureCanvasView {

    /**
     * One list per stroke, while pressure and time are flat lists across all strokes: one entry
     * per point, in the order the points came.
     */
    private final List<List<PointF>> lines = new ArrayList<>();
    private final List<Float> pressurePoints = new ArrayList<>();
    private final List<Long> timePoints = new ArrayList<>();
    /**
     * Set again on each ACTION_DOWN, so the signature records the tool of the last stroke.
     */
    @Nullable private BiometricSignatureData.InputMethod inputMethod;
    private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Path path = new Path();

    public DrawElectronicSignatureCanvasView(@NonNull Context context) {
        super(context);
        paint.setStyle(Paint.Style.STROKE);
        paint.setStrokeWidth(4 * context.getResources().getDisplayMetrics().density);
        paint.setStrokeCap(Paint.Cap.ROUND);
        paint.setStrokeJoin(Paint.Join.ROUND);
    }

    public void setInkColor(@ColorInt int inkColor) {
        paint.setColor(inkColor);
        invalidate();
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        switch (event.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                // A stroke starts only on ACTION_DOWN; MOVE and UP points go to the last stroke.
                lines.add(new ArrayList<>());
                inputMethod = event.getToolType(0) == MotionEvent.TOOL_TYPE_STYLUS ? BiometricSignatureData.InputMethod.STYLUS
                        : event.getToolType(0) == MotionEvent.TOOL_TYPE_MOUSE ? BiometricSignatureData.InputMethod.MOUSE
                        : BiometricSignatureData.InputMethod.FINGER;
                addPoint(event);
                // Only the first stroke reports the start; lines is never emptied, so later
                // strokes find it larger than one.
                if (lines.size() == 1) {
                    notifySignatureStarted();
                }
                return true;
            case MotionEvent.ACTION_MOVE:
            case MotionEvent.ACTION_UP:
                // A MOVE or UP with no stroke begun would make addPoint read index -1 and throw.
                if (!lines.isEmpty()) {
                    addPoint(event);
                }
                return true;
            default:
                return super.onTouchEvent(event);
        }
    }

    private void addPoint(@NonNull MotionEvent event) {
        lines.get(lines.size() - 1).add(new PointF(event.getX(), event.getY()));
        pressurePoints.add(event.getPressure());
        timePoints.add(event.getEventTime());
        invalidate();
    }

    @Override
    protected void onDraw(@NonNull Canvas canvas) {
        super.onDraw(canvas);
        path.reset();
        for (List<PointF> line : lines) {
            for (int i = 0; i < line.size(); i++) {
                // Each stroke opens with moveTo, so separate strokes are not joined by a line.
                if (i == 0) {
                    path.moveTo(line.get(i).x, line.get(i).y);
                } else {
                    path.lineTo(line.get(i).x, line.get(i).y);
                }
            }
        }
        canvas.drawPath(path, paint);
    }

    @Nullable
    @Override
    public Signature createSignature() {
        // Null until the first ACTION_DOWN, as the base class asks of an empty canvas.
        if (lines.isEmpty()) {
            return null;
        }
        // Pressure and time lists are copied, so later touches don't change the biometric data.
        final BiometricSignatureData biometricData = new BiometricSignatureData.Builder()
                .setPressurePoints(new ArrayList<>(pressurePoints))
                .setTimePoints(new ArrayList<>(timePoints))
                .setInputMethod(inputMethod)
                .build();
        return Signature.createInkSignature(paint.getColor(), lines, null, biometricData);
    }
}
