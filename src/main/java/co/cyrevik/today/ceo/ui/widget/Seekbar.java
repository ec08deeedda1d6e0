package co.cyrevik.today.ceo.ui.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.SeekBar;

/**
 * The page seek bar of the preview and the reader; it is a plain SeekBar.
 */
public class Seekbar extends SeekBar {

    public Seekbar(Context context, AttributeSet attrs) {
        super(context, attrs);
    }
}
