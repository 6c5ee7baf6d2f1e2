/*
 * Builds one footer entry: a LinearLayout holding an image button and a centered text view, each
 * wrap-content with 10-pixel margins. The constructor creates the layout first because the button
 * and the text view are added into it. Callers then use the accessors to place the layout and fill
 * in the text. The button is hidden when no icon exists for the footer id.
 */
package com.sydavia.dasl.patanalysis.Tools;

import android.content.Context;
import android.view.Gravity;
import android.view.View;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.sydavia.dasl.patanalysis.Controller.IconFactory;
import com.sydavia.dasl.patanalysis.Controller.Property;
import com.sydavia.dasl.patanalysis.MainActivity;

public class FooterItem {

    private LinearLayout m_layout;
    private ImageButton m_button;
    private TextView m_textView;
    /**
     * Footer id used to look up the icon through IconFactory and returned unchanged by buttonId().
     */
    private Property.FooterButton m_buttonId;

    public FooterItem(Property.FooterButton buttonId, Context context) {
        m_buttonId = buttonId;
        createLayout(context);
        createButton(context);
        createTextView(context);
    }

    private void createLayout(Context context) {
        m_layout = new LinearLayout(context);
        LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT);
        params.setMargins(10, 10, 10, 10);
        m_layout.setLayoutParams(params);
    }

    private void createButton(Context context) {
        m_button = new ImageButton(MainActivity.ApplicationContext.getContext());

        // IconFactory returns -1 when the id has no icon; the button is then set to GONE and the
        // text view alone fills the item.
        if (IconFactory.getFooterIcon(m_buttonId) != -1) {
            m_button.setBackgroundResource(IconFactory.getFooterIcon(m_buttonId));
        }
        else {
            m_button.setVisibility(View.GONE);
        }
        m_button.setLayoutParams(createParamenters());
        // A button that is neither clickable nor focusable does not consume touches, so clicks
        // reach the enclosing layout instead.
        m_button.setClickable(false);
        m_button.setFocusable(false);
        m_layout.addView(m_button);
    }

    private void createTextView(Context context) {
        m_textView = new TextView(context);
        m_textView.setGravity(Gravity.CENTER);
        m_textView.setLayoutParams(createParamenters());
        m_layout.addView(m_textView);
    }

    /**
     * Returns a new params object on each call so each child view owns its own instance.
     */
    private LinearLayout.LayoutParams createParamenters() {
        LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT);
        params.setMargins(10, 10, 10, 10);
        params.gravity = Gravity.CENTER;
        return params;
    }

    public TextView textView() {
        return m_textView;
    }

    public Property.FooterButton buttonId() { return m_buttonId; }

    public LinearLayout layout() {
        return m_layout;
    }

    public ImageButton button() {
        return m_button;
    }
}
