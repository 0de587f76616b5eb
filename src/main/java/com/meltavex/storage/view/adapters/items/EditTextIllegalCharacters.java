/*
 * Text field that strips listed characters as the user types. A custom XML attribute names the
 * characters, and the two attribute constructors build an IllegalCharacters helper from it and
 * register a TextWatcher. After each change, the watcher asks the helper to remove one offending
 * character and to show a toast that names all the illegal ones.
 */
package com.meltavex.storage.view.adapters.items;

import android.content.Context;
import android.text.Editable;
import android.text.TextWatcher;
import android.util.AttributeSet;
import android.widget.EditText;

import com.meltavex.storage.R;
import com.meltavex.storage.helpers.ToastHelper;

import java.util.ArrayList;
import java.util.Arrays;

public class EditTextIllegalCharacters extends EditText {

    private IllegalCharacters mIllegalCharacters;

    public EditTextIllegalCharacters(Context context) {
        super(context);
    }

    /**
     * This constructor and the three-argument one install the watcher and read the attribute;
     * the one-argument constructor never filters input.
     */
    public EditTextIllegalCharacters(Context context, AttributeSet attrs) {
        super(context, attrs);

        addTextChangedListener(watcher);

        for (int i = 0; i < attrs.getAttributeCount(); i++) {
            // Reads the attribute from the app's resource namespace; an absent or empty value
            // leaves filtering off.
            String s = attrs.getAttributeValue("http://schemas.android.com/apk/res/com.meltavex.storage", "illegal_characters");

            if (s != null && s.length() > 0)
                mIllegalCharacters = new IllegalCharacters(context, s);
        }
    }

    public EditTextIllegalCharacters(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);

        addTextChangedListener(watcher);

        // Unlike the two-argument constructor, this one accepts a null attribute set.
        if (attrs != null) {
            String s = attrs.getAttributeValue("http://schemas.android.com/apk/res/com.meltavex.storage", "illegal_characters");

            if (s != null && s.length() > 0)
                mIllegalCharacters = new IllegalCharacters(context, s);
        }
    }

    private TextWatcher watcher = new TextWatcher() {
        @Override
        public void beforeTextChanged(CharSequence s, int start, int count, int after) {

        }

        @Override
        public void onTextChanged(CharSequence s, int start, int before, int count) {

        }

        @Override
        public void afterTextChanged(Editable s) {
            // The helper is null when no attribute was given, and then the text is left untouched.
            if (mIllegalCharacters != null)
                mIllegalCharacters.check(s);
        }
    };

    private class IllegalCharacters {

        private String[] mChars;
        private String mMessage;
        private Context mContext;

        public IllegalCharacters(Context context, String string) {
            if (string != null && string.length() > 0) {
                mContext = context;
                // Splits the string into one-character pieces; where split yields an empty first
                // element, the comma trimming below drops the separator it leaves behind.
                mChars = string.split("");

                ArrayList<String> arrayList = new ArrayList<>(Arrays.asList(mChars));
                // For example, "/:" gives "[/, :]", which is trimmed to "/, :" for the message.
                mMessage = arrayList.toString();
                if (mMessage.startsWith("["))
                    mMessage = mMessage.substring(1);
                if (mMessage.startsWith(","))
                    mMessage = mMessage.substring(1);
                if (mMessage.endsWith("]"))
                    mMessage = mMessage.substring(0, mMessage.length() - 1);
            }
        }

        public void check(Editable editable) {
            // All three fields stay null when the constructor received an empty string.
            if (mContext == null || mChars == null || mMessage == null)
                return;

            String string = editable.toString();
            for (String c : mChars) {
                int i = string.indexOf(c);
                // The length check skips empty pieces, for which indexOf would return 0 and delete
                // the first real character.
                if (i > -1 && c != null && c.length() > 0) {
                    // Removes only the first occurrence of the first matched character; the delete
                    // changes the text again, so the watcher runs again and removes any next one,
                    // showing a toast each time.
                    editable.delete(i, i + 1);
                    ToastHelper.show(String.format(mContext.getString(R.string.invalid_name), mMessage));
                    break;
                }
            }
        }
    };
}
