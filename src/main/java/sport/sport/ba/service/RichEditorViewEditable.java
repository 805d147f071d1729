package sport.sport.ba.service;

import android.content.Context;
import android.text.Editable;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;

import androidx.core.content.ContextCompat;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import com.linkedin.android.spyglass.mentions.MentionSpan;
import com.linkedin.android.spyglass.ui.MentionsEditText;
import com.linkedin.android.spyglass.ui.RichEditorView;

/**
 * The mention editor of the comment forms: a RichEditorView whose inner MentionsEditText is
 * reachable, with its text and hint colours set from colour resources.
 */
public class RichEditorViewEditable extends RichEditorView {

    public RichEditorViewEditable(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public MentionsEditText getmMentionsEditText() {
        return findEditText(this);
    }

    /**
     * {@code typed} with an "@" before each mention, at the mention's own place in the editor, last
     * mention first; other occurrences of the same name are left as they are.
     */
    public String withMentionPrefixes(String typed) {
        MentionsEditText editText = getmMentionsEditText();
        if (editText == null) return typed;
        Editable text = editText.getText();
        List<MentionSpan> spans = new ArrayList<>(getMentionSpans());
        Collections.sort(spans, (a, b) -> text.getSpanStart(b) - text.getSpanStart(a));
        StringBuilder builder = new StringBuilder(typed);
        for (MentionSpan span : spans) {
            int start = text.getSpanStart(span);
            if (start >= 0) builder.insert(start, "@");
        }
        return builder.toString();
    }

    public void setEditTextTextColor(int colorRes) {
        MentionsEditText editText = getmMentionsEditText();
        if (editText != null) editText.setTextColor(ContextCompat.getColor(getContext(), colorRes));
    }

    public void setEditTextHintColor(int colorRes) {
        MentionsEditText editText = getmMentionsEditText();
        if (editText != null) editText.setHintTextColor(ContextCompat.getColor(getContext(), colorRes));
    }

    private static MentionsEditText findEditText(ViewGroup group) {
        for (int i = 0; i < group.getChildCount(); i++) {
            View child = group.getChildAt(i);
            if (child instanceof MentionsEditText) return (MentionsEditText) child;
            if (child instanceof ViewGroup) {
                MentionsEditText found = findEditText((ViewGroup) child);
                if (found != null) return found;
            }
        }
        return null;
    }
}
