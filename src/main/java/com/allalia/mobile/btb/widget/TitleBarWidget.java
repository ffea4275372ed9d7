/*
 * Builds a title bar by inflating R.layout.title_bar into a child RelativeLayout that fills the
 * width, then offers methods that reveal and fill its middle, left and right slots. The left and
 * right slots each hold an image button and a text button. Each create method shows the slot,
 * makes one of its two buttons visible, hides the other, and returns it for the caller to set up.
 * The middle slot shows either the title text or a layout the caller supplies. The child views are
 * looked up again on every call, so the latest call on a slot decides which of its stock buttons
 * is visible.
 */
package com.allalia.mobile.btb.widget;

import android.app.Activity;
import android.content.Context;
import android.content.res.ColorStateList;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.ImageButton;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.allalia.mobile.btb.R;

public class TitleBarWidget extends RelativeLayout {

    /**
     * Context passed to the constructor, used for inflating layouts and looking up resources.
     */
    private Context mContext;
    /**
     * Root of the inflated title_bar layout; every lookup searches inside it, and each constructor
     * sets it through init before any other method can run.
     */
    private RelativeLayout mTitleLayout;
    private LayoutInflater inflater = null;

    /**
     * 对应布局title_bar.xml的布局，创建操作型的标题
     * 
     * @param context
     */
    public TitleBarWidget(Context context) {
        super(context);
        mContext = context;
        init();
    }

    /**
     * 对应布局title_bar.xml的布局，创建操作型的标题
     * 
     * @param context
     * @param attrs
     */
    public TitleBarWidget(Context context, AttributeSet attrs) {
        super(context, attrs);
        mContext = context;
        init();
    }

    /**
     * 对应布局title_bar.xml的布局，创建操作型的标题
     * 
     * @param context
     * @param attrs
     * @param defStyle
     */
    public TitleBarWidget(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        mContext = context;
        init();
    }

    // 对应布局title_bar.xml的布局，创建操作型的标题
    private void init() {
        // With a null parent the inflated root's own layout parameters are dropped, so addView
        // gives it match-parent width and wrap-content height instead.
        mTitleLayout = (RelativeLayout) LayoutInflater.from(mContext).inflate(
                R.layout.title_bar, null);
        this.addView(mTitleLayout, new RelativeLayout.LayoutParams(
                LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT));

    }

    /**
     * The int goes straight to setBackgroundColor as a packed colour value; setTitleBackground
     * below treats its int as a resource id.
     */
    public void setTitleBackgroundColor(int id) {
        mTitleLayout.setBackgroundColor(id);
    }

    public void setTitleBackground(int id) {
        mTitleLayout.setBackgroundResource(id);
    }

    /**
     * 创建一个显示的标题文字，居中显示
     * 
     * @param textID
     * @return
     */
    public TextView createTitleTextView(int textID) {
        // Passes -1, which as a packed ARGB colour is opaque white.
        return createTitleTextView(textID, -1);
    }

    /**
     * Makes the middle frame visible and sets the text and colour on middle_title_text; it leaves
     * the title text's own visibility unchanged.
     */
    public TextView createTitleTextView(CharSequence cs, int color) {
        mTitleLayout.findViewById(R.id.middle_layout).setVisibility(View.VISIBLE);
        TextView title = (TextView) mTitleLayout.findViewById(R.id.middle_title_text);
        title.setText(cs);
        title.setTextColor(color);
        return title;
    }

    /**
     * 创建一个显示的标题文字，居中显示
     * 
     * @param textID
     * @return
     */
    public TextView createTitleTextView(int textID, int color) {
        // Resolves the string resource here, then uses the CharSequence overload.
        String title = getResources().getString(textID);
        return createTitleTextView(title, color);
    }

    /**
     * 创建一个显示的标题文字，居中显示
     * 
     * @param textID
     * @return
     */
    public TextView createTitleTextView(String textID) {
        // Unlike the other overloads, this one leaves the text colour as it was.
        mTitleLayout.findViewById(R.id.middle_layout).setVisibility(View.VISIBLE);
        TextView title = (TextView) mTitleLayout.findViewById(R.id.middle_title_text);
        title.setText(textID);
        return title;
    }

