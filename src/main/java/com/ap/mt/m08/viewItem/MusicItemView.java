/*
 * Compound view that inflates the music_state_item layout and drives four parts from shared device
 * state: a spinning cover image, a play/pause button, a play-mode button and a song title. Tapping
 * play/pause flips the button's string tag between "unselect" and "select", writes MacCfg and
 * ServiceOfCom globals, and sends a play or pause command through DataOptUtil. Tapping the mode
 * button sends a mode command. playMusic reads DataStruct.RcvDeviceData to set button visibility,
 * passes the play state to FlashState (which pauses or resumes the cover animator) and picks the
 * mode icon, and setImagePic runs playMusic before loading a circular cover and the title.
 */
package com.ap.mt.m08.viewItem;

import android.animation.ObjectAnimator;
import android.animation.ValueAnimator;
import android.content.Context;
import android.graphics.Bitmap;
import android.util.AttributeSet;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.view.animation.LinearInterpolator;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.core.graphics.drawable.RoundedBitmapDrawable;
import androidx.core.graphics.drawable.RoundedBitmapDrawableFactory;

import com.ap.mt.m08.R;
import com.ap.mt.m08.datastruct.DataStruct;
import com.ap.mt.m08.datastruct.MacCfg;
import com.ap.mt.m08.operation.DataOptUtil;
import com.ap.mt.m08.service.ServiceOfCom;
import com.bumptech.glide.Glide;
import com.bumptech.glide.request.target.BitmapImageViewTarget;

public class MusicItemView extends LinearLayout {
    public ImageView img_pic;
    public ImageView img_music_state;
    public ImageView img_play_mode;

    private TextView txt_song_name;
    public static final int STATE_PLAYING = 2;// 播放装态
    public static final int STATE_STOP = 1;// 停止装态
    private ObjectAnimator mAnimator;// 图片旋转动画
    public int mState;// 当前播放状态

    /**
     * Every constructor ends in initview, so setup is the same whichever one is used.
     */
    public MusicItemView(Context context) {
        super(context);
        initview();
    }

