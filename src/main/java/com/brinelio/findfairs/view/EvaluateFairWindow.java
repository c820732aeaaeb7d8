/*
 * Shows a bottom popup of text chips built from one list of options, marking those found in a
 * second list as chosen. The constructor inflates the layout, starts the slide-in animation and
 * calls initView, which adds one chip per option to the grid. Each chip's tap handler asks
 * isChecked whether its text is in the chosen list, then flips its own look and adds or removes
 * that text in the list. The confirm button hands the same list and the dialog type to the
 * OnSaveProfile listener if one is set. It then runs hide, and the window is dismissed only when
 * the slide-out animation ends.
 */
package com.brinelio.findfairs.view;

import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.Drawable;
import android.util.Log;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.brinelio.findfairs.R;

import java.util.ArrayList;
import java.util.List;

public class EvaluateFairWindow extends PopupWindow implements View.OnClickListener
{
    /**
     * Type codes passed in and reported back through OnSaveProfile; any type other than
     * DIALOG_TYPE_WAY gets the interest title and is reported as DIALOG_TYPE_AIM.
     */
    public static final int DIALOG_TYPE_WAY = 0;
    public static final int DIALOG_TYPE_AIM = 1;
    private View mMenuView;
    private Context context;
    private FixGridLayout fixGridLayout;
    private List<String> alllist=null;
    private List<String> clicklist=null;
    private Button edit_pavilion_btn;
    private OnSaveProfile onSaveProfile=null;
    private  int type=0;

    /**
     * The whole view is built here, so both lists must be filled before construction; options
     * added to allItems later get no chip.
     */
    public EvaluateFairWindow(Context context,List<String> allItems,List<String> checkedItems,int type) {

        if (allItems != null) {
            this.alllist = new ArrayList<String>();
        }

        if (checkedItems != null) {
            this.clicklist = new ArrayList<String>();
        }
        this.context = context;
        // Both lists are kept by reference, so chip taps change the caller's clicklist directly.
        // Neither list may be null: initView walks alllist and isChecked walks clicklist.
        this.alllist=allItems;
        this.clicklist=checkedItems;
        this.type=type;
        Log.i("ubai","ubai----1-----1-1-");

        // fixGridLayout is reset so that initView looks it up in the view inflated just below.
        mMenuView = null;
        fixGridLayout = null;
        LayoutInflater inflater = (LayoutInflater) context
                .getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        mMenuView = inflater.inflate(R.layout.dialog_edit_pavilion, null);
        // The slide-in animation is started on the content view itself, before it is placed in the
        // window.
        Animation ta = AnimationUtils.loadAnimation(context, R.anim.pop_from_bottom);
        mMenuView.startAnimation(ta);
        initView(context);
        setContentView(mMenuView);
        // Full width, height wrapped to the chip grid; 0xb0000000 is a translucent black behind
        // the content.
        setWidth(ViewGroup.LayoutParams.MATCH_PARENT);
        setHeight(ViewGroup.LayoutParams.WRAP_CONTENT);
        // With focus off, input focus stays with the window underneath.
        setFocusable(false);
        ColorDrawable dw = new ColorDrawable(0xb0000000);
        setBackgroundDrawable(dw);
    }

