package ch.sbb.mobile.android.vnext.common.ui;

import android.content.Context;
import android.content.res.TypedArray;
import android.util.AttributeSet;
import android.widget.LinearLayout;
import android.widget.TextView;

import common.design.base.shared.resources.R;

public class ActionItem extends LinearLayout {

    private String text;

    private TextView textView;

    public ActionItem(Context context) {
        this(context, null);
    }

    public ActionItem(Context context, AttributeSet attributeSet) {
        this(context, attributeSet, 0);
    }

    public ActionItem(Context context, AttributeSet attributeSet, int defStyleAttr) {
        super(context, attributeSet, defStyleAttr);
        readAttributes(context, attributeSet, defStyleAttr);
        // Attributes are read before inflation, so the text is held in a field and applied
        // once the text view has been found after inflation.
        inflate(context, R.layout.layout_button_item, this);
        textView = (TextView) findViewById(R.id.actionText);
        if(text!=null) {
            textView.setText(text);
        }
    }

    private void readAttributes(Context context, AttributeSet attrs, int defStyleAttr) {
        TypedArray typedArray = context.obtainStyledAttributes(attrs, R.styleable.ActionItem, defStyleAttr, 0);
        try {
            // Without the text attribute the field stays null and the layout's own text is kept.
            if (typedArray.hasValue(R.styleable.ActionItem_text)) {
                text = typedArray.getString(R.styleable.ActionItem_text);
            }

        } finally {
            typedArray.recycle();
        }
    }

    @Override
    protected void onFinishInflate() {
        super.onFinishInflate();
        textView = (TextView) findViewById(R.id.actionText);
        if(text!=null) {
            textView.setText(text);
        }
    }

    /**
     * Uses textView, which is set in the constructor once the layout has been inflated.
     */
    public void setText(int textRes) {
        textView.setText(textRes);
    }
}