    public MusicItemView(Context context, AttributeSet attrs) {
        super(context, attrs);
        initview();
    }
    public MusicItemView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initview();
    }

    private void initAnimator() {
        mState = STATE_STOP;
        // Needs img_pic already found, which is why initview calls this after findViewById.
        mAnimator = ObjectAnimator.ofFloat(img_pic, "rotation", 0, 360);

        // 5000 ms for a full 360 degrees with a linear interpolator gives a steady 72 degrees per
        // second, and infinite RESTART repeats keep it turning until paused.
        mAnimator.setDuration(5000);

        //动画的重复次数
        mAnimator.setRepeatCount(ValueAnimator.INFINITE);
        mAnimator.setRepeatMode(ValueAnimator.RESTART);
        mAnimator.setInterpolator(new LinearInterpolator());

    }
    private void initview() {
        // Passing this as root attaches the layout's children to this LinearLayout, so itemView is
        // this view itself.
        View itemView = View.inflate(getContext(), R.layout.music_state_item, this);
        img_music_state = (ImageView) itemView.findViewById(R.id.id_img_music_state);
        img_play_mode = (ImageView) itemView.findViewById(R.id.id_img_play_mode);

        img_pic = (ImageView) itemView.findViewById(R.id.imageview);
        txt_song_name = (TextView) itemView.findViewById(R.id.id_txt_song_name);

        initAnimator();
        img_music_state.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View view) {
                MacCfg.CurrentSongType = 1;
                MacCfg.bool_Music_Click = true;
                ServiceOfCom.first_state = 0;
                // The tag is the toggle state and must already hold "select" or "unselect" before
                // the first tap, for example as set by FlashState. "unselect" means paused, so a
                // tap then requests play.
                if (img_music_state.getTag().equals("unselect")) {// 当前状态是未选中
                    // bool_Music_state becomes 2 for play here and 3 for pause below.
                    MacCfg.bool_Music_state = 2;
                    DataOptUtil.SendLastAndNext(DataOptUtil.MUSIC_PLAY);
                    img_music_state.setTag("select");
                    img_music_state.setImageDrawable(getResources().getDrawable(R.drawable.music_start_selector));
                } else {// select
                    MacCfg.bool_Music_state = 3;
                    DataOptUtil.SendLastAndNext(DataOptUtil.MUSIC_PAUSE);
                    img_music_state.setTag("unselect");
                    img_music_state.setImageDrawable(getResources().getDrawable(R.drawable.music_stop_selector));
                }
            }
        });
        // Started right away, so the cover spins from construction until FlashState first pauses
        // it.
        mAnimator.start();
        img_play_mode.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View view) {
                DataOptUtil.SendLastAndNext(DataOptUtil.MUSIC_MODE);
            }
        });

    }

    private void showAnimation(View view) {
        Animation animation = AnimationUtils.loadAnimation(getContext(), R.anim.img_animation);
        animation.setInterpolator(new LinearInterpolator());
        view.startAnimation(animation);
    }

    /**
     * When DataStruct.isConnecting is false the state is forced to STATE_STOP. Otherwise 2 shows
     * the start icon, sets "select" and resumes the animator, and any other value, such as 0 or 3,
     * shows the stop icon, sets "unselect" and pauses it.
     */
    public void FlashState(int state) {
        if (DataStruct.isConnecting == false) {
            state = STATE_STOP;
        }

        if (state == STATE_STOP) {//暂停播放
            img_music_state.setImageResource(R.drawable.music_stop_selector);
            img_music_state.setTag("unselect");
            mAnimator.pause();

        } else if (state == STATE_PLAYING) {//开始播放
            img_music_state.setImageResource(R.drawable.music_start_selector);
            img_music_state.setTag("select");
            mAnimator.resume();
        } else {
            img_music_state.setImageResource(R.drawable.music_stop_selector);
            img_music_state.setTag("unselect");
            mAnimator.pause();
        }
    }

    //播放中，要根据不同输入，不同设备决定按钮中不中
    public void playMusic() {
        // Input sources 1 and 3 hide the play/pause button, and INVISIBLE keeps its space in the
        // layout.
        if(DataStruct.RcvDeviceData.SYS.input_source==1
                ||DataStruct.RcvDeviceData.SYS.input_source==3){
            img_music_state.setVisibility(View.INVISIBLE);
        } else {
            img_music_state.setVisibility(View.VISIBLE);
        }

        //更新播放按钮状态
        int playstate = DataStruct.RcvDeviceData.SYS.input_source == 2 ? DataStruct.RcvDeviceData.returnPC.BlueState
                : DataStruct.RcvDeviceData.returnPC.usb_play_mode;
        // Source 2 takes its play state from BlueState and every other source from usb_play_mode;
        // for example, source 0 with usb_play_mode 2 shows playing.
        FlashState(playstate);


        // The mode button shows only for sources outside 1, 2 and 3, such as 0.
        if (DataStruct.RcvDeviceData.SYS.input_source == 2
                || DataStruct.RcvDeviceData.SYS.input_source == 1
                || DataStruct.RcvDeviceData.SYS.input_source == 3) {
            img_play_mode.setVisibility(View.INVISIBLE);
        } else {
            img_play_mode.setVisibility(View.VISIBLE);
        }

        int playMode = DataStruct.RcvDeviceData.returnPC.play_mode;
        // Modes 0 to 4 each pick an icon even when the button was hidden above, and an unknown
        // mode hides it regardless of source.
        switch (playMode) {
            case 0:
                img_play_mode.setImageResource(R.drawable.cycle_setting);
                break;
            case 1:
                img_play_mode.setImageResource(R.drawable.loop);
                break;
            case 2:
                img_play_mode.setImageResource(R.drawable.folder_loop);
                break;
            case 3:
                img_play_mode.setImageResource(R.drawable.folder_shuffle);
                break;
            case 4:
                img_play_mode.setImageResource(R.drawable.shuffle_playback);
                break;
            default:
                img_play_mode.setVisibility(View.INVISIBLE);
                break;
        }
    }
    public void setImagePic(final int resId) {
        playMusic();
        // The plain resource shows at once, and the Glide request below replaces it with a
        // center-cropped circular bitmap when loading completes.
        img_pic.setImageResource(resId);

        Glide.with(getContext())
                .asBitmap()
                .load(resId)
                .centerCrop()
                .into(new BitmapImageViewTarget(img_pic) {
                    @Override
                    protected void setResource(Bitmap resource) {
                        RoundedBitmapDrawable circularBitmapDrawable =
                                RoundedBitmapDrawableFactory.create(getContext().getResources(),resource);
                        circularBitmapDrawable.setCircular(true);
                        img_pic.setImageDrawable(circularBitmapDrawable);
                    }
                });
        txt_song_name.setText(String.valueOf(DataStruct.RcvDeviceData.returnPC.song_name));
    }
}