    /**
     * Chips are added in alllist order, each marked chosen when isChecked finds its text; an empty
     * alllist leaves the grid empty.
     */
    private void initView(Context context) {
        if (fixGridLayout==null){
            fixGridLayout = (FixGridLayout) mMenuView.findViewById(R.id.edit_pavilion_fixgrid);
        }
               edit_pavilion_btn = (Button)mMenuView.findViewById(R.id.edit_pavilion_btn);
        // The question of the list: how the visitor heard of the fair, or why they came.
        ((TextView) mMenuView.findViewById(R.id.edit_pavilion_title)).setText(type == DIALOG_TYPE_WAY
                ? R.string.viewer_evaluate_howtoknow_title : R.string.edit_product_interestion);
        edit_pavilion_btn.setOnClickListener(this);
        for (int j = 0; j< alllist.size(); j++) {
            if (isChecked(alllist.get(j))){
                Log.i("ubai","ubai----1-----1-2-");
                fixGridLayout.addView(getProductItem(alllist.get(j),true));
            }else{
                Log.i("ubai","ubai----1-----1-3-");
                fixGridLayout.addView(getProductItem(alllist.get(j),false));
            }
        }
    }
    /**
     * Each chip TextView is wrapped in its own LinearLayout whose padding (15px right, 10px
     * bottom) spaces the chips in the grid. Chosen chips get the red background, white text and a
     * hook icon on the right; unchosen ones get the white background, blue_n text and a cross
     * icon. Both states use 40px side padding, 10px side margins and a 20px icon gap, so a toggle
     * swaps only colours and icon, never size.
     */
    private View getProductItem(String str,boolean isclick){
        LinearLayout linearLayout = new LinearLayout(this.context);
        linearLayout.setPadding(0, 15, 15, 10);
        TextView textView = new TextView(this.context);
        textView.setTextColor(Color.WHITE);
        textView.setGravity(Gravity.CENTER);
        textView.setTextSize(20);
        textView.setText(str);
        // The option text is kept as the tag so the tap handler can look it up in clicklist.
        textView.setTag(str);
        if(isclick){
            Log.i("ubai", "ubai----1-----1-4-");

            Drawable drawable = textView.getResources().getDrawable(R.drawable.common_white_hook);
            // setCompoundDrawables draws nothing unless the drawable has bounds, so they are set
            // to its minimum size.
            drawable.setBounds(0, 0, drawable.getMinimumWidth(), drawable.getMinimumHeight());

            textView.setCompoundDrawables(null, null, drawable, null);
            textView.setBackgroundResource(R.drawable.common_red_btn_bg);
            textView.setPadding(40, 0, 40, 0);
            LinearLayout.LayoutParams para = new LinearLayout.LayoutParams(
                    LinearLayout.LayoutParams.WRAP_CONTENT,
                    LinearLayout.LayoutParams.WRAP_CONTENT);
            para.setMargins(10, 0, 10, 0);

            textView.setTextColor(this.context.getResources().getColor(R.color.white));
            textView.setLayoutParams(para);
            textView.setCompoundDrawablePadding(20);
        }else {
            Log.i("ubai", "ubai----1-----1-5-");
            textView.setBackgroundResource(R.drawable.common_white_btn_bg);

            Drawable drawable = textView.getResources().getDrawable(R.drawable.common_blue_cross);
            drawable.setBounds(0,0,drawable.getMinimumWidth(),drawable.getMinimumHeight());

            textView.setCompoundDrawables(null, null, drawable, null);

            LinearLayout.LayoutParams para = new LinearLayout.LayoutParams(
                    LinearLayout.LayoutParams.WRAP_CONTENT,
                    LinearLayout.LayoutParams.WRAP_CONTENT);
            para.setMargins(10, 0, 10, 0);
            textView.setPadding(40, 0, 40, 0);

            textView.setTextColor(this.context.getResources().getColor(R.color.blue_n));
            textView.setCompoundDrawablePadding(20);
            textView.setLayoutParams(para);
        }
        // The handler decides from clicklist, not from the chip's current look, whether a tap
        // selects or deselects.
        textView.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View view) {
                TextView textView = (TextView) view;
                String str=(String)textView.getTag();
                if (!isChecked(str)){
                    Drawable drawable = textView.getResources().getDrawable(R.drawable.common_white_hook);
                    drawable.setBounds(0, 0, drawable.getMinimumWidth(), drawable.getMinimumHeight());
                    LinearLayout.LayoutParams para = new LinearLayout.LayoutParams(
                            LinearLayout.LayoutParams.WRAP_CONTENT,
                            LinearLayout.LayoutParams.WRAP_CONTENT);
                    para.setMargins(10, 0, 10, 0);

                    textView.setCompoundDrawables(null, null, drawable, null);
                    textView.setBackgroundResource(R.drawable.common_red_btn_bg);
                    textView.setPadding(40, 0, 40, 0);
                    // Only reached when the text is absent, so a tap never adds the same text
                    // twice.
                    clicklist.add(str);
                    Log.i("ubai", "ubai----1-----1-6-"+clicklist.size());
                    textView.setTextColor(context.getResources().getColor(R.color.white));
                    textView.setLayoutParams(para);
                    textView.setCompoundDrawablePadding(20);
                }else {
                    Drawable drawable = textView.getResources().getDrawable(R.drawable.common_blue_cross);
                    drawable.setBounds(0, 0, drawable.getMinimumWidth(), drawable.getMinimumHeight());
                    textView.setCompoundDrawables(null, null, drawable, null);
                    LinearLayout.LayoutParams para = new LinearLayout.LayoutParams(
                            LinearLayout.LayoutParams.WRAP_CONTENT,
                            LinearLayout.LayoutParams.WRAP_CONTENT);
                    para.setMargins(10, 0, 10, 0);

                    textView.setBackgroundResource(R.drawable.common_white_btn_bg);
                    textView.setPadding(40, 0, 40, 0);
                    // List.remove(Object) drops only the first equal entry; if the caller's list
                    // already held the text twice, isChecked still finds the second copy.
                    clicklist.remove(str);
                    Log.i("ubai", "ubai----1-----1-7-"+clicklist.size());
                    textView.setTextColor(context.getResources().getColor(R.color.blue_n));
                    textView.setLayoutParams(para);
                    textView.setCompoundDrawablePadding(20);
                }
            }
        });
        linearLayout.addView(textView);
        return linearLayout;
    }

    /**
     * Linear scan with String.equals, so matching is case-sensitive; initView therefore makes up
     * to alllist size times clicklist size comparisons. A null name throws NullPointerException.
     */
    private boolean isChecked(String name){
        boolean found=false;
        for (int j = 0; j <clicklist.size(); j++){
            if (name.equals(clicklist.get(j))){
                found=true;
                break;
            }
        }
        return  found;
    }

    /**
     * The list passed to onSaveData is the caller's own checkedItems object, already changed by
     * the chip taps.
     */
    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.edit_pavilion_btn:
                if (null != onSaveProfile) {
                    if (type==DIALOG_TYPE_WAY){
                        onSaveProfile.onSaveData(clicklist,DIALOG_TYPE_WAY);
                    }else {
                        onSaveProfile.onSaveData(clicklist,DIALOG_TYPE_AIM);
                    }

                }
                Log.i("ubai", "ubai----1-----1-8-");
                // The popup closes whether or not a listener is set.
                hide();
                break;
            default:
                break;
        }
    }

    /**
     * clearAnimation stops a slide-in that may still be running; dismiss is deferred to
     * onAnimationEnd so the popup stays visible while the slide-out plays.
     */
    private void hide() {
        mMenuView.clearAnimation();
        Animation ta = AnimationUtils.loadAnimation(context, R.anim.pop_from_top);
        ta.setAnimationListener(new Animation.AnimationListener() {
            @Override
            public void onAnimationStart(Animation animation) {
            }

            @Override
            public void onAnimationEnd(Animation animation) {
                EvaluateFairWindow.this.dismiss();
            }

            @Override
            public void onAnimationRepeat(Animation animation) {
            }
        });
        mMenuView.startAnimation(ta);
    }

    public void setOnSaveProfile(OnSaveProfile onSaveProfile) {
        this.onSaveProfile = onSaveProfile;
    }

    /**
     * Receives the chosen texts and DIALOG_TYPE_WAY or DIALOG_TYPE_AIM.
     */
    public interface OnSaveProfile{
        void onSaveData(List<String> clickList, int type);
    }
}
