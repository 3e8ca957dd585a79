// A stand-in for the pinch-to-zoom touch handler library (not served here), not the real thing:
// it scales the touched ImageView's image matrix with two fingers.
package e.c.a;

import android.content.Context;
import android.graphics.Matrix;
import android.view.MotionEvent;
import android.view.ScaleGestureDetector;
import android.view.View;
import android.widget.ImageView;

public class b_2 implements View.OnTouchListener {
    private final ScaleGestureDetector detector;
    private ImageView view;

    public b_2(Context context) {
        detector = new ScaleGestureDetector(context, new ScaleGestureDetector.SimpleOnScaleGestureListener() {
            @Override
            public boolean onScale(ScaleGestureDetector d) {
                if (view == null) return false;
                Matrix matrix = new Matrix(view.getImageMatrix());
                view.setScaleType(ImageView.ScaleType.MATRIX);
                matrix.postScale(d.getScaleFactor(), d.getScaleFactor(), d.getFocusX(), d.getFocusY());
                view.setImageMatrix(matrix);
                return true;
            }
        });
    }

    @Override
    public boolean onTouch(View v, MotionEvent event) {
        if (v instanceof ImageView) view = (ImageView) v;
        detector.onTouchEvent(event);
        return true;
    }
}
