/*
 * A RelativeLayout that inflates the custom_bordered_styled_text layout into itself. When created
 * from XML, it copies the android:text attribute into its inner TextView and resolves string
 * resource references. The one-argument constructor only inflates and sets no text.
 */
package com.zenvelix.magnetmaze.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.zenvelix.magnetmaze.R;

public class CustomBorderedStyledTextView extends RelativeLayout {
    public CustomBorderedStyledTextView(Context context) {
        super(context);

        LayoutInflater inflater = LayoutInflater.from(context);
        inflater.inflate(R.layout.custom_bordered_styled_text, this, true);
    }

    public CustomBorderedStyledTextView(Context context, AttributeSet attrs) {
        super(context, attrs);
        setTextFromAttributes(context, attrs);
    }

    public CustomBorderedStyledTextView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        setTextFromAttributes(context, attrs);
    }

    private String readStringAttribute(Context context, AttributeSet attrs, String namespace, String name) {
        String rawValue = attrs.getAttributeValue(namespace, name);
        String value;

        // A missing attribute gives an empty string, so the TextView is set to empty text rather
        // than null.
        if (rawValue == null) {
            value = "";
        } else {
            // A value of a single character, including a lone @, is used literally. A longer value
            // starting with @ must continue with a decimal integer, or Integer.valueOf throws
            // NumberFormatException.
            if (rawValue.length() > 1) {
                if (rawValue.startsWith("@")) {
                    // "@<id>" references a string resource by its numeric id
                    int stringId = Integer.valueOf(rawValue.substring(1));
                    value = context.getResources().getString(stringId);
                } else {
                    value = rawValue;
                }
            } else {
                value = rawValue;
            }
        }

        return value;
    }

    public void setTextFromAttributes(Context context, AttributeSet attrs) {
        LayoutInflater inflater = LayoutInflater.from(context);
        // With attachToRoot true, inflate returns this view itself, so the cast and the lookup
        // search this view's children. Each call adds another copy of the layout.
        RelativeLayout layout = (RelativeLayout)inflater.inflate(R.layout.custom_bordered_styled_text, this, true);
        TextView textView = (TextView)layout.findViewById(R.id.customBorderedStyledTextTextView);

        String text = readStringAttribute(context, attrs, "http://schemas.android.com/apk/res/android", "text");
        textView.setText(text);
    }
}
