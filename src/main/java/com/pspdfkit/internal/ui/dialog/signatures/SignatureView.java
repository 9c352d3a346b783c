package com.pspdfkit.internal.ui.dialog.signatures;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.PointF;
import android.graphics.RectF;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import android.view.View;

import com.pspdfkit.signatures.Signature;

import java.util.List;

/** Shows a stored signature, its ink lines or its image, scaled to fit the view. */
public class SignatureView extends View {

    @Nullable private Signature signature;
    private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG | Paint.FILTER_BITMAP_FLAG);
    private final Path path = new Path();

    public SignatureView(@NonNull Context context) {
        super(context);
        paint.setStyle(Paint.Style.STROKE);
        paint.setStrokeWidth(2 * context.getResources().getDisplayMetrics().density);
        paint.setStrokeCap(Paint.Cap.ROUND);
    }

    public void setSignature(@Nullable Signature signature) {
        this.signature = signature;
        invalidate();
    }

    @Nullable
    public Signature getSignature() {
        return signature;
    }

    @Override
    protected void onDraw(@NonNull Canvas canvas) {
        super.onDraw(canvas);
        // Nothing is drawn before layout gives a size, or without a signature.
        if (signature == null || getWidth() == 0 || getHeight() == 0) {
            return;
        }
        // The drawing area is the view inside its padding.
        final RectF target = new RectF(getPaddingLeft(), getPaddingTop(), getWidth() - getPaddingRight(), getHeight() - getPaddingBottom());
        // A signature with a bitmap is drawn as the image; its lines are used only when there is
        // no bitmap.
        if (signature.getBitmap() != null) {
            final RectF source = new RectF(0, 0, signature.getBitmap().getWidth(), signature.getBitmap().getHeight());
            final Matrix matrix = new Matrix();
            matrix.setRectToRect(source, target, Matrix.ScaleToFit.CENTER);
            canvas.drawBitmap(signature.getBitmap(), matrix, paint);
            return;
        }
        path.reset();
        for (List<PointF> line : signature.getLines()) {
            for (int i = 0; i < line.size(); i++) {
                if (i == 0) {
                    path.moveTo(line.get(i).x, line.get(i).y);
                } else {
                    path.lineTo(line.get(i).x, line.get(i).y);
                }
            }
        }
        // Lines keep their own coordinates, so their bounds are fitted to the target: bounds
        // 100×50 into 300×300 scale by 3, drawn 300×150 from y 75.
        final RectF bounds = new RectF();
        path.computeBounds(bounds, true);
        final Matrix matrix = new Matrix();
        matrix.setRectToRect(bounds, target, Matrix.ScaleToFit.CENTER);
        // The path is transformed instead of the canvas, so the stroke stays 2 dp whatever the
        // scale.
        path.transform(matrix);
        paint.setColor(signature.getInkColor());
        canvas.drawPath(path, paint);
    }
}
