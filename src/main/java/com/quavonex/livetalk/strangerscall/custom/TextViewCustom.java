/*
 * Gives a TextView a font loaded from app assets, chosen in XML through the same MyTextView
 * attribute used by EditTextCustom. All three constructors call init, which marks the view
 * selected and, unless shown in the layout editor preview, reads attribute index 0 as a font file
 * name. For example, "bold.ttf" loads "fonts/bold.ttf". A view built in code without attributes
 * keeps its default typeface.
 */
package com.quavonex.livetalk.strangerscall.custom;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Typeface;
import android.util.AttributeSet;
import android.widget.TextView;

import com.quavonex.livetalk.strangerscall.R;

public class TextViewCustom  extends TextView {

    public TextViewCustom(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        init(attrs);
    }

    public TextViewCustom(Context context, AttributeSet attrs) {
        super(context, attrs);
        init(attrs);
    }

    public TextViewCustom(Context context) {
        super(context);
        init(null);
    }

    private void init(AttributeSet attrs) {
        setSelected(true);
        if (!isInEditMode()) {
            if (attrs != null) {
                TypedArray ta = getContext().obtainStyledAttributes(attrs, R.styleable.MyTextView);
                String fontName = ta.getString(0);
                if (fontName != null) {
                    Typeface myTypeface = Typeface.createFromAsset(getContext().getAssets(), "fonts/"+fontName);
                    setTypeface(myTypeface);
                }
                // The TypedArray is returned for reuse only after the font name has been read,
                // since ta cannot be used afterwards.
                ta.recycle();
            }
        }
    }
}
