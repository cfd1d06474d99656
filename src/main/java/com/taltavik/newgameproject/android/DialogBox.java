/*
 * Builds a modal dialog from layout resources: a title, a message and one button per label, all
 * set in a font loaded from the app assets. Buttons use one of two button layouts, chosen by
 * whether the platform reports a gamepad or a keyboard. A click plays the click sound, animates
 * the button, passes its index to GameApplication.instance.onButtonClicked, and dismisses the
 * dialog from a background thread about 100 ms later.
 */
package com.taltavik.newgameproject.android;

import android.app.Dialog;
import android.content.Context;
import android.graphics.Typeface;
import android.graphics.drawable.ColorDrawable;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.taltavik.graphics.GameApplication;
import com.taltavik.jungleadventures2_prem.R;
import com.taltavik.newgameproject.GameController;

public class DialogBox extends Dialog implements View.OnClickListener
{
    Button[] buttons ;
    TextView title ;
    TextView message;
    Animation buttonAnimation;
    Typeface typeface;
    Context context;
    String[] labels;

    public DialogBox(Context context, String title, String message, String[] buttonLabels)
    {
        super(context);
        this.context = context;
        // The no-title feature must be requested before setContentView, or the framework rejects
        // the request.
        requestWindowFeature(Window.FEATURE_NO_TITLE);

        //set layout from layout_dialog_box.xml
        setContentView(R.layout.layout_dialog_box);

        // A transparent window background leaves only the layout's own drawing visible.
        getWindow().setBackgroundDrawable(new ColorDrawable(android.graphics.Color.TRANSPARENT));
        WindowManager.LayoutParams layoutParams = new WindowManager.LayoutParams();
        Window window = getWindow();
        layoutParams.copyFrom(window.getAttributes());
        // Where the isDeviceLarge resource is false the dialog spans the full width and wraps its
        // height; otherwise the default window size is kept.
        if (!context.getResources().getBoolean(R.bool.isDeviceLarge)){
            layoutParams.width = WindowManager.LayoutParams.MATCH_PARENT;
            layoutParams.height = WindowManager.LayoutParams.WRAP_CONTENT;
            window.setAttributes(layoutParams);
        }

        // Loaded once per dialog and shared by the title, the message and every button.
        typeface = Typeface.createFromAsset(context.getAssets(), "donotdelete/dialog_font.ttf");

        this.title = (TextView) findViewById(R.id.title) ;
        this.message = (TextView) findViewById(R.id.message) ;

        this.title.setTypeface(typeface, Typeface.BOLD);
        this.message.setTypeface(typeface);

        this.title.setText(title);
        this.message.setText(message);

        buttonAnimation = AnimationUtils.loadAnimation(context, R.anim.anim_button);

        // labels must be set before addButtons, which sizes and fills the button array from it.
        buttons = new Button[buttonLabels.length];
        labels = buttonLabels;
        // The flag passed is true when a gamepad or a keyboard is detected, and it selects
        // layout_button2 instead of layout_button.
        addButtons(GameApplication.instance.platform.hasGamepad() || GameApplication.instance.platform.hasKeyboard());
    }

    private void addButtons(boolean isLargeScreen)
    {
        LinearLayout panel = (LinearLayout) findViewById(R.id.buttonPanel);
        LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT);
        // One params object is shared by every button: 10-pixel margins and weight 0.5 each, so
        // two buttons split spare panel width equally.
        params.setMargins(10, 10, 10, 10);
        params.weight = 0.5f;
        buttons = new Button[labels.length];

        for (int i=0; i<labels.length; i++)
        {
            if (!isLargeScreen){
                buttons[i] = (Button) Button.inflate(context, R.layout.layout_button, null);
            }else{
                buttons[i] = (Button) Button.inflate(context, R.layout.layout_button2, null);
            }

            // Each button's id is its index, so the third label gets id 2, which onClick maps back
            // to the index.
            buttons[i].setId(i);
            buttons[i].setTypeface(typeface);
            buttons[i].setText(labels[i]);
            buttons[i].setLayoutParams(params);
            buttons[i].setOnClickListener(this);

            panel.addView(buttons[i]);
        }

    }

    @Override
    public void onClick(View v)
    {
        GameController.playClickSound();
        int id = v.getId();
        // Because ids equal indexes, the loop stops at the i equal to the clicked view's id.
        for (int i=0; i<buttons.length; i++)
        {
            if (id == buttons[i].getId()){

                v.startAnimation(buttonAnimation);

                // The engine is told the index before the dialog is dismissed.
                GameApplication.instance.onButtonClicked(i);

                // dismiss after a short delay so the click animation can start
                new Thread(new Runnable() {
                    @Override
                    public void run()
                    {
                        try {
                            // Waits 100 ms; an interrupt only cuts the wait short.
                            Thread.sleep(100);
                        } catch (InterruptedException e) {
                        }

                        DialogBox.this.dismiss();

                    }
                }).start();

                break;
            }
        }
    }
}
