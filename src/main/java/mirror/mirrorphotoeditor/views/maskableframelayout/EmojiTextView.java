package mirror.mirrorphotoeditor.views.maskableframelayout;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.EditText;

/**
 * The text field of the tag popup (layout add_text).
 */
public class EmojiTextView extends EditText {

    public EmojiTextView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }
}
