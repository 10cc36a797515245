/*
 * A screen that sizes two image boxes from the display width and lets the first image be dragged
 * with a finger. The drag is done by rewriting the view's RelativeLayout margins from raw screen
 * coordinates on each move event. Toasts report the computed sizes and the horizontal threshold
 * used by the drag.
 */
package com.valrezo.fetratgram;

import android.graphics.Point;
import android.os.Bundle;
import android.view.Display;
import android.view.MotionEvent;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;

public class hamid extends AppCompatActivity {
    private int xDelta;
    private int yDelta;
    ImageView img_1,img_2;
    private FrameLayout container;
    RelativeLayout rel_Basic;
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_hamid);
        img_1=(ImageView)findViewById(R.id.img1);
        img_2=(ImageView)findViewById(R.id.img2);
        rel_Basic=(RelativeLayout)findViewById(R.id.relBasic);

        Display display = getWindowManager().getDefaultDisplay();
        Point size = new Point();
        display.getSize(size);
        int width = size.x;
        int y = size.y;
        // Splits the screen width into five boxes after a 40-pixel allowance. For example, a
        // 1080-pixel screen gives (1080 - 40) / 5 = 208.
        int boxW=((width-40)/5);
        Toast.makeText(this, "width= "+width+"\nwidth - 40= "+(width - 40)+"\nboxW= "+boxW,Toast.LENGTH_LONG).show();

        // Sets only minimum sizes, so the layout can still make the images larger than boxW.
        img_1.setMinimumWidth(boxW);
        img_1.setMinimumHeight(boxW);
        img_2.setMinimumWidth(boxW);
        img_2.setMinimumHeight(boxW);


        // Read from the declared layout params rather than a measured size, because the view has
        // not been laid out yet during onCreate. The handler captures this value once and reuses
        // it on every touch.
        int window_width=rel_Basic.getLayoutParams().width -100;
        int hh=rel_Basic.getLayoutParams().height -100;
        img_1.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                // Raw coordinates are relative to the screen, not the parent. That is why fixed
                // offsets are subtracted below to place the view under the finger.
                final int X = (int) event.getRawX();
                final int Y = (int) event.getRawY();
                RelativeLayout.LayoutParams lParams = (RelativeLayout.LayoutParams) v.getLayoutParams();

                switch (event.getActionMasked()) {
                    case MotionEvent.ACTION_DOWN:

                        Toast.makeText(hamid.this, "ACTION_DOWN x="+window_width,Toast.LENGTH_SHORT).show();

                        break;
                    case MotionEvent.ACTION_MOVE:

                        // Horizontal movement applies only past window_width - 100. For example,
                        // with window_width 500, a touch at X = 600 sets the start margin to 575,
                        // while X = 350 leaves it unchanged.
                        if(X>window_width-100){
                            lParams.setMarginStart(X-25);
                        }
                        // The vertical position follows the finger on every move. setLayoutParams
                        // then triggers a new layout so the change shows.
                        lParams.topMargin = Y-75;
                        v.setLayoutParams(lParams);

                        break;
                }

                // Returning true consumes every event, including ACTION_DOWN. That is required so
                // this listener keeps receiving the ACTION_MOVE events that follow.
                return true;
            }

            public boolean performClick() {
                return true;
            }
        });
    }

}