    /**
     * 将一个层布局文件加入到原来的标题视图中。
     * 
     * @param centerLayoutID显示布局的ID
     * @return View 层视图
     */
    public View createCenterView(int centerLayoutID) {
        // Hides the title text and adds the inflated layout to the middle frame, keeping any views
        // added earlier, so two calls leave two views there.
        FrameLayout title = (FrameLayout) mTitleLayout.findViewById(R.id.middle_layout);

        TextView titleTextView = (TextView) mTitleLayout.findViewById(R.id.middle_title_text);
        titleTextView.setVisibility(View.GONE);

        // Inflated with no parent, so the layout's root parameters are replaced by the
        // match-parent ones built on the next line.
        View view = LayoutInflater.from(mContext).inflate(centerLayoutID, null);
        LayoutParams lp = new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT);
        title.addView(view, lp);
        title.setVisibility(View.VISIBLE);
        return view;
    }

    /**
     * 将一个右边的layout视图放入到标题栏中去
     * 
     * @param rightLayoutID右边布局的ID
     * @return View 右边视图
     */
    public View createRightView(int rightLayoutID) {
        // Both stock right buttons are hidden before the custom view is added, so later
        // createRight button calls show a stock button again next to it.
        FrameLayout title = (FrameLayout) mTitleLayout.findViewById(R.id.right_layout);

        ImageButton rBtn = (ImageButton) title.findViewById(R.id.right_image_button);
        Button rTBtn = (Button) title.findViewById(R.id.right_text_button);

        rBtn.setVisibility(View.GONE);
        rTBtn.setVisibility(View.GONE);

        View view = LayoutInflater.from(mContext).inflate(rightLayoutID, null);
        LayoutParams lp = new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT);
        title.addView(view, lp);
        title.setVisibility(View.VISIBLE);
        return view;
    }

    /**
     * 创建一个右边的图标按钮
     * 
     * @param srcID
     * @param bgID
     * @return
     */
    public ImageButton createRightIBtn(int srcID, int bgID) {
        final View rLayout = mTitleLayout.findViewById(R.id.right_layout);
        rLayout.setVisibility(View.VISIBLE);

        ImageButton rIBtn = (ImageButton) mTitleLayout.findViewById(R.id.right_image_button);
        // A srcID of zero or less keeps the image set by the layout or an earlier call; a bgID of
        // zero or less becomes the transparent colour resource, so the background is replaced on
        // every call.
        if (srcID > 0) {
            rIBtn.setImageResource(srcID);
        }
        if (bgID <= 0) {
            bgID = R.color.transparent;
        }
        rIBtn.setBackgroundResource(bgID);
        rIBtn.setVisibility(View.VISIBLE);

        Button rTBtn = (Button) mTitleLayout.findViewById(R.id.right_text_button);
        // Hiding the text button leaves the image button as the only stock control in the right
        // slot.
        rTBtn.setVisibility(View.GONE);

        return rIBtn;
    }

    /**
     * 创建一个右边的图标按钮
     * 
     * @param srcID
     * @return
     */
    public ImageButton createRightIBtn(int srcID) {
        // Passing 0 for the background selects transparent, by the rule in the two-argument
        // overload.
        return createRightIBtn(srcID, 0);
    }

    /**
     * 创建一个右边的文字按钮
     * 
     * @param textID
     * @param bgID
     * @return
     */
    public Button createRightBtn(int textID, int bgID) {
        final View rLayout = mTitleLayout.findViewById(R.id.right_layout);
        rLayout.setVisibility(View.VISIBLE);

        ImageButton rBtn = (ImageButton) mTitleLayout.findViewById(R.id.right_image_button);
        rBtn.setVisibility(View.GONE);

        Button rTBtn = (Button) mTitleLayout.findViewById(R.id.right_text_button);
        rTBtn.setVisibility(View.VISIBLE);
        // A textID of zero or less keeps the button's current text while still showing the button.
        if (textID > 0) {
            rTBtn.setText(textID);
        }
        if (bgID <= 0) {
            bgID = R.color.transparent;
        }
        rTBtn.setBackgroundResource(bgID);

        return rTBtn;
    }

    /**
     * 创建一个右边的文字按钮
     * 
     * @param textID
     * @return
     */
    public Button createRightBtn(int textID) {
        return createRightBtn(textID, 0);
    }

    public Button createRightBtnByText(String text) {
        return createRightBtnByText(text, 0);
    }

    /**
     * Shows the number as the button text, e.g. time 30 gives "30", on a transparent background.
     */
    public Button createRightBtnDownTimer(int time) {
        return createRightBtnByInt(time, 0);
    }

    public Button createRightBtnByText(String text, int bgID) {
        final View rLayout = mTitleLayout.findViewById(R.id.right_layout);
        rLayout.setVisibility(View.VISIBLE);

        ImageButton rBtn = (ImageButton) mTitleLayout.findViewById(R.id.right_image_button);
        rBtn.setVisibility(View.GONE);

        Button rTBtn = (Button) mTitleLayout.findViewById(R.id.right_text_button);
        rTBtn.setVisibility(View.VISIBLE);
        rTBtn.setText(text);
        if (bgID <= 0) {
            bgID = R.color.transparent;
        }
        rTBtn.setBackgroundResource(bgID);

        return rTBtn;
    }

    /**
     * The int is turned into its decimal string by string concatenation.
     */
    public Button createRightBtnByInt(int time, int bgID) {
        final View rLayout = mTitleLayout.findViewById(R.id.right_layout);
        rLayout.setVisibility(View.VISIBLE);

        ImageButton rBtn = (ImageButton) mTitleLayout.findViewById(R.id.right_image_button);
        rBtn.setVisibility(View.GONE);

        Button rTBtn = (Button) mTitleLayout.findViewById(R.id.right_text_button);
        rTBtn.setVisibility(View.VISIBLE);
        rTBtn.setText(time + "");
        if (bgID <= 0) {
            bgID = R.color.transparent;
        }
        rTBtn.setBackgroundResource(bgID);

        return rTBtn;
    }

    /**
     * 创建一个右边的文字按钮
     * 
     * @param textID
     * @param bgID
     * @return
     */
    public Button createRightBtn(Integer textID, Integer bgID, Integer textColorId) {
        // Null text or colour leaves that property unchanged, and a null background falls back to
        // transparent; non-null values are used as given, with none of the int overloads'
        // greater-than-zero checks.
        final View rLayout = mTitleLayout.findViewById(R.id.right_layout);
        rLayout.setVisibility(View.VISIBLE);

        ImageButton rBtn = (ImageButton) mTitleLayout.findViewById(R.id.right_image_button);
        rBtn.setVisibility(View.GONE);

        Button rTBtn = (Button) mTitleLayout.findViewById(R.id.right_text_button);
        rTBtn.setVisibility(View.VISIBLE);
        if (textID != null) {
            rTBtn.setText(textID);
        }
        if (textColorId != null) {
            // A ColorStateList lets the text colour follow the button's pressed or enabled state.
            ColorStateList csl = mContext.getResources().getColorStateList(textColorId);
            rTBtn.setTextColor(csl);
        }
        if (bgID == null) {
            bgID = R.color.transparent;
        }
        rTBtn.setBackgroundResource(bgID);

        return rTBtn;
    }

    /**
     * 创建一个左边的图标按钮
     * 
     * @param srcID
     * @param bgID
     * @return
     */
    public ImageButton createLeftIBtn(int srcID, int bgID) {

        // Mirrors createRightIBtn for the left slot: the same zero checks and transparent
        // fallback, with the left text button hidden.
        final View lLayout = mTitleLayout.findViewById(R.id.left_layout);
        lLayout.setVisibility(View.VISIBLE);

        ImageButton lIBtn = (ImageButton) mTitleLayout.findViewById(R.id.left_image_button);
        lIBtn.setVisibility(View.VISIBLE);

        if (srcID > 0) {
            lIBtn.setImageResource(srcID);
        }

        if (bgID <= 0) {
            bgID = R.color.transparent;
        }
        lIBtn.setBackgroundResource(bgID);

        Button lTBtn = (Button) mTitleLayout.findViewById(R.id.left_text_button);
        lTBtn.setVisibility(View.GONE);

        return lIBtn;
    }

    /**
     * 创建一个左边的图标按钮
     * 
     * @param srcID
     * @return
     */
    public ImageButton createLeftIBtn(int srcID) {
        return createLeftIBtn(srcID, 0);
    }

    /**
     * 创建一个左边的文字按钮
     * 
     * @param textID
     * @param bgID
     * @return
     */
    public Button createLeftBtn(int textID, int bgID) {
        final View lLayout = mTitleLayout.findViewById(R.id.left_layout);
        lLayout.setVisibility(View.VISIBLE);

        ImageButton lBtn = (ImageButton) mTitleLayout.findViewById(R.id.left_image_button);
        lBtn.setVisibility(View.GONE);

        Button lTBtn = (Button) mTitleLayout.findViewById(R.id.left_text_button);
        lTBtn.setVisibility(View.VISIBLE);
        // A textID of zero or less keeps the button's current text.
        if (textID > 0) {
            lTBtn.setText(textID);
        }
        if (bgID <= 0) {
            bgID = R.color.transparent;
        }
        lTBtn.setBackgroundResource(bgID);

        return lTBtn;
    }

    /**
     * 创建一个左边的文字按钮
     * 
     * @param textID
     * @return
     */
    public Button createLeftBtn(int textID) {
        return createLeftBtn(textID, 0);
    }

    /**
     * 创建一个左边的文字按钮
     * 
     * @param textID
     * @param bgID
     * @return
     */
    public Button createLeftBtn(Integer textID, Integer bgID, Integer textColorId) {
        // Same null rules as the right-slot Integer overload, applied to the left text button.
        final View lLayout = mTitleLayout.findViewById(R.id.left_layout);
        lLayout.setVisibility(View.VISIBLE);

        ImageButton lBtn = (ImageButton) mTitleLayout.findViewById(R.id.left_image_button);
        lBtn.setVisibility(View.GONE);

        Button lTBtn = (Button) mTitleLayout.findViewById(R.id.left_text_button);
        lTBtn.setVisibility(View.VISIBLE);
        if (textID != null) {
            lTBtn.setText(textID);
        }
        if (textColorId != null) {
            ColorStateList csl = mContext.getResources().getColorStateList(textColorId);
            lTBtn.setTextColor(csl);
        }
        if (bgID == null) {
            bgID = R.color.transparent;
        }
        lTBtn.setBackgroundResource(bgID);

        return lTBtn;
    }

    /**
     * 设置返回按钮，自带点击事件，默认等同于返回键
     * 
     * @param activity
     * @return
     */
    public ImageButton showBackButton(final Activity activity) {
        // srcId 0 keeps the left image already in place, and this path always attaches the back
        // listener.
        return showBackButton(activity, 0);
    }

    /**
     * 设置返回按钮，自带点击事件，默认等同于返回键
     * 
     * @param activity
     * @param defaultClicker
     *            是否使用默认的点击事件
     * @return
     */
    public ImageButton showBackButton(final Activity activity, boolean defaultClicker) {
        // srcId 0 keeps the left image already in place; the listener is attached only when
        // defaultClicker is true.
        return showBackButton(activity, 0, defaultClicker);
    }

    /**
     * 设置返回按钮，自带点击事件，默认等同于返回键
     * 
     * @param activity
     * @param srcId
     *            按钮图片的资源ID
     * @param defaultClicker
     *            true.使用默认的点击事件
     * @return
     */
    public ImageButton showBackButton(final Activity activity, int srcId, boolean defaultClicker) {
        // Goes through createLeftIBtn, so the left text button is hidden and the background
        // becomes transparent.
        ImageButton iBtn = createLeftIBtn(srcId, 0);
        if (defaultClicker) {
            iBtn.setOnClickListener(new View.OnClickListener() {

                @Override
                public void onClick(View v) {
                    // Hands the click to the activity's back handling, the same as pressing the
                    // system back key.
                    activity.onBackPressed();
                }
            });
        }
        return iBtn;
    }

    /**
     * 设置返回按钮，自带点击事件，默认等同于返回键
     * 
     * @param activity
     * @param srcId
     *            按钮图片的资源ID
     * @return
     */
    public ImageButton showBackButton(final Activity activity, int srcId) {
        ImageButton iBtn = createLeftIBtn(srcId, 0);
        // Always attaches the back listener, replacing any earlier click listener on this button.
        iBtn.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                activity.onBackPressed();
            }
        });
        return iBtn;
    }
}
